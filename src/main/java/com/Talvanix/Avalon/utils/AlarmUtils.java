/*
 * Schedules a one-shot RTC alarm that broadcasts the custom action to alarmreceiver after the
 * given number of hours. The receiver calls this again with 1 on every path, which keeps an hourly
 * chain going.
 */
package com.Talvanix.Avalon.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.Talvanix.Avalon.receiver.alarmreceiver;

public class AlarmUtils {
	public static final String NOTIFACATION_SABER = "Saber.Arthur.Pendragon";

	// 定闹钟time小时后去广播
	public static void startAlarm(Context context, long time) {
		// 获取系统服务
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// 获取跳转的意图
		Intent intent = new Intent(NOTIFACATION_SABER);
		intent.setClass(context, alarmreceiver.class);
		// 当前系统时间加上time小时
		long atTimeInMillis = System.currentTimeMillis() + (1000 * time * 60*60);

		// The fixed request code 0 and the same intent give the same PendingIntent each time, so
		// each call replaces the pending alarm instead of adding one.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		am.set(AlarmManager.RTC, atTimeInMillis, sender);
		
		Log.d("lily", "ganniniang3");
	}

}
