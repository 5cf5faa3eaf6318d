/*
 * Hosts the app's Compose UI. When the base context is attached it initializes the settings. On
 * creation it schedules widget and forecast background work, then renders a themed Scaffold around
 * the navigation host. SettingsManager.settings is the shared state: its night mode picks the
 * theme and its selected forecast picks the first screen. The Scaffold's inner padding is passed
 * down through LocaleProvider.LocalInsetsPaddings so nested screens can apply it.
 */
package com.ixtalin.mobileweatherapp

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.navigation.compose.rememberNavController
import com.ixtalin.mobileweatherapp.navigation.AppNavHost
import com.ixtalin.mobileweatherapp.navigation.Screen
import com.ixtalin.mobileweatherapp.ui.helper.LocaleProvider
import com.ixtalin.mobileweatherapp.ui.theme.MobileWeatherAppTheme
import com.ixtalin.mobileweatherapp.util.settings.NightMode
import com.ixtalin.mobileweatherapp.util.settings.SettingsManager
import com.ixtalin.mobileweatherapp.util.workers.WeatherForecastWorkManagerUtil
import com.ixtalin.mobileweatherapp.widget.WidgetWorkManagerUtil

class MainActivity : ComponentActivity() {

    /**
     * Runs before onCreate, so SettingsManager is initialized with the base context before any
     * settings are read below.
     */
    override fun attachBaseContext(newBase: Context) {
        SettingsManager.init(newBase)
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        installSplashScreen()
        actionBar?.hide()
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, including recreation after a configuration change.
        WidgetWorkManagerUtil.scheduleWork(this)
        WeatherForecastWorkManagerUtil.scheduleWork(this)
        setContent {
            MobileWeatherAppTheme(
                darkTheme = SettingsManager.settings.nightMode.let {
                    // Light forces false and Dark forces true; any other mode follows the system,
                    // so a dark system setting yields true.
                    it != NightMode.Light && (it == NightMode.Dark || isSystemInDarkTheme())
                }
            ) {
                Scaffold(
                    modifier = Modifier
                        .fillMaxSize()
                        .imePadding(),
                ) { innerPadding ->
                    CompositionLocalProvider(
                        LocaleProvider.LocalInsetsPaddings provides innerPadding
                    ) {
                        AppNavHost(
                            navController = rememberNavController(),
                            startDestination = getStartDestination()
                        )
                    }
                }
            }
        }
    }

    /**
     * With no selected forecast the user starts on Location; once one is saved, Weather opens
     * directly.
     */
    fun getStartDestination(): Screen =
        if (SettingsManager.settings.selectedWeatherForecast == null)
            Screen.Location
        else
            Screen.Weather

}
