// Stand-in for React Native (its bridge needs native libraries and a JS engine, so it cannot run on the JVM).
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;

/**
 * Makes a view and sets a prop on it by its @ReactProp name, as the host does for JS.
 */
public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    public void updateProperty(T view, String propName, Object value) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !prop.name().equals(propName)) continue;
            Class<?> type = method.getParameterTypes()[1];
            if (type == int.class) {
                value = value == null ? prop.defaultInt() : ((Number) value).intValue();
            } else if (type == float.class) {
                value = value == null ? 0f : ((Number) value).floatValue();
            } else if (type == boolean.class) {
                value = value != null && (Boolean) value;
            }
            try {
                method.invoke(this, view, value);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            return;
        }
        throw new IllegalArgumentException("No prop " + propName + " on " + getName());
    }
}
