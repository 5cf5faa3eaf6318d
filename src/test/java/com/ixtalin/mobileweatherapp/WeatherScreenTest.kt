/*
 * Drives the main weather screen with Compose UI tests: each test saves one or more forecasts
 * through saveSettings, starts the app, acts on the UI and then checks both the shown texts and
 * SettingsManager.settings. The london and sydney fields hold a location but no days, so the days
 * the tests compare against are read back from SettingsManager after launch, once the app has
 * filled them in. Loading is asynchronous, so the tests wait with waitForText and waitFor before
 * asserting.
 */
package com.ixtalin.mobileweatherapp

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixtalin.mobileweatherapp.screen.weather.prettyDate
import com.ixtalin.mobileweatherapp.util.settings.SettingsManager
import com.ixtalin.mobileweatherapp.util.settings.UserLocation
import com.ixtalin.mobileweatherapp.util.settings.WeatherForecast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class WeatherScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Built from a location alone, so the saved forecast starts with no days and the tests expect
     * the app to fetch them after launch.
     */
    private val london = WeatherForecast(StandIn.london)
    private val sydney = WeatherForecast(StandIn.sydney)

    @get:Rule
    val screen = ScreenTestRule()

    /**
     * "Sunrise" is the text the tests take as the sign that a day's forecast is drawn. The
     * failed-fetch test calls launchMain directly because that text never appears there.
     */
    private fun launch() {
        launchMain()
        compose.waitForText("Sunrise")
    }

    @Test
    fun showsTheCurrentLocationsForecast() {
        saveSettings(london)
        launch()
        val days = SettingsManager.settings.selectedWeatherForecast!!.weatherForecast
        // Seven days with 24 hourly temperatures each is the shape the tests expect from a fetch.
        assertEquals(7, days.size)
        assertEquals(24, days.first().temperature.size)
        listOf("London, England, United Kingdom", "Weather forecast", "Sunset", "Max UV index", "Clear sky UV index", "Average humidity")
            .forEach { compose.onNodeWithText(it).assertExists() }
        // Two nodes read "Today" while today is selected. pickingAnotherDayShowsIt expects only
        // one once another day is chosen, so one of the two follows the selection.
        compose.onAllNodesWithText("Today").assertCountEquals(2)
        compose.onNodeWithText("${days.first().uvIndexClearSkyMax}").assertExists()
    }

    @Test
    fun pickingAnotherDayShowsIt() {
        saveSettings(london)
        launch()
        // Index 2 is the third day. Its label is built with prettyDate from the application
        // context, so the text matches what the screen is expected to show.
        val day = SettingsManager.settings.selectedWeatherForecast!!.weatherForecast.elementAt(2)
        val name = prettyDate(day.date, ApplicationProvider.getApplicationContext())
        compose.onNodeWithText(name).performScrollTo().performClick()
        // Waits for a second node with the same label, which appears once the picked day is shown
        // as the selected one.
        compose.waitForText(name, count = 2)
        compose.onAllNodesWithText("Today").assertCountEquals(1)
        compose.onNodeWithText("${day.uvIndexMax}").assertExists()
    }

    @Test
    fun pullToRefreshFetchesAgain() {
        saveSettings(london)
        launch()
        // Kept so that the wait below can detect a new fetch by a changed timestamp. The 5 ms
        // sleep lets the clock move on, so a refetch gets a different value.
        val first = SettingsManager.settings.selectedWeatherForecast!!.lastUpdateDate
        Thread.sleep(5)
        // The node with a vertical scroll range is the scrollable content, and swiping down on it
        // is expected to start the refresh.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).performTouchInput { swipeDown() }
        compose.waitFor { SettingsManager.settings.selectedWeatherForecast!!.lastUpdateDate != first }
        compose.waitForText("Sunrise")
    }

    @Test
    fun switchingLocationLoadsItAndKeepsIt() {
        saveSettings(london, sydney)
        launch()
        // Tapping the current location's title opens the list of saved locations, where Sydney can
        // be chosen.
        compose.onNodeWithText("London, England, United Kingdom").performClick()
        compose.waitForText(StandIn.sydney.address!!)
        compose.onNodeWithText(StandIn.sydney.address!!).click()
        // Sydney was saved with no days, so the wait needs both the new location and a non-empty
        // forecast to know that its fetch finished.
        compose.waitFor { SettingsManager.settings.selectedWeatherForecast?.weatherForecast?.isNotEmpty() == true &&
            SettingsManager.settings.selectedWeatherForecast?.location == StandIn.sydney }
        compose.waitForText("Sunrise")
        compose.onNodeWithText(StandIn.sydney.address!!).assertExists()
    }

    @Test
    fun deletingMarkedLocationsKeepsTheCurrentOne() {
        // A third location, so the test can show that only the marked one is removed.
        val tokyo = WeatherForecast(UserLocation("Tokyo, Japan", longitude = 139.69171, latitude = 35.6895))
        saveSettings(london, sydney, tokyo)
        launch()
        compose.onNodeWithText("London, England, United Kingdom").performClick()
        compose.waitForText("Saved locations")
        // These are the text-less buttons beside the "Saved locations" heading, in tree order.
        // Index 1 toggles marking for deletion, and once marking is on, index 0 deletes the marked
        // entries.
        val sheetButtons = compose.onAllNodes(textlessButton and hasAnySibling(hasText("Saved locations")))
        sheetButtons[1].click()
        // Right after the delete toggle, the automatically advancing clock never finds Compose idle.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Tokyo, Japan").click()
        sheetButtons[0].click()
        // Three locations minus the marked Tokyo leaves two. London, selected before the deletion,
        // must still be the selected one afterwards.
        compose.waitFor { SettingsManager.settings.weatherForecasts.size == 2 }
        val saved = SettingsManager.settings.weatherForecasts.map { it.location }
        assertEquals(listOf(StandIn.london, StandIn.sydney), saved)
        assertEquals(StandIn.london, SettingsManager.settings.selectedWeatherForecast?.location)
    }

    @Test
    fun addingAnotherLocationReturnsToWeather() {
        saveSettings(london)
        launch()
        compose.onNodeWithText("London, England, United Kingdom").performClick()
        compose.waitForText("Saved locations")
        // Here index 0 beside the heading opens the form for adding a location.
        compose.onAllNodes(textlessButton and hasAnySibling(hasText("Saved locations")))[0].click()
        compose.waitForText("Coordinates")
        compose.onNodeWithText("Coordinates").performClick()
        compose.onNodeWithText("Latitude").performTextInput("35.6895")
        compose.onNodeWithText("Longitude").performTextInput("139.69171")
        // Waits until a text-less button exists, then taps the first one, which the test expects
        // to save the typed coordinates.
        compose.waitFor { compose.onAllNodes(textlessButton).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(textlessButton).performClick()
        compose.waitForText("Sunrise")
        // London plus the new location. The new one becomes selected, which is checked by its
        // longitude with zero tolerance.
        assertEquals(2, SettingsManager.settings.weatherForecasts.size)
        assertEquals(139.69171, SettingsManager.settings.selectedWeatherForecast!!.location.longitude, 0.0)
    }

    @Test
    fun failedFetchShowsForecastMissingUntilAPullFetchesAgain() {
        // With StandIn.down() called before launch, the first fetch is expected to fail. The
        // location stays saved with an empty day list and the screen shows "Forecast missing".
        StandIn.down()
        saveSettings(london)
        launchMain()
        compose.waitForText("Forecast missing")
        assertTrue(SettingsManager.settings.selectedWeatherForecast!!.weatherForecast.isEmpty())
        // After StandIn.start(), a pull on the scrollable content is expected to fetch again and
        // draw the forecast.
        StandIn.start()
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).performTouchInput { swipeDown() }
        compose.waitForText("Sunrise")
    }
}
