// Stand-in for the Meizu push SDK (Flyme push is a device/cloud service, not reachable here):
// the register answer, carrying the push id.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private final String pushId;

    public RegisterStatus(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
