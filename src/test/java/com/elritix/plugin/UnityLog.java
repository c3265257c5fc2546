package com.elritix.plugin;

import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** The messages that the UnityPlayer stand-in was sent, as "gameObject.method: text". */
final class UnityLog {

    static List<String> messages() {
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
