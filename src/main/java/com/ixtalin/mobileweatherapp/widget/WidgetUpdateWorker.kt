package com.ixtalin.mobileweatherapp.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * Redraws every widget from the stored forecasts, hourly, so they show the current hour.
 */
class WidgetUpdateWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        WidgetUtil.updateWeatherWidgets(applicationContext, AppWidgetManager.getInstance(applicationContext))
        return Result.success()
    }
}
