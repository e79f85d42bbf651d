// Stand-in for the Xiaomi push SDK (MiPush is a device/cloud service, not reachable here): the
// result code of a successful command.
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final long SUCCESS = 0;
}
