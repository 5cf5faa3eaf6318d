/*
 * Renders the weather screen body for one ScreenState: a loading stub, an empty-forecast stub, or
 * the full forecast layout. In the forecast case, the selected day's data comes from
 * checkDateValid over weatherState's forecast list. That result is remembered per list and
 * selected day. It feeds the header, the sunrise/sunset and UV cards, and the humidity section.
 * weatherState is only read here. Every change goes out through the onSelectDay, changeLocation
 * and addLocation callbacks, which are handed down to child composables.
 */
package com.ixtalin.mobileweatherapp.screen.weather

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CloudUpload
import androidx.compose.material.icons.rounded.Explore
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ixtalin.mobileweatherapp.R
import com.ixtalin.mobileweatherapp.ui.components.HorizontalSpacer
import com.ixtalin.mobileweatherapp.ui.components.Stub
import com.ixtalin.mobileweatherapp.ui.components.VerticalSpacer
import com.ixtalin.mobileweatherapp.util.settings.SettingsManager
import com.ixtalin.mobileweatherapp.util.settings.WeatherForecast
import java.time.format.DateTimeFormatter
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toJavaLocalDateTime

/**
 * Its function type matches AnimatedContent's content block, an AnimatedContentScope receiver plus
 * the target state, so an instance can be passed in that place; the scope itself is not used in
 * invoke.
 */
class WeatherContentLambda(
    private val insets: PaddingValues,
    private val weatherState: WeatherScreenState,
    private val onSelectDay: (LocalDate) -> Unit,
    private val changeLocation: (forecast: WeatherForecast) -> Unit,
    private val addLocation: () -> Unit
): @Composable (AnimatedContentScope, ScreenState) -> Unit
{
    @Composable
    override fun invoke(scope: AnimatedContentScope, screenState: ScreenState) {
        return when (screenState) {
            ScreenState.Loading -> {
                // Padding with insets comes after verticalScroll, so it pads the scrolled content
                // rather than the viewport, and the stub can scroll when it is taller than the
                // screen.
                Stub(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(insets),
                    icon = Icons.Rounded.CloudUpload,
                    title = stringResource(R.string.loading),
                    message = stringResource(R.string.it_has_to_happen_quickly)
                )
            }

            ScreenState.Empty -> {
                // Same modifier chain as the loading stub; only the icon and texts differ.
                Stub(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(insets),
                    icon = Icons.Rounded.Explore,
                    title = stringResource(R.string.forecast_missing),
                    message = stringResource(R.string.weather_forecast_is_missing_try_refreshing)
                )
            }

            ScreenState.Forecast -> {
                // A null forecast or an empty list ends invoke early and draws nothing, so the
                // code below can assume at least one entry.
                if (weatherState.forecast?.weatherForecast.isNullOrEmpty()
                ) return
                // Keyed on the forecast list and the selected day: a change to either builds a
                // fresh state from checkDateValid, otherwise the earlier result is reused across
                // recompositions. The state is only read below, never written.
                val selectedDayState =
                    remember(weatherState.forecast?.weatherForecast, weatherState.selectedDay) {
                        mutableStateOf(
                            checkDateValid(
                                forecasts = weatherState.forecast?.weatherForecast!!,
                                state = weatherState,
                                onSelectDay = onSelectDay
                            )
                        )
                    }
                // Top and bottom spacing is the inset plus 20dp, since the two chained paddings
                // add up.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(insets)
                        .padding(vertical = 20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Location(
                        state = weatherState,
                        changeForecast = changeLocation,
                        addLocation = addLocation,
                    ) {
                        SettingsManager.settings.selectedWeatherForecast?.let(
                            changeLocation
                        )
                    }
                    VerticalSpacer(height = 20.dp)
                    WeatherHeader(
                        data = selectedDayState.value
                    )
                    VerticalSpacer(height = 20.dp)
                    // Animates the date title whenever weatherState.selectedDay changes; it is the
                    // day being drawn, which can still be the old one while the transition runs.
                    AnimatedContent(
                        targetState = weatherState.selectedDay
                    ) {
                        Text(
                            text = prettyDate(
                                date = it,
                                context = LocalContext.current
                            ),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.displayMedium
                        )
                    }
                    VerticalSpacer(height = 10.dp)
                    DayWeather(state = weatherState)
                    VerticalSpacer(height = 20.dp)
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp),
                        text = stringResource(R.string.weather_forecast),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Normal,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f)
                    )
                    VerticalSpacer(height = 10.dp)
                    // A pick in this list goes straight to onSelectDay; the cards below show the
                    // new day only once weatherState.selectedDay changes, because that is one of
                    // the remember keys above.
                    ForecastDaysList(
                        state = weatherState,
                        onSelectDay = onSelectDay
                    )
                    VerticalSpacer(height = 20.dp)
                    // Both cards take weight 1f, so they split the row width equally after the
                    // 10dp spacer.
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 20.dp)
                    ) {
                        WeatherCard(
                            modifier = Modifier
                                .weight(1f),
                            firstHeader = stringResource(R.string.sunrise),
                            firstValue = selectedDayState.value.sunrise.toJavaLocalDateTime()
                                .format(DateTimeFormatter.ofPattern("h:mm a")),
                            secondHeader = stringResource(R.string.sunset),
                            secondValue = selectedDayState.value.sunset.toJavaLocalDateTime()
                                .format(DateTimeFormatter.ofPattern("h:mm a"))
                        )
                        HorizontalSpacer(width = 10.dp)
                        WeatherCard(
                            modifier = Modifier
                                .weight(1f),
                            firstHeader = stringResource(R.string.max_uv_index),
                            firstValue = selectedDayState.value.uvIndexMax.toString(),
                            secondHeader = stringResource(R.string.clear_scy_uv_index),
                            secondValue = selectedDayState.value.uvIndexClearSkyMax.toString()
                        )
                    }
                    VerticalSpacer(height = 10.dp)
                    // Humidity gets the same remembered day data as the header.
                    Humidity(
                        data = selectedDayState.value
                    )
                    VerticalSpacer(height = 40.dp)
                }
            }
        }
    }
}
