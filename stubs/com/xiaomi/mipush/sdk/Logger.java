// Stand-in for the Xiaomi push SDK (MiPush is a device/cloud service, not reachable here): holds
// the app's logger; the stand-in's own log lines go to it once it is set.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
    }

    static void log(String content) {
        LoggerInterface current = logger;
        if (current != null) {
            current.log(content);
        }
    }
}
