/*
 * Holds one immutable snapshot of charger and charge-port readings; every field defaults to false
 * or zero.
 */
package com.lantenex.app.data.model

data class ChargingState(
    val isCharging: Boolean = false,
    val chargerVoltage: Double = 0.0,
    val chargerCurrent: Double = 0.0,
    val chargerPowerKw: Double = 0.0,
    val chargeRateKmPerHr: Double = 0.0,
    val timeToFull: Int = 0,
    val chargePortConnected: Boolean = false,
    val dcCharging: Boolean = false
)
