/*
 * Fetches weather forecasts and place searches over HTTP and decodes the JSON replies into model
 * classes. getForecast asks for hourly and daily series in one request. groupByDay then splits the
 * hourly arrays into the days of the daily arrays by matching dates. searchLocation maps each
 * found place to an address string and its coordinates. Both requests go through get, which runs
 * on the IO dispatcher and returns the body only for status 200.
 */
package com.ixtalin.openmeteoapi

import com.ixtalin.openmeteoapi.model.DayWeatherData
import com.ixtalin.openmeteoapi.model.LocationData
import com.ixtalin.openmeteoapi.model.LocationSearchResponse
import com.ixtalin.openmeteoapi.model.WeatherCode
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Client of the Open-Meteo forecast and geocoding API. The base URLs default to Open-Meteo's
 * public addresses, or to the system properties openmeteo.forecast.url and
 * openmeteo.geocoding.url when set, and may be changed at run time.
 */
object OpenMeteoApi {
    /**
     * Read once when the object initialises; a later assignment affects only requests built
     * afterwards.
     */
    var forecastBaseUrl: String =
        System.getProperty("openmeteo.forecast.url") ?: "https://api.open-meteo.com"
    var geocodingBaseUrl: String =
        System.getProperty("openmeteo.geocoding.url") ?: "https://geocoding-api.open-meteo.com"

    /**
     * ignoreUnknownKeys lets a reply carry fields the response classes don't declare without
     * failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * The forecast for the point, one DayWeatherData a day, in the place's own time zone.
     * Throws when the API can't be reached or answers with an error.
     */
    suspend fun getForecast(latitude: Double, longitude: Double): Set<DayWeatherData> {
        // The variables requested here must match the properties of Hourly and Daily. A declared
        // property that is left out of the request makes decoding throw.
        val response = json.decodeFromString<ForecastResponse>(
            get(
                "$forecastBaseUrl/v1/forecast?latitude=$latitude&longitude=$longitude" +
                    "&hourly=temperature_2m,relative_humidity_2m,weather_code" +
                    "&daily=weather_code,temperature_2m_max,temperature_2m_min,sunrise,sunset," +
                    "uv_index_max,uv_index_clear_sky_max&timezone=auto"
            )
        )
        return groupByDay(response.hourly, response.daily)
    }

    /**
     * Places whose name matches; result is null when the API found none.
     */
    suspend fun searchLocation(name: String, count: Int = 10): LocationSearchResponse {
        // The name is URL-encoded as UTF-8, so spaces and non-ASCII letters survive in the query;
        // count caps the number of results.
        val response = json.decodeFromString<SearchResponse>(
            get(
                "$geocodingBaseUrl/v1/search?name=${URLEncoder.encode(name, "UTF-8")}" +
                    "&count=$count&language=en&format=json"
            )
        )
        return LocationSearchResponse(response.results?.map {
            // The address joins name, region and country, dropping nulls and repeats: name Berlin,
            // admin1 Berlin and country Germany give "Berlin, Germany". Latitude and longitude
            // stay nullable, as decoded.
            LocationData(
                address = listOfNotNull(it.name, it.admin1, it.country).distinct().joinToString(", "),
                latitude = it.latitude,
                longitude = it.longitude,
            )
        })
    }

    /**
     * Gives each day of daily the hourly values whose time falls on that day.
     */
    internal fun groupByDay(hourly: Hourly, daily: Daily): Set<DayWeatherData> {
        // The hourly times are parsed once up front, so each day's filter compares dates instead
        // of parsing strings again.
        val hours = hourly.time.map { LocalDateTime.parse(it) }
        // The day index reads every daily list in parallel. A daily list shorter than daily.time
        // throws IndexOutOfBoundsException.
        return daily.time.mapIndexed { day, time ->
            val date = LocalDate.parse(time)
            // Scans every hour for each day, so 7 days over 168 hours cost 1176 comparisons. A day
            // with no matching hour gets empty hourly lists.
            val indices = hours.indices.filter { hours[it].date == date }
            // The hourly lists keep the reply's order, so position i in each of them is the day's
            // i-th matching hour.
            DayWeatherData(
                date = date,
                weather = WeatherCode.fromCode(daily.weatherCode[day]),
                weatherHourly = indices.map { WeatherCode.fromCode(hourly.weatherCode[it]) },
                temperature = indices.map { hourly.temperature[it] },
                relativeHumidity = indices.map { hourly.relativeHumidity[it] },
                temperatureMax = daily.temperatureMax[day],
                temperatureMin = daily.temperatureMin[day],
                sunrise = LocalDateTime.parse(daily.sunrise[day]),
                sunset = LocalDateTime.parse(daily.sunset[day]),
                uvIndexMax = daily.uvIndexMax[day],
                uvIndexClearSkyMax = daily.uvIndexClearSkyMax[day],
            )
        }.toSet()
    }

    /**
     * The blocking HttpURLConnection work runs on Dispatchers.IO, so a caller on the main thread
     * is not blocked.
     */
    private suspend fun get(url: String): String = withContext(Dispatchers.IO) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // 10 s each for connecting and for reads; a timeout reaches the caller as an
            // exception.
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            // Any status other than 200, even another 2xx such as 204, throws
            // IllegalStateException through error, with the code and URL in its message.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                error("Open-Meteo answered ${connection.responseCode} for $url")
            }
            // use closes the reader, and with it the stream, once the whole body has been read
            // into one string.
            connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    @Serializable
    private class ForecastResponse(val hourly: Hourly, val daily: Daily)

    @Serializable
    internal class Hourly(
        val time: List<String>,
        @SerialName("temperature_2m") val temperature: List<Double>,
        @SerialName("relative_humidity_2m") val relativeHumidity: List<Int>,
        @SerialName("weather_code") val weatherCode: List<Int>,
    )

    /**
     * Each list holds one entry per day, aligned by index with time.
     */
    @Serializable
    internal class Daily(
        val time: List<String>,
        @SerialName("weather_code") val weatherCode: List<Int>,
        @SerialName("temperature_2m_max") val temperatureMax: List<Double>,
        @SerialName("temperature_2m_min") val temperatureMin: List<Double>,
        val sunrise: List<String>,
        val sunset: List<String>,
        @SerialName("uv_index_max") val uvIndexMax: List<Double>,
        @SerialName("uv_index_clear_sky_max") val uvIndexClearSkyMax: List<Double>,
    )

    /**
     * results defaults to null, so a reply without the field still decodes.
     */
    @Serializable
    private class SearchResponse(val results: List<Place>? = null)

    /**
     * Only name is required: a place without it fails the whole decode, while missing coordinates,
     * country or region become null.
     */
    @Serializable
    private class Place(
        val name: String,
        val latitude: Double? = null,
        val longitude: Double? = null,
        val country: String? = null,
        val admin1: String? = null,
    )
}
