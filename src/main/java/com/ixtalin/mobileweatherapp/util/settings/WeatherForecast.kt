/*
 * Keeps one location's day forecasts together with the time they were saved, in serializable form,
 * and reports whether that saved snapshot can still be reused.
 */
package com.ixtalin.mobileweatherapp.util.settings

import com.ixtalin.mobileweatherapp.util.DateTimeUtil
import com.ixtalin.openmeteoapi.model.DayWeatherData
import java.time.Duration
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.toJavaLocalDateTime
import kotlinx.serialization.Serializable

@Serializable
data class WeatherForecast(
    val location: UserLocation,
    val weatherForecast: Set<DayWeatherData> = setOf(),
    val lastUpdateDate: LocalDateTime = DateTimeUtil.localDateTime,
) {
    fun checkIsDataRelevant(): Boolean {
        // Because toHours truncates, a snapshot 59 minutes old counts as relevant and one 60
        // minutes old does not; an empty forecast set is never relevant at any age.
        return Duration.between(
            lastUpdateDate.toJavaLocalDateTime(),
            java.time.LocalDateTime.now()
        ).toHours() < 1 && weatherForecast.isNotEmpty()
    }
}
