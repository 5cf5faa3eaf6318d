/*
 * Singleton item function that ignores its argument and always returns null.
 */
package com.ixtalin.mobileweatherapp.screen.weather

object NullItemLambda: (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
