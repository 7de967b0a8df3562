/*
 * Runs a started service that wakes every hour through a Handler to decide whether to post a
 * reminder notification. Each run checks whether the app's task is on top by comparing its base
 * activity with MainActivity. If the app is on top, the run resets calendar to now. Otherwise it
 * measures the hours since calendar and may post the energy, come-back or daily notice. The tili
 * and back flags make the first two notices one-shot for each service instance, and every run
 * posts itself again one hour later.
 */
package com.Talvanix.Avalon.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.Talvanix.Avalon.activity.MainActivity;
import com.Talvanix.Avalon.utils.NotificationHelper;

import java.util.Calendar;
import java.util.List;

public class UpLoadService extends Service{
    private AlarmManager aManager;
    private  Handler objHandler = new Handler();
    /**
     * The start of the away clock: it is set when the service starts and again on each hourly run
     * that finds the app on top.
     */
    Calendar  calendar ;
    /**
     * Stays true until the first energy notice, which fires on the first run that is two or more
     * hours away, at any hour of the day.
     */
    boolean tili = true;
    boolean back = true;
    private Runnable mTasks = new Runnable() {
        public void run() {
        	 Intent mainIntent = new Intent(UpLoadService.this, MainActivity.class);
           
             ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
             List<ActivityManager.RunningTaskInfo> appTask = mActivityManager.getRunningTasks(1);
             // getRunningTasks(1) returns at most the topmost task, so this branch runs only when
             // MainActivity is the root of that task.
             if(  appTask.size() > 0  && appTask.get(0).baseActivity.equals(mainIntent.getComponent()))
            {
            	 calendar = Calendar.getInstance();
            	 calendar.setTimeInMillis(System.currentTimeMillis());
            	 // While the app is in front, the away clock restarts at this run, and the next
            	 // check is one hour later.
            	 objHandler.postDelayed(mTasks, 1000*60*60);
            }else{
            	Calendar c = Calendar.getInstance();
            	 
            	 long d1 = c.getTimeInMillis();
            	 long d2 = calendar.getTimeInMillis();
            	 // Integer division truncates to whole hours, so 1 h 59 min gives x = 1 and no
            	 // notice.
            	 long x = (d1-d2)/1000l/60/60;
            	 int t = c.get(Calendar.HOUR_OF_DAY);
            	 
            	 if(x>=2){
            		 // 达到条件时发通知
            		 if(tili){
            			 tili = false;
            			 NotificationHelper.showEnergyNotification(UpLoadService.this);
            		 }else if(t<=13 &&t>=12){
            			 if(x>=72 && back){
            				 NotificationHelper.showNotification(UpLoadService.this);
            				 back = false;
            			 }else{
            				 NotificationHelper.showDailyNotification(UpLoadService.this);
            			 }
            			 
            		 }
            	 }
            	 objHandler.postDelayed(mTasks, 1000*60*60);
            }
             
        }
    };

    @Override
    public void onCreate() { 
        super.onCreate(); 
        // 开服务就开始记时
        objHandler.postDelayed(mTasks, 1000*60*60);
        aManager = (AlarmManager) getSystemService(ALARM_SERVICE); 

    } 
 
    @Override
    public void onStart(Intent intent, int startId) { 

    	// Each start request restarts the away clock from now.
    	calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(System.currentTimeMillis());
		Log.d("", "kaishilo");

    } 

    @Override
    public void onDestroy() {
        // Removes the queued run so the hourly chain stops with the service.
        objHandler.removeCallbacks(mTasks);
        super.onDestroy();
    }

    @Override 
    public IBinder onBind(Intent intent) { 
         return null; 
    } 
}
