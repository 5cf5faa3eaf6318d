package com.ixtalin.mobileweatherapp.util.workers

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.ixtalin.mobileweatherapp.util.settings.SettingsManager
import com.ixtalin.mobileweatherapp.util.settings.WeatherForecast
import com.ixtalin.mobileweatherapp.widget.WidgetUtil
import com.ixtalin.openmeteoapi.OpenMeteoApi

/**
 * Fetches every saved forecast again, stores them (the selection too when it is the same place)
 * and redraws the widgets. A failed fetch keeps the stored data and asks to be retried.
 */
class WeatherUpdateWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        SettingsManager.init(applicationContext)
        val forecasts = try {
            SettingsManager.settings.weatherForecasts.map {
                WeatherForecast(it.location, OpenMeteoApi.getForecast(it.location.latitude, it.location.longitude))
            }
        } catch (e: Exception) {
            return Result.retry()
        }
        // Applied to the settings as they are now, so places saved, deleted or selected during the
        // fetch stay as they are.
        val current = SettingsManager.settings
        fun refreshed(saved: WeatherForecast) = forecasts.firstOrNull { it.location == saved.location } ?: saved
        SettingsManager.update(
            applicationContext,
            current.copy(
                weatherForecasts = current.weatherForecasts.map(::refreshed).toSet(),
                selectedWeatherForecast = current.selectedWeatherForecast?.let(::refreshed),
            )
        )
        WidgetUtil.updateWeatherWidgets(applicationContext, AppWidgetManager.getInstance(applicationContext))
        return Result.success()
    }
}
