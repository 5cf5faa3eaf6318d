package com.ixtalin.mobileweatherapp.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import com.ixtalin.mobileweatherapp.R
import com.ixtalin.mobileweatherapp.util.settings.SettingsManager
import com.ixtalin.mobileweatherapp.widget.providers.WeatherLargeCardWidget
import com.ixtalin.mobileweatherapp.widget.storage.WeatherWidget
import com.ixtalin.mobileweatherapp.widget.storage.WeatherWidgetStorage
import com.ixtalin.mobileweatherapp.widget.storage.WeatherWidgetType

object WidgetUtil {

    /**
     * Gives each placed widget that storage doesn't know an entry showing the current location,
     * then draws every stored widget of type (all types when null) from the saved forecasts. A
     * widget whose location has no forecast is drawn with the layout's default texts.
     */
    fun updateWeatherWidgets(
        context: Context,
        appWidgetManager: AppWidgetManager,
        type: WeatherWidgetType? = null,
    ) {
        SettingsManager.init(context)
        val settings = SettingsManager.settings
        val stored = WeatherWidgetStorage.getAll(context).map { it.id }
        appWidgetManager
            .getAppWidgetIds(ComponentName(context, WeatherLargeCardWidget::class.java))
            .filter { it !in stored }
            .forEach {
                val address = settings.selectedWeatherForecast?.location?.address.orEmpty()
                WeatherWidgetStorage.updateOne(context, WeatherWidget(it, address, WeatherWidgetType.LARGE_CARD))
            }

        WeatherWidgetStorage.getAll(context)
            .filter { type == null || it.type == type }
            .forEach { widget ->
                val views = runCatching {
                    WeatherLargeCardWidget.updateLargeCardWidgetUi(context, settings.weatherForecasts, widget)
                }.getOrElse { RemoteViews(context.packageName, R.layout.weather_widget_large_card) }
                appWidgetManager.updateAppWidget(widget.id, views)
            }
    }
}
