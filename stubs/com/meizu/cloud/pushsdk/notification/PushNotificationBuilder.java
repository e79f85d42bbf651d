// Stand-in for the Meizu push SDK (Flyme push is a device/cloud service, not reachable here):
// the look of the notifications the SDK shows; the app sets the status bar icon.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    private int mStatusbarIcon;

    public void setmStatusbarIcon(int statusbarIcon) {
        this.mStatusbarIcon = statusbarIcon;
    }
}
