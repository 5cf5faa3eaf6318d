/*
 * Wraps content in MaterialTheme with the Typography from Type.kt and a color scheme picked by
 * getColorScheme. When dynamicColor is on and the device runs Android 12 (API 31, S) or later, the
 * colors come from the system's dynamic schemes. Otherwise the fixed schemes built from Color.kt
 * are used. darkTheme defaults to the system dark-mode setting.
 */
package com.ixtalin.mobileweatherapp.ui.theme

import android.content.Context
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

private val DarkColorScheme = darkColorScheme(
    primary = Purple80,
    secondary = PurpleGrey80,
    tertiary = Pink80
)

private val LightColorScheme = lightColorScheme(
    primary = Purple40,
    secondary = PurpleGrey40,
    tertiary = Pink40
)

@Composable
fun MobileWeatherAppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = getColorScheme(darkTheme, dynamicColor, LocalContext.current),
        typography = Typography,
        content = content
    )
}

/**
 * Dynamic color wins over the fixed schemes whenever it is allowed. Example: with dynamicColor
 * true and darkTheme true on API 30, the first case fails and DarkColorScheme is returned.
 */
fun getColorScheme(
    darkTheme: Boolean,
    dynamicColor: Boolean = true,
    context: Context
): ColorScheme = when {
    // The SDK check keeps the dynamic scheme functions from being called below API 31, where they
    // are not available.
    dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
        if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
    }

    darkTheme -> DarkColorScheme
    else -> LightColorScheme
}
