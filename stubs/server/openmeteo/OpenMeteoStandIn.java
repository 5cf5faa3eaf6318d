// Stand-in for the Open-Meteo forecast and geocoding web API, which this machine can't reach: a
// small HTTP server on loopback answering the two requests the app's client makes, in Open-Meteo's
// JSON shape. Every value is computed from the request: places come from places.tsv beside this
// file, sunrise and sunset from latitude, longitude and date, temperatures and humidity from
// latitude, season and hour, weather codes from place and day.
// Start: java stubs/server/openmeteo/OpenMeteoStandIn.java [port] [places file]
package openmeteo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.IntFunction;

public final class OpenMeteoStandIn {
    private static final int DAYS = 7;
    private static final int[] CODES = {0, 0, 1, 1, 2, 2, 3, 3, 45, 51, 61, 63, 71, 80, 85, 95};

    private OpenMeteoStandIn() { }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = start(port, Path.of(args.length > 1 ? args[1] : "stubs/server/openmeteo/places.tsv"));
        System.out.println("Open-Meteo stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one). */
    public static HttpServer start(int port, Path places) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(places, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\t"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/forecast", exchange -> answer(exchange, forecast(query(exchange))));
        // Open-Meteo serves search and forecast from separate hosts, while this stub answers both
        // paths on one port.
        server.createContext("/v1/search", exchange -> answer(exchange, search(query(exchange), rows)));
        server.start();
        return server;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        int status = body == null ? 400 : 200;
        byte[] bytes = (body == null ? "{\"error\":true,\"reason\":\"Parameter missing\"}" : body)
            .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Places whose name starts with the searched one, ignoring case; none gives no results key. */
    static String search(Map<String, String> query, List<String[]> rows) {
        String name = query.get("name");
        if (name == null) return null;
        int count = Integer.parseInt(query.getOrDefault("count", "10"));
        List<String> results = new ArrayList<>();
        for (int i = 0; i < rows.size() && results.size() < count; i++) {
            String[] row = rows.get(i);
            if (!name.isBlank() && row[0].toLowerCase(Locale.ROOT).startsWith(name.trim().toLowerCase(Locale.ROOT))) {
                // Each result carries only id, name, coordinates, country and admin1, whereas
                // Open-Meteo's results also hold fields such as country_code, timezone and
                // elevation.
                results.add(String.format(Locale.ROOT,
                    "{\"id\":%d,\"name\":\"%s\",\"latitude\":%s,\"longitude\":%s,\"country\":\"%s\",\"admin1\":\"%s\"}",
                    i + 1, row[0], row[3], row[4], row[2], row[1]));
            }
        }
        return "{" + (results.isEmpty() ? "" : "\"results\":[" + String.join(",", results) + "],")
            + "\"generationtime_ms\":0.1}";
    }

    /** Seven days from today in the place's solar time zone (timezone=auto). */
    static String forecast(Map<String, String> query) {
        // Open-Meteo returns only the variables named in the hourly and daily parameters and
        // honours forecast_days and timezone, using GMT when timezone is absent. This stub reads
        // only latitude and longitude and always sends the same fields for seven days in a solar
        // offset zone.
        if (!query.containsKey("latitude") || !query.containsKey("longitude")) return null;
        // Open-Meteo answers 400 for a latitude outside -90 to 90, while this stub accepts any
        // number that parses.
        double lat = Double.parseDouble(query.get("latitude"));
        double lon = Double.parseDouble(query.get("longitude"));
        int offsetHours = (int) Math.round(lon / 15);
        LocalDate today = LocalDateTime.now(ZoneOffset.UTC).plusHours(offsetHours).toLocalDate();
        int hours = DAYS * 24;

        String[] hourTime = new String[hours];
        double[] temperature = new double[hours];
        int[] humidity = new int[hours];
        int[] hourCode = new int[hours];
        String[] dayTime = new String[DAYS];
        String[] sunrise = new String[DAYS];
        String[] sunset = new String[DAYS];
        int[] dayCode = new int[DAYS];
        double[] max = new double[DAYS];
        double[] min = new double[DAYS];
        double[] uv = new double[DAYS];
        double[] uvClear = new double[DAYS];
        for (int d = 0; d < DAYS; d++) {
            LocalDate date = today.plusDays(d);
            dayTime[d] = date.toString();
            // Solar declination and the hour angle of sunrise give the day length; solar noon
            // moves with the longitude's distance from the zone's meridian.
            double declination = Math.toRadians(-23.44 * Math.cos(2 * Math.PI * (date.getDayOfYear() + 10) / 365.0));
            double phi = Math.toRadians(lat);
            double cosH = Math.max(-1, Math.min(1, -Math.tan(phi) * Math.tan(declination)));
            double dayLength = 2 * Math.toDegrees(Math.acos(cosH)) / 15;
            double noon = 12 - (lon - offsetHours * 15) / 15;
            sunrise[d] = time(date, noon - dayLength / 2);
            sunset[d] = time(date, noon + dayLength / 2);
            // Warmer near the equator and in the local summer, a little different each day.
            double season = Math.sin(declination) / Math.sin(Math.toRadians(23.44)) * Math.signum(lat);
            double mean = 29 - 0.4 * Math.abs(lat) + season * Math.abs(lat) / 7 + Math.floorMod(hash(lat, lon, d, 9), 5) - 2;
            double range = 2 + Math.abs(lat) / 25;
            max[d] = Double.NEGATIVE_INFINITY;
            min[d] = Double.POSITIVE_INFINITY;
            dayCode[d] = 0;
            for (int h = 0; h < 24; h++) {
                int i = d * 24 + h;
                hourTime[i] = time(date, h);
                temperature[i] = round1(mean + range * Math.cos(2 * Math.PI * (h - 15) / 24.0));
                humidity[i] = (int) Math.round(65 - 25 * Math.cos(2 * Math.PI * (h - 15) / 24.0) + Math.abs(lat) / 10);
                hourCode[i] = CODES[Math.floorMod(hash(lat, lon, d, h / 6), CODES.length)];
                if (hourCode[i] >= 71 && hourCode[i] <= 86 && temperature[i] > 3) hourCode[i] = hourCode[i] >= 80 ? 80 : 61;
                max[d] = Math.max(max[d], temperature[i]);
                min[d] = Math.min(min[d], temperature[i]);
                dayCode[d] = Math.max(dayCode[d], hourCode[i]);
            }
            double elevation = Math.PI / 2 - Math.abs(phi - declination);
            uvClear[d] = round1(Math.max(0, 12.5 * Math.pow(Math.sin(Math.max(0, elevation)), 2.5)));
            uv[d] = round1(uvClear[d] * (dayCode[d] <= 1 ? 1 : dayCode[d] <= 3 ? 0.7 : 0.4));
        }
        // Open-Meteo echoes the coordinates of its grid cell and also sends elevation,
        // hourly_units and daily_units. This stub echoes the requested coordinates and leaves
        // those out.
        return String.format(Locale.ROOT,
            "{\"latitude\":%s,\"longitude\":%s,\"utc_offset_seconds\":%d,\"timezone\":\"GMT%+d\","
                + "\"hourly\":{\"time\":%s,\"temperature_2m\":%s,\"relative_humidity_2m\":%s,\"weather_code\":%s},"
                + "\"daily\":{\"time\":%s,\"weather_code\":%s,\"temperature_2m_max\":%s,\"temperature_2m_min\":%s,"
                + "\"sunrise\":%s,\"sunset\":%s,\"uv_index_max\":%s,\"uv_index_clear_sky_max\":%s}}",
            lat, lon, offsetHours * 3600, offsetHours,
            array(hours, i -> "\"" + hourTime[i] + "\""), array(hours, i -> String.valueOf(temperature[i])),
            array(hours, i -> String.valueOf(humidity[i])), array(hours, i -> String.valueOf(hourCode[i])),
            array(DAYS, i -> "\"" + dayTime[i] + "\""), array(DAYS, i -> String.valueOf(dayCode[i])),
            array(DAYS, i -> String.valueOf(max[i])), array(DAYS, i -> String.valueOf(min[i])),
            array(DAYS, i -> "\"" + sunrise[i] + "\""), array(DAYS, i -> "\"" + sunset[i] + "\""),
            array(DAYS, i -> String.valueOf(uv[i])), array(DAYS, i -> String.valueOf(uvClear[i])));
    }

    private static String time(LocalDate date, double hours) {
        int minutes = (int) Math.round(Math.max(0, Math.min(hours, 23 + 59 / 60.0)) * 60);
        return date.atStartOfDay().plusMinutes(minutes).toString();
    }

    private static int hash(double lat, double lon, int day, int block) {
        long h = Math.round(lat * 10) * 1_000_003L + Math.round(lon * 10);
        h = (h * 31 + day) * 0x9E3779B97F4A7C15L + block;
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        return (int) (h ^ (h >>> 32));
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static String array(int size, IntFunction<String> item) {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < size; i++) out.append(i == 0 ? "" : ",").append(item.apply(i));
        return out.append("]").toString();
    }
}
