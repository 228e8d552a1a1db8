/*
 * Checks UnitConverter's conversions and formatting in both directions. Unit names may differ in
 * case, surrounding spaces and the degree sign. Unknown or identical units give the input back.
 * The test also checks that the decimal separator does not follow the default locale.
 */
package com.lantenex.app.util

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

class UnitConverterTest {

    @Test
    fun convertsEachPairAndReturnsTheValueForOthers() {
        val cases = listOf(
            listOf(100.0, "C", "F", 212.0), listOf(212.0, "f", "c", 100.0),
            listOf(0.0, " °C", "°F", 32.0), listOf(32.0, "°F", "°C", 0.0),
            listOf(100.0, "km/h", "mph", 62.1371), listOf(62.1371, "mph", "km/h", 100.0),
            listOf(100.0, "kW", "hp", 134.102), listOf(134.102, "hp", "kW", 100.0),
            listOf(150.0, "Wh/km", "Wh/mi", 241.401), listOf(241.401, "Wh/mi", "Wh/km", 150.0),
            listOf(10.0, "km", "mi", 6.21371), listOf(6.21371, "mi", "km", 10.0),
            listOf(5.0, "kW", "kw", 5.0), listOf(5.0, "c", "°f", 5.0), listOf(5.0, "bar", "psi", 5.0),
        )
        for ((value, from, to, expected) in cases) {
            // Each row destructures into four Any values, so the entries are cast back; the
            // tolerance is 1e-3.
            assertEquals("$from -> $to", expected as Double, UnitConverter.convert(value as Double, from as String, to as String), 1e-3)
        }
    }

    @Test
    fun formatsWithTheUnitsAbbreviationInUsNumbers() {
        val saved = Locale.getDefault()
        // The German default locale uses a decimal comma, yet every expected string uses a dot.
        Locale.setDefault(Locale.GERMANY)
        try {
            val cases = mapOf(
                "volts" to "3.46 V", "A" to "3.46 A", "percent" to "3.46%", "kW" to "3.46 kW",
                "degc" to "3.46 °C", "F" to "3.46 °F", "kph" to "3.46 km/h", "mph" to "3.46 mph",
                "Wh/km" to "3.46 Wh/km", "wh/mi" to "3.46 Wh/mi", " " to "3.46", "Bar" to "3.46 Bar",
            )
            // 3.456 rounds to "3.46". Known units map to fixed symbols, "percent" adds no space, a
            // blank unit adds nothing, and an unknown unit such as "Bar" is kept as given.
            for ((unit, expected) in cases) assertEquals(expected, UnitConverter.formatWithUnit(3.456, unit, 2))
        } finally {
            // Restoring the default in finally keeps the German locale from leaking into later
            // tests.
            Locale.setDefault(saved)
        }
    }
}
