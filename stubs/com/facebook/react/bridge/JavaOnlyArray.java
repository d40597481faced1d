// Stand-in for React Native's JavaOnlyArray: a WritableArray held in a plain Java list.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class JavaOnlyArray implements WritableArray {
    private final List<Object> backingList = new ArrayList<>();

    @Override
    public int size() {
        return backingList.size();
    }

    @Override
    public String getString(int index) {
        return (String) backingList.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> copy = new ArrayList<>();
        for (Object value : backingList) {
            copy.add(JavaOnlyMap.toJava(value));
        }
        return copy;
    }

    @Override
    public void pushString(String value) {
        backingList.add(value);
    }

    @Override
    public void pushMap(ReadableMap map) {
        backingList.add(map);
    }

    @Override
    public String toString() {
        return backingList.toString();
    }
}
