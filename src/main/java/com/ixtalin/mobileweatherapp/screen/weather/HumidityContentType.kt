package com.ixtalin.mobileweatherapp.screen.weather

internal class HumidityContentType(
    private val items: List<Int>,
) : (Int) -> Any? {
    /**
     * An index outside items throws here, even though the result is always null.
     */
    override fun invoke(index: Int): Any? {
        // The item is only read; every entry shares the null content type.
        items[index]
        return null
    }
}
