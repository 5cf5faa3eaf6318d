/*
 * Fixed-size empty gaps, each setting only one axis of its Spacer.
 */
package com.ixtalin.mobileweatherapp.ui.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun VerticalSpacer(modifier: Modifier = Modifier, height: Dp) {
    Spacer(modifier.height(height))
}

/**
 * Mirrors VerticalSpacer, fixing the width and leaving the height to the caller's modifier.
 */
@Composable
fun HorizontalSpacer(modifier: Modifier = Modifier, width: Dp) {
    Spacer(modifier.width(width))
}
