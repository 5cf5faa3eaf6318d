/*
 * Builds one fixed two-day sample, 48 hourly rows and two daily rows turned into day objects by
 * OpenMeteoApi.groupByDay, and checks the rules that read it. The cases cover hourly values
 * landing in their own day in order, daily fields taken from the daily lists, weather codes giving
 * their text and day or night icon, night outside sunrise to sunset, and a stored forecast
 * counting as relevant when updated 59 minutes ago but not after 61 minutes or with no days.
 */
package com.ixtalin.openmeteoapi

import com.ixtalin.mobileweatherapp.util.settings.UserLocation
import com.ixtalin.mobileweatherapp.util.settings.WeatherForecast
import com.ixtalin.openmeteoapi.model.WeatherCode
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ForecastRulesTest {
    /**
     * Index 30 gives day 16 + 30 / 24 = 17 and hour 30 % 24 = 6, so "2026-12-17T06:00".
     */
    private val hours = (0 until 48).map { "2026-12-${16 + it / 24}T${"%02d".format(it % 24)}:00" }
    /**
     * Temperature and humidity equal the hour's index, so a row placed in the wrong day shows up
     * as a wrong value in the first test.
     */
    private val days = OpenMeteoApi.groupByDay(
        OpenMeteoApi.Hourly(hours, List(48) { it.toDouble() }, List(48) { it }, List(48) { if (it < 24) 0 else 61 }),
        OpenMeteoApi.Daily(
            listOf("2026-12-16", "2026-12-17"), listOf(3, 95), listOf(5.0, 6.0), listOf(-1.0, -2.0),
            listOf("2026-12-16T08:10", "2026-12-17T08:11"), listOf("2026-12-16T15:50", "2026-12-17T15:51"),
            listOf(1.5, 2.5), listOf(2.0, 3.0),
        ),
    ).toList()

    @Test
    fun hourlyValuesAreGroupedIntoTheirDays() {
        assertEquals(listOf(LocalDate(2026, 12, 16), LocalDate(2026, 12, 17)), days.map { it.date })
        assertEquals((24 until 48).map { it.toDouble() }, days[1].temperature)
        assertEquals((24 until 48).toList(), days[1].relativeHumidity)
        assertEquals(List(24) { WeatherCode.SlightRain }, days[1].weatherHourly)
        // Every hour of this day carries code 61, yet the day's weather follows the daily code 95.
        assertEquals(WeatherCode.SlightThunderstorm, days[1].weather)
        assertEquals(-2.0, days[1].temperatureMin, 0.0)
        assertEquals(LocalDateTime(2026, 12, 17, 15, 51), days[1].sunset)
        assertEquals(3.0, days[1].uvIndexClearSkyMax, 0.0)
    }

    @Test
    fun weatherCodesGiveTheirDescriptionAndDayOrNightIcon() {
        val clear = WeatherCode.fromCode(0)
        assertEquals(R.string.clear_sky, clear.description)
        assertEquals(R.drawable.clear_day, clear.getWeatherIcon(isNight = false))
        assertEquals(R.drawable.clear_night, clear.getWeatherIcon(isNight = true))
        val heavyHail = WeatherCode.fromCode(99)
        assertEquals(R.string.thunderstorm_with_heavy_hail, heavyHail.description)
        assertEquals(heavyHail.getWeatherIcon(false), heavyHail.getWeatherIcon(true))
    }

    @Test
    fun nightIsBeforeSunriseOrAfterSunset() {
        assertTrue(days[0].checkIsNight(LocalTime(8, 0)))
        // The first day's sunrise is 08:10, so that minute already counts as day while 08:00 is
        // night.
        assertFalse(days[0].checkIsNight(LocalTime(8, 10)))
        assertFalse(days[0].checkIsNight(LocalTime(12, 0)))
        assertTrue(days[0].checkIsNight(LocalTime(16, 0)))
    }

    @Test
    fun dataIsRelevantWhenRecentAndNotEmpty() {
        val place = UserLocation("Berlin", 13.4, 52.5)
        val now = java.time.LocalDateTime.now()
        // Rebuilds the java.time moment as kotlinx time at whole seconds, so the stored update
        // time lies that many minutes before now on the real clock.
        fun updated(minutesAgo: Long) = now.minusMinutes(minutesAgo).let {
            LocalDateTime(it.year, it.monthValue, it.dayOfMonth, it.hour, it.minute, it.second)
        }
        assertTrue(WeatherForecast(place, days.toSet(), updated(59)).checkIsDataRelevant())
        assertFalse(WeatherForecast(place, days.toSet(), updated(61)).checkIsDataRelevant())
        assertFalse(WeatherForecast(place, emptySet(), updated(0)).checkIsDataRelevant())
    }
}
