/*
 * Mutable holder for a name and three booleans; only visible starts true, and name starts null.
 */
package com.orange;

public final class SettingsState {
    public String name = null;
    public boolean flag = false, active;
    public boolean visible = true;
}
