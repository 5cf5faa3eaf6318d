// Stand-in for Google Play services' fused location client, which needs the Play services app on
// a device: it answers from Android's LocationManager and returns the served play-services-tasks
// Task.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(activity: Activity) = FusedLocationProviderClient(activity)
}

class FusedLocationProviderClient(private val context: Context) {

    /**
     * The newest last known location of the enabled providers, or null when none has one.
     */
    @get:SuppressLint("MissingPermission")
    val lastLocation: Task<Location?>
        get() {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return Tasks.forResult(
                manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            )
        }
}
