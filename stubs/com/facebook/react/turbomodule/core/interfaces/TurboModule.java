// Stand-in for React Native's TurboModule: the type that marks a native module of the new
// architecture.
package com.facebook.react.turbomodule.core.interfaces;

public interface TurboModule {
}
