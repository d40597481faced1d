/*
 * Prop setter for React Native props of type "number", built either from a single ReactProp or
 * from one index of a ReactPropGroup. It converts incoming values to float.
 */
package com.orange;

import android.content.Context;

import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;

import java.lang.reflect.Method;

public final class NumberReactProp extends PropSetter {
    public final float defaultValue;

    public NumberReactProp(ReactProp annotation, Method method, float defaultValue) {
        super(annotation, "number", method);
        this.defaultValue = defaultValue;
    }

    public NumberReactProp(ReactPropGroup annotation, Method method, int index, float defaultValue) {
        super(annotation, "number", method, index);
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object getValueOrDefault(Context context, Object value) {
        // Null yields the stored default. Otherwise the value must be a Double and is narrowed to
        // float, for example 2.5 becomes 2.5f, and the result is returned boxed.
        return value == null ? this.defaultValue : Float.valueOf(((Double) value).floatValue()).floatValue();
    }
}
