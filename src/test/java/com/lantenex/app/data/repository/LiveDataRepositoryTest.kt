/*
 * Plain JUnit tests of LiveDataRepository.updateFromDecodedFrame, fed through a helper that wraps
 * name and value pairs in one DecodedFrame. They cover the derived cell min, max, mean and spread,
 * pack power and efficiency. They also cover two names writing one field, skipped unknown names,
 * truncated time to full, untouched states and reset.
 */
package com.lantenex.app.data.repository

import com.lantenex.app.data.model.BatteryState
import com.lantenex.app.data.model.ChargingState
import com.lantenex.app.data.model.DriveState
import com.lantenex.app.data.model.EnergyState
import com.lantenex.app.data.model.HvacState
import com.lantenex.app.service.can.DecodedFrame
import com.lantenex.app.service.can.DecodedSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LiveDataRepositoryTest {

    private val repo = LiveDataRepository()

    /**
     * The unit is left blank and the timestamps zero; the tests depend only on signal names and
     * values.
     */
    private fun feed(vararg signals: Pair<String, Double>) = repo.updateFromDecodedFrame(
        DecodedFrame(0x100, "test", 0L, signals.map { (name, v) -> DecodedSignal(name, v, "", 0L) })
    )

    @Test
    fun derivesCellStatisticsPackPowerAndEfficiency() {
        // Empty (zero) cells are left out; power keeps the current's sign.
        feed("CellVoltage1" to 3.9, "CellVoltage96" to 4.1, "PackVoltage" to 400.0, "PackCurrent" to -250.0)
        var b = repo.batteryState.value
        // The mean is taken over the two non-zero cells: (3.9 + 4.1) / 2 = 4.0.
        assertEquals(listOf(3.9f, 4.0f, 4.1f), listOf(b.minCellVoltage, b.avgCellVoltage, b.maxCellVoltage))
        assertEquals(0.2f, b.cellVoltageDelta, 1e-4f)
        // 400 V times -250 A is -100000 W, which is -100 kW.
        assertEquals(-100.0, b.packPowerKw, 1e-9)

        // With no cell above zero the statistics stand; power follows the new current.
        feed("CellVoltage1" to 0.0, "CellVoltage96" to 0.0, "PackCurrent" to 50.0)
        b = repo.batteryState.value
        // The 400 V from the first feed still holds: 400 V times 50 A gives 20 kW.
        assertEquals(listOf(3.9f, 4.1f, 20.0), listOf(b.minCellVoltage, b.maxCellVoltage, b.packPowerKw))

        feed("DI_elecPower" to 20.0, "DI_vehicleSpeed" to 80.0)
        // 20 kW at 80 km/h is 20000 / 80 = 250 Wh/km.
        assertEquals(250.0, repo.driveState.value.efficiencyWhPerKm, 1e-9)
        feed("VehicleSpeed" to 0.0)
        // At zero speed, efficiency is 0; VehicleSpeed sets the same speed that DI_vehicleSpeed
        // does.
        assertEquals(0.0, repo.driveState.value.efficiencyWhPerKm, 0.0)
    }

    @Test
    fun writesEachNameToItsFieldSkipsUnknownNamesAndResets() {
        feed(
            "PackVoltage" to 350.0, "BMS_packVoltage" to 360.0, "Bogus" to 1.0, "CellTemp32" to 25.0,
            "CC_fastChargerPresent" to 1.0, "IsCharging" to 0.0, "TimeToFullCharge" to 12.9,
        )
        val b = repo.batteryState.value
        val c = repo.chargingState.value
        // Both voltage names write one field, and the one later in the frame wins.
        assertEquals(360.0, b.packVoltage, 0.0)
        // CellTemp32 lands at index 31, because the names are 1-based and the array 0-based.
        assertEquals(25f, b.cellTemps[31])
        assertTrue(c.dcCharging)
        assertFalse(c.isCharging)
        // 12.9 minutes is truncated to 12, not rounded.
        assertEquals(12, c.timeToFull)
        // The HVAC and energy states keep their defaults, so none of these names reached them.
        assertEquals(HvacState(), repo.hvacState.value)
        assertEquals(EnergyState(), repo.energyState.value)

        feed("DI_vehicleSpeed" to 30.0)
        // reset returns each state to its default, including the speed set just before it.
        repo.reset()
        assertEquals(
            listOf(BatteryState(), DriveState(), ChargingState()),
            listOf(repo.batteryState.value, repo.driveState.value, repo.chargingState.value),
        )
    }
}
