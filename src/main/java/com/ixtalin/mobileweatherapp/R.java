package com.ixtalin.mobileweatherapp;

public final class R {

    private R() { }

    public static final class color {
        private color() { }

        public static int ic_launcher_background = 0x7f05006a;
        public static int onPrimary = 0x7f0502fd;
        public static int primary = 0x7f0502fe;
    }

    public static final class drawable {
        private drawable() { }

        public static int blizzard = 0x7f0700c7;
        public static int blowing_snow = 0x7f0700c8;
        public static int clear_day = 0x7f0700d1;
        public static int clear_night = 0x7f0700d2;
        public static int cloudy = 0x7f0700d3;
        public static int cloudy_with_rain = 0x7f0700d4;
        public static int cloudy_with_snow = 0x7f0700d5;
        public static int cloudy_with_sunny = 0x7f0700d6;
        public static int drizzle = 0x7f0700f1;
        public static int flurries = 0x7f0700f2;
        public static int haze_fog_dust_smoke = 0x7f0700f5;
        public static int heavy_rain = 0x7f0700f6;
        public static int heavy_snow = 0x7f0700f7;
        public static int horizontal_pill_widget_preview = 0x7f0700f8;
        public static int ic_launcher_foreground = 0x7f070103;
        public static int icy = 0x7f07010d;
        public static int isolated_scattered_thunderstorms_day = 0x7f07010f;
        public static int isolated_scattered_thunderstorms_night = 0x7f070110;
        public static int isolated_thunderstorms = 0x7f070111;
        public static int mixed_rain_hail_sleet = 0x7f070127;
        public static int mixed_rain_snow = 0x7f070129;
        public static int mostly_clear_day = 0x7f07012a;
        public static int mostly_clear_night = 0x7f07012b;
        public static int mostly_cloudy_day = 0x7f07012c;
        public static int mostly_cloudy_night = 0x7f07012d;
        public static int not_available = 0x7f070154;
        public static int partly_cloudy_day = 0x7f070163;
        public static int partly_cloudy_night = 0x7f070164;
        public static int rounded_mini_widget_preview = 0x7f070165;
        public static int scattered_showers_day = 0x7f070166;
        public static int scattered_showers_night = 0x7f070167;
        public static int scattered_snow_showers_day = 0x7f070168;
        public static int scattered_snow_showers_night = 0x7f070169;
        public static int shape_pill = 0x7f07016a;
        public static int shape_rounded_corners = 0x7f07016b;
        public static int showers_rain = 0x7f07016c;
        public static int showers_snow = 0x7f07016d;
        public static int sleet_hail = 0x7f07016e;
        public static int strong_thunderstorms = 0x7f07016f;
        public static int sunny_and_cloudy = 0x7f070170;
        public static int sunny_with_cloudy = 0x7f070171;
        public static int sunny_with_rain = 0x7f070172;
        public static int sunny_with_snow = 0x7f070174;
        public static int tornado = 0x7f070178;
        public static int tropical_storm_hurricane = 0x7f070179;
        public static int very_cold = 0x7f07017a;
        public static int very_hot = 0x7f07017b;
        public static int windy_breezy = 0x7f07017c;
    }

    public static final class id {
        private id() { }

        public static int big_temp_text = 0x7f080059;
        public static int location_text = 0x7f0800e3;
        public static int min_max_temp_text = 0x7f0800ff;
        public static int temp_text = 0x7f0801a7;
        public static int time_text = 0x7f0801b9;
        public static int weather_description = 0x7f0801d9;
        public static int weather_icon = 0x7f0801da;
        public static int widget_container = 0x7f0801dc;
    }

    public static final class layout {
        private layout() { }

        public static int weather_widget_horizontal_pill = 0x7f0b006c;
        public static int weather_widget_large_card = 0x7f0b006d;
    }

    public static final class mipmap {
        private mipmap() { }

        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;
    }

    public static final class string {
        private string() { }

        public static int add_location = 0x7f0f001b;
        public static int address = 0x7f0f001c;
        public static int address_unknown = 0x7f0f001d;
        public static int app_name = 0x7f0f001f;
        public static int average_humidity = 0x7f0f0021;
        public static int cancel = 0x7f0f002f;
        public static int clear_scy_uv_index = 0x7f0f0033;
        public static int coordinates = 0x7f0f004a;
        public static int delete = 0x7f0f004d;
        public static int edit = 0x7f0f0052;
        public static int forecast_missing = 0x7f0f0059;
        public static int geolocation = 0x7f0f005a;
        public static int grant_permission = 0x7f0f005b;
        public static int internet_is_required_for_the_program_to_work = 0x7f0f0064;
        public static int it_has_to_happen_quickly = 0x7f0f0065;
        public static int latitude = 0x7f0f0067;
        public static int loading = 0x7f0f006b;
        public static int location_not_found = 0x7f0f006c;
        public static int longitude = 0x7f0f006d;
        public static int max_uv_index = 0x7f0f00ce;
        public static int need_provide_location = 0x7f0f0112;
        public static int now = 0x7f0f0114;
        public static int permissions_are_required_for_the_program_to_work = 0x7f0f011c;
        public static int permissions_required = 0x7f0f011d;
        public static int saved_locations = 0x7f0f0120;
        public static int sunrise = 0x7f0f0133;
        public static int sunset = 0x7f0f0134;
        public static int today = 0x7f0f013a;
        public static int turn_on_the_internet = 0x7f0f013d;
        public static int update = 0x7f0f013e;
        public static int weather_forecast = 0x7f0f0140;
        public static int weather_forecast_is_missing_try_refreshing = 0x7f0f0141;
        public static int widget_default_date = 0x7f0f0142;
        public static int widget_default_location = 0x7f0f0143;
        public static int widget_default_temp = 0x7f0f0144;
        public static int widget_default_temp_max_min = 0x7f0f0145;
        public static int widget_default_time = 0x7f0f0146;
        public static int widget_default_weather = 0x7f0f0147;
        public static int you_need_to_enable_geolocation = 0x7f0f0148;
    }

    public static final class style {
        private style() { }

        public static int Theme_MobileWeatherApp = 0x7f100280;
        public static int Theme_Splash = 0x7f100281;
    }

    public static final class xml {
        private xml() { }

        public static int backup_rules = 0x7f120000;
        public static int data_extraction_rules = 0x7f120001;
        public static int weather_widget_horizontal_pill = 0x7f120002;
        public static int weather_widget_large_card = 0x7f120003;
    }
}
