/*
 * Holds two fragments, a ready flag for each, and an a_2 transaction paired with each one.
 */
package com.orange;

import androidx.fragment.app.Fragment;

public final class FragmentState {
    public Fragment firstFragment;
    public Fragment secondFragment;
    public boolean firstReady;
    public boolean secondReady;
    public androidx.fragment.app.a_2 firstTransaction;
    public androidx.fragment.app.a_2 secondTransaction;
}
