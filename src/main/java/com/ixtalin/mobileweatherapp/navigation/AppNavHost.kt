/*
 * Maps each Screen route to its composable and gives every screen the same controller, so screens
 * can navigate on their own; the caller chooses the opening screen.
 */
package com.ixtalin.mobileweatherapp.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.ixtalin.mobileweatherapp.screen.location.LocationScreen
import com.ixtalin.mobileweatherapp.screen.weather.WeatherScreen

@Composable
fun AppNavHost(
    navController: NavHostController,
    startDestination: Screen,
) {
    // The start route must be one of the routes registered below.
    NavHost(navController = navController, startDestination = startDestination.route) {
        composable(Screen.Location.route) { LocationScreen(navController) }
        composable(Screen.Weather.route) { WeatherScreen(navController) }
    }
}
