/*
 * Builds the weather screen in Jetpack Compose. WeatherScreen keeps the view model's state and the
 * persisted settings in sync, then passes plain state and callbacks to WeatherScreenContent.
 * WeatherScreenContent chooses Loading, Empty or Forecast and hands rendering to
 * WeatherContentLambda, which draws with the header, hourly, humidity, day-list and location
 * composables below. Several of these read SettingsManager.settings directly for the saved
 * locations and the current selection, and they write changes back through SettingsManager.update.
 * The hourly views treat a list index as the hour of day, so each day's hourly lists are expected
 * to hold one entry per hour from 0 to 23.
 */
package com.ixtalin.mobileweatherapp.screen.weather

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material.icons.rounded.AddLocation
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.ixtalin.mobileweatherapp.R
import com.ixtalin.mobileweatherapp.navigation.NavigationHelper
import com.ixtalin.mobileweatherapp.navigation.Screen
import com.ixtalin.mobileweatherapp.ui.components.CustomFAB
import com.ixtalin.mobileweatherapp.ui.components.VerticalSpacer
import com.ixtalin.mobileweatherapp.ui.components.HorizontalSpacer
import com.ixtalin.mobileweatherapp.ui.components.WeatherDayCard
import com.ixtalin.mobileweatherapp.ui.helper.LocaleProvider
import com.ixtalin.mobileweatherapp.ui.modifier.fadingEdges
import com.ixtalin.mobileweatherapp.util.DateTimeUtil
import com.ixtalin.mobileweatherapp.util.settings.SettingsManager
import com.ixtalin.mobileweatherapp.util.settings.WeatherForecast
import com.ixtalin.openmeteoapi.model.DayWeatherData
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.datetime.toJavaLocalTime
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope

/**
 * Screen entry point. It pushes the saved selection into the model once, writes each newly loaded
 * forecast back to settings, and turns user actions into model calls. The add-location action
 * navigates to Screen.Location through NavigationHelper.
 */
@Composable
fun WeatherScreen(
    navController: NavHostController,
    model: WeatherViewModel = viewModel(),
) {
    // Captured during composition because SettingsManager.update inside the effect below needs a
    // Context, and LocalContext can only be read while composing.
    val context = LocalContext.current
    val weatherScreenState = model.weatherScreenState

    // Keyed on Unit, so it runs when the screen enters composition, not on recomposition. If
    // settings hold no selected forecast, the model is left to its own initial state.
    LaunchedEffect(Unit) {
        SettingsManager.settings.selectedWeatherForecast?.let {
            model.changeSelectedForecast(it)
        }
    }

    // Stores the loaded forecast as the selected one and replaces the saved entry for the same coordinates
    LaunchedEffect(weatherScreenState.value.forecast) {
        // Before any forecast has loaded the value is null and nothing is written, so an empty
        // state never overwrites the saved selection.
        val loadedForecast = weatherScreenState.value.forecast ?: return@LaunchedEffect
        SettingsManager.update(
            context, SettingsManager.settings.copy(
                selectedWeatherForecast = loadedForecast,
                weatherForecasts = SettingsManager.settings.weatherForecasts.map {
                    // Entries match only when latitude and longitude are exactly equal. If no
                    // saved entry matches, the saved set is unchanged and only the selection
                    // moves. If two saved entries share coordinates, both become loadedForecast
                    // and toSet merges them into one.
                    if (loadedForecast.location.latitude == it.location.latitude &&
                        loadedForecast.location.longitude == it.location.longitude
                    ) loadedForecast
                    else it
                }.toSet()
            )
        )
    }

    // The content composable takes only plain state and lambdas, so it has no direct reference to
    // the model. Each user action becomes a method reference on the model.
    WeatherScreenContent(
        weatherScreenState.value,
        onUpdate = model::updateWeather,
        onSelectDay = model::selectDay,
        changeLocation = model::changeSelectedForecast,
        addLocation = {
            NavigationHelper.navigateToSecondary(
                navController,
                Screen.Location,
            )
        }
    )
}

