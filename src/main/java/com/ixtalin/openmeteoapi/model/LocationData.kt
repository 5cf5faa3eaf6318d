package com.ixtalin.openmeteoapi.model

/**
 * A place found by name; address joins its name, region and country.
 */
data class LocationData(
    val address: String,
    val latitude: Double?,
    val longitude: Double?,
)

/**
 * The places found for a search; result is null when nothing matched.
 */
data class LocationSearchResponse(
    val result: List<LocationData>? = null,
)
