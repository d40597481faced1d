package com.orange;

import android.hardware.camera2.params.InputConfiguration;

/** Holds a camera input configuration (width, height, format) for a reprocessable session. */
public class InputConfigurationHolder {
    public final InputConfiguration configuration;

    public InputConfigurationHolder(int width, int height, int format) {
        this.configuration = new InputConfiguration(width, height, format);
    }

    public boolean isMultiResolution() {
        return false;
    }
}
