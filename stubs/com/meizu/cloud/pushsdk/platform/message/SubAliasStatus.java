// Stand-in for the Meizu push SDK (Flyme push is a device/cloud service, not reachable here):
// the status type of a callback the app overrides; this stand-in never sends it.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
