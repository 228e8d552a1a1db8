/*
 * Keeps the latest decoded vehicle data as five state flows (battery, drive, charging, HVAC,
 * energy), each replaced by a modified copy rather than changed in place. Decoded frames enter
 * through updateFromDecodedFrame, which looks up each signal name in one dispatch table and runs
 * the matching writer; names the table does not hold are ignored. After a frame's signals are
 * applied, pack power, cell statistics and drive efficiency are recomputed from whatever is stored
 * at that moment, including values from earlier frames. reset puts every flow back to its default
 * object, and the companion exposes one lazily created instance.
 */
package com.lantenex.app.data.repository

import com.lantenex.app.data.model.BatteryState
import com.lantenex.app.data.model.ChargingState
import com.lantenex.app.data.model.DriveState
import com.lantenex.app.data.model.EnergyState
import com.lantenex.app.data.model.HvacState
import com.lantenex.app.service.can.DecodedFrame
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * Thread-safe, observable store of all decoded vehicle signals.
 */
class LiveDataRepository {

    // ----- State flows -----

    private val _batteryState = MutableStateFlow(BatteryState())
    /**
     * Collectors read only this view. All writes go through update on the private flow, which
     * retries its lambda when another thread changed the value first, so concurrent writers do not
     * overwrite each other's fields.
     */
    val batteryState: StateFlow<BatteryState> = _batteryState

    private val _driveState = MutableStateFlow(DriveState())
    /**
     * StateFlow skips a new value equal to the current one, so a signal that repeats an already
     * stored value produces no emission.
     */
    val driveState: StateFlow<DriveState> = _driveState

    private val _chargingState = MutableStateFlow(ChargingState())
    val chargingState: StateFlow<ChargingState> = _chargingState

    private val _hvacState = MutableStateFlow(HvacState())
    val hvacState: StateFlow<HvacState> = _hvacState

    private val _energyState = MutableStateFlow(EnergyState())
    val energyState: StateFlow<EnergyState> = _energyState

    // ----- Signal dispatch table -----
    // Maps every known signal name to its update action.

    private val signalDispatch: Map<String, (Double) -> Unit> = buildDispatchMap() +
        cellSignals("CellVoltage", 96) { i, v -> _batteryState.update { it.copy(cellVoltages = it.cellVoltages.with(i, v)) } } +
        cellSignals("CellTemp", 32) { i, v -> _batteryState.update { it.copy(cellTemps = it.cellTemps.with(i, v)) } }

