/*
 * Kinds of home screen widget, serialized by name in the widget JSON.
 */
package com.ixtalin.mobileweatherapp.widget.storage

enum class WeatherWidgetType { LARGE_CARD }
