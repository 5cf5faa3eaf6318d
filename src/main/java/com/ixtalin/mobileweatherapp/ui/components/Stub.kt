/*
 * Lays out an empty-state message: a large tinted icon, then a headline and a dimmer body text,
 * stacked in a padded column.
 */
package com.ixtalin.mobileweatherapp.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * A centred icon, title and message for a screen with nothing else to show.
 */
@Composable
fun Stub(
    modifier: Modifier = Modifier,
    icon: ImageVector,
    title: String,
    message: String,
) {
    // Arrangement.Center only centres the content vertically when the caller's modifier gives the
    // column more height than its content needs, for example with fillMaxSize.
    Column(
        modifier = modifier.padding(20.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon is decorative and has no content description; the title and message carry the
        // meaning.
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(60.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
        VerticalSpacer(height = 10.dp)
        // textAlign centres each wrapped line. horizontalAlignment alone only centres the Text
        // box, so multi-line text would stay start-aligned.
        Text(text = title, style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center)
        Text(
            text = message,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
            textAlign = TextAlign.Center,
        )
    }
}
