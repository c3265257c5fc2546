/*
 * Reads the push settings the game stores in the private preferences file "elritix_push", and
 * writes the last launch date. Each getter falls back to a default when its key is missing: 0, an
 * empty string, or one day for the interval.
 */
package com.elritix.plugin.Service;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 게임이 저장하는 로컬푸시 설정 (SharedPreferences "elritix_push") */
public class SharedPrefab {

    public static final String PREF_NAME = "elritix_push";

    private final SharedPreferences preferences;

    public SharedPrefab(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // 푸시 기간이 끝나는 시각 (epoch ms)
    public long getLocalPushDuration() {
        // The default 0 is the epoch itself, so a missing key reads as a period that has already
        // ended.
        return preferences.getLong("LocalPushDuration", 0);
    }

    public String getPushKey() {
        return preferences.getString("PushKey", "");
    }

    // 푸시 간격 (ms)
    public long getLocalPushRenewTime() {
        return preferences.getLong("LocalPushRenewTime", AlarmManager.INTERVAL_DAY);
    }

    public String getLocalPushTitle() {
        return preferences.getString("LocalPushTitle", "");
    }

    public String getLocalPushContents() {
        return preferences.getString("LocalPushContents", "");
    }

    // 마지막 접속 날짜 (yyyyMMdd)
    public int getAppLaunchDate() {
        return preferences.getInt("AppLaunchDate", 0);
    }

    public void setAppLaunchDate() {
        // The day is formatted as yyyyMMdd and parsed as an int, so a later day gives a larger
        // number; the device's default time zone decides which day it is.
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()));
        preferences.edit().putInt("AppLaunchDate", today).apply();
    }
}
