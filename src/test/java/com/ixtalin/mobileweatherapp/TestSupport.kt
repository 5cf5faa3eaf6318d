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
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.schedulers
import android.os.Looper
import org.junit.rules.ExternalResource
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
    /** Its days are dated in UTC, the tests' zone (surefire pins it), so "today" is the same for both. */
    val london = UserLocation("London, England, United Kingdom", longitude = -0.12574, latitude = 51.50853)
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

/** Clicks through the node's click action, which reaches other windows such as bottom sheets. */
fun SemanticsNodeInteraction.click() = performSemanticsAction(SemanticsActions.OnClick)

/**
 * Runs the app on a paused clock, 50 ms a step, until condition holds (10 s at most): the test's
 * own automatically advancing clock never finds Compose idle under Robolectric while the app's
 * sheet and refresh animations run.
 */
fun ComposeTestRule.waitFor(condition: () -> Boolean) {
    mainClock.autoAdvance = false
    try {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
            mainClock.advanceTimeBy(50)
            Shadows.shadowOf(Looper.getMainLooper()).idle()
        }
    } finally {
        mainClock.autoAdvance = true
    }
}

/** Waits until count nodes show text, in any window. */
fun ComposeTestRule.waitForText(text: String, count: Int = 1, substring: Boolean = false) = waitFor {
    onAllNodesWithText(text, substring).fetchSemanticsNodes().size >= count
}

/**
 * Gives this test's application a WorkManager of its own (WorkManager keeps the first test's
 * instance otherwise). With runWork false, enqueued work is stored but never run, so the app's
 * periodic forecast refresh doesn't change the settings while a screen test drives them.
 */
fun freshWorkManager(runWork: Boolean) {
    val configuration = Configuration.Builder().build()
    val app = ApplicationProvider.getApplicationContext<android.content.Context>()
    WorkManagerImpl.setDelegate(
        if (runWork) WorkManagerImpl(app, configuration) else WorkManagerImpl(app, configuration, schedulersCreator = schedulers())
    )
}

private val launched = mutableListOf<ActivityScenario<MainActivity>>()

/** Starts MainActivity as the launcher does; closeActivities ends it after the test. */
fun launchMain(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { launched += it }

/** Ends the test's activities, so that their screens don't keep a later test's Compose busy. */
fun closeActivities() {
    launched.forEach { it.close() }
    launched.clear()
}

/** Each screen test: a WorkManager that runs nothing, the stand-in, and its activities closed after. */
class ScreenTestRule : ExternalResource() {
    override fun before() {
        freshWorkManager(runWork = false)
        StandIn.start()
    }

    override fun after() = closeActivities()
}
