/*
 * Compose screen where the user picks a location in one of three ways (device geolocation, address
 * search or typed coordinates) and saves it as a weather forecast. LocationScreen collects
 * LocationScreenState from LocationViewModel and shows the input composable that matches
 * state.type. Each input composable only reads the state and reports a UserLocation, or a reset,
 * through callbacks that call setLocation or setAddressLocation on the model. Once state.location
 * is non-null an add button appears. Pressing it stores a new WeatherForecast in the settings and
 * leaves the screen.
 */
package com.ixtalin.mobileweatherapp.screen.location

import android.annotation.SuppressLint
import android.app.Activity
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.google.android.gms.location.LocationServices
import com.ixtalin.mobileweatherapp.R
import com.ixtalin.mobileweatherapp.navigation.NavigationHelper
import com.ixtalin.mobileweatherapp.navigation.Screen
import com.ixtalin.mobileweatherapp.ui.components.HorizontalSpacer
import com.ixtalin.mobileweatherapp.ui.components.LocationCard
import com.ixtalin.mobileweatherapp.ui.components.VerticalSpacer
import com.ixtalin.mobileweatherapp.ui.helper.LocaleProvider
import com.ixtalin.mobileweatherapp.util.ContextUtil
import com.ixtalin.mobileweatherapp.util.LocationUtil
import com.ixtalin.mobileweatherapp.util.settings.SettingsManager
import com.ixtalin.mobileweatherapp.util.settings.UserLocation
import com.ixtalin.mobileweatherapp.util.settings.WeatherForecast
import com.ixtalin.openmeteoapi.model.LocationData
import kotlinx.coroutines.launch

@Composable
fun LocationScreen(
    navController: NavHostController,
    model: LocationViewModel = viewModel(),
) {
    // Every emission of the view model's state flow recomposes the whole screen, including
    // whichever input mode is active.
    val state by model.locationScreenState.collectAsState()
    val context = LocalContext.current


    // The inset paddings from the composition local are applied first and the fixed 40dp vertical
    // padding is added on top of them.
    val paddingValues = LocaleProvider.LocalInsetsPaddings.current
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(paddingValues)
            .padding(vertical = 40.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            Icons.Outlined.LocationOn,
            modifier = Modifier.size(60.dp),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary
        )
        VerticalSpacer(Modifier, 10.dp)
        Text(
            text = stringResource(R.string.add_location),
            style = MaterialTheme.typography.headlineSmall,
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 20.dp)
        )
        Text(
            text = stringResource(R.string.need_provide_location),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 20.dp)
        )
        VerticalSpacer(Modifier, 30.dp)
        Row(
            Modifier
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            SingleChoiceSegmentedButtonRow {
                LocationTypeButtons(state, model)
            }
        }
        VerticalSpacer(Modifier, 20.dp)
        // Switching state.type swaps the content out, so the `remember` values inside the old mode
        // are discarded. For example, GetCoordinates rebuilds its text fields from state.location
        // when the user returns to it.
        AnimatedContent(targetState = state.type) {
            when(it) {
                // Each last-known fix the geolocation mode reports is stored as the location
                // without any further step.
                LocationByType.Geolocation -> GetGeolocation(state) { location -> model.setLocation(location) }
                // Each keystroke updates the stored query. Picking a result first clears the query
                // and then stores the chosen location.
                LocationByType.Address -> AddressLocation(state, {
                    model.setAddressLocation(it)
                }) {
                    model.setAddressLocation("")
                    model.setLocation(it)
                }
                // A parseable latitude and longitude pair sets the location. Any other input sets
                // it to null, which hides the add button.
                LocationByType.Coordinates -> GetCoordinates(state, {
                    model.setLocation(it)
                }) {
                    model.setLocation(null)
                }
            }
        }
        VerticalSpacer(Modifier, 20.dp)
        // The button shows only while a location exists. The click handler checks for null again,
        // so the `!!` below cannot throw.
        AnimatedVisibility(state.location != null) {
            // The new forecast is both appended to weatherForecasts and made the selected one. The
            // list is not checked for an equal entry, so adding the same place twice stores it
            // twice.
            ExtendedFloatingActionButton({
                Text(stringResource(R.string.add_location))
            }, {
                Icon(Icons.Outlined.Add, null)
            }, onClick = {
                if (state.location == null) return@ExtendedFloatingActionButton
                val forecast = WeatherForecast(state.location !!)
                SettingsManager.update(context, SettingsManager.settings.copy(
                    selectedWeatherForecast = forecast,
                    weatherForecasts = SettingsManager.settings.weatherForecasts + forecast
                ))
                if (navController.previousBackStackEntry == null) {
                    // With no previous back-stack entry there is nothing to pop back to, so the
                    // app navigates to the main Weather screen. Otherwise it simply returns to the
                    // caller.
                    NavigationHelper.navigateToMain(navController, Screen.Weather)
                } else {
                    navController.popBackStack()
                }
            })
        }
    }
}

