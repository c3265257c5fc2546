/*
 * Each step runs as a job that prints its name, runs the calls, drains the main looper and prints
 * only the messages that arrived since the previous job. The ad, billing and push parts run in
 * that order against one activity. The push part commits the settings that SharedPrefab reads,
 * schedules the push, fires the shadow alarm and prints the notification that was posted.
 */
package com.elritix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.elritix.plugin.Service.SharedPrefab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/**
 * The example: plays the game's C# side under Robolectric, calling every job as the game does, and prints
 * each message that AndroidManager gets and the posted push. Its inputs are system properties
 * (banner, interstitial, product, title, text); the README's example command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Count of messages already printed; GameHost.messages() returns the whole log each time, so
     * printing resumes from this index.
     */
    private int printed;

    private void job(String name, Runnable calls) {
        System.out.println(name);
        calls.run();
        // Draining the main looper lets replies posted by the calls reach the log before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = GameHost.messages();
        for (; printed < messages.size(); printed++)
            System.out.println("    " + messages.get(printed));
    }

    @Test
    public void play() throws Exception {
        // Every input has a default, so the example runs without any property set.
        String banner = System.getProperty("banner", "banner-unit");
        String interstitial = System.getProperty("interstitial", "interstitial-unit");
        String product = System.getProperty("product", "coin_100");

        // the game: its launcher activity, and the device's own id
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher activity is registered so that the push's content intent can resolve to the
        // game's activity, as the last job prints.
        GameHost.registerLauncher(activity);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        AdmobManager admob = AdmobManager.getInstance();
        job("AdmobManager.init(context, \"TEST-DEVICE\")", () -> admob.init(activity, "TEST-DEVICE"));
        // Init runs twice, first with a given test device id and then with the flag for the
        // device's own id, so both paths print their messages.
        job("AdmobManager.init(context, true)", () -> admob.init(activity, true));
        job("addBanner(\"" + banner + "\")", () -> admob.addBanner(banner));
        job("showBannerView(), hideBannerView()", () -> {
            admob.showBannerView();
            // isShown is true only while the banner and all of its parents are visible.
            System.out.println("    banner shown: " + admob.bannerAd.isShown());
            admob.hideBannerView();
            System.out.println("    banner shown: " + admob.bannerAd.isShown());
        });
        job("loadInterstitial(\"" + interstitial + "\")", () -> {
            admob.loadInterstitial(interstitial);
            // An extra idle lets the load finish before the field is checked inside this job.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("    interstitial loaded: " + (admob.interstitialAd != null));
        });
        job("showInterstitial(\"" + interstitial + "\")", () -> admob.showInterstitial(interstitial));
        job("pxToDp(100), dpToPx(50)", () -> System.out.println("    " + admob.pxToDp(100) + " dp, " + admob.dpToPx(50) + " px"));

        BillingManager billing = BillingManager.getInstance();
        job("BillingManager.init(activity, \"" + product + "\")", () -> billing.init(activity, product));
        job("getProductList({\"" + product + "\", \"no_ads\"})", () -> billing.getProductList(new String[] { product, "no_ads" }));
        // After the list is replaced by the product and no_ads, "unknown" fails; the empty list
        // then makes the last request fail with the empty-list message.
        job("requestPurchase(\"" + product + "\"), then \"unknown\", then with an empty list", () -> {
            billing.requestPurchase(product);
            billing.requestPurchase("unknown");
            billing.getProductList(new String[0]);
            billing.requestPurchase(product);
        });
        // Every flow so far was answered unpaid, so the history is empty and the restore is
        // reported as failed.
        job("restorePurchase()", billing::restorePurchase);

        // the game writes the push settings, then schedules the push
        activity.getSharedPreferences(SharedPrefab.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putLong("LocalPushDuration", System.currentTimeMillis() + 7 * AlarmManager.INTERVAL_DAY)
                .putString("PushKey", "1")
                .putLong("LocalPushRenewTime", AlarmManager.INTERVAL_DAY)
                .putString("LocalPushTitle", System.getProperty("title", "Come back!"))
                .putString("LocalPushContents", System.getProperty("text", "Your daily reward is waiting."))
                .commit();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The settings just committed end seven days from now, repeat daily and use push key 1, so
        // scheduling sets a repeating alarm.
        job("LocalPushManager.scheduleNotification(context, 1)", () -> {
            LocalPushManager.getInstance().scheduleNotification(activity, 1);
            // peekNextScheduledAlarm gives the alarm just set; its interval is the renew time, one
            // day or 86400000 ms.
            System.out.println("    alarm every " + alarms.peekNextScheduledAlarm().getIntervalMs() + " ms");
        });
        job("the alarm fires", () -> {
            // Firing sends the alarm's broadcast to LocalPushBroadCast, which posts the
            // notification under id 1, the id passed to scheduleNotification.
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            shadowOf(Looper.getMainLooper()).idle();
            // The content intent's saved intent names the activity the push opens.
            Notification push = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
            System.out.println("    posted: " + push.extras.getString(Notification.EXTRA_TITLE) + " / " + push.extras.getString(Notification.EXTRA_TEXT)
                    + ", opens " + shadowOf(push.contentIntent).getSavedIntent().getComponent().getClassName());
        });
    }
}
