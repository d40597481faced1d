package com.brivono.fs.trframework;

/**
 * Told when a UUTimer fires, with the user info the timer was started with.
 */
public interface UUTimer$TimerDelegate {
    void onTimer(UUTimer timer, Object userInfo);
}
