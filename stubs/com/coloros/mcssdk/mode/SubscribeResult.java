// Stand-in for the OPPO push SDK (OPPO's push service is a device/cloud service, not reachable
// here): an alias/tag/account subscription result; the app only prints the lists, and this
// stand-in never answers those calls.
package com.coloros.mcssdk.mode;

public class SubscribeResult {
}
