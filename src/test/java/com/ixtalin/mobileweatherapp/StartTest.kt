/*
 * Checks a first start without saved places: MainActivity opens on the screen for adding a
 * location, and the app has enqueued exactly one job under each of two unique work names.
 */
package com.ixtalin.mobileweatherapp

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * ScreenTestRule's WorkManager runs nothing, so enqueued jobs stay queued and can be counted.
     */
    @get:Rule
    val screen = ScreenTestRule()

    @Test
    fun withoutSavedForecastOpensLocationScreenAndSchedulesWorkers() {
        saveSettings()
        launchMain()
        compose.onNodeWithText("Add location").assertExists()
        listOf("Geolocation", "Address", "Coordinates").forEach { compose.onNodeWithText(it).assertExists() }
        val workManager = WorkManager.getInstance(ApplicationProvider.getApplicationContext())
        listOf("WidgetWorkerManager", "WeatherForecastWorkerManager").forEach {
            // The work name is the assertion message, so a failure says which work is missing or
            // doubled.
            assertEquals(it, 1, workManager.getWorkInfosForUniqueWork(it).get().size)
        }
    }
}
