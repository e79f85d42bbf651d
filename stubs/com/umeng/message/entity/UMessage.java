// Stand-in for the Umeng push SDK (its AAR's native libraries don't load on the JVM): a push
// message, with the fields the app reads and clears.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String title;
    public String text;
    public String sound;
    public boolean play_sound;
    public Map<String, String> extra;
}
