package com.orange;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.TaptapService;

/**
 * TaptapService's tap detector: a tap is a jump of the acceleration between the service's low and
 * high thresholds; two taps within the tap window, after the cooldown, let the nearby reader be
 * answered (ArcBlue.readyFlag).
 */
public final class AccelerometerListener implements SensorEventListener {
    public final TaptapService service;

    public AccelerometerListener(TaptapService service) {
        this.service = service;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        TaptapService s = service;
        float magnitude = (float) Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1]
                + event.values[2] * event.values[2]);
        float delta = Math.abs(magnitude - s.history[s.ct % s.history.length]);
        s.history[++s.ct % s.history.length] = magnitude;
        long now = System.currentTimeMillis();
        boolean tap = magnitude >= TaptapService.tapThresholdLow && magnitude <= TaptapService.tapThresholdHigh
                && delta >= TaptapService.tapDeltaLow && delta <= TaptapService.tapDeltaHigh;
        if (!tap || now - s._lastTapTime < TaptapService.tapCooldown / 4) {
            return;
        }
        s._tapCount = now - s._lastTapTime <= TaptapService.tapWindow * 4L ? s._tapCount + 1 : 1;
        s._lastTapTime = now;
        if (s._tapCount >= 2) {
            s._tapCount = 0;
            ArcBlue.readyFlag = true;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
