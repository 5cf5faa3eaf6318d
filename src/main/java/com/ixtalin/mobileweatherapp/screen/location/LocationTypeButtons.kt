/*
 * Draws one segmented button per location type in a single-choice row; the state's type shows as
 * selected, and a tap sends its type to the view model.
 */
package com.ixtalin.mobileweatherapp.screen.location

import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ixtalin.mobileweatherapp.R

/**
 * One segment per way of giving a location; the chosen one is the state's type.
 */
@Composable
fun SingleChoiceSegmentedButtonRowScope.LocationTypeButtons(
    state: LocationScreenState,
    model: LocationViewModel,
) {
    // Enum order sets the segment order, and the count tells itemShape which segments sit at the
    // row's ends.
    val types = LocationByType.entries
    types.forEachIndexed { index, type ->
        SegmentedButton(
            selected = state.type == type,
            onClick = { model.setType(type) },
            shape = SegmentedButtonDefaults.itemShape(index, types.size),
        ) {
            // The when covers every type without an else, so adding a type won't compile until it
            // gets a label string.
            Text(
                stringResource(
                    when (type) {
                        LocationByType.Geolocation -> R.string.geolocation
                        LocationByType.Address -> R.string.address
                        LocationByType.Coordinates -> R.string.coordinates
                    }
                )
            )
        }
    }
}
