package com.orange;

import android.content.Context;

import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;

import java.lang.reflect.Method;

/**
 * The setter of one view property, found by its ReactProp or ReactPropGroup annotation (a group's
 * property is the one at index in its names). Each kind of value turns what JavaScript sent into
 * the value passed to the setter.
 */
public abstract class PropSetter {
    public final String propName;
    public final String propType;
    public final Method setter;
    public final int index;

    protected PropSetter(ReactProp prop, String defaultType, Method setter) {
        this.propName = prop.name();
        this.propType = defaultType;
        this.setter = setter;
        this.index = -1;
    }

    protected PropSetter(ReactPropGroup prop, String defaultType, Method setter, int index) {
        this.propName = prop.names()[index];
        this.propType = defaultType;
        this.setter = setter;
        this.index = index;
    }

    public abstract Object getValueOrDefault(Context context, Object value);
}
