/*
 * A content-type function that returns null for any item given.
 */
package com.ixtalin.mobileweatherapp.screen.weather

internal object DayWeatherNullContentType : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? {
        return null
    }
}
