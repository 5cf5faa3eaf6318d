package com.ixtalin.mobileweatherapp.widget.storage

import kotlinx.serialization.Serializable

/**
 * A placed widget: its app widget id and the address of the saved location it shows.
 */
@Serializable
data class WeatherWidget(
    val id: Int,
    val location: String,
    val type: WeatherWidgetType = WeatherWidgetType.LARGE_CARD,
)
