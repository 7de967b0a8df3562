/*
 * Entry activity that seeds the "Excalibur" preferences on the first create only. On every create
 * it starts UpLoadService and arms the alarm through AlarmUtils, and each resume clears the posted
 * notices.
 */
package com.Talvanix.Avalon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.Talvanix.Avalon.service.UpLoadService;
import com.Talvanix.Avalon.utils.AlarmUtils;
import com.Talvanix.Avalon.utils.NotificationHelper;

/**
 * The app's start. It records the first launch day for alarmreceiver, starts the away reminder
 * service and arms the hourly alarm. Coming back to it clears the notices.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences mySharedPreferences = getSharedPreferences("Excalibur", Context.MODE_PRIVATE);
		// Only the first launch stores the start day, in whole days since the epoch as alarmreceiver
		// counts them, and arms the one day-3 comeback notice.
		if(mySharedPreferences.getLong("time", -1) == -1){
			// Integer division truncates to whole UTC days, so 1,000,000,000,000 ms gives day
			// 11574 in any time zone. commit writes before it returns, so the values are stored
			// before the service starts.
			mySharedPreferences.edit()
					.putLong("time", System.currentTimeMillis()/1000/60/60/24)
					.putBoolean("tili", true)
					.commit();
		}
		startService(new Intent(this, UpLoadService.class));
		AlarmUtils.startAlarm(this, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NotificationHelper.clearNotification(this);
	}
}
