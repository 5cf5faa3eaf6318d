/*
 * Turns a list index into the key computed from that list item.
 */
package com.ixtalin.mobileweatherapp.screen.weather

internal class DayWeatherItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
