/*
 * Home-screen provider for the large card widget. Updates are passed to WidgetUtil for every
 * LARGE_CARD widget, and deletion removes the widget's stored record. The companion builds the
 * RemoteViews for one stored widget: it finds the forecast whose address matches the widget's
 * location, takes today's day or else the first day, and fills in the current hour's icon,
 * temperature and description. Tapping the card opens MainActivity with the widget id attached.
 */
package com.ixtalin.mobileweatherapp.widget.providers

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.ixtalin.mobileweatherapp.MainActivity
import com.ixtalin.mobileweatherapp.R
import com.ixtalin.mobileweatherapp.util.DateTimeUtil
import com.ixtalin.mobileweatherapp.util.settings.WeatherForecast
import com.ixtalin.mobileweatherapp.widget.WidgetUtil
import com.ixtalin.mobileweatherapp.widget.storage.WeatherWidget
import com.ixtalin.mobileweatherapp.widget.storage.WeatherWidgetStorage
import com.ixtalin.mobileweatherapp.widget.storage.WeatherWidgetType
import java.time.format.DateTimeFormatter
import kotlin.math.roundToInt
import kotlinx.datetime.toJavaLocalDateTime

class WeatherLargeCardWidget : AppWidgetProvider() {
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // The refresh is selected by widget type, not by the appWidgetIds passed in.
        WidgetUtil.updateWeatherWidgets(context, appWidgetManager, WeatherWidgetType.LARGE_CARD)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Calling super first keeps AppWidgetProvider's standard broadcast dispatch; a null intent
        // action or context then ends handling.
        super.onReceive(context, intent)
        val action = intent?.action ?: return
        val ctx = context ?: return

        when (action) {
            AppWidgetManager.ACTION_APPWIDGET_DELETED -> {
                // If extras are missing this returns; if only the key is absent, Bundle.getInt
                // yields 0.
                val widgetId = intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID) ?: return
                WeatherWidgetStorage.removeById(ctx, widgetId)
            }
        }
    }

    companion object {
        fun updateLargeCardWidgetUi(
            context: Context,
            forecast: Set<WeatherForecast>,
            widget: WeatherWidget
        ): RemoteViews {
            val views = RemoteViews(context.packageName, R.layout.weather_widget_large_card)

            val today = DateTimeUtil.localDateTime

            // first throws NoSuchElementException when no forecast address equals the widget's
            // stored location.
            val location = forecast.first { it.location.address == widget.location }
            // When no day matches today, the first day is used; an empty list throws.
            val weather = location.weatherForecast.firstOrNull { dayForecast ->
                dayForecast.date == today.date
            } ?: location.weatherForecast.first()

            // today.hour (0–23) indexes the hourly list directly, so the list needs at least hour
            // + 1 entries.
            val currentHourWeatherIcon = weather.weatherHourly[today.hour].getWeatherIcon(
                weather.checkIsNight(today.time)
            )

            // Pattern "h a" renders 15:40 as "3 PM".
            val currentlyTime = today.toJavaLocalDateTime().format(DateTimeFormatter.ofPattern("h a"))

            views.setImageViewResource(R.id.weather_icon, currentHourWeatherIcon)
            views.setTextViewText(R.id.time_text, currentlyTime)
            // getOrElse shows 0° when the hour is out of range; 21.6 rounds to 22°.
            views.setTextViewText(R.id.big_temp_text, "${weather.temperature.getOrElse(today.hour) { 0.0 }.roundToInt()}°")
            views.setTextViewText(R.id.min_max_temp_text, "${weather.temperatureMax.roundToInt()}° / ${weather.temperatureMin.roundToInt()}°")
            views.setTextViewText(R.id.location_text, widget.location)

            views.setTextViewText(R.id.weather_description, context.getString(weather.weatherHourly[today.hour].description))

            val intent = Intent(context, MainActivity::class.java).apply {
                putExtra(Intent.EXTRA_UID, widget.id.toString())
            }
            // The widget id as request code keeps each widget's PendingIntent separate.
            // FLAG_UPDATE_CURRENT replaces the stored extra with the current one.
            val pendingIntent = PendingIntent.getActivity(
                /* context = */ context,
                /* requestCode = */ widget.id,
                /* intent = */ intent,
                /* flags = */ PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            views.setOnClickPendingIntent(R.id.widget_container, pendingIntent)

            return views
        }
    }
}
