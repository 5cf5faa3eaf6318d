/*
 * Builds each humidity entry's key from both its index and its value.
 */
package com.ixtalin.mobileweatherapp.screen.weather

internal class HumidityItemKey(
    private val key: (index: Int, item: Int) -> Any,
    private val items: List<Int>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