/**
 * Shows an address field bound to state.addressString and forwards every edit through onUpdate.
 * Search results are read from state.addressLocationResponse.result, which this composable never
 * requests itself. Choosing a result card reports it through onSelect.
 */
@Composable
private fun AddressLocation(
    state: LocationScreenState,
    onUpdate: (String) -> Unit,
    onSelect: (UserLocation) -> Unit
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    Column(
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            Modifier
                .padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            OutlinedTextField(
                value = state.addressString,
                onValueChange = onUpdate,
                modifier = Modifier.weight(1f),
                label = { Text(stringResource(R.string.address), maxLines = 1, softWrap = false) },
                shape = RoundedCornerShape(14.dp)
            )
        }
        // When the result is null, nothing is drawn under the field, and the change in size is
        // animated.
        AnimatedContent(state.addressLocationResponse.result) {
            if (it != null) {
                Column(
                    Modifier
                        .animateContentSize()
                        .padding(top = 10.dp)
                        .padding(horizontal = 20.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // At most the first three results are considered. Results missing latitude or
                    // longitude are skipped, so fewer than three cards can appear.
                    it.take(3).forEach { data ->
                        val latitude = data.latitude
                        val longitude = data.longitude
                        // A card counts as selected only when both of its coordinates exactly
                        // equal those of the current location. This is Double equality, with no
                        // tolerance.
                        var selected = latitude == state.location?.latitude && longitude == state.location?.longitude
                        if (latitude != null && longitude != null) {
                            LocationCard(
                                location = UserLocation(
                                    address = data.address,
                                    latitude = latitude,
                                    longitude = longitude,
                                ),
                                isSelected = selected,
                                onClick = {
                                    scope.launch {
                                        // The click goes through onUpdateLocation, which checks
                                        // the coordinates again before calling onSelect.
                                        data.onUpdateLocation(onSelect)
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }

    }
}

/**
 * Calls onUpdate only when both coordinates are non-null; otherwise it does nothing. The pair
 * holds longitude first and latitude second, which is why latitude is read from `second`.
 */
private fun LocationData.onUpdateLocation(onUpdate: (UserLocation) -> Unit) {
    (longitude to latitude).let { cords ->
        if (cords.first != null && cords.second != null) {
            onUpdate(
                UserLocation(
                    address = address,
                    latitude = cords.second !!,
                    longitude = cords.first !!,
                )
            )
        }
    }
}

/**
 * Lint's missing-permission warning is suppressed because lastLocation is read only after
 * checkLocationPermission has succeeded in the effect below.
 */
@SuppressLint("MissingPermission")
@Composable
private fun GetGeolocation(
    state: LocationScreenState,
    onUpdate: (UserLocation) -> Unit
) {
    val context = LocalContext.current
    // The lifecycle state is collected so that the permission effect runs again on each lifecycle
    // change. One example is the activity resuming after the system permission dialog closes.
    val lifecycleState by LocalLifecycleOwner.current.lifecycle.currentStateFlow.collectAsState()

    // rememberSaveable keeps the flag across configuration changes, so the permission prompt does
    // not flicker on rotation.
    var neededPermissions by rememberSaveable { mutableStateOf(false) }

    // The effect runs on first composition and again whenever lifecycleState changes. The Unit key
    // on its own would never restart it.
    LaunchedEffect(Unit, lifecycleState) {
        if (!ContextUtil.checkLocationPermission(context)) {
            neededPermissions = true
        } else {
            neededPermissions = false
            // This assumes the composition's context is an Activity. When the provider has no
            // cached fix, lastLocation succeeds with null. In that case nothing is reported and
            // the previous location stays.
            LocationServices.getFusedLocationProviderClient(context as Activity).lastLocation.addOnSuccessListener {
                if (it != null) {
                    // The address lookup runs inside the success listener, after the fix has
                    // arrived, and is passed on with the raw coordinates.
                    val address = LocationUtil.getAddressFromLocation(context, it)
                    val latitude = it.latitude
                    val longitude = it.longitude

                    onUpdate(
                        UserLocation(
                            address = address,
                            latitude = latitude,
                            longitude = longitude,
                        )
                    )
                }
            }
        }
    }

    AnimatedContent(neededPermissions) {
        if (it) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.permissions_are_required_for_the_program_to_work),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = 20.dp)
                )
                VerticalSpacer(Modifier, 10.dp)
                ExtendedFloatingActionButton({
                    Text(stringResource(R.string.grant_permission))
                }, {
                    Icon(Icons.Outlined.LocationOn, null)
                }, onClick = {
                    ContextUtil.requestLocationPermission(context as Activity)
                })
            }
        } else {
            // Once permission is held, the current location is shown through its toString form,
            // and the text animates whenever it changes.
            AnimatedContent(state.location) {
                Text(it.toString())
            }
        }
    }
}


/**
 * Keeps the latitude and longitude text locally and parses both whenever either one changes. A
 * complete pair is reported with a looked-up address, while any other input calls onReset. Error
 * flags mark only text that is present but not numeric.
 */
@Composable
private fun GetCoordinates(
    state: LocationScreenState,
    onUpdate: (UserLocation) -> Unit,
    onReset: () -> Unit
) {
    val context = LocalContext.current

    // Starts from the stored location so that returning to this mode shows the earlier
    // coordinates. Plain `remember` does not survive configuration changes.
    var latitude by remember { mutableStateOf(state.location?.latitude?.toString() ?: "") }
    var longitude by remember { mutableStateOf(state.location?.longitude?.toString() ?: "") }

    var latitudeWrong by remember { mutableStateOf(false) }
    var longitudeWrong by remember { mutableStateOf(false) }

    LaunchedEffect(latitude, longitude) {
        // Blank text is not flagged as an error. For example, latitude "45.5" with empty longitude
        // shows no error, but the effect still calls onReset. Latitude "4a" sets latitudeWrong to
        // true.
        latitudeWrong = latitude.isNotBlank() && latitude.toDoubleOrNull() == null
        longitudeWrong = longitude.isNotBlank() && longitude.toDoubleOrNull() == null

        // These shadow the text states with their parsed values. No range is checked, so "200" is
        // accepted as a latitude.
        val latitude = latitude.toDoubleOrNull()
        val longitude = longitude.toDoubleOrNull()
        if (latitude != null && longitude != null) {
            // The address is resolved again for every complete pair, which means after each
            // keystroke that keeps both fields numeric.
            val address = LocationUtil.getAddressFromLocation(context, latitude, longitude)
            onUpdate(
                UserLocation(
                    address = address,
                    latitude = latitude,
                    longitude = longitude,
                )
            )
        } else {
            onReset()
        }
    }

    Column(
        horizontalAlignment = Alignment.Start,
    ) {
        // Shows the address of the current location, animating whenever it changes.
        AnimatedContent(state.location?.address) {
            Text(it.toString())
        }
        Row(
            Modifier
                .padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            // The latitude field rounds only its start corners and the longitude field only its
            // end corners, so together they read as one split control.
            OutlinedTextField(
                value = latitude,
                onValueChange = {
                    latitude = it
                },
                modifier = Modifier.weight(1f),
                label = { Text(stringResource(R.string.latitude), maxLines = 1, softWrap = false) },
                isError = latitudeWrong,
                shape = RoundedCornerShape(topStart = 14.dp, topEnd = 0.dp, bottomStart = 14.dp, bottomEnd = 0.dp)
            )
            HorizontalSpacer(Modifier, 5.dp)
            OutlinedTextField(
                value = longitude,
                onValueChange = {
                    longitude = it
                },
                modifier = Modifier.weight(1f),
                label = { Text(stringResource(R.string.longitude), maxLines = 1, softWrap = false) },
                isError = longitudeWrong,
                shape = RoundedCornerShape(topStart = 0.dp, topEnd = 14.dp, bottomStart = 0.dp, bottomEnd = 14.dp)
            )
        }
    }

}
