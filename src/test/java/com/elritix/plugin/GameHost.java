package com.elritix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;
import java.util.stream.Collectors;

/** What the game's host gives the plug-in under Robolectric, and what it reads back. */
final class GameHost {

    /** The messages that the UnityPlayer stand-in was sent, as "gameObject.method: text". */
    static List<String> messages() {
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Registers the game's launcher activity, as the installed game has it. */
    static ComponentName registerLauncher(Context context) throws Exception {
        ComponentName game = new ComponentName(context, "com.unity3d.player.UnityPlayerActivity");
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        packageManager.addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(game, launcher);
        return game;
    }
}
