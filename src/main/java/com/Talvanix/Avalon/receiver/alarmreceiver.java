package com.Talvanix.Avalon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.Talvanix.Avalon.utils.AlarmUtils;
import com.Talvanix.Avalon.utils.NotificationHelper;

import java.util.Calendar;

/**
 * Schedules and shows reminder notifications from dates kept in the "Excalibur" preferences, then
 * re-arms itself one hour ahead.
 */
public class alarmreceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context,  Intent intent){
		SharedPreferences mySharedPreferences = context.getSharedPreferences("Excalibur", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		boolean tili = mySharedPreferences.getBoolean("tili", false);
		long t = mySharedPreferences.getLong("time",-1);
		// This counts whole days since the epoch in UTC, the unit "time" is compared in. For
		// example, 172,800,000 ms gives 2.
		long tt  = System.currentTimeMillis()/1000/60/60/24;
		// If no start day is stored, skip all checks but keep the hourly alarm going.
		if(t == -1){
			AlarmUtils.startAlarm(context, 1);
			return;
		}
		int day = mySharedPreferences.getInt("day", 0);
		Log.d("lily", "ganniniang"+ (tt-t));
		Calendar c = Calendar.getInstance();

		// Notifications only show from 9:00 to 21:59 local time. Outside that window the next
		// hourly alarm tries again.
		if(c.get(Calendar.HOUR_OF_DAY)<9 || c.get(Calendar.HOUR_OF_DAY)>21){
			AlarmUtils.startAlarm(context, 1);
			return;
		}
		// This fires only on exactly day 3, and clearing the flag keeps it from repeating.
		if(tili && tt-t ==3){
			NotificationHelper.showNotification(context);
			editor.putBoolean("tili", false);
			editor.commit();
		}else{
			// The daily notice shows when the elapsed days reach the stored counter, also after days
			// with no alarm. Moving the counter past today means each day shows at most once.
			if(tt-t >= day){
				NotificationHelper.showDailyNotification(context);
				day = (int)(tt-t) + 1;
				editor.putInt("day", day);
				editor.commit();
			}
		}
		
		
		// Every path that gets past the first check ends by re-arming, so the hourly chain never
		// stops.
		AlarmUtils.startAlarm(context, 1);
	}

}
