// Stand-in for react-native-navigation's Functions: the small function types its code passes
// around.
package com.reactnativenavigation.utils;

public class Functions {
    public interface Func1<T> {
        void run(T param);
    }
}