/**
 * Stateless body of the screen. It maps the loading and data flags to one ScreenState and lets
 * pull-to-refresh call onUpdate.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WeatherScreenContent(
    state: WeatherScreenState,
    onUpdate: () -> Unit,
    onSelectDay: (LocalDate) -> Unit,
    changeLocation: (WeatherForecast) -> Unit,
    addLocation: () -> Unit,
) {
    // Insets from the LocaleProvider composition local, passed through unchanged to
    // WeatherContentLambda.
    val insets = LocaleProvider.LocalInsetsPaddings.current

    // isLoading is checked first, so a refresh over existing data still shows Loading. Empty
    // covers both a null forecast and one whose weatherForecast has no days. Example: isLoading
    // false with an empty day set gives Empty.
    val currentState = when {
        state.isLoading -> ScreenState.Loading
        state.forecast?.weatherForecast?.firstOrNull() == null -> ScreenState.Empty
        else -> ScreenState.Forecast
    }

    // The refresh indicator follows isLoading. While loading, the content shows the Loading stub.
    PullToRefreshBox(
        isRefreshing = state.isLoading,
        onRefresh = onUpdate,
    ) {
        // Keyed on the screen state only, so the content animates when switching between
        // Loading, Empty and Forecast, not on data changes within one state.
        AnimatedContent(currentState) { screenState ->
            WeatherContentLambda(insets, state, onSelectDay, changeLocation, addLocation)
                .invoke(this, screenState)
        }
    }
}

/**
 * Card with two header/value pairs stacked vertically; the caller supplies the outer modifier for
 * size or weight. Every text is limited to one line with an ellipsis, so long values cannot make
 * the card taller.
 */
