package com.orange;

/**
 * Whether the app is in the foreground or the background.
 */
public enum AppState {
    Foreground,
    Background
}
