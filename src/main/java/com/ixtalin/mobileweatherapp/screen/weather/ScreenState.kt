/*
 * Lists the three display modes in this weather screen package: loading, empty, forecast.
 */
package com.ixtalin.mobileweatherapp.screen.weather

enum class ScreenState { Loading, Empty, Forecast }
