// Stand-in for the QQ SDK (QQ sign-in and share, not reachable here): the request
// codes QQ's answers come back with in onActivityResult.
package com.tencent.connect.common;

public final class Constants {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;

    private Constants() {
    }
}
