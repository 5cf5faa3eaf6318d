package com.ixtalin.mobileweatherapp

import android.app.Application
import androidx.work.Configuration

/**
 * Gives WorkManager its configuration, so it starts on first use without a start-up provider.
 */
class WeatherApplication : Application(), Configuration.Provider {
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
