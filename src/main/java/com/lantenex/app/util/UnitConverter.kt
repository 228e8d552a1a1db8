package com.lantenex.app.util

import java.util.Locale

/**
 * Unit conversion utilities for metric/imperial display.
 */
object UnitConverter {

    // Temperature
    fun celsiusToFahrenheit(celsius: Double): Double = celsius * 9.0 / 5.0 + 32.0
    fun fahrenheitToCelsius(fahrenheit: Double): Double = (fahrenheit - 32.0) * 5.0 / 9.0

    // Speed
    fun kmhToMph(kmh: Double): Double = kmh * 0.621371
    /**
     * Dividing by the same factor keeps each pair inverse up to floating-point rounding.
     */
    fun mphToKmh(mph: Double): Double = mph / 0.621371

    // Power
    fun kwToHp(kw: Double): Double = kw * 1.34102
    fun hpToKw(hp: Double): Double = hp / 1.34102

    // Efficiency
    fun whPerKmToWhPerMi(whPerKm: Double): Double = whPerKm * 1.60934
    /**
     * For example, 150 Wh/km is about 241 Wh/mi, since a mile is longer than a kilometre.
     */
    fun whPerMiToWhPerKm(whPerMi: Double): Double = whPerMi / 1.60934

    // Distance
    fun kmToMi(km: Double): Double = km * 0.621371
    fun miToKm(mi: Double): Double = mi / 0.621371

    // Formatting helpers (numbers always use US formatting)
    fun formatVoltage(volts: Double, decimals: Int = 1): String =
        "%.${decimals}f V".format(Locale.US, volts)

    /**
     * Locale.US in every helper keeps '.' as the decimal separator whatever the device locale is.
     */
    fun formatCurrent(amps: Double, decimals: Int = 1): String =
        "%.${decimals}f A".format(Locale.US, amps)

    /**
     * %% is the format escape for a literal percent sign.
     */
    fun formatPercent(percent: Double, decimals: Int = 1): String =
        "%.${decimals}f%%".format(Locale.US, percent)

    fun formatPowerKw(kw: Double, decimals: Int = 1): String =
        "%.${decimals}f kW".format(Locale.US, kw)

    fun formatTempC(celsius: Double, decimals: Int = 1): String =
        "%.${decimals}f °C".format(Locale.US, celsius)

    fun formatTempF(fahrenheit: Double, decimals: Int = 1): String =
        "%.${decimals}f °F".format(Locale.US, fahrenheit)

    fun formatSpeedKmh(kmh: Double, decimals: Int = 1): String =
        "%.${decimals}f km/h".format(Locale.US, kmh)

    fun formatSpeedMph(mph: Double, decimals: Int = 1): String =
        "%.${decimals}f mph".format(Locale.US, mph)

    fun formatEfficiencyWhKm(whPerKm: Double, decimals: Int = 0): String =
        "%.${decimals}f Wh/km".format(Locale.US, whPerKm)

    fun formatEfficiencyWhMi(whPerMi: Double, decimals: Int = 0): String =
        "%.${decimals}f Wh/mi".format(Locale.US, whPerMi)

    /**
     * Convert a value between units by name.
     *
     * @param value The numeric value to convert
     * @param fromUnit Source unit (e.g., "°C", "km/h", "kW", "Wh/km")
     * @param toUnit Target unit
     * @return Converted value
     */
    fun convert(value: Double, fromUnit: String, toUnit: String): Double {
        // Matching ignores case and surrounding whitespace, so " °C" and "°c" are treated alike.
        val from = fromUnit.lowercase().trim()
        val to = toUnit.lowercase().trim()

        // Identity
        if (from == to) return value

        // Only the exact pairs listed convert. Mixed spellings such as "c" to "°f" match none of
        // them, so the value is returned unchanged.
        return when {
            // Temperature
            from == "c" && to == "f" -> celsiusToFahrenheit(value)
            from == "f" && to == "c" -> fahrenheitToCelsius(value)
            from == "°c" && to == "°f" -> celsiusToFahrenheit(value)
            from == "°f" && to == "°c" -> fahrenheitToCelsius(value)

            // Speed
            from == "km/h" && to == "mph" -> kmhToMph(value)
            from == "mph" && to == "km/h" -> mphToKmh(value)

            // Power
            from == "kw" && to == "hp" -> kwToHp(value)
            from == "hp" && to == "kw" -> hpToKw(value)

            // Efficiency
            from == "wh/km" && to == "wh/mi" -> whPerKmToWhPerMi(value)
            from == "wh/mi" && to == "wh/km" -> whPerMiToWhPerKm(value)

            // Distance
            from == "km" && to == "mi" -> kmToMi(value)
            from == "mi" && to == "km" -> miToKm(value)

            // Unknown conversion: value is returned unchanged
            else -> value
        }
    }

    /**
     * Format a value with unit abbreviation for display.
     *
     * @param value Numeric value
     * @param unit Unit string for display
     * @param decimals Number of decimal places
     * @return Formatted string with unit
     */
    fun formatWithUnit(value: Double, unit: String, decimals: Int = 1): String {
        // Used by the last two branches, where the unit has no dedicated formatter.
        val formatted = "%.${decimals}f".format(Locale.US, value)
        // A unit that trims to empty gives the bare number. Any unlisted unit is appended exactly
        // as passed, without the trim or lowercase.
        return when (unit.lowercase().trim()) {
            "v", "volt", "volts" -> formatVoltage(value, decimals)
            "a", "amp", "amps" -> formatCurrent(value, decimals)
            "%", "percent" -> formatPercent(value, decimals)
            "kw" -> formatPowerKw(value, decimals)
            "°c", "c", "degc" -> formatTempC(value, decimals)
            "°f", "f", "degf" -> formatTempF(value, decimals)
            "km/h", "kph" -> formatSpeedKmh(value, decimals)
            "mph" -> formatSpeedMph(value, decimals)
            "wh/km" -> formatEfficiencyWhKm(value, decimals)
            "wh/mi" -> formatEfficiencyWhMi(value, decimals)
            "" -> formatted
            else -> "$formatted $unit"
        }
    }
}
