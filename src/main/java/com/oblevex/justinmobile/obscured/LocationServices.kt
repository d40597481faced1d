package com.oblevex.justinmobile.obscured

import android.content.Context
import android.location.LocationManager

object LocationServices {
    fun isLocationEnabled(context: Context): Boolean =
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?)?.isLocationEnabled == true
}
