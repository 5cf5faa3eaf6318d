/*
 * Tests the home-screen widget under Robolectric. Widgets are placed through the shadow
 * AppWidgetManager, and their drawn views are read back by view id. The two WorkManager workers
 * are enqueued and polled until they settle. setUp fetches days for London and Sydney through
 * OpenMeteoApi, so the tests can save locations with or without data and compare the widget
 * against the same numbers. Every read idles the main looper first, so that work queued on it has
 * run before the views are inspected.
 */
package com.ixtalin.mobileweatherapp

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.ixtalin.mobileweatherapp.util.DateTimeUtil
import com.ixtalin.mobileweatherapp.util.settings.SettingsManager
import com.ixtalin.mobileweatherapp.util.settings.WeatherForecast
import com.ixtalin.mobileweatherapp.util.workers.WeatherUpdateWorker
import com.ixtalin.mobileweatherapp.widget.ConfigureActivity
import com.ixtalin.mobileweatherapp.widget.WidgetUpdateWorker
import com.ixtalin.mobileweatherapp.widget.providers.WeatherLargeCardWidget
import com.ixtalin.mobileweatherapp.widget.storage.WeatherWidget
import com.ixtalin.mobileweatherapp.widget.storage.WeatherWidgetStorage
import com.ixtalin.openmeteoapi.OpenMeteoApi
import kotlin.math.roundToInt
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class WidgetTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The shadow manager creates widgets for a provider class and returns the views currently
     * drawn for each widget id.
     */
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    private lateinit var london: WeatherForecast
    private lateinit var sydney: WeatherForecast

    @Before
    fun setUp() {
        freshWorkManager(runWork = true)
        StandIn.start()
        london = fetched(WeatherForecast(StandIn.london))
        sydney = fetched(WeatherForecast(StandIn.sydney))
    }

    /**
     * Pairs a location with the days fetched for its coordinates. runBlocking makes the test
     * thread wait for the result.
     */
    private fun fetched(forecast: WeatherForecast) = runBlocking {
        WeatherForecast(forecast.location, OpenMeteoApi.getForecast(forecast.location.latitude, forecast.location.longitude))
    }

    /** Places a widget as a launcher does: the provider gets APPWIDGET_UPDATE for it. */
    private fun placeWidget() = widgets.createWidget(WeatherLargeCardWidget::class.java, R.layout.weather_widget_large_card)

    /**
     * Idles the main looper, then takes the widget's current views and reads one TextView. The !!
     * throws a NullPointerException when the layout has no view with that id.
     */
    private fun text(widgetId: Int, viewId: Int) = shadowOf(Looper.getMainLooper()).idle().let { widgets.getViewFor(widgetId) }.findViewById<TextView>(viewId)!!.text.toString()

    /**
     * Polls the request's WorkInfo up to 500 times, 20 ms apart (roughly 10 s), idling the main
     * looper each round. It returns as soon as the work has settled, and fails with "work did not
     * run" otherwise.
     */
    private fun runWorker(request: OneTimeWorkRequest): WorkInfo {
        val workManager = WorkManager.getInstance(app)
        workManager.enqueue(request)
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            val info = workManager.getWorkInfoById(request.id).get()!!
            // && binds tighter than ||, so this holds when the work finished, or when it ran at
            // least once and is back in ENQUEUED, which is how a requested retry shows.
            if (info.state.isFinished || info.runAttemptCount > 0 && info.state == WorkInfo.State.ENQUEUED) return info
            Thread.sleep(20)
        }
        error("work did not run")
    }

    @Test
    fun placedWidgetShowsTheCurrentLocationsHourAndOpensTheApp() {
        saveSettings(london, sydney)
        val id = placeWidget()
        val now = DateTimeUtil.localDateTime
        // first throws if no day matches today's date. The current hour then indexes the 24-entry
        // hourly lists, the same hour the widget is expected to show.
        val day = london.weatherForecast.first { it.date == now.date }
        // The widget takes the first forecast given to saveSettings, here London, and stores its
        // address. widgetOfALocationWithoutForecastKeepsTheDefaultTexts relies on the same order.
        assertEquals(listOf(WeatherWidget(id, StandIn.london.address!!)), WeatherWidgetStorage.getAll(app))
        assertEquals(StandIn.london.address, text(id, R.id.location_text))
        assertEquals("${day.temperature[now.hour].roundToInt()}°", text(id, R.id.big_temp_text))
        assertEquals(app.getString(day.weatherHourly[now.hour].description), text(id, R.id.weather_description))
        assertEquals("${day.temperatureMax.roundToInt()}° / ${day.temperatureMin.roundToInt()}°", text(id, R.id.min_max_temp_text))
        // A second widget is placed before the click. The click on the first one must still carry
        // the first widget's id as EXTRA_UID.
        placeWidget()
        widgets.getViewFor(id).findViewById<android.view.View>(R.id.widget_container)!!.performClick()
        // The activity started by the click is read back from the shadow application.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals(id.toString(), started.getStringExtra(Intent.EXTRA_UID))
    }

    @Test
    fun widgetOfALocationWithoutForecastKeepsTheDefaultTexts() {
        // Sydney comes first and has no days, so the widget is expected to keep the layout's
        // default strings rather than show London's data.
        saveSettings(WeatherForecast(StandIn.sydney), london)
        val id = placeWidget()
        assertEquals(app.getString(R.string.widget_default_location), text(id, R.id.location_text))
        assertEquals(app.getString(R.string.widget_default_temp), text(id, R.id.big_temp_text))
    }

    @Test
    fun configuringAWidgetStoresTheChosenLocationAndRedrawsIt() {
        saveSettings(london, sydney)
        val id = placeWidget()
        // Opens the configure screen the way the launcher does, with the widget id as an extra.
        val intent = Intent(app, ConfigureActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        val scenario = ActivityScenario.launchActivityForResult<ConfigureActivity>(intent)
        compose.onNodeWithText(StandIn.sydney.address!!).performClick()
        // The text-less button confirms the chosen location. The activity is then expected to
        // finish with RESULT_OK and return the same id.
        compose.onNode(textlessButton).click()
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        assertEquals(id, scenario.result.resultData.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        // single() also checks that configuring replaced the widget's entry instead of adding a
        // second one.
        assertEquals(StandIn.sydney.address, WeatherWidgetStorage.getAll(app).single().location)
        assertEquals(StandIn.sydney.address, text(id, R.id.location_text))
    }

    @Test
    fun configuringAnUnknownWidgetIsCanceled() {
        saveSettings(london)
        // No widget with id 42 was placed, so the activity is expected to finish as canceled
        // without any input.
        val intent = Intent(app, ConfigureActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42)
        val scenario = ActivityScenario.launchActivityForResult<ConfigureActivity>(intent)
        assertEquals(Activity.RESULT_CANCELED, scenario.result.resultCode)
    }

    @Test
    fun removingAWidgetRemovesItsEntry() {
        saveSettings(london)
        val id = placeWidget()
        // Delivers the delete broadcast straight to a new provider instance, as the system does
        // when a widget is removed.
        WeatherLargeCardWidget().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        assertEquals(emptyList<WeatherWidget>(), WeatherWidgetStorage.getAll(app))
    }

    @Test
    fun weatherUpdateWorkerFetchesSavedForecastsAndRedrawsWidgets() {
        // Both are saved without days, so the worker has to fetch all seven days for each
        // location.
        saveSettings(WeatherForecast(StandIn.london), WeatherForecast(StandIn.sydney))
        val id = placeWidget()
        val info = runWorker(OneTimeWorkRequest.from(WeatherUpdateWorker::class.java))
        assertEquals(WorkInfo.State.SUCCEEDED, info.state)
        assertTrue(SettingsManager.settings.weatherForecasts.all { it.weatherForecast.size == 7 })
        assertEquals(7, SettingsManager.settings.selectedWeatherForecast!!.weatherForecast.size)
        assertEquals(StandIn.london.address, text(id, R.id.location_text))
    }

    @Test
    fun weatherUpdateWorkerRetriesAndKeepsDataWhenTheServerIsDown() {
        // With StandIn.down() in effect, the worker is expected to ask for a retry, which
        // runWorker reports as ENQUEUED after one attempt. The saved set must still equal the
        // fetched London exactly.
        StandIn.down()
        saveSettings(london)
        val info = runWorker(OneTimeWorkRequest.from(WeatherUpdateWorker::class.java))
        assertEquals(WorkInfo.State.ENQUEUED, info.state)
        assertEquals(setOf(london), SettingsManager.settings.weatherForecasts)
    }

    @Test
    fun widgetUpdateWorkerRedrawsEveryWidget() {
        // Saved without days, so the first draw shows the default texts. SettingsManager.update
        // then supplies the days, and the widget shows London after WidgetUpdateWorker has run.
        saveSettings(WeatherForecast(StandIn.london))
        val id = placeWidget()
        assertEquals(app.getString(R.string.widget_default_location), text(id, R.id.location_text))
        SettingsManager.update(app, SettingsManager.settings.copy(weatherForecasts = setOf(london)))
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker(OneTimeWorkRequest.from(WidgetUpdateWorker::class.java)).state)
        assertEquals(StandIn.london.address, text(id, R.id.location_text))
    }
}
