package com.ixtalin.mobileweatherapp.screen.location

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixtalin.mobileweatherapp.util.settings.UserLocation
import com.ixtalin.openmeteoapi.OpenMeteoApi
import com.ixtalin.openmeteoapi.model.LocationSearchResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LocationViewModel : ViewModel() {
    private val state = MutableStateFlow(LocationScreenState())
    val locationScreenState: StateFlow<LocationScreenState> = state.asStateFlow()

    private var search: Job? = null

    fun setLocation(location: UserLocation?) = state.update { it.copy(location = location) }

    fun setType(type: LocationByType) = state.update { it.copy(type = type) }

    /**
     * Stores the typed text and searches the geocoding API for it; a newer text cancels the older
     * search, which then writes nothing. Blank text searches nothing and keeps the last result. A
     * failed search lists nothing.
     */
    fun setAddressLocation(text: String) {
        state.update { it.copy(addressString = text) }
        if (text.isBlank()) return
        search?.cancel()
        search = viewModelScope.launch {
            val response = runCatching { OpenMeteoApi.searchLocation(text) }.getOrNull()
            ensureActive()
            state.update { it.copy(addressLocationResponse = response ?: LocationSearchResponse()) }
        }
    }
}
