// Stand-in for react-native-navigation's CommandListener: told when a navigation command is done.
package com.reactnativenavigation.react;

public interface CommandListener {
    void onSuccess(String childId);
}
