package com.brivono.fs.trframework;

import android.location.Location;

/**
 * Gives the device framework the phone's location, when the app sets one.
 */
public interface TRLocationProvider {
    Location getLocation();
}
