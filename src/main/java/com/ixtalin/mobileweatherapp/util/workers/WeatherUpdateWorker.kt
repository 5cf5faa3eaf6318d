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
        val settings = SettingsManager.settings
        val forecasts = try {
            settings.weatherForecasts.map {
                WeatherForecast(it.location, OpenMeteoApi.getForecast(it.location.latitude, it.location.longitude))
            }
        } catch (e: Exception) {
            return Result.retry()
        }
        SettingsManager.update(
            applicationContext,
            SettingsManager.settings.copy(
                // Places saved or deleted during the fetch stay as they are now.
                weatherForecasts = SettingsManager.settings.weatherForecasts.map { saved ->
                    forecasts.firstOrNull { it.location == saved.location } ?: saved
                }.toSet(),
                selectedWeatherForecast = settings.selectedWeatherForecast?.let { selected ->
                    forecasts.firstOrNull { it.location == selected.location } ?: selected
                },
            )
        )
        WidgetUtil.updateWeatherWidgets(applicationContext, AppWidgetManager.getInstance(applicationContext))
        return Result.success()
    }
}
