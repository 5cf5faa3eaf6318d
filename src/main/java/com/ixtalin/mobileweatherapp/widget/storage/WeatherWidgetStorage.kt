package com.ixtalin.mobileweatherapp.widget.storage

import android.content.Context
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The placed widgets, kept as JSON in the app's shared preferences.
 */
object WeatherWidgetStorage {
    private const val PREFERENCES = "widgets"
    private const val KEY = "widgets"

    @Synchronized
    fun getAll(context: Context): List<WeatherWidget> =
        preferences(context).getString(KEY, null)?.let { Json.decodeFromString(it) } ?: emptyList()

    /**
     * Replaces the stored widget with the same id, or adds it.
     */
    @Synchronized
    fun updateOne(context: Context, widget: WeatherWidget) =
        save(context, getAll(context).filter { it.id != widget.id } + widget)

    @Synchronized
    fun removeById(context: Context, id: Int) = save(context, getAll(context).filter { it.id != id })

    private fun save(context: Context, widgets: List<WeatherWidget>) {
        preferences(context).edit().putString(KEY, Json.encodeToString(widgets)).commit()
    }

    private fun preferences(context: Context) =
        context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
}
