package com.ixtalin.mobileweatherapp.screen.weather

/**
 * Maps every input to null; being an object, it holds no state and is shared.
 */
object NullItemLambda: (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
