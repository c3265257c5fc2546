/*
 * Posts the Notification carried in the broadcast's "notification_data" extra under the int id
 * from its "ELRITIX PUSH" extra, falling back to id 0 when that extra is absent; posting again
 * under an id replaces the earlier push.
 */
package com.elritix.plugin.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalPushBroadCast extends BroadcastReceiver {

    // 알람이 울리면 LocalPushManager 가 담아둔 푸시를 띄운다
    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra("notification_data");
        int id = intent.getIntExtra("ELRITIX PUSH", 0);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);
    }
}
