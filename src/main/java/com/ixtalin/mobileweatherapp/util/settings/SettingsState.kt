/*
 * Persisted app settings: the theme, the saved forecasts and the selected one.
 */
package com.ixtalin.mobileweatherapp.util.settings

import kotlinx.serialization.Serializable

/**
 * Defaults fill any field missing from the stored JSON.
 */
@Serializable
data class SettingsState(
    val nightMode: NightMode = NightMode.System,
    val selectedWeatherForecast: WeatherForecast? = null,
    val weatherForecasts: Set<WeatherForecast> = setOf(),
)
