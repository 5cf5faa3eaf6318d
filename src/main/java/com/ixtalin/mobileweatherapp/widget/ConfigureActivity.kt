/*
 * Lets the user choose which saved location a home-screen weather widget shows. onCreate reads the
 * widget id from the launching intent and looks up that widget's stored record. If either step
 * fails, the activity finishes with a cancelled result. Otherwise it shows ChangeLocation, whose
 * button passes the chosen address back to onCreate. The activity then stores a copy of the record
 * with that address, returns RESULT_OK with the widget id, asks WidgetUtil to update the weather
 * widgets, and finishes.
 */
package com.ixtalin.mobileweatherapp.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Flag
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.ixtalin.mobileweatherapp.R
import com.ixtalin.mobileweatherapp.ui.components.CustomFAB
import com.ixtalin.mobileweatherapp.ui.components.LocationCard
import com.ixtalin.mobileweatherapp.ui.components.VerticalSpacer
import com.ixtalin.mobileweatherapp.ui.helper.LocaleProvider
import com.ixtalin.mobileweatherapp.ui.modifier.fadingEdges
import com.ixtalin.mobileweatherapp.ui.theme.MobileWeatherAppTheme
import com.ixtalin.mobileweatherapp.util.settings.NightMode
import com.ixtalin.mobileweatherapp.util.settings.SettingsManager
import com.ixtalin.mobileweatherapp.widget.storage.WeatherWidget
import com.ixtalin.mobileweatherapp.widget.storage.WeatherWidgetStorage

class ConfigureActivity : ComponentActivity() {
    override fun attachBaseContext(newBase: Context) {
        // Settings are loaded here, before super and before onCreate, because onCreate and the
        // composables read SettingsManager.settings for the night mode and the saved forecasts.
        SettingsManager.init(newBase)
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        // The splash screen is installed before super.onCreate, as the splash screen library
        // requires.
        installSplashScreen()
        actionBar?.hide()

        super.onCreate(savedInstanceState)
        // If the intent carries no valid widget id, the activity sets a cancelled result and
        // returns before any content is set.
        val widgetId = getWidgetId() ?: run {
            cancelUpdate(null)
            return
        }
        // A valid id with no matching stored widget record is handled the same way.
        val widgetData = getWidgetData(widgetId) ?: run {
            cancelUpdate(null)
            return
        }

        setContent {
            // Any NightMode other than Light or Dark falls back to the system's dark theme
            // setting.
            val isDarkTheme = when (SettingsManager.settings.nightMode) {
                NightMode.Light -> false
                NightMode.Dark -> true
                else -> isSystemInDarkTheme()
            }

            MobileWeatherAppTheme(isDarkTheme) {
                Scaffold(modifier = Modifier
                    .fillMaxSize()
                    .imePadding()
                ) { padding ->
                    CompositionLocalProvider(LocaleProvider.LocalInsetsPaddings provides padding) {
                        // The callback receives an address string and replaces the stored record
                        // with a copy in which only location has changed. It then approves the
                        // result, so the new location is saved before the widgets are updated.
                        ChangeLocation(widgetData = widgetData) { location ->
                            updateWidgetData(widgetData.copy(location = location))
                            approveUpdate(widgetId)
                        }
                    }
                }
            }
        }
    }

    fun updateWidgetData(widgetData: WeatherWidget) {
        WeatherWidgetStorage.updateOne(this, widgetData)
    }

    fun approveUpdate(widgetId: Int) {
        // The widget host reads EXTRA_APPWIDGET_ID from the result intent to know which widget was
        // configured, and RESULT_OK tells it to keep that widget.
        val value = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        setResult(RESULT_OK, value)

        val appWidgetManager = AppWidgetManager.getInstance(this)
        // This runs after updateWidgetData has written the new record, so the update reads the new
        // location.
        WidgetUtil.updateWeatherWidgets(this, appWidgetManager)

        finish()
    }

    fun cancelUpdate(widgetId: Int?) {
        // widgetId may be null, and onCreate passes null on both of its failure paths. With
        // RESULT_CANCELED, the host discards a widget whose first configuration was in progress.
        val value = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        setResult(RESULT_CANCELED, value)

        finish()
    }

    /**
     * getInt returns INVALID_APPWIDGET_ID when the extra is absent, and takeIf turns that into
     * null. A null intent or extras bundle yields null before takeIf, and null passes the check
     * unchanged.
     */
    fun getWidgetId(): Int? = intent
        ?.extras
        ?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        .takeIf { it != AppWidgetManager.INVALID_APPWIDGET_ID }

    /**
     * Loads every stored widget and returns the first one whose id matches, or null if none does.
     */
    fun getWidgetData(widgetId: Int): WeatherWidget? = WeatherWidgetStorage
        .getAll(this)
        .find { it.id == widgetId }

    @Composable
    fun ChangeLocation(
        modifier: Modifier = Modifier,
        widgetData: WeatherWidget,
        onUpdate: (String) -> Unit
    ) {
        val insetsPadding = LocaleProvider.LocalInsetsPaddings.current

        // The initial selection is the saved forecast whose address equals the widget's current
        // location, or null when none matches. remember keeps the user's later taps across
        // recompositions.
        val location = remember {
            mutableStateOf(
                SettingsManager.settings.weatherForecasts.find { it.location.address == widgetData.location }
            )
        }

        Column(
            modifier = modifier.padding(insetsPadding),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.saved_locations),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.titleMedium,
            )

            VerticalSpacer(height = 10.dp)

            val scrollState = rememberLazyListState()
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fadingEdges(scrollState, isVertical = true),
                state = scrollState,
                contentPadding = PaddingValues(20.dp, 0.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The forecasts are copied to a list so that items can access them by index.
                val locationForecasts = SettingsManager.settings.weatherForecasts.toList()
                items(count = locationForecasts.size) { index ->
                    val locationForecast = locationForecasts[index]

                    // A card is highlighted when its location equals the selected forecast's
                    // location, so only the tapped card is marked.
                    LocationCard(
                        modifier = Modifier.animateItem(),
                        location = locationForecast.location,
                        isSelected = location.value?.location == locationForecast.location,
                        onClick = { location.value = locationForecast }
                    )
                }
            }

            VerticalSpacer(height = 20.dp)

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Only the selected forecast's address is passed to onUpdate. If nothing is
                // selected, for example when no saved forecast matched and none has been tapped,
                // the button does nothing.
                CustomFAB(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.update),
                    icon = Icons.Rounded.Flag,
                    onClick = { location.value?.location?.address?.let { onUpdate(it) } }
                )
            }

            VerticalSpacer(height = 40.dp)
        }
    }

}
