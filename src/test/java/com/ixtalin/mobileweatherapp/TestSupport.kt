package com.ixtalin.mobileweatherapp

import androidx.test.core.app.ApplicationProvider
import com.ixtalin.mobileweatherapp.util.settings.SettingsManager
import com.ixtalin.mobileweatherapp.util.settings.SettingsState
import com.ixtalin.mobileweatherapp.util.settings.UserLocation
import com.ixtalin.mobileweatherapp.util.settings.WeatherForecast
import com.ixtalin.openmeteoapi.OpenMeteoApi
import com.sun.net.httpserver.HttpServer
import java.nio.file.Path
import openmeteo.OpenMeteoStandIn

/**
 * The Open-Meteo stand-in on loopback, started once, with the app's client pointed at it.
 */
object StandIn {
    private var server: HttpServer? = null
    val berlin = UserLocation("Berlin, Germany", longitude = 13.41053, latitude = 52.52437)
    val sydney = UserLocation("Sydney, New South Wales, Australia", longitude = 151.20732, latitude = -33.86785)

    fun start() {
        val running = server ?: OpenMeteoStandIn.start(0, Path.of("stubs/server/openmeteo/places.tsv")).also { server = it }
        OpenMeteoApi.forecastBaseUrl = "http://127.0.0.1:${running.address.port}"
        OpenMeteoApi.geocodingBaseUrl = OpenMeteoApi.forecastBaseUrl
    }

    /** Points the client at a port where nothing listens. */
    fun down() {
        OpenMeteoApi.forecastBaseUrl = "http://127.0.0.1:9"
        OpenMeteoApi.geocodingBaseUrl = OpenMeteoApi.forecastBaseUrl
    }
}

/** Stores settings as a user who saved these locations (the first one current) would have them. */
fun saveSettings(vararg forecasts: WeatherForecast) {
    val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    SettingsManager.init(context)
    SettingsManager.update(context, SettingsState(selectedWeatherForecast = forecasts.firstOrNull(), weatherForecasts = forecasts.toSet()))
}
