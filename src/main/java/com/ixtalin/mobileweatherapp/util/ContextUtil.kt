/*
 * Checks and requests the runtime location permissions, treating fine and coarse as one group.
 */
package com.ixtalin.mobileweatherapp.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object ContextUtil {
    /**
     * Request code passed to requestPermissions; Android hands it back to the activity's
     * onRequestPermissionsResult.
     */
    private const val LOCATION_PERMISSION_REQUEST = 1
    private val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    )

    /**
     * True when either the fine or the coarse location permission is granted.
     */
    fun checkLocationPermission(context: Context): Boolean = locationPermissions.any {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    fun requestLocationPermission(activity: Activity) {
        // Asks for both permissions in one request. The answer arrives asynchronously, so this
        // call returns before anything is granted.
        ActivityCompat.requestPermissions(activity, locationPermissions, LOCATION_PERMISSION_REQUEST)
    }
}
