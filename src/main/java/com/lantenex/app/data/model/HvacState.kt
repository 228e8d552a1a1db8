/*
 * Immutable climate snapshot: seven Doubles default to 0.0, and the independent isCooling and
 * isHeating flags default to false.
 */
package com.lantenex.app.data.model

data class HvacState(
    val cabinTemp: Double = 0.0,
    val outsideTemp: Double = 0.0,
    val batteryInletTemp: Double = 0.0,
    val batteryOutletTemp: Double = 0.0,
    val compressorPowerKw: Double = 0.0,
    val heaterPowerKw: Double = 0.0,
    val hvacPowerKw: Double = 0.0,
    val isCooling: Boolean = false,
    val isHeating: Boolean = false
)
