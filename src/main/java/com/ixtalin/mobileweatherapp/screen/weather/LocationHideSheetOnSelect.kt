/*
 * Acts like LocationHideSheet: it hides the given sheet, suspends until done, and ignores the
 * scope.
 */
package com.ixtalin.mobileweatherapp.screen.weather

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

internal class LocationHideSheetOnSelect(
    private val sheetState: SheetState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sheetState.hide()
    }
}
