/*
 * Provides a composition local for insets padding; code that reads it without a provider gets zero
 * padding.
 */
package com.ixtalin.mobileweatherapp.ui.helper

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.compositionLocalOf

object LocaleProvider {

    val LocalInsetsPaddings = compositionLocalOf {
        PaddingValues()
    }

}
