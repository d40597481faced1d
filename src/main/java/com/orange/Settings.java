/*
 * Plain mutable holder for a name and checked, expanded and visible flags.
 */
package com.orange;

public final class Settings {
    public String name = null;
    public boolean checked;
    public boolean expanded = false;
    public boolean visible = true;
    public Settings() {

    }
}
