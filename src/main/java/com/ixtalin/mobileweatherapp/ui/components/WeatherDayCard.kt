/*
 * Renders one day's forecast as a tappable card row with a date label, a weather icon and rounded
 * max/min temperatures. The current date and time from DateTimeUtil.localDateTime decide whether
 * the label reads as today and which night flag is passed to the icon lookup. A tap reports the
 * day's date through onClick, and selection is shown only by an animated border colour.
 */
package com.ixtalin.mobileweatherapp.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.ixtalin.mobileweatherapp.R
import com.ixtalin.mobileweatherapp.util.DateTimeUtil
import com.ixtalin.openmeteoapi.model.DayWeatherData
import java.time.format.DateTimeFormatter
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toJavaLocalDate
import kotlin.math.roundToInt

@Composable
fun WeatherDayCard(
    weather: DayWeatherData,
    shape: Shape = CardDefaults.shape,
    selected: Boolean = false,
    onClick: (LocalDate) -> Unit,
) {
    // Gives the full weekday name, abbreviated month and unpadded day, using the default locale
    // because none is passed.
    val formatter = DateTimeFormatter.ofPattern("EEEE, MMM d")
    val date = weather.date
    val localDateTime = DateTimeUtil.localDateTime
    // Equal kotlinx LocalDate values take the R.string.today text; every other day, past or
    // future, uses the formatter.
    val dateString = if (date == localDateTime.date) {
        stringResource(R.string.today)
    } else {
        date.toJavaLocalDate().format(formatter)
    }
    // Each part rounds on its own, ties going up: a max of 21.6 and a min of 9.5 give "22°" in
    // onSurface followed by "/10°" in primary.
    val temperatureText = buildAnnotatedString {
        withStyle(SpanStyle(color = MaterialTheme.colorScheme.onSurface)) {
            append("${weather.temperatureMax.roundToInt()}°")
        }
        withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary)) {
            append("/${weather.temperatureMin.roundToInt()}°")
        }
    }
    // The night flag comes from weather.checkIsNight given the current time of day, not a time
    // within the shown day.
    val icon =
        weather.weather.getWeatherIcon(isNight = weather.checkIsNight(localDateTime.time))

    // The border width stays 2.dp when unselected and only turns transparent, so the card's size
    // does not change as selection toggles.
    val animatedBorderColor = animateColorAsState(
        if (selected) {
            MaterialTheme.colorScheme.primary
        } else {
            Color.Transparent
        }
    )

    Card(
        shape = shape,
        border = BorderStroke(
            width = 2.dp,
            color = animatedBorderColor.value
        ),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
        ),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .clickable { onClick.invoke(date) }
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = dateString,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
            )
            // The weighted spacer takes the leftover width, pushing the icon and temperatures to
            // the end edge.
            Spacer(Modifier.weight(1f))
            Image(
                modifier = Modifier.size(24.dp),
                painter = painterResource(icon),
                contentDescription = null,
            )
            Spacer(Modifier.width(30.dp))
            // Both spans set their own colour, so this primary colour does not show on either
            // part.
            Text(
                text = temperatureText,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Normal,
            )
        }
    }
}
