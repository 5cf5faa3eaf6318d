/*
 * Renders one lazy-list entry by passing the indexed value and the shared day data to
 * TimeWeatherCard.
 */
package com.ixtalin.mobileweatherapp.screen.weather

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ixtalin.mobileweatherapp.ui.components.TimeWeatherCard
import com.ixtalin.openmeteoapi.model.DayWeatherData

internal class DayWeatherItem(
  private val items: List<Int>,
  private val currentWeather: DayWeatherData,
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  override fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    // The item scope is unused, and index must be within items.
    TimeWeatherCard(
      items[index],
      currentWeather,
    )
  }
}
