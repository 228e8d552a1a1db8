/*
 * Immutable snapshot of drive values: every field is a Double defaulting to 0.0, so DriveState()
 * gives an all-zero state.
 */
package com.lantenex.app.data.model

/**
 * totalPowerKw is stored, not computed from the two motor power fields.
 */
data class DriveState(
    val speed: Double = 0.0,
    val frontMotorPowerKw: Double = 0.0,
    val rearMotorPowerKw: Double = 0.0,
    val totalPowerKw: Double = 0.0,
    val frontMotorTorque: Double = 0.0,
    val rearMotorTorque: Double = 0.0,
    val frontMotorRpm: Double = 0.0,
    val rearMotorRpm: Double = 0.0,
    val frontInverterTemp: Double = 0.0,
    val rearInverterTemp: Double = 0.0,
    val frontStatorTemp: Double = 0.0,
    val rearStatorTemp: Double = 0.0,
    val efficiencyWhPerKm: Double = 0.0,
    val odometer: Double = 0.0
)
