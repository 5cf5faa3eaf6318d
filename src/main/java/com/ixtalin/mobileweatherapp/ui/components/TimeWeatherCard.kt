/*
 * Renders one hourly forecast tile showing the rounded temperature, a weather icon and a time
 * label for a given hour. The hour is used both as the clock hour and as the index into the day's
 * hourly temperature and weather lists, so index 0 is read as midnight. When the hour equals the
 * current local hour, the label switches to the "now" string and the card and temperature colours
 * animate to the secondary container scheme.
 */
package com.ixtalin.mobileweatherapp.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.ixtalin.mobileweatherapp.R
import com.ixtalin.mobileweatherapp.util.DateTimeUtil
import com.ixtalin.openmeteoapi.model.DayWeatherData

import java.time.format.DateTimeFormatter

import kotlin.math.roundToInt

import kotlinx.datetime.LocalTime
import kotlinx.datetime.toJavaLocalTime

@Composable
fun TimeWeatherCard(
    hour: Int,
    currentWeather: DayWeatherData
) {
    // Only the hour fields are compared, so the card counts as current for that whole hour.
    val isNow = DateTimeUtil.localDateTime.hour == hour

    // The kotlinx LocalTime constructor throws if hour is outside 0..23, so callers must pass a
    // valid clock hour.
    val time = LocalTime(
        hour = hour,
        minute = 0
    )

    val timeText = if (isNow) {
        stringResource(R.string.now)
    } else {
        // The "h a" pattern prints a 12-hour clock with a day-period marker in the default locale,
        // for example hour 15 becomes "3 PM" and hour 0 becomes "12 AM".
        time
            .toJavaLocalTime()
            .format(DateTimeFormatter.ofPattern("h a"))
    }

    // A missing temperature entry falls back to 0.0 and shows as "0°". roundToInt rounds halves
    // up, so 21.5 shows as "22°".
    val weatherDataText =
        "${currentWeather.temperature.getOrElse(hour) { 0.0 }.roundToInt()}°"

    // The colours animate rather than jump when isNow flips, such as when the hour rolls over and
    // the tile recomposes.
    val animatedContainerColor by animateColorAsState(
        targetValue = if (isNow) {
            MaterialTheme.colorScheme.secondaryContainer
        } else {
            MaterialTheme.colorScheme.surfaceContainer
        }
    )

    val animatedContentColor by animateColorAsState(
        targetValue = if (isNow) {
            MaterialTheme.colorScheme.onSecondaryContainer
        } else {
            MaterialTheme.colorScheme.onSurface
        }
    )

    Card(
        shape = MaterialTheme.shapes.small,
        colors = CardDefaults.cardColors(
            containerColor = animatedContainerColor
        )
    ) {
        Row(
            modifier = Modifier
                .padding(12.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = weatherDataText,
                        color = animatedContentColor,
                        style = MaterialTheme.typography.titleMedium,
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )

                    HorizontalSpacer(width = 7.dp)

                    // The painter is the animated target, so the icon cross-fades when it changes.
                    // A missing hourly entry falls back to the not_available drawable, and the
                    // night flag computed for this hour picks the icon variant.
                    AnimatedContent(
                        painterResource(
                            currentWeather.weatherHourly
                                .getOrNull(hour)
                                ?.getWeatherIcon(
                                    currentWeather.checkIsNight(time)
                                ) ?: R.drawable.not_available
                        )
                    ) {
                        Icon(
                            painter = it,
                            contentDescription = "Hourly weather icon",
                            modifier = Modifier
                                .size(32.dp)
                        )
                    }
                }

                VerticalSpacer(height = 7.dp)

                Text(
                    text = timeText,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodySmall,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            }
        }
    }
}
