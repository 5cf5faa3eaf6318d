/*
 * Draws one hourly humidity column in a lazy row: the percentage, a vertical bar sized by the
 * value, and an hour caption. The index is both the hour of day and the position in items, so
 * items must run by hour from midnight. Bar height and the space above it are Column weights
 * driven by an animated fraction, so a new value resizes the bar smoothly.
 */
package com.ixtalin.mobileweatherapp.screen.weather

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixtalin.mobileweatherapp.R
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.toJavaLocalTime
import java.time.format.DateTimeFormatter
import kotlin.math.max

internal class HumidityItem(
    private val items: List<Int>,
    private val time: LocalDateTime,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val humidity = items[index]
        val tintColor = MaterialTheme.colorScheme.primary
        // Hour plus AM/PM marker, so index 14 gives text such as 2 PM.
        val timeFormat = DateTimeFormatter.ofPattern("h a")
        // When index equals the hour of time, the caption shows the now string instead of the
        // hour.
        val isNow = time.hour == index
        // LocalTime rejects hours outside 0..23, so index must stay in that range.
        val timeText = LocalTime(index, 0)
            .toJavaLocalTime()
            .format(timeFormat)

        Column(
            modifier = Modifier.width(30.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            val actualFraction = humidity / 100f
            val animateTo = animateFloatAsState(actualFraction)
            // Column weights must be positive, so each weight is held at 0.01 or more. Humidity 60
            // gives a bar weight of 0.6 and a space weight of 0.4. Humidity 0 gives a bar weight
            // of 0.01 and a space weight of 1.
            val fillFactor = max(animateTo.value, 0.01f)
            val resetFactor = max(1f - animateTo.value, 0.01f)
            Spacer(Modifier.weight(resetFactor))
            Text(
                text = "$humidity%",
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall,
            )
            // The colour uses the target fraction, not the animated one, so it changes at once,
            // moving from onPrimary toward primary as humidity rises.
            Box(
                modifier =
                    Modifier
                        .padding(vertical = 8.dp)
                        .fillMaxWidth()
                        .weight(fillFactor)
                        .clip(MaterialTheme.shapes.medium)
                        .background(lerp(MaterialTheme.colorScheme.onPrimary, tintColor, actualFraction)),
            )
            Text(
                text = if (isNow) stringResource(R.string.now) else timeText,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
