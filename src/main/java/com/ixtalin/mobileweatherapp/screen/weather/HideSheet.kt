/*
 * Private suspending extension that hides a Material 3 SheetState by calling hide.
 */
package com.ixtalin.mobileweatherapp.screen.weather

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
private suspend fun SheetState.hideSheet() {
    hide()
}
