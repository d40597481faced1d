package com.zendara.mcframework.triggers

import android.content.Context

/**
 * A shake of the phone: a sample departing from gravity by at least 15 m/s², counted for the hold
 * time after it.
 */
class MCPhoneShakeProvider(context: Context?) : MCMotionProvider(context, 15)
