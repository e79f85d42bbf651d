/*
 * Boots MainActivity under Robolectric and reaches the app's native modules the way the JS side
 * would. start resets a static config, builds the activity and drains the main looper. call finds
 * a @ReactMethod by name on the module the React host holds, converts JS-style arguments and plugs
 * in a Reply's promise. Reply.await keeps draining the looper until that promise resolves or
 * rejects. Events sent to JS are read back from the current context's RCTDeviceEventEmitter, and
 * start must run before host, call or events, since each goes through the application's React
 * host.
 */
package com.ralnetix;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.ralnetix.base.MainActivity;
import com.ralnetix.base.NativeApiSys;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as Android does and calls its modules as JS would, through the host.
 */
public final class AppHarness {
    private AppHarness() {
    }

    /** Launches MainActivity under the manifest's Application, as a fresh process would. */
    public static MainActivity start() {
        // Clears the static config so a config set by an earlier start is not seen by this one.
        NativeApiSys.sysConfig = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work that setup queued on the main looper before the activity is handed back.
        idle();
        return activity;
    }

    public static ReactInstanceManager host() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a module's @ReactMethod with JS values; a trailing Promise is added and returned. */
    public static Reply call(String moduleName, String methodName, Object... args) {
        NativeModule module = host().getNativeModule(moduleName);
        Reply reply = new Reply();
        // getMethods includes inherited public methods; the first one with the name and
        // @ReactMethod is used, so overloads are not told apart.
        for (Method method : module.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(methodName) || method.getAnnotation(ReactMethod.class) == null) continue;
            boolean withPromise = types.length > 0 && types[types.length - 1] == Promise.class;
            // Parameters past the given args stay null, and a trailing Promise parameter is filled
            // with this reply's promise; e.g. doCloudUploadData with three strings fills slots 0
            // to 2, and the promise goes in slot 3.
            Object[] values = new Object[types.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = fromJs(args[i], types[i]);
            }
            if (withPromise) values[types.length - 1] = reply.promise;
            try {
                method.invoke(module, values);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            // Drains work the method posted to the main looper; the reply may still be unsettled
            // if the result arrives later, which await covers.
            idle();
            return reply;
        }
        throw new IllegalArgumentException(moduleName + "." + methodName);
    }

    private static Object fromJs(Object value, Class<?> type) {
        // Maps and lists become the bridge's JavaOnlyMap and JavaOnlyArray; a number bound for an
        // int parameter is narrowed, so 3.0 becomes 3; anything else, such as a String or a
        // Callback, is passed unchanged.
        if (value instanceof Map) return JavaOnlyMap.from((Map<?, ?>) value);
        if (value instanceof List) return JavaOnlyArray.of(((List<?>) value).toArray());
        if (type == int.class) return ((Number) value).intValue();
        return value;
    }

    public static List<RCTDeviceEventEmitter.Event> events() {
        return host().getCurrentReactContext().getJSModule(RCTDeviceEventEmitter.class).events;
    }

    /** The last event of that name that JS received, or null. */
    public static RCTDeviceEventEmitter.Event lastEvent(String name) {
        // Scans the whole list and keeps the latest match, so a repeated event name yields its
        // last occurrence.
        RCTDeviceEventEmitter.Event found = null;
        for (RCTDeviceEventEmitter.Event event : events()) {
            if (event.name.equals(name)) found = event;
        }
        return found;
    }

    /** What JS gets back from a promise. */
    public static final class Reply {
        /**
         * value and error are written before this volatile flag, so a thread that reads it as true
         * also sees them.
         */
        public volatile boolean settled;
        public Object value;
        public ReadableMap error;
        /**
         * Resolve stores its single argument as the value; reject gets a map, which errorCode and
         * errorMessage read by its code and message keys.
         */
        final Promise promise = new PromiseImpl(
                args -> settle(args[0], null),
                args -> settle(null, (ReadableMap) args[0]));

        private synchronized void settle(Object value, ReadableMap error) {
            this.value = value;
            this.error = error;
            settled = true;
        }

        /** Waits (running the main looper) until the promise is settled. */
        public Reply await() {
            // Polls for up to ten seconds, draining the main looper and sleeping 5 ms each round,
            // so results posted back from other threads get delivered.
            long end = System.currentTimeMillis() + 10000;
            while (!settled && System.currentTimeMillis() < end) {
                idle();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            assertTrue("promise not settled", settled);
            return this;
        }

        /** The resolved value; fails if the promise rejected. */
        public Object value() {
            await();
            assertNull("rejected: " + error, error);
            return value;
        }

        /** The reject code; fails if the promise resolved. */
        public String errorCode() {
            await();
            assertTrue("resolved: " + value, error != null);
            return error.getString("code");
        }

        public String errorMessage() {
            errorCode();
            return error.getString("message");
        }
    }
}
