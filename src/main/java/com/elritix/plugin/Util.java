/*
 * Keeps one lazily created Util and cancels a push alarm by the request code it was registered
 * with.
 */
package com.elritix.plugin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elritix.plugin.Service.LocalPushBroadCast;

public class Util {

    private static Util sharedInstance;

    public static Util getInstance() {
        if (null == sharedInstance)
            sharedInstance = new Util();
        return sharedInstance;
    }

    // 등록된 푸시 알람 취소 (setPushData 의 PendingIntent 와 같은 id)
    public void cancelSchedule(Context context, int _id) {
        Intent notificationIntent = new Intent(context, LocalPushBroadCast.class);
        // FLAG_NO_CREATE returns null instead of making a new PendingIntent when none matches this
        // id and intent, so nothing is cancelled if no alarm was set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, _id, notificationIntent, PendingIntent.FLAG_NO_CREATE);

        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            // Cancelling the PendingIntent as well drops it, so a later FLAG_NO_CREATE lookup for
            // this id finds nothing.
            pendingIntent.cancel();
        }
    }
}
