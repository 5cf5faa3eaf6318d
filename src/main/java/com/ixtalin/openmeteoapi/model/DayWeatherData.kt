package com.ixtalin.openmeteoapi.model

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.serialization.Serializable

/**
 * One day of the forecast: the daily values and the day's 24 hourly values, index = hour.
 */
@Serializable
data class DayWeatherData(
    val date: LocalDate,
    val weather: WeatherCode,
    val weatherHourly: List<WeatherCode>,
    val temperature: List<Double>,
    val relativeHumidity: List<Int>,
    val temperatureMax: Double,
    val temperatureMin: Double,
    val sunrise: LocalDateTime,
    val sunset: LocalDateTime,
    val uvIndexMax: Double,
    val uvIndexClearSkyMax: Double,
) {
    /**
     * Night is before this day's sunrise or after its sunset.
     */
    fun checkIsNight(time: LocalTime): Boolean = time < sunrise.time || time > sunset.time
}
