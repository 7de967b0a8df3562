/*
 * Posts one of three notices that differ only in their text. Each has sound, vibration and
 * auto-cancel, and tapping it opens MainActivity. All three post under the same id,
 * R.string.app_name, so a new notice replaces the one shown before it.
 */
package com.Talvanix.Avalon.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.Talvanix.Avalon.R;
import com.Talvanix.Avalon.activity.MainActivity;

public class NotificationHelper 
{
	/**
	 * Holds the manager fetched by the most recent show call; clearNotification sets it back to
	 * null.
	 */
	private static NotificationManager nm = null;
	public static void clearNotification(Context c)
	{
		// Cancels only when a show method has run since the last clear; otherwise the call does
		// nothing.
		if(nm!=null)
		{
			nm.cancelAll();
			nm = null;
		}
	}
	public static void showEnergyNotification(Context c)
	{
		Intent cIntent = new Intent(c, MainActivity.class);
		nm = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification();
		n.defaults |= Notification.DEFAULT_SOUND;
		// Plain assignment, so these two are the only flags. The notice goes away when tapped and
		// alerts only once while it is showing.
		n.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
		n.icon = R.drawable.icon;
        n.defaults |= Notification.DEFAULT_VIBRATE;
        // Pattern in milliseconds: 0 delay, vibrate 100, pause 200, vibrate 300.
        n.vibrate = new long[]{0,100,200,300};
		// All three methods use request code 0 and the same intent, so they share one
		// PendingIntent; FLAG_UPDATE_CURRENT refreshes its extras.
		PendingIntent pIntent = PendingIntent.getActivity(c, 0, cIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		 
		n.contentIntent = pIntent;	 
		n.setLatestEventInfo(c, c.getResources().getString(R.string.app_name), "Your energies are refilled! Let's Run!!", n.contentIntent);
		nm.notify(R.string.app_name, n);
	}
	public static void showDailyNotification(Context c)
	{
		Intent cIntent = new Intent(c, MainActivity.class);
		nm = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification();
		n.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
		n.icon = R.drawable.icon;
		n.defaults |= Notification.DEFAULT_SOUND;
        n.defaults |= Notification.DEFAULT_VIBRATE;
        n.vibrate = new long[]{0,100,200,300};
		PendingIntent pIntent = PendingIntent.getActivity(c, 0, cIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		 
		n.contentIntent = pIntent;	 
		n.setLatestEventInfo(c, c.getResources().getString(R.string.app_name), "Free daily bonus available! Let's Shoot!", n.contentIntent);
		nm.notify(R.string.app_name, n);
	}
	public static void showNotification(Context c)
	{
		Intent cIntent = new Intent(c, MainActivity.class);
		nm = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification();
		n.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
		n.icon = R.drawable.icon;
		
	    n.defaults |= Notification.DEFAULT_VIBRATE;
	    n.defaults |= Notification.DEFAULT_SOUND;
	    
	    n.vibrate = new long[]{0,100,200,300};
		
		PendingIntent pIntent = PendingIntent.getActivity(c, 0, cIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		 
		n.contentIntent = pIntent;	 
		n.setLatestEventInfo(c, c.getResources().getString(R.string.app_name), "It's time to come back and shooting.", n.contentIntent);
		nm.notify(R.string.app_name, n);
	}
	
}
