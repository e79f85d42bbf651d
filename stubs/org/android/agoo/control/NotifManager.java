// Stand-in for Umeng push's agoo NotifManager (part of the Umeng push AAR, whose native libraries
// don't load on the JVM): keeps each reported vendor token, in order, in REPORTS.
package org.android.agoo.control;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotifManager {

    /** One reported vendor token. */
    public static final class Report {
        public final String token;
        public final String tag;

        Report(String token, String tag) {
            this.token = token;
            this.tag = tag;
        }

        @Override
        public String toString() {
            return tag + ":" + token;
        }
    }

    /** Test hook: every token reported in this process, in order; a test may clear it. */
    public static final List<Report> REPORTS = Collections.synchronizedList(new ArrayList<>());

    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    public void reportThirdPushToken(String token, String tag) {
        if (context == null) {
            throw new IllegalStateException("NotifManager.init was not called");
        }
        REPORTS.add(new Report(token, tag));
        System.out.println("NotifManager report " + tag + ":" + token);
    }

    public void reportThirdPushToken(String token, String tag, boolean fromChannel) {
        reportThirdPushToken(token, tag);
    }

    public void reportThirdPushToken(String token, String tag, String version, boolean fromChannel) {
        reportThirdPushToken(token, tag);
    }
}
