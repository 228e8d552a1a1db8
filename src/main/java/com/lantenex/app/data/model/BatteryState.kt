/*
 * Holds one snapshot of battery pack readings as an immutable value, with per-cell voltage and
 * temperature arrays. Since data class equality would compare those arrays by reference, equals
 * and hashCode are overridden so two snapshots with the same readings count as equal.
 */
package com.lantenex.app.data.model

/**
 * Every field has a default, so BatteryState() gives a zeroed snapshot with 96 cell voltages and
 * 32 cell temperatures, all 0, and stateOfHealth 100.
 */
data class BatteryState(
    val packVoltage: Double = 0.0,
    val packCurrent: Double = 0.0,
    val stateOfCharge: Double = 0.0,
    val stateOfHealth: Double = 100.0,
    val cellVoltages: FloatArray = FloatArray(96),
    val cellTemps: FloatArray = FloatArray(32),
    val maxCellVoltage: Float = 0f,
    val minCellVoltage: Float = 0f,
    val avgCellVoltage: Float = 0f,
    val cellVoltageDelta: Float = 0f,
    val packPowerKw: Double = 0.0,
    val energyKwh: Double = 0.0,
    val nominalFullPackEnergy: Double = 0.0
) {
    // Arrays are compared by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BatteryState) return false
        return packVoltage == other.packVoltage &&
            packCurrent == other.packCurrent &&
            stateOfCharge == other.stateOfCharge &&
            stateOfHealth == other.stateOfHealth &&
            cellVoltages.contentEquals(other.cellVoltages) &&
            cellTemps.contentEquals(other.cellTemps) &&
            maxCellVoltage == other.maxCellVoltage &&
            minCellVoltage == other.minCellVoltage &&
            avgCellVoltage == other.avgCellVoltage &&
            cellVoltageDelta == other.cellVoltageDelta &&
            packPowerKw == other.packPowerKw &&
            energyKwh == other.energyKwh &&
            nominalFullPackEnergy == other.nominalFullPackEnergy
    }

    // Hashes only a subset of the fields, consistent with equals
    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field's hash; fields left out here only
        // make collisions likelier and never break the rule that equal objects share a hash.
        var result = packVoltage.hashCode()
        result = result * 31 + packCurrent.hashCode()
        result = result * 31 + stateOfCharge.hashCode()
        result = result * 31 + cellVoltages.contentHashCode()
        result = result * 31 + cellTemps.contentHashCode()
        result = result * 31 + packPowerKw.hashCode()
        return result
    }
}
