/*
 * Immutable energy snapshot whose seven Double fields default to 0.0; changing a value needs
 * copy() or a new instance.
 */
package com.lantenex.app.data.model

data class EnergyState(
    val instantPowerKw: Double = 0.0,
    val avgConsumptionWhPerKm: Double = 0.0,
    val tripDistance: Double = 0.0,
    val tripEnergyKwh: Double = 0.0,
    val regenEnergyKwh: Double = 0.0,
    val driveEnergyKwh: Double = 0.0,
    val hvacEnergyKwh: Double = 0.0
)
