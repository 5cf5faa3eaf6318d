/*
 * Hides the given sheet and suspends until SheetState.hide returns; the scope argument is unused.
 */
package com.ixtalin.mobileweatherapp.screen.weather

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

internal class LocationHideSheet(
    private val sheetState: SheetState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sheetState.hide()
    }
}
