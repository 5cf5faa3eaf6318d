/*
 * Schedules WeatherUpdateWorker as a single named periodic job that runs every six hours, so
 * scheduleWork can be called repeatedly.
 */
package com.ixtalin.mobileweatherapp.util.workers

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object WeatherForecastWorkManagerUtil {

    private const val WeatherForecastWorkerManager = "WeatherForecastWorkerManager"

    fun scheduleWork(context: Context) {
        val workRequest =
            PeriodicWorkRequestBuilder<WeatherUpdateWorker>(
                repeatInterval = 6,
                repeatIntervalTimeUnit = TimeUnit.HOURS
            ).build()

        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            uniqueWorkName = WeatherForecastWorkerManager,
            existingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP,
            request = workRequest
        )
    }
}
