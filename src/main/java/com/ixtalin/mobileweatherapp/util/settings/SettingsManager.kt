package com.ixtalin.mobileweatherapp.util.settings

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Holds the app's settings in Compose state, so composables that read them recompose after
 * update, and keeps them as JSON in the app's shared preferences.
 */
object SettingsManager {
    private const val PREFERENCES = "settings"
    private const val KEY = "settings"
    private val json = Json { ignoreUnknownKeys = true }
    private var initialized = false

    var settings by mutableStateOf(SettingsState())
        private set

    /**
     * Loads the stored settings on the first call; later calls keep the state in memory.
     */
    @Synchronized
    fun init(context: Context) {
        if (initialized) return
        val stored = preferences(context).getString(KEY, null)
        if (stored != null) settings = json.decodeFromString(stored)
        initialized = true
    }

    /**
     * Makes settings the current state and writes it to storage at once.
     */
    @Synchronized
    fun update(context: Context, settings: SettingsState) {
        this.settings = settings
        preferences(context).edit().putString(KEY, json.encodeToString(settings)).commit()
    }

    private fun preferences(context: Context) =
        context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
}