    /**
     * Several names write the same field, for example PackVoltage and BMS_packVoltage both set
     * packVoltage, so either naming of a signal lands in one place. Flags are set with v > 0, so
     * 0.0, negative values and NaN all give false. TimeToFullCharge is cut toward zero by toInt,
     * so 12.9 is stored as 12.
     */
    private fun buildDispatchMap(): Map<String, (Double) -> Unit> {
        // mapOf keeps the last entry for a repeated key, and the plus in signalDispatch lets later
        // maps override earlier ones. This table and the cell maps use disjoint names, so nothing
        // is overridden today.
        return mapOf(
            // ---- Battery ----
            "PackVoltage"          to { v -> _batteryState.update { it.copy(packVoltage = v) } },
            "BMS_packVoltage"      to { v -> _batteryState.update { it.copy(packVoltage = v) } },
            "PackCurrent"          to { v -> _batteryState.update { it.copy(packCurrent = v) } },
            "BMS_packCurrent"      to { v -> _batteryState.update { it.copy(packCurrent = v) } },
            "StateOfCharge"        to { v -> _batteryState.update { it.copy(stateOfCharge = v) } },
            "UI_SOC"               to { v -> _batteryState.update { it.copy(stateOfCharge = v) } },
            "SOC_UI"               to { v -> _batteryState.update { it.copy(stateOfCharge = v) } },
            "BMS_SOC"              to { v -> _batteryState.update { it.copy(stateOfCharge = v) } },
            "StateOfHealth"        to { v -> _batteryState.update { it.copy(stateOfHealth = v) } },
            "NominalFullPackEnergy" to { v -> _batteryState.update { it.copy(nominalFullPackEnergy = v) } },
            "BMS_nominalFullPackEnergy" to { v -> _batteryState.update { it.copy(nominalFullPackEnergy = v) } },
            "EnergyRemaining"      to { v -> _batteryState.update { it.copy(energyKwh = v) } },
            "BMS_energyRemaining"  to { v -> _batteryState.update { it.copy(energyKwh = v) } },

            // ---- Drive / motors ----
            "VehicleSpeed"         to { v -> _driveState.update { it.copy(speed = v) } },
            "DI_vehicleSpeed"      to { v -> _driveState.update { it.copy(speed = v) } },
            "FrontPower"           to { v -> _driveState.update { it.copy(frontMotorPowerKw = v) } },
            "DI_frontPower"        to { v -> _driveState.update { it.copy(frontMotorPowerKw = v) } },
            "RearPower"            to { v -> _driveState.update { it.copy(rearMotorPowerKw = v) } },
            "DI_rearPower"         to { v -> _driveState.update { it.copy(rearMotorPowerKw = v) } },
            "DI_elecPower"         to { v -> _driveState.update { it.copy(totalPowerKw = v) } },
            "FrontTorque"          to { v -> _driveState.update { it.copy(frontMotorTorque = v) } },
            "DI_frontTorque"       to { v -> _driveState.update { it.copy(frontMotorTorque = v) } },
            "RearTorque"           to { v -> _driveState.update { it.copy(rearMotorTorque = v) } },
            "DI_rearTorque"        to { v -> _driveState.update { it.copy(rearMotorTorque = v) } },
            "FrontMotorRPM"        to { v -> _driveState.update { it.copy(frontMotorRpm = v) } },
            "DI_frontRPM"          to { v -> _driveState.update { it.copy(frontMotorRpm = v) } },
            "RearMotorRPM"         to { v -> _driveState.update { it.copy(rearMotorRpm = v) } },
            "DI_rearRPM"           to { v -> _driveState.update { it.copy(rearMotorRpm = v) } },
            "FrontInverterTemp"    to { v -> _driveState.update { it.copy(frontInverterTemp = v) } },
            "DI_frontInverterTemp" to { v -> _driveState.update { it.copy(frontInverterTemp = v) } },
            "RearInverterTemp"     to { v -> _driveState.update { it.copy(rearInverterTemp = v) } },
            "DI_rearInverterTemp"  to { v -> _driveState.update { it.copy(rearInverterTemp = v) } },
            "FrontStatorTemp"      to { v -> _driveState.update { it.copy(frontStatorTemp = v) } },
            "DI_frontStatorTemp"   to { v -> _driveState.update { it.copy(frontStatorTemp = v) } },
            "RearStatorTemp"       to { v -> _driveState.update { it.copy(rearStatorTemp = v) } },
            "DI_rearStatorTemp"    to { v -> _driveState.update { it.copy(rearStatorTemp = v) } },
            "Odometer"             to { v -> _driveState.update { it.copy(odometer = v) } },
            "DI_odometer"          to { v -> _driveState.update { it.copy(odometer = v) } },

            // ---- Charging ----
            "ChargerVoltage"       to { v -> _chargingState.update { it.copy(chargerVoltage = v) } },
            "CC_chargerVoltage"    to { v -> _chargingState.update { it.copy(chargerVoltage = v) } },
            "ChargerCurrent"       to { v -> _chargingState.update { it.copy(chargerCurrent = v) } },
            "CC_chargerCurrent"    to { v -> _chargingState.update { it.copy(chargerCurrent = v) } },
            "ChargerPower"         to { v -> _chargingState.update { it.copy(chargerPowerKw = v) } },
            "CC_chargerPower"      to { v -> _chargingState.update { it.copy(chargerPowerKw = v) } },
            "FastChargerPresent"   to { v -> _chargingState.update { it.copy(dcCharging = v > 0) } },
            "CC_fastChargerPresent" to { v -> _chargingState.update { it.copy(dcCharging = v > 0) } },
            "ChargePortConnected"  to { v -> _chargingState.update { it.copy(chargePortConnected = v > 0) } },
            "IsCharging"           to { v -> _chargingState.update { it.copy(isCharging = v > 0) } },
            "ChargeRateKmPerHr"    to { v -> _chargingState.update { it.copy(chargeRateKmPerHr = v) } },
            "TimeToFullCharge"     to { v -> _chargingState.update { it.copy(timeToFull = v.toInt()) } },

            // ---- HVAC / thermal ----
            "CabinTemp"            to { v -> _hvacState.update { it.copy(cabinTemp = v) } },
            "VCFRONT_cabinTemp"    to { v -> _hvacState.update { it.copy(cabinTemp = v) } },
            "OutsideTemp"          to { v -> _hvacState.update { it.copy(outsideTemp = v) } },
            "VCFRONT_outsideTemp"  to { v -> _hvacState.update { it.copy(outsideTemp = v) } },
            "BatteryInletTemp"     to { v -> _hvacState.update { it.copy(batteryInletTemp = v) } },
            "BMS_battInletTemp"    to { v -> _hvacState.update { it.copy(batteryInletTemp = v) } },
            "BatteryOutletTemp"    to { v -> _hvacState.update { it.copy(batteryOutletTemp = v) } },
            "BMS_battOutletTemp"   to { v -> _hvacState.update { it.copy(batteryOutletTemp = v) } },
            "CompressorPower"      to { v -> _hvacState.update { it.copy(compressorPowerKw = v) } },
            "VCFRONT_compressorPower" to { v -> _hvacState.update { it.copy(compressorPowerKw = v) } },
            "HeaterPower"          to { v -> _hvacState.update { it.copy(heaterPowerKw = v) } },
            "VCFRONT_heaterPower"  to { v -> _hvacState.update { it.copy(heaterPowerKw = v) } },
            "HvacPower"            to { v -> _hvacState.update { it.copy(hvacPowerKw = v) } },
            "IsCooling"            to { v -> _hvacState.update { it.copy(isCooling = v > 0) } },
            "IsHeating"            to { v -> _hvacState.update { it.copy(isHeating = v > 0) } },

            // ---- Energy / charts ----
            "InstantPower"         to { v -> _energyState.update { it.copy(instantPowerKw = v) } },
            "AvgConsumption"       to { v -> _energyState.update { it.copy(avgConsumptionWhPerKm = v) } },
            "TripDistance"         to { v -> _energyState.update { it.copy(tripDistance = v) } },
            "TripEnergy"           to { v -> _energyState.update { it.copy(tripEnergyKwh = v) } },
            "RegenEnergy"          to { v -> _energyState.update { it.copy(regenEnergyKwh = v) } },
            "DriveEnergy"          to { v -> _energyState.update { it.copy(driveEnergyKwh = v) } },
            "HvacEnergy"           to { v -> _energyState.update { it.copy(hvacEnergyKwh = v) } },
        )
    }

