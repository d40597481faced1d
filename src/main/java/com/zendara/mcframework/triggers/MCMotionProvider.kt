package com.zendara.mcframework.triggers

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.zendara.mcframework.MCFramework
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Follows the accelerometer: the phone is moving while a sample departs from gravity by at least
 * the threshold (m/s²), and for the hold time after it. Listens from creation on, on the given
 * context or, without one, the framework's application context, until stopped.
 */
open class MCMotionProvider(context: Context?, private val threshold: Int) : SensorEventListener {
    /** When the last moving sample was seen, 0 before any. */
    var lastMotionTime = 0L
        private set

    /** How many samples have arrived. */
    var samples = 0
        private set

    private val sensors = (context ?: MCFramework.applicationContext)?.getSystemService(Context.SENSOR_SERVICE) as SensorManager?

    init {
        sensors?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensors.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
    }

    /** Stops following the accelerometer. */
    fun stop() {
        sensors?.unregisterListener(this)
    }

    fun isMoving(): Boolean = lastMotionTime != 0L && System.currentTimeMillis() - lastMotionTime <= HOLD_MILLIS

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        samples++
        if (abs(sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH) >= threshold) {
            lastMotionTime = System.currentTimeMillis()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        const val HOLD_MILLIS = 2000L
    }
}
