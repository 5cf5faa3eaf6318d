/*
 * Prepares the network and the saved place before launching MainActivity, so that both are in
 * place when it starts, then lets the app run for a while and dumps what it shows.
 */
package com.ixtalin.mobileweatherapp

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixtalin.mobileweatherapp.util.settings.UserLocation
import com.ixtalin.mobileweatherapp.util.settings.WeatherForecast
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android would: the launcher's MainActivity under Robolectric, with the
 * Open-Meteo stand-in on loopback (unless -Dopenmeteo.forecast.url points elsewhere). With
 * -Dapp.location=LATITUDE,LONGITUDE[,ADDRESS] the user has that place saved. Prints the texts on
 * the screen and writes target/app-start.png. Kept out of the normal test run:
 * mvn test -Dtest=AppLauncher
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-mdpi")
class AppLauncher {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // When the property is set, the local server is not started and the client's base URLs are
        // left as this code finds them.
        if (System.getProperty("openmeteo.forecast.url") == null) StandIn.start()
        // For example, "48.85,2.35" saves a place with a null address and "48.85,2.35,Paris" saves
        // one named Paris. Without the property the list is empty and no place is saved. Fewer
        // than two fields, or a field that is not a number, throws before launch.
        saveSettings(*listOfNotNull(System.getProperty("app.location")?.split(",")?.let {
            WeatherForecast(UserLocation(it.getOrNull(2), latitude = it[0].toDouble(), longitude = it[1].toDouble()))
        }).toTypedArray())
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // The deadline is wall-clock time. waitFor advances the paused app clock 50 ms a step
        // until it passes, well inside waitFor's own 10 s limit.
        val shown = System.currentTimeMillis() + 3_000
        compose.waitFor { System.currentTimeMillis() > shown }
        println("Texts on the screen:")
        // Starts from every root node, one per window, so text in dialogs and sheets is printed
        // too.
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { printTexts(it) }
        scenario.onActivity {
            val view = it.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The target directory must already exist, or opening the file throws.
            File("target/app-start.png").outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
        }
        println("Screenshot: target/app-start.png")
    }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  $it") }
        // Editable text is bracketed, so field contents can be told apart from labels.
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("  [$it]") }
        node.children.forEach { printTexts(it) }
    }
}
