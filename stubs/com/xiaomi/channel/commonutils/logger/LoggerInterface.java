// Stand-in for the Xiaomi push SDK (MiPush is a device/cloud service, not reachable here): the
// app's log sink, set through Logger.setLogger.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
