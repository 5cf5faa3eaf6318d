/*
 * Immutable snapshot of the weather screen; each change replaces it with a copy.
 */
package com.ixtalin.mobileweatherapp.screen.weather

import com.ixtalin.mobileweatherapp.util.DateTimeUtil
import com.ixtalin.mobileweatherapp.util.settings.WeatherForecast
import kotlinx.datetime.LocalDate

/**
 * selectedDay defaults to the current date, evaluated anew at each construction.
 */
data class WeatherScreenState(
    val isLoading: Boolean = false,
    val forecast: WeatherForecast? = null,
    val selectedDay: LocalDate = DateTimeUtil.localDateTime.date,
)
