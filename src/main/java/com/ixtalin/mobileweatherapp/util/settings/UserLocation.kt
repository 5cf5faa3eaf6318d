/*
 * Serializable location record: optional address text plus longitude and latitude.
 */
package com.ixtalin.mobileweatherapp.util.settings

import kotlinx.serialization.Serializable

/**
 * A null address still leaves a usable coordinate pair.
 */
@Serializable
data class UserLocation(
    val address: String?,
    val longitude: Double,
    val latitude: Double
)
