/*
 * Robolectric tests of the reminder flow: MainActivity's first-launch bookkeeping, alarmreceiver's
 * hourly notices, UpLoadService's away checks and NotificationHelper's single notice. Local time
 * is steered by swapping the default time zone rather than moving the clock. fireAlarm fires the
 * armed alarm and idles the main looper so the receiver runs. It then asserts that the alarm was
 * re-armed and clears the notice, so each call reports only its own result.
 */
package com.Talvanix.Avalon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.Talvanix.Avalon.R;

import com.Talvanix.Avalon.activity.MainActivity;
import com.Talvanix.Avalon.receiver.alarmreceiver;
import com.Talvanix.Avalon.utils.NotificationHelper;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private static final String DAILY = "Free daily bonus available! Let's Shoot!";
    private static final String COMEBACK = "It's time to come back and shooting.";
    private static final String ENERGY = "Your energies are refilled! Let's Run!!";
    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * Saved at construction because hourNow changes the JVM-wide default zone, which would
     * otherwise carry into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("Excalibur", Context.MODE_PRIVATE);
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Sets the default time zone so that the local hour now is the given one. */
    private static void hourNow(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The double modulo keeps the offset in 0..23 even when the difference is negative.
        // Example: a wanted hour of 12 at UTC hour 15 gives -3, then 21, which is over 12 and so
        // becomes -3 and the zone "GMT-03:00". A wanted hour of 10 at UTC hour 3 gives
        // "GMT+07:00".
        int offset = ((hour - utc) % 24 + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
    }

    private static long today() {
        // Same UTC day count that MainActivity stores, so the values compare exactly.
        return System.currentTimeMillis() / 1000 / 60 / 60 / 24;
    }

    /** The text of the notice on show, or null. */
    private String notice() {
        // Every notice is looked up under id R.string.app_name, and the last test shows that a new
        // notice replaces the old one under that id.
        Notification n = shadowOf(nm).getNotification(R.string.app_name);
        return n == null ? null : shadowOf(n).getContentText().toString();
    }

    private void assertAlarmAboutAnHourAhead() {
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(new ComponentName(app, alarmreceiver.class), shadowOf(alarm.operation).getSavedIntent().getComponent());
        assertEquals(System.currentTimeMillis() + HOUR, alarm.triggerAtTime, 60_000);
    }

    /** Fires the armed alarm into alarmreceiver and checks that it re-armed; returns the notice shown. */
    private String fireAlarm() {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertAlarmAboutAnHourAhead();
        String shown = notice();
        nm.cancelAll();
        return shown;
    }

    @Test
    public void launchStartsServiceArmsAlarmAndStoresFirstDayOnce() {
        // setup runs create, start and resume. Each test begins with empty preferences, so this is
        // a first launch.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(new ComponentName(app, UpLoadService.class), shadowOf(app).getNextStartedService().getComponent());
        assertAlarmAboutAnHourAhead();
        assertEquals(today(), prefs.getLong("time", -1));
        assertTrue(prefs.getBoolean("tili", false));

        // Back in the game, the notices go.
        NotificationHelper.showDailyNotification(app);
        // Pausing and resuming runs onResume, which clears the daily notice just shown.
        first.pause().resume();
        assertNull(notice());

        // A stored start day and a false tili must survive a second launch, which shows that the
        // seeding runs only when "time" is missing.
        prefs.edit().putLong("time", today() - 5).putBoolean("tili", false).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(today() - 5, prefs.getLong("time", -1));
        assertFalse(prefs.getBoolean("tili", true));
    }

    @Test
    public void alarmShowsDailyNoticeWhenElapsedDaysReachCounter() {
        hourNow(12);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The start is two days back with counter 2, so the elapsed days equal the counter. The
        // alarm shows the daily notice and moves the counter to 3, and the next alarm, still two
        // days in, shows nothing.
        prefs.edit().putLong("time", today() - 2).putInt("day", 2).putBoolean("tili", true).commit();
        assertEquals(DAILY, fireAlarm());
        assertEquals(3, prefs.getInt("day", 0));
        assertNull(fireAlarm());

        // A day with no alarm in the window (day 1 here) must not end the daily notices.
        prefs.edit().putInt("day", 1).commit();
        assertEquals(DAILY, fireAlarm());
        // Counter 1 also became 3, so the counter is set to the elapsed days plus one rather than
        // incremented.
        assertEquals(3, prefs.getInt("day", 0));
        assertNull(fireAlarm());
    }

    @Test
    public void alarmShowsComebackNoticeOnceOnDayThree() {
        hourNow(12);
        Robolectric.buildActivity(MainActivity.class).setup();
        // setup stored tili true, so moving the start three days back gives the comeback notice
        // once and clears tili. With counter 3, the same day then gives the daily notice.
        prefs.edit().putLong("time", today() - 3).commit();
        assertEquals(COMEBACK, fireAlarm());
        assertFalse(prefs.getBoolean("tili", true));
        prefs.edit().putInt("day", 3).commit();
        assertEquals(DAILY, fireAlarm());
    }

    @Test
    public void alarmShowsNothingOutsideNineToTwentyOneOrWithoutStartDay() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The zone changes after launch, so the receiver judges the hour when it fires. Hours 8
        // and 22 show nothing, while 21 still shows the daily notice on the launch day with no
        // counter stored.
        hourNow(8);
        assertNull(fireAlarm());
        hourNow(22);
        assertNull(fireAlarm());
        hourNow(21);
        assertEquals(DAILY, fireAlarm());

        // Without a start day nothing shows, even at noon.
        prefs.edit().remove("time").commit();
        hourNow(12);
        assertNull(fireAlarm());
    }

    @Test
    public void awayServiceKeepsCheckingHourlyAndShowsEachNoticeInTurn() {
        hourNow(10);
        // The test fakes time away by moving the service's calendar back. Each idleFor of one hour
        // lets one hourly check run.
        UpLoadService service = Robolectric.buildService(UpLoadService.class).create().startCommand(0, 1).get();
        service.calendar.add(Calendar.HOUR_OF_DAY, -1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertNull(notice());

        // The check after one hour away must have re-armed itself.
        service.calendar.add(Calendar.HOUR_OF_DAY, -1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertEquals(ENERGY, notice());
        nm.cancelAll();
        // The energy notice shows only once: the next check, with the calendar left as it is,
        // shows nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertNull(notice());

        hourNow(12);
        // Seventy-two more hours give the comeback notice on one check and the daily notice on the
        // next.
        service.calendar.add(Calendar.HOUR_OF_DAY, -72);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertEquals(COMEBACK, notice());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertEquals(DAILY, notice());
    }

    @Test
    public void inFrontServiceResetsTimeAndKeepsChecking() {
        UpLoadService service = Robolectric.buildService(UpLoadService.class).create().startCommand(0, 1).get();
        ShadowActivityManager tasks = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A running task whose base activity is MainActivity counts as the game being in front.
        task.baseActivity = new ComponentName(app, MainActivity.class);
        tasks.setTasks(Collections.singletonList(task));
        service.calendar.add(Calendar.HOUR_OF_DAY, -5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertNull(notice());
        // While the game is in front, the check resets the calendar to now, within a minute,
        // instead of showing a notice.
        assertEquals(System.currentTimeMillis(), service.calendar.getTimeInMillis(), 60_000);

        // Still checking: once away for two hours, the next check shows the energy notice.
        tasks.setTasks(Collections.emptyList());
        service.calendar.add(Calendar.HOUR_OF_DAY, -2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertEquals(ENERGY, notice());
    }

    @Test
    public void noticeOpensMainActivityReplacesTheLastAndClears() {
        // The notice has the title "Avalon" and an activity intent that opens MainActivity, whose
        // onResume then clears it.
        NotificationHelper.showEnergyNotification(app);
        Notification n = shadowOf(nm).getNotification(R.string.app_name);
        assertEquals("Avalon", shadowOf(n).getContentTitle().toString());
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(new ComponentName(app, MainActivity.class), shadowOf(n.contentIntent).getSavedIntent().getComponent());

        NotificationHelper.showNotification(app);
        // A second show leaves a single notice, now with the comeback text, so both kinds share
        // one id.
        assertEquals(1, shadowOf(nm).size());
        assertEquals(COMEBACK, notice());
        NotificationHelper.clearNotification(app);
        assertEquals(0, shadowOf(nm).size());
    }
}
