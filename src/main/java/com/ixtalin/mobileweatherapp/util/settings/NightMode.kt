package com.ixtalin.mobileweatherapp.util.settings

/**
 * System follows the device's dark theme setting.
 */
enum class NightMode { System, Light, Dark }
