/*
 * Takes a Throwable or null, stores the given forecast as the selected one in settings, and keeps
 * the other settings fields. It then passes that forecast to changeForecast.
 */
package com.ixtalin.mobileweatherapp.screen.weather

import android.content.Context
import com.ixtalin.mobileweatherapp.util.settings.SettingsManager
import com.ixtalin.mobileweatherapp.util.settings.SettingsState
import com.ixtalin.mobileweatherapp.util.settings.WeatherForecast

internal class LocationForecastFailure(
    private val context: Context,
    private val forecast: WeatherForecast,
    private val changeForecast: (WeatherForecast) -> Unit,
) : (Throwable?) -> Unit {
    /**
     * Any cause, null included, leads to the same steps.
     */
    override fun invoke(cause: Throwable?) {
        SettingsManager.update(
            context,
            SettingsManager.settings.copy(selectedWeatherForecast = forecast),
        )
        changeForecast(forecast)
    }
}