    // "CellVoltage1".."CellVoltage96" (volts) and "CellTemp1".."CellTemp32" (deg C) each write
    // slot n - 1 of a new array, so the state flow sees a changed value.
    private fun cellSignals(prefix: String, count: Int, write: (Int, Double) -> Unit): Map<String, (Double) -> Unit> =
        (1..count).associate { n -> "$prefix$n" to { v: Double -> write(n - 1, v) } }

    /**
     * An index outside the array's size throws from the assignment. The Double is narrowed to
     * Float, so about seven significant digits survive.
     */
    private fun FloatArray.with(index: Int, value: Double): FloatArray =
        copyOf().also { it[index] = value.toFloat() }

    // ----- Mutation API -----

    fun updateFromDecodedFrame(frame: DecodedFrame) {
        // Signals are applied in the order the frame lists them, each as a separate update. An
        // observer can therefore see a state where only some of this frame's signals have landed.
        for (signal in frame.signals) {
            // When a frame carries two aliases for one field, the one listed later wins.
            signalDispatch[signal.name]?.invoke(signal.value)
        }
        // This runs after every frame, even one with no battery signals, so packPowerKw always
        // reflects the latest stored voltage and current.
        recomputeBatteryDerived()
        // Runs after the battery step on every frame, using the speed and totalPowerKw stored so
        // far, even when this frame changed neither.
        recomputeDriveDerived()
    }

    /**
     * Each flow is set on its own rather than in one atomic step, and derived fields such as
     * packPowerKw and efficiencyWhPerKm fall back to the defaults of their state classes.
     */
    fun reset() {
        _batteryState.value = BatteryState()
        _driveState.value = DriveState()
        _chargingState.value = ChargingState()
        _hvacState.value = HvacState()
        _energyState.value = EnergyState()
    }

    // ----- Derived computations -----
    // Called after every frame.

    private fun recomputeBatteryDerived() {
        // update may run this lambda more than once under contention, so it only computes from b
        // and returns a copy.
        _batteryState.update { b ->
            val cells = b.cellVoltages.filter { it > 0f }
            // Voltage times current gives watts, and dividing by 1000 gives kW. For example, 400 V
            // at -25 A gives -10.0 kW, so the sign follows the current.
            val power = b.packVoltage * b.packCurrent / 1000.0  // W → kW

            // When no cell reports a positive voltage, the cell statistics keep their previous
            // values instead of being cleared; only packPowerKw is refreshed.
            if (cells.isEmpty()) {
                // The filter above drops zero and negative slots, so cells that have not reported
                // yet do not pull minCellVoltage down to 0.
                b.copy(packPowerKw = power)
            } else {
                // For cells 3.65, 3.70 and 3.68, max is 3.70, min is 3.65 and the delta is 0.05.
                // The list is non-empty on this branch, so max and min cannot fail for lack of
                // elements.
                val maxV = cells.max()
                val minV = cells.min()
                // average works in Double and the result is narrowed back to Float. The example
                // cells give about 3.6767.
                val avgV = cells.average().toFloat()
                b.copy(
                    maxCellVoltage = maxV,
                    minCellVoltage = minV,
                    avgCellVoltage = avgV,
                    cellVoltageDelta = maxV - minV,
                    packPowerKw = power
                )
            }
        }
    }

    // Wh/km from the total motor power and the speed (km/h); 0 while standing still.
    private fun recomputeDriveDerived() {
        // With totalPowerKw 15 and speed 100, this gives 15 × 1000 / 100 = 150 Wh/km. Any speed of
        // 0 or below, including negative values, gives 0.0, which avoids dividing by zero.
        _driveState.update { d ->
            d.copy(efficiencyWhPerKm = if (d.speed > 0) d.totalPowerKw * 1000.0 / d.speed else 0.0)
        }
    }

    /**
     * by lazy uses the synchronized mode by default, so concurrent first accesses still create
     * exactly one repository through this property.
     */
    companion object {
        // Singleton — one repository shared across the entire app
        val instance: LiveDataRepository by lazy { LiveDataRepository() }
    }
}
