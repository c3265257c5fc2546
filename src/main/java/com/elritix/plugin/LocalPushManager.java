/*
 * Schedules a repeating local notification through AlarmManager, reading its title, text, repeat
 * interval and end time from SharedPrefab. scheduleNotification always calls Util's cancelSchedule
 * for the given id first. Only when the stored end time is still ahead and the stored push key is
 * not "0" does it go on to setPushData. setPushData builds the channel and the notification, then
 * puts the finished Notification into the broadcast intent sent to LocalPushBroadCast, so the
 * alarm delivers it already built.
 */
package com.elritix.plugin;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.elritix.plugin.Service.LocalPushBroadCast;
import com.elritix.plugin.Service.SharedPrefab;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LocalPushManager {

    private final String TAG = LocalPushManager.class.getSimpleName();
    private static LocalPushManager sharedInstance;

    public static LocalPushManager getInstance() {
        if (null == sharedInstance)
            sharedInstance = new LocalPushManager();
        return sharedInstance;
    }

    // 푸시 등록 (중복방지)
    public void scheduleNotification(Context context, int _id) {
        // A null context is rejected before SharedPrefab is touched. The stored duration is
        // compared with System.currentTimeMillis(), so it acts as an absolute end time in epoch
        // milliseconds, not a length of time.
        if (context == null)
            throw new IllegalArgumentException("Context can't be null");

        SharedPrefab sharedPrefab = new SharedPrefab(context);
        float localDuration = sharedPrefab.getLocalPushDuration();

        if (System.currentTimeMillis() > localDuration) {
            // 기간이 지났으면 등록 안함
            Util.getInstance().cancelSchedule(context, _id);
            return;
        }
        else if (sharedPrefab.getPushKey().equals("0")) {
            // 중복 실행 방지를 위한 조건
            Util.getInstance().cancelSchedule(context, _id);
            return;
        }

        // Because cancelSchedule runs for _id before setPushData, repeated calls with the same id
        // go through the same cancel-then-register order.
        Util.getInstance().cancelSchedule(context, _id);
        setPushData(context, _id);
    }

    /**
     * Formats today as a yyyyMMdd integer. Year, month and day are fixed width with the most
     * significant part first, so a larger number always means a later day. When today is later
     * than the stored launch date, it saves the new date and returns true.
     */
    private boolean isLaunchingFirstTime(Context context) {
        // 오늘 날짜 받아오기
        Calendar atDay = Calendar.getInstance();
        Date date = atDay.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String launchDate = simpleDateFormat.format(date);
        int toDayInt = Integer.parseInt(launchDate);

        // 마지막 접속 날짜
        int oldDate = new SharedPrefab(context).getAppLaunchDate();

        if (toDayInt > oldDate) {
            new SharedPrefab(context).setAppLaunchDate();
            return true; // 접속 날짜가 변경 되었습니다.
        }
        return false;
    }

    /**
     * 로컬푸시 만들기 sequence
     */
    private void setPushData(Context context, int _id) {
        // This renew time is both the first delay and the repeat interval, unless
        // Constants.IS_TEST selects INTERVAL_TEST_TIME for both. The alarm uses RTC, which does
        // not wake the device, and setInexactRepeating, which lets the system move the delivery
        // time.
        final float renewTimeMillis = new SharedPrefab(context).getLocalPushRenewTime();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String NOTIFICATION_CHANNEL_ID = "ELRITIX PUSH";

        // Notification channels exist only from API 26 (O). Creating a channel with an id that
        // already exists adds no duplicate, so this step can run on every scheduling call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String CHANNEL_NAME = "ELRITIX APP ALARM";
            String CHANNEL_DESC = "ELRITIX Service Local Push";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(CHANNEL_DESC);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The app's own launch intent becomes the tap action. NEW_TASK is set because the intent
        // may be started from outside an Activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        intent.setPackage(null)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Request code 0 with FLAG_UPDATE_CURRENT makes all ids share one tap PendingIntent, and
        // each call refreshes it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);

        builder.setContentTitle(new SharedPrefab(context).getLocalPushTitle())
                .setContentText(new SharedPrefab(context).getLocalPushContents())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.push_icon)
                // 소리
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        Notification notification = builder.build();

        Intent notificationIntent = new Intent(context, LocalPushBroadCast.class);
        // The channel id string is reused as the extra key that carries the notification id.
        notificationIntent.putExtra(NOTIFICATION_CHANNEL_ID, _id);

        notificationIntent.putExtra("notification_data", notification);
        // _id is the request code, so each id gets its own broadcast PendingIntent.
        // FLAG_CANCEL_CURRENT cancels any earlier one for the same id before creating the new one,
        // so the new extras are always used.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, _id, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // 알람 서비스 시작
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // push 간격 설정
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + (Constants.IS_TEST ? Constants.INTERVAL_TEST_TIME : (long)renewTimeMillis), Constants.IS_TEST ? Constants.INTERVAL_TEST_TIME : (long)renewTimeMillis, alarmIntent);
    }

}
