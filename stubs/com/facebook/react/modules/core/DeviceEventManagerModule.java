// Stand-in for React Native (its bridge needs native libraries and a JS engine, so it cannot run on the JVM).
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class DeviceEventManagerModule {
    /**
     * The JS side's stand-in: keeps each emitted event, name and payload, in order, and prints it.
     */
    public static class RCTDeviceEventEmitter implements JavaScriptModule {
        public static class Event {
            public final String name;
            public final Object data;

            Event(String name, Object data) {
                this.name = name;
                this.data = data;
            }
        }

        public final List<Event> events = new CopyOnWriteArrayList<>();

        public void emit(String eventName, Object data) {
            System.out.println("JS event " + eventName + ": " + data);
            events.add(new Event(eventName, data));
        }
    }
}
