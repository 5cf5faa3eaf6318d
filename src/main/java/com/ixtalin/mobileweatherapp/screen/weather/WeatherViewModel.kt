package com.ixtalin.mobileweatherapp.screen.weather

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixtalin.mobileweatherapp.util.settings.SettingsManager
import com.ixtalin.mobileweatherapp.util.settings.WeatherForecast
import com.ixtalin.openmeteoapi.OpenMeteoApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate

class WeatherViewModel : ViewModel() {
    private val state = mutableStateOf(WeatherScreenState())
    val weatherScreenState: State<WeatherScreenState> = state

    private var loading: Job? = null

    /**
     * Shows forecast at once, and fetches it again when its data is no longer relevant.
     */
    fun changeSelectedForecast(forecast: WeatherForecast) {
        loading?.cancel()
        state.value = state.value.copy(isLoading = false, forecast = forecast)
        if (!forecast.checkIsDataRelevant()) updateWeather()
    }

    /**
     * Fetches the shown location's forecast, or the saved selection's, showing Loading meanwhile.
     * A failed fetch ends loading and keeps what was shown; a cancelled one changes nothing.
     */
    fun updateWeather() {
        val location = (state.value.forecast ?: SettingsManager.settings.selectedWeatherForecast)
            ?.location ?: return
        loading?.cancel()
        state.value = state.value.copy(isLoading = true)
        loading = viewModelScope.launch {
            val days = runCatching { OpenMeteoApi.getForecast(location.latitude, location.longitude) }
            ensureActive()
            state.value = state.value.copy(
                isLoading = false,
                forecast = days.map { WeatherForecast(location, it) }.getOrDefault(state.value.forecast),
            )
        }
    }

    fun selectDay(date: LocalDate) {
        state.value = state.value.copy(selectedDay = date)
    }
}
