package com.ixtalin.mobileweatherapp

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import android.os.Looper
import org.robolectric.Shadows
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

/** A button whose label Material clears from semantics, as the extended FABs' and icon buttons'. */
val textlessButton = SemanticsMatcher("button without text") {
    it.config.getOrNull(SemanticsProperties.Role) == Role.Button && it.config.getOrNull(SemanticsProperties.Text) == null
}

/** Waits until count nodes show text, in any window. */
fun ComposeTestRule.waitForText(text: String, count: Int = 1, substring: Boolean = false) = waitUntil(10_000) {
    onAllNodesWithText(text, substring).fetchSemanticsNodes().size >= count
}

/** Clicks through the node's click action, which reaches other windows such as bottom sheets. */
fun SemanticsNodeInteraction.click() = performSemanticsAction(SemanticsActions.OnClick)

/**
 * Runs the app's animations for two seconds on a paused clock: after the sheet's delete toggle,
 * the automatically advancing clock of the test never finds Compose idle under Robolectric.
 */
fun ComposeTestRule.settle() {
    mainClock.autoAdvance = false
    repeat(20) {
        mainClock.advanceTimeBy(100)
        Shadows.shadowOf(Looper.getMainLooper()).idle()
    }
    mainClock.autoAdvance = true
}

/** Waits for the app's background work to reach the UI thread until condition holds. */
fun ComposeTestRule.waitFor(condition: () -> Boolean) = waitUntil(10_000) {
    waitForIdle()
    condition()
}
