/*
 * Holds two composable lambdas typed as AnimatedContent content blocks, each drawing the animated
 * target state: a date heading and a weather icon. As object-level vals, each is a single lambda
 * instance shared by every caller rather than rebuilt on recomposition. Neither body uses the
 * AnimatedContentScope receiver, which only lets them be passed directly as AnimatedContent's
 * content.
 */
package com.ixtalin.mobileweatherapp.screen.weather

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.time.format.DateTimeFormatter
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toJavaLocalDate

object ComposableSingletons {
    /**
     * Formats the date as full weekday name, abbreviated month and unpadded day of month in the
     * default locale; the marquee scrolls the text when it overflows the row, and the padding
     * comes after it, so it applies inside the scrolling area.
     */
    internal val selectedDateText: @Composable (AnimatedContentScope.(LocalDate) -> Unit) =
        { selectedDate: LocalDate ->
            Text(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .basicMarquee()
                        .padding(horizontal = 20.dp),
                text =
                    selectedDate
                        .toJavaLocalDate()
                        .format(
                            DateTimeFormatter.ofPattern("EEEE, MMM d"),
                        ),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Normal,
            )
        }

    /**
     * Fixed 54dp image with a null contentDescription, so accessibility services treat it as
     * decorative.
     */
    internal val weatherIcon: @Composable (AnimatedContentScope.(Painter) -> Unit) =
        { icon: Painter ->
            Image(
                painter = icon,
                contentDescription = null,
                modifier = Modifier.size(54.dp),
            )
        }
}
