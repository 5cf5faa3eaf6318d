/*
 * Ties each numeric weather code to a description string resource and to a day and a night icon
 * resource. fromCode turns a number read from the forecast into its entry, and getWeatherIcon then
 * picks one of that entry's two icons. A code absent from the table has no entry.
 */
package com.ixtalin.openmeteoapi.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.ixtalin.openmeteoapi.R

/**
 * The WMO weather interpretation codes that Open-Meteo gives as weather_code.
 */
enum class WeatherCode(
    val code: Int,
    @StringRes val description: Int,
    @DrawableRes private val dayIcon: Int,
    @DrawableRes private val nightIcon: Int = dayIcon,
) {
    /**
     * Entries given four arguments draw a different icon by night; those given three pass dayIcon
     * as nightIcon too, so getWeatherIcon returns the same drawable either way.
     */
    ClearSky(0, R.string.clear_sky, R.drawable.clear_day, R.drawable.clear_night),
    MainlyClear(1, R.string.mainly_clear, R.drawable.mostly_clear_day, R.drawable.mostly_clear_night),
    PartlyCloudy(2, R.string.partly_cloudy, R.drawable.partly_cloudy_day, R.drawable.partly_cloudy_night),
    Overcast(3, R.string.overcast, R.drawable.cloudy),
    Fog(45, R.string.fog, R.drawable.haze_fog_dust_smoke),
    DepositingRimeFog(48, R.string.depositing_rime_fog, R.drawable.haze_fog_dust_smoke),
    LightDrizzle(51, R.string.light_drizzle, R.drawable.drizzle),
    ModerateDrizzle(53, R.string.moderate_drizzle, R.drawable.drizzle),
    DenseDrizzle(55, R.string.dense_drizzle, R.drawable.drizzle),
    LightFreezingDrizzle(56, R.string.light_freezing_drizzle, R.drawable.icy),
    DenseFreezingDrizzle(57, R.string.dense_freezing_drizzle, R.drawable.icy),
    SlightRain(61, R.string.slight_rain, R.drawable.showers_rain),
    ModerateRain(63, R.string.moderate_rain, R.drawable.showers_rain),
    HeavyRain(65, R.string.heavy_rain, R.drawable.heavy_rain),
    LightFreezingRain(66, R.string.light_freezing_rain, R.drawable.mixed_rain_hail_sleet),
    HeavyFreezingRain(67, R.string.heavy_freezing_rain, R.drawable.sleet_hail),
    SlightSnow(71, R.string.slight_snow, R.drawable.flurries),
    ModerateSnow(73, R.string.moderate_snow, R.drawable.showers_snow),
    HeavySnow(75, R.string.heavy_snow, R.drawable.heavy_snow),
    SnowGrains(77, R.string.snow_grains, R.drawable.blowing_snow),
    SlightRainShowers(80, R.string.slight_rain_showers, R.drawable.scattered_showers_day, R.drawable.scattered_showers_night),
    ModerateRainShowers(81, R.string.moderate_rain_showers, R.drawable.showers_rain),
    ViolentRainShowers(82, R.string.violent_rain_showers, R.drawable.heavy_rain),
    SlightSnowShowers(85, R.string.slight_snow_showers, R.drawable.scattered_snow_showers_day, R.drawable.scattered_snow_showers_night),
    HeavySnowShowers(86, R.string.heavy_snow_showers, R.drawable.heavy_snow),
    SlightThunderstorm(95, R.string.slight_thunderstorm, R.drawable.isolated_scattered_thunderstorms_day, R.drawable.isolated_scattered_thunderstorms_night),
    ThunderstormWithSlightHail(96, R.string.thunderstorm_with_slight_hail, R.drawable.strong_thunderstorms),
    ThunderstormWithHeavyHail(99, R.string.thunderstorm_with_heavy_hail, R.drawable.strong_thunderstorms);

    /**
     * For example, Overcast has no night icon of its own, so getWeatherIcon(true) and
     * getWeatherIcon(false) both return R.drawable.cloudy, while ClearSky returns
     * R.drawable.clear_night for true.
     */
    @DrawableRes
    fun getWeatherIcon(isNight: Boolean): Int = if (isNight) nightIcon else dayIcon

    companion object {
        /**
         * Scans the entries in declaration order; a code that matches none, such as 4, makes first
         * throw NoSuchElementException rather than return a default.
         */
        fun fromCode(code: Int): WeatherCode = entries.first { it.code == code }
    }
}
