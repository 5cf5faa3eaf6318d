/*
 * Opens the given sheet and suspends until SheetState.show returns; the scope argument goes
 * unused.
 */
package com.ixtalin.mobileweatherapp.screen.weather

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

internal class LocationShowSheet(
    private val sheetState: SheetState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sheetState.show()
    }
}
