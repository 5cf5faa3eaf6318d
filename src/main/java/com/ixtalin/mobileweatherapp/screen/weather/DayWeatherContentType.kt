/*
 * Maps a list index to the content type computed from that item.
 */
package com.ixtalin.mobileweatherapp.screen.weather

internal class DayWeatherContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
