package com.ixtalin.mobileweatherapp.navigation

import androidx.navigation.NavHostController

object NavigationHelper {

    /**
     * Opens screen as the only entry of the back stack, so Back leaves the app from there.
     */
    fun navigateToMain(navController: NavHostController, screen: Screen) {
        navController.navigate(screen.route) {
            popUpTo(navController.graph.id) { inclusive = true }
        }
    }

    /**
     * Pushes screen onto the back stack, so Back or popBackStack returns to the current one.
     */
    fun navigateToSecondary(navController: NavHostController, screen: Screen) {
        navController.navigate(screen.route)
    }
}
