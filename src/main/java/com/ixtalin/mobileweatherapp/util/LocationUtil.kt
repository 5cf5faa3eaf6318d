package com.ixtalin.mobileweatherapp.util

import android.content.Context
import android.location.Geocoder
import android.location.Location
import java.io.IOException

object LocationUtil {

    fun getAddressFromLocation(context: Context, location: Location): String? =
        getAddressFromLocation(context, location.latitude, location.longitude)

    /**
     * The first address line that the device's Geocoder finds for the point, or null when it finds
     * none, the point is out of range or the geocoding service can't be reached.
     */
    @Suppress("DEPRECATION")
    fun getAddressFromLocation(context: Context, latitude: Double, longitude: Double): String? = try {
        Geocoder(context).getFromLocation(latitude, longitude, 1)?.firstOrNull()?.getAddressLine(0)
    } catch (e: IOException) {
        null
    } catch (e: IllegalArgumentException) {
        null
    }
}
