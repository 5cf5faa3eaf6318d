/*
 * Draws a clickable card for one UserLocation, with its address above its coordinates. Selection
 * changes both the border colour and the container colour, so the selected card stands out twice
 * over.
 */
package com.ixtalin.mobileweatherapp.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixtalin.mobileweatherapp.R
import com.ixtalin.mobileweatherapp.util.settings.UserLocation

/**
 * A saved or found place: its address and coordinates, bordered when selected.
 */
@Composable
fun LocationCard(
    modifier: Modifier = Modifier,
    location: UserLocation,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // The border is always 2 dp wide and only its colour changes, so selecting a card never
    // changes its size or moves its neighbours.
    Card(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        border = BorderStroke(2.dp, if (isSelected) MaterialTheme.colorScheme.primary else Color.Transparent),
        colors = CardDefaults.cardColors(
            containerColor = if (isSelected) MaterialTheme.colorScheme.secondaryContainer
            else MaterialTheme.colorScheme.surfaceContainerHigh,
        ),
    ) {
        Column(Modifier.padding(16.dp)) {
            // A null address falls back to the address_unknown string resource.
            Text(
                text = location.address ?: stringResource(R.string.address_unknown),
                style = MaterialTheme.typography.titleMedium,
            )
            // Coordinates use Kotlin's default Double formatting, so latitude 52.52 and longitude
            // 13.405 print as "52.52, 13.405". They are drawn at 80% alpha so they rank below the
            // address.
            Text(
                text = "${location.latitude}, ${location.longitude}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
            )
        }
    }
}
