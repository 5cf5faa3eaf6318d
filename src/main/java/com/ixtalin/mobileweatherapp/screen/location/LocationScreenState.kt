/*
 * Immutable location-screen state that the view model replaces via copy; the defaults mean
 * geolocation mode, no location, a blank address and an empty search result.
 */
package com.ixtalin.mobileweatherapp.screen.location

import com.ixtalin.mobileweatherapp.util.settings.UserLocation
import com.ixtalin.openmeteoapi.model.LocationSearchResponse

data class LocationScreenState(
    val type: LocationByType = LocationByType.Geolocation,
    val location: UserLocation? = null,
    val addressString: String = "",
    val addressLocationResponse: LocationSearchResponse = LocationSearchResponse(),
)
