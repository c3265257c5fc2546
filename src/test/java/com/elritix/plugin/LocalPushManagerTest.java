/*
 * Checks how LocalPushManager turns the stored push settings into a repeating alarm, and what the
 * alarm posts when it fires. schedule() commits the settings with a one-hour interval and a fixed
 * title and text, then schedules with id 7. The tests vary only the period end and the push key.
 */
package com.elritix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.elritix.plugin.Service.SharedPrefab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalPushManagerTest {

    /**
     * The application context plays the game; setUp registers the launcher activity on it so the
     * notification's intent can point at that activity.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private ComponentName game;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        // game is kept so it can be compared with the component the posted notification opens.
        game = GameHost.registerLauncher(context);
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private void schedule(long periodEnd, String pushKey) {
        // commit writes the values synchronously, before scheduleNotification reads them.
        context.getSharedPreferences(SharedPrefab.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putLong("LocalPushDuration", periodEnd)
                .putString("PushKey", pushKey)
                .putLong("LocalPushRenewTime", AlarmManager.INTERVAL_HOUR)
                .putString("LocalPushTitle", "Come back")
                .putString("LocalPushContents", "New goods are in")
                .commit();
        LocalPushManager.getInstance().scheduleNotification(context, 7);
    }

    @Test
    public void schedulesARepeatingAlarmHoldingTheNotification() {
        schedule(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, "1");

        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm repeats at LocalPushRenewTime, one hour here. The notification is built when
        // the push is scheduled and stored in the PendingIntent's "notification_data" extra, which
        // LocalPushBroadCast reads.
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        Notification notification = shadowOf(alarm.operation).getSavedIntent().getParcelableExtra("notification_data");
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New goods are in", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void overPeriodOrKeyZeroSchedulesNothing() {
        schedule(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, "1");
        // A second call with a period that ended a day ago leaves no alarm at all, so scheduling
        // also removes the alarm set by the first call.
        schedule(System.currentTimeMillis() - AlarmManager.INTERVAL_DAY, "1");
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Push key "0" sets no alarm even while the period is still running.
        schedule(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, "0");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void firedAlarmPostsTheNotificationThatOpensTheGame() {
        schedule(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, "1");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Idling the main looper lets the delivered broadcast's onReceive run before the
        // notification is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The push is posted under id 7, the id given to scheduleNotification, with push_icon as
        // its small icon and a content intent for the registered launcher activity.
        Notification posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New goods are in", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.push_icon, posted.getSmallIcon().getResId());
        assertEquals(game, shadowOf(posted.contentIntent).getSavedIntent().getComponent());
    }
}
