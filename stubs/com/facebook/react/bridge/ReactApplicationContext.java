// Stand-in for React Native (its bridge needs native libraries and a JS engine, so it cannot run on the JVM).
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context);
    }
}
