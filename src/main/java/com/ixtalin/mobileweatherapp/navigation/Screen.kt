package com.ixtalin.mobileweatherapp.navigation

/**
 * The app's destinations; route is the navigation graph's name for each.
 */
enum class Screen(val route: String) {
    Location("location"),
    Weather("weather"),
}