@Composable
internal fun WeatherCard(
    modifier: Modifier,
    firstHeader: String,
    firstValue: String,
    secondHeader: String,
    secondValue: String,
) {
    // clip comes before background so the fill takes the large rounded shape; the padding after it
    // insets the content inside the fill.
    Column(
        modifier = modifier
            .clip(MaterialTheme.shapes.large)
            .background(MaterialTheme.colorScheme.surfaceContainer)
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = firstHeader,
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurface.copy(0.8f),
            fontWeight = FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )

        Text(
            text = firstValue,
            style = MaterialTheme.typography.headlineMedium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )

        // Fixed gap separating the first pair from the second.
        VerticalSpacer(height = 10.dp)

        Text(
            text = secondHeader,
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurface.copy(0.8f),
            fontWeight = FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )

        Text(
            text = secondValue,
            style = MaterialTheme.typography.headlineMedium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Shows the day's average humidity and a horizontal bar chart with one bar per hour. Each bar's
 * height is that hour's humidity as a fraction of the row height.
 */
@Composable
internal fun Humidity(
    data: DayWeatherData,
) {
    // The device clock is read once per composition. It decides which bar is highlighted and where
    // the row scrolls, whatever date the data belongs to.
    val timeNow = DateTimeUtil.localDateTime

    Column(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .clip(MaterialTheme.shapes.large)
            .background(MaterialTheme.colorScheme.surfaceContainer)
            .padding(vertical = 20.dp),
    ) {
        // The average is truncated, not rounded: hourly values averaging 64.9 show as 64. For an
        // empty list, average() is NaN and NaN.toInt() is 0, so the card shows 0%.
        val averageHumidity = data.relativeHumidity.average().toInt()

        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp)
        ) {
            Text(
                text = stringResource(R.string.average_humidity),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.primary.copy(0.8f),
            )
            Text(
                text = buildAnnotatedString {
                    withStyle(MaterialTheme.typography.headlineMedium.toSpanStyle()) {
                        append(averageHumidity.toString())
                    }
                    withStyle(MaterialTheme.typography.titleMedium.toSpanStyle()) {
                        append("%")
                    }
                },
                style = MaterialTheme.typography.headlineMedium,
            )
        }

        VerticalSpacer(height = 4.dp)

        val scroll = rememberLazyListState()
        // Scrolls to the item whose index equals the current hour, again whenever the humidity
        // list changes. This relies on index n being hour n.
        LaunchedEffect(data.relativeHumidity) {
            scroll.animateScrollToItem(timeNow.hour)
        }

        // The fadingEdges modifier reads the same scroll state that drives the row, so the edges
        // fade to match the scroll position.
        LazyRow(
            Modifier
                .height(100.dp)
                .fadingEdges(scroll),
            scroll,
            contentPadding = PaddingValues(horizontal = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            // The index becomes the hour. LocalTime rejects hours above 23, so a list longer than
            // 24 entries fails here.
            itemsIndexed(data.relativeHumidity) { index, humidity ->
                val time = LocalTime(index, 0)

                // Compares only the hour, so the same hour is highlighted on any day passed in.
                val isCurrentDate = time.hour == timeNow.hour

                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .clip(MaterialTheme.shapes.large)
                        .background(
                            MaterialTheme.colorScheme.surfaceContainerHigh,
                        )
                        .let {
                            // Only the current hour's bar gets the primary-coloured border; the
                            // others keep the modifier chain unchanged.
                            if (isCurrentDate) it.border(
                                BorderStroke(
                                    1.dp,
                                    MaterialTheme.colorScheme.primary
                                ),
                                MaterialTheme.shapes.large
                            )
                            else it
                        }
                        .width(37.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Bottom
                ) {
                    // Animating the value makes bars grow or shrink when the data changes. The
                    // floor of 1 keeps a 0% bar as a thin sliver instead of a zero-height column.
                    val height by
                        animateFloatAsState(
                            humidity
                                .toFloat()
                                .coerceAtLeast(1f)
                        )

                    // Humidity is a percentage, so dividing by 100 gives the fill fraction: 64
                    // fills 0.64 of the bar column. The inner column is sized this way and the
                    // hour label below sits at the bottom.
                    Column(
                        modifier = Modifier
                            .fillMaxHeight(
                                height / 100,
                            )
                            .padding(vertical = 8.dp)
                    ) {
                        // Bars at 15% or lower are too short to hold a label, so only the bar is
                        // drawn.
                        if (humidity > 15) {
                            Text(
                                text = buildAnnotatedString {
                                    withStyle(MaterialTheme.typography.bodySmall.toSpanStyle()) {
                                        append(humidity.toString())
                                    }
                                    withStyle(MaterialTheme.typography.bodyMedium.toSpanStyle()) {
                                        append("%")
                                    }
                                },
                                modifier = Modifier.fillMaxWidth(),
                                style = MaterialTheme.typography.bodySmall,
                                textAlign = TextAlign.Center,
                                maxLines = 1,
                            )
                        }
                    }

                    // bottom
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                vertical = 4.dp,
                                horizontal = 6.dp,
                            ),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        // The label is the raw hour from 0 to 23, tinted primary for the current
                        // hour.
                        Text(
                            text = buildAnnotatedString {
                                withStyle(MaterialTheme.typography.bodySmall.toSpanStyle()) {
                                    append(time.hour.toString())
                                }
                            },
                            color = if (isCurrentDate) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(
                                0.8f
                            ),
                            style = MaterialTheme.typography.bodySmall,
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Summary card for one day. It shows the temperature at the current hour, that hour's time, the
 * max/min range, and the weather icon and description.
 */
@Composable
internal fun WeatherHeader(data: DayWeatherData) {
    // The hour comes from the device clock, not from the data's date.
    val timeNow = DateTimeUtil.localDateTime

    val hour = timeNow.hour
    // temperature is indexed by the current hour, so it must have an entry for every hour.
    // roundToInt rounds half up, so 21.5 shows as "22°".
    val currentTemp = data.temperature[hour].roundToInt().toString() + "°"
    // Formats the whole hour on a 12-hour clock: hour 14 becomes "2:00 PM". The AM/PM text follows
    // the default locale because no locale is given.
    val timeForecast = LocalTime(hour, 0).toJavaLocalTime()
        .format(DateTimeFormatter.ofPattern("h:mm a"))
    val maxTemp = data.temperatureMax.roundToInt().toString() + "°"
    val minTemp = data.temperatureMin.roundToInt().toString() + "°"
    // Max comes first: 25.3 and 14.6 give "25°/15°".
    val temperatureRange = "$maxTemp/$minTemp"

    val condition = data.weather
    // Whether it is night now decides between the day and night versions of the icon.
    val isNight = data.checkIsNight(timeNow.time)
    val icon = condition.getWeatherIcon(isNight)

    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .clip(MaterialTheme.shapes.large)
            .background(MaterialTheme.colorScheme.primaryContainer)
            .padding(20.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Center) {
            Text(
                text = timeForecast,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onPrimaryContainer.copy(0.8f)
            )
            Text(
                text = currentTemp,
                style = MaterialTheme.typography.displayMedium,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = temperatureRange,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface.copy(0.8f)
            )
        }

        Column(horizontalAlignment = Alignment.End) {
            // Keyed on the painter, so a change of icon animates instead of jumping.
            AnimatedContent(painterResource(icon)) { painter ->
                Image(
                    painter = painter,
                    contentDescription = null,
                )
            }
            Text(
                text = stringResource(condition.description),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onPrimaryContainer.copy(0.8f),
            )
        }
    }
}

/**
 * Pill showing the current address. Tapping it opens a bottom sheet that lists saved locations,
 * with a normal mode for switching or adding and a delete mode for marking entries to remove.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun Location(
    state: WeatherScreenState,
    changeForecast: (WeatherForecast) -> Unit,
    addLocation: () -> Unit,
    onUpdate: () -> Unit,
) {
    // The sheet state both drives the show and hide animations and decides, through isVisible,
    // whether the sheet is composed at all.
    val sheetState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .clip(CircleShape)
            .clickable(
                onClick = {
                    scope.launch {
                        // show() is a suspend call, so it runs in the remembered scope rather than
                        // in the click handler itself.
                        sheetState.show()
                    }
                }
            )
            .background(MaterialTheme.colorScheme.surfaceContainerHighest)
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Icon(
            imageVector = Icons.Outlined.LocationOn,
            tint = MaterialTheme.colorScheme.onSurface.copy(
                alpha = 0.8f
            ),
            contentDescription = null
        )

        HorizontalSpacer(width = 20.dp)

        // Falls back to a localized placeholder when there is no forecast or its location has no
        // address.
        Text(
            text = state.forecast?.location?.address ?: stringResource(R.string.address_unknown),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleLarge,
            color = MaterialTheme.colorScheme.onSurface.copy(0.8f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }

    // The sheet content leaves composition once the sheet is hidden. Its remembered delete mode
    // and marked entries are therefore reset each time the sheet is reopened.
    if (sheetState.isVisible) {
        ModalBottomSheet(
            onDismissRequest = {
                scope.launch { sheetState.hide() }
            },
            sheetState = sheetState
        ) {
            // isDeleteShowing switches the sheet into marking mode; selectedForEdit holds the
            // entries marked for deletion.
            var isDeleteShowing by remember { mutableStateOf(false) }
            var selectedForEdit by remember {
                mutableStateOf<List<WeatherForecast>>(emptyList())
            }

            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.saved_locations),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                    color = MaterialTheme.colorScheme.onSurface.copy(0.8f),
                    fontWeight = FontWeight.Normal,
                    style = MaterialTheme.typography.titleMedium,
                )
                VerticalSpacer(height = 10.dp)

                val listState = rememberLazyListState()
                LazyColumn(
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .fadingEdges(listState, isVertical = true),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    contentPadding = PaddingValues(horizontal = 20.dp),
                ) {
                    // Read straight from settings, not from the screen state, so the list reflects
                    // the saved set. Its order follows the set's iteration order.
                    val forecasts = SettingsManager.settings.weatherForecasts.toList()
                    items(forecasts) { data ->
                        val address = data.location.address ?: stringResource(R.string.address_unknown)

                        // Marked entries are drawn as filled buttons, and tapping one removes its
                        // mark. An entry that is already marked takes this branch, so it can never
                        // be added to the list twice.
                        if (selectedForEdit.contains(data))
                            Button(
                                onClick = {
                                    selectedForEdit = selectedForEdit - data
                                },
                                modifier = Modifier.fillMaxWidth(),
                            ) {
                                Text(text = address, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            }
                        else OutlinedButton(
                            onClick = {
                                if (data != SettingsManager.settings.selectedWeatherForecast) {
                                    // This runs only for entries other than the current selection.
                                    // Tapping the active location does nothing, so it can be
                                    // neither reselected nor marked for deletion.
                                    if (isDeleteShowing) {
                                        selectedForEdit = selectedForEdit + data
                                    } else {
                                        // In normal mode a tap switches the forecast and then
                                        // closes the sheet.
                                        changeForecast(data)

                                        scope.launch {
                                            sheetState.hide()
                                        }
                                    }
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            Text(text = address, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                }

                VerticalSpacer(height = 20.dp)

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Both values are assigned exactly once in the branches below, so they can
                    // stay val without initial values.
                    val imageVector: ImageVector
                    val textId: Int

                    if (isDeleteShowing) {
                        imageVector = Icons.Rounded.Delete
                        textId = R.string.delete
                    } else {
                        imageVector = Icons.Rounded.AddLocation
                        textId = R.string.add_location
                    }

                    // One button with two roles. In delete mode it leaves the mode and removes the
                    // marked entries; otherwise it closes the sheet and then opens the
                    // add-location screen.
                    CustomFAB(
                        modifier = Modifier.padding(start = 10.dp),
                        text = stringResource(id = textId),
                        icon = imageVector,
                        onClick = {
                            if (isDeleteShowing) {
                                isDeleteShowing = false
                                // scope is the sheet's remembered coroutine scope, so the settings
                                // write runs outside this click handler.
                                onDelete(selectedForEdit, scope, context, onUpdate)
                            } else {
                                scope.launch {
                                    sheetState.hide()
                                }.invokeOnCompletion {
                                    addLocation()
                                }
                            }
                        },
                    )

                    // The delete toggle is offered only when more than one location is saved, and
                    // it animates in or out as that count crosses the threshold.
                    AnimatedContent(
                        SettingsManager.settings.weatherForecasts.size > 1,
                    ) { canDelete ->
                        if (canDelete) {
                            // Toggles delete mode; the icon changes to Close while marking is
                            // active.
                            IconButton(
                                onClick = { isDeleteShowing = !isDeleteShowing }
                            ) {
                                Icon(
                                    imageVector = if (isDeleteShowing) Icons.Rounded.Close else Icons.Rounded.Delete,
                                    contentDescription = null,
                                )
                            }
                        }
                    }
                }

                VerticalSpacer(height = 40.dp)
            }
        }
    }
}

/**
 * Removes the marked forecasts from the saved set, chooses the selection to keep, and saves both
 * in one settings update. If the previous selection was among the removed entries, it then calls
 * onUpdate so the screen reloads.
 */
private fun onDelete(
    selectedForEdit: List<WeatherForecast>,
    scope: CoroutineScope,
    context: Context,
    onUpdate: () -> Unit,
) {
    // With fewer than two saved locations nothing is deleted.
    if (SettingsManager.settings.weatherForecasts.size < 2) return
    // Computed before the update, so it reflects the selection at the time of the call.
    val isNeedToUpdate =
        selectedForEdit.contains(SettingsManager.settings.selectedWeatherForecast)
    // Set difference: saved {A, B, C} minus marked [B, C] leaves {A}. If every saved entry were
    // marked, the set would be empty and the selection below would become null.
    val forecasts =
        SettingsManager.settings.weatherForecasts - selectedForEdit.toSet()
    // The current selection stays unless it was deleted; then the first remaining location
    val selected = SettingsManager.settings.selectedWeatherForecast?.takeIf { it in forecasts }
        ?: forecasts.firstOrNull()
    // onUpdate runs in the same coroutine after SettingsManager.update returns, so the reload
    // starts after the new selection has been written.
    scope.launch {
        SettingsManager.update(
            context = context,
            settings = SettingsManager.settings.copy(
                weatherForecasts = forecasts,
                selectedWeatherForecast = selected,
            )
        )

        if (isNeedToUpdate) {
            onUpdate()
        }
    }
}

/**
 * Horizontal strip of 24 hourly cells for the selected day, each showing the time, an icon, the
 * temperature and the humidity.
 */
@Composable
internal fun DayWeather(state: WeatherScreenState) {
    val scroll = rememberLazyListState()
    // Null when there is no forecast or no day matches selectedDay; in that case nothing is drawn.
    val forecast = state.forecast?.weatherForecast?.firstOrNull { it.date == state.selectedDay }

    // This effect is set up before the early return below. It scrolls to the current hour's cell
    // whenever the selected day changes, even for days other than today.
    LaunchedEffect(state.selectedDay) {
        scroll.animateScrollToItem(DateTimeUtil.localDateTime.hour)
    }

    if (forecast == null) return

    LazyRow(
        modifier = Modifier.fadingEdges(scroll),
        state = scroll,
        contentPadding = PaddingValues(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // A fixed range of 0 to 23, so temperature and relativeHumidity must each have at least 24
        // entries for the indexing below.
        items((0..23).toList()) { index ->
            val timeNow = DateTimeUtil.localDateTime

            val time = LocalTime(index, 0)
            // Same 12-hour format as the header: index 0 gives "12:00 AM".
            val timeFormatted =
                time.toJavaLocalTime().format(DateTimeFormatter.ofPattern("h:mm a"))
            val temperatureC = forecast.temperature[index].roundToInt().toString() + "°"

            // The night check uses this cell's hour rather than the current time, so evening cells
            // show the night icon.
            val icon = forecast.weather.getWeatherIcon(forecast.checkIsNight(time))

            // Unlike Humidity, this requires both the hour and the date to match, so only today's
            // current hour is outlined.
            val isCurrentDate = time.hour == timeNow.hour && forecast.date == timeNow.date

            Column(
                modifier = Modifier
                    .clip(MaterialTheme.shapes.large)
                    .background(
                        MaterialTheme.colorScheme.surfaceContainerHigh,
                    )
                    .let {
                        if (isCurrentDate) it.border(
                            BorderStroke(1.dp, MaterialTheme.colorScheme.primary),
                            MaterialTheme.shapes.large
                        )
                        else it
                    }
                    .width(90.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Top column
                Column(
                    Modifier.padding(
                        top = 16.dp,
                        start = 6.dp,
                        end = 6.dp,
                    ),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Text(
                        text = timeFormatted,
                        style = MaterialTheme.typography.bodySmall,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                    )

                    Image(
                        painter = painterResource(icon),
                        contentDescription = null,
                        modifier = Modifier.size(35.dp)
                    )

                    Text(
                        text = temperatureC,
                        style = MaterialTheme.typography.titleMedium,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        fontWeight = FontWeight.SemiBold,
                    )
                }

                // bottom
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            MaterialTheme.colorScheme.surfaceContainerHigh
                                .copy(0.4f)
                        )
                        .padding(
                            vertical = 4.dp,
                            horizontal = 6.dp,
                        ),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = buildAnnotatedString {
                            withStyle(MaterialTheme.typography.bodySmall.toSpanStyle()) {
                                // Humidity for this cell's hour, taken by the same index as the
                                // temperature.
                                append(forecast.relativeHumidity[index].toString())
                            }
                            withStyle(MaterialTheme.typography.bodyMedium.toSpanStyle()) {
                                append("%")
                            }
                        },
                        style = MaterialTheme.typography.bodySmall,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        color = MaterialTheme.colorScheme.onSurface.copy(0.8f)
                    )
                }
            }
        }
    }
}

/**
 * Vertical list of day cards. The selected day is marked, and tapping a card reports its date
 * through onSelectDay.
 */
@Composable
internal fun ForecastDaysList(
    state: WeatherScreenState,
    onSelectDay: (LocalDate) -> Unit,
) {
    // With no forecast, nothing is drawn and the selection check below is skipped.
    val forecasts = state.forecast?.weatherForecast ?: return

    // Runs again whenever the forecast object changes, so a selectedDay missing from the new data
    // is replaced with the first day.
    LaunchedEffect(state.forecast) {
        checkDateValid(forecasts, state, onSelectDay)
    }

    Column(
        modifier = Modifier
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        val size = forecasts.size

        // Corners group the cards visually. With 3 days, card 0 has 16dp top and 8dp bottom
        // corners, card 1 has 8dp all round, and card 2 has 8dp top and 16dp bottom. A single day
        // gets 16dp all round.
        forecasts.forEachIndexed { index, forecast ->
            WeatherDayCard(
                forecast,
                when {
                    index == 0 && size == 1 ->
                        RoundedCornerShape(16.dp)
                    index == 0 ->
                        RoundedCornerShape(16.dp, 16.dp, 8.dp, 8.dp)
                    index > 0 && index < size - 1 ->
                        RoundedCornerShape(8.dp)
                    index == size - 1 ->
                        RoundedCornerShape(8.dp, 8.dp, 16.dp, 16.dp)
                    else -> RoundedCornerShape(16.dp)
                },
                state.selectedDay == forecast.date,
                onSelectDay
            )
        }
    }
}

/**
 * Returns the day that matches selectedDay. If none matches, it falls back to the first day and
 * reports that date through onSelectDay so the selection follows. first() throws on an empty set,
 * so callers must pass at least one day.
 */
internal fun checkDateValid(
    forecasts: Set<DayWeatherData>,
    state: WeatherScreenState,
    onSelectDay: (LocalDate) -> Unit,
): DayWeatherData {
    var weatherForecast = forecasts.firstOrNull { it.date == state.selectedDay }

    if (weatherForecast == null) {
        // The first day by the set's iteration order.
        weatherForecast = forecasts.first()
        onSelectDay(weatherForecast.date)
    }

    return weatherForecast

}
