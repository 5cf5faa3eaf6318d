/*
 * Drives the screen for adding a location through its address search, coordinate entry and device
 * location modes, and checks what ends up in SettingsManager. ScreenTestRule gives each test a
 * WorkManager that runs nothing, plus the local server. setUp clears the saved places, so
 * MainActivity opens on that screen, and StreetGeocoder makes the shown address follow from the
 * coordinates.
 */
package com.ixtalin.mobileweatherapp

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixtalin.mobileweatherapp.util.settings.SettingsManager
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The device's geocoding service: one street address for any point, and as Android's, throws for a point out of range. */
@Implements(Geocoder::class)
class StreetGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
        // A point out of range throws IllegalArgumentException, which
        // LocationUtil.getAddressFromLocation catches and turns into null.
        require(latitude in -90.0..90.0 && longitude in -180.0..180.0)
        // For 48.85 and 2.35 the line is "Street at 48.85, 2.35", the exact text the tests wait
        // for.
        return listOf(Address(Locale.ROOT).apply { setAddressLine(0, "Street at $latitude, $longitude") })
    }
}

@RunWith(AndroidJUnit4::class)
@Config(shadows = [StreetGeocoder::class])
class LocationScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val screen = ScreenTestRule()

    @Before
    fun setUp() {
        saveSettings()
    }

    /**
     * Waits for the add button to appear and presses it. The label Sunrise is then taken as the
     * sign that the weather screen shows the new place.
     */
    private fun addAndExpectWeather() {
        compose.waitFor { compose.onAllNodes(textlessButton).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(textlessButton).click()
        compose.waitForText("Sunrise")
    }

    @Test
    fun addressSearchListsThreePlacesAndAddsTheChosenOne() {
        launchMain()
        compose.onNodeWithText("Address").performClick()
        // Typing into the only field with a set-text action starts the geocoding search in
        // LocationViewModel.
        compose.onNode(hasSetTextAction()).performTextInput("Ber")
        compose.waitForText("Bergen, Vestland, Norway")
        listOf("Berlin, Germany", "Bern, Switzerland").forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithText("Bergamo", substring = true).assertDoesNotExist()
        compose.onNodeWithText("Bern, Switzerland").click()
        addAndExpectWeather()
        assertEquals("Bern, Switzerland", SettingsManager.settings.selectedWeatherForecast?.location?.address)
        // Exactly one saved forecast shows that choosing a place adds just that one.
        assertEquals(1, SettingsManager.settings.weatherForecasts.size)
    }

    @Test
    fun addressWithoutMatchListsNothing() {
        launchMain()
        compose.onNodeWithText("Address").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Ber")
        compose.waitForText("Berlin, Germany")
        // Appends to the field, giving "Berx". LocationViewModel cancels the older search, and the
        // newer one lists no place, so the earlier results disappear.
        compose.onNode(hasSetTextAction()).performTextInput("x")
        compose.waitFor { compose.onAllNodes(hasText("Berlin, Germany")).fetchSemanticsNodes().isEmpty() }
        // With no place chosen, the add button is absent.
        compose.onNode(textlessButton).assertDoesNotExist()
    }

    @Test
    fun coordinatesFlagANonNumberAndAddTwoNumbers() {
        launchMain()
        compose.onNodeWithText("Coordinates").performClick()
        compose.onNodeWithText("Latitude").performTextInput("abc")
        compose.onNodeWithText("Longitude").performTextInput("2.35")
        // The non-number sets the field's Error property, and a valid longitude alone does not
        // make the add button appear.
        compose.onNodeWithText("Latitude").assert(SemanticsMatcher.keyIsDefined(SemanticsProperties.Error))
        compose.onNode(textlessButton).assertDoesNotExist()
        // Passes an out-of-range latitude through the field before the valid one; only the final
        // address is asserted.
        compose.onNodeWithText("Latitude").performTextReplacement("95")
        compose.onNodeWithText("Latitude").performTextReplacement("48.85")
        compose.waitForText("Street at 48.85, 2.35")
        addAndExpectWeather()
        assertEquals("Street at 48.85, 2.35", SettingsManager.settings.selectedWeatherForecast?.location?.address)
    }

    @Test
    fun geolocationAsksForPermissionThenAddsTheDevicesLocation() {
        val scenario = launchMain()
        compose.onNodeWithText("Grant permission", useUnmergedTree = true).performClick()
        scenario.onActivity {
            val requested = shadowOf(it).lastRequestedPermission.requestedPermissions
            assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in requested)
        }
        compose.onNodeWithText("UserLocation", substring = true).assertDoesNotExist()

        val app = ApplicationProvider.getApplicationContext<Application>()
        // The grant and the last known GPS fix are set directly on the shadows, as if the user had
        // accepted the dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 60.39
            longitude = 5.32
            time = System.currentTimeMillis()
        })
        // The permission dialog pauses the activity; closing it resumes it.
        scenario.moveToState(Lifecycle.State.STARTED)
        compose.waitForIdle()
        scenario.moveToState(Lifecycle.State.RESUMED)
        compose.waitForText("Street at 60.39, 5.32", substring = true)
        addAndExpectWeather()
        // A delta of 0.0 demands the latitude exactly as the GPS fix gave it.
        assertEquals(60.39, SettingsManager.settings.selectedWeatherForecast!!.location.latitude, 0.0)
    }
}
