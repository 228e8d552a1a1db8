/*
 * Shows battery pack state by running each BatteryState emitted by the shared repository's
 * batteryState flow through six update methods. These fill text fields, the cell grid, the module
 * temperature bars and a voltage histogram. Collection runs only while the view is at least
 * STARTED and is relaunched when it returns there. The binding exists only between onCreateView
 * and onDestroyView.
 */
package com.lantenex.app.ui.battery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.lantenex.app.data.model.BatteryState
import com.lantenex.app.data.repository.LiveDataRepository
import com.lantenex.app.databinding.FragmentBatteryBinding
import kotlinx.coroutines.launch
import java.util.Locale

class BatteryFragment : Fragment() {
    private var _binding: FragmentBatteryBinding? = null
    private val binding get() = _binding!!

    private lateinit var repository: LiveDataRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so it is ready before onViewCreated starts collecting.
        repository = LiveDataRepository.instance
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBatteryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Configure histogram colors
        binding.histogramView.setLineColor(android.graphics.Color.parseColor("#A6E3A1")) // green
        // The eight-digit form puts alpha first, so the fill is a translucent version of the line
        // color.
        binding.histogramView.setFillColor(android.graphics.Color.parseColor("#20A6E3A1"))

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                repository.batteryState.collect { state ->
                    updatePackStats(state)
                    updateCellGrid(state)
                    updateCellStats(state)
                    updateTemperatures(state)
                    updateDegradation(state)
                    updateHistogram(state)
                }
            }
        }
    }

    private fun updatePackStats(state: BatteryState) {
        binding.tvPackVoltage.text = fmt(state.packVoltage, 1, "V")
        binding.tvPackCurrent.text = fmt(state.packCurrent, 1, "A")
        binding.tvSoc.text = fmt(state.stateOfCharge, 1, "%")
        binding.tvPackPower.text = fmt(state.packPowerKw, 1, "kW")
    }

    private fun updateCellGrid(state: BatteryState) {
        binding.cellGridView.setCellVoltages(state.cellVoltages)
    }

    private fun updateCellStats(state: BatteryState) {
        binding.tvCellMin.text = fmtV(state.minCellVoltage)
        binding.tvCellAvg.text = fmtV(state.avgCellVoltage)
        binding.tvCellMax.text = fmtV(state.maxCellVoltage)
        // Multiplying by 1000 shows the delta in millivolts, so 0.012 becomes "12 mV".
        val deltaMv = state.cellVoltageDelta * 1000f
        binding.tvCellDelta.text = String.format(Locale.US, "%.0f mV", deltaMv)
    }

    private fun updateTemperatures(state: BatteryState) {
        // Average pairs of temp sensors into 16 module readings
        val moduleTemps = FloatArray(16) { i ->
            val a = state.cellTemps.getOrElse(i * 2) { 0f }
            // Module i takes sensors 2i and 2i+1, so module 0 uses readings 0 and 1, and a missing
            // index reads as 0.
            val b = state.cellTemps.getOrElse(i * 2 + 1) { 0f }
            // A reading of zero or less counts as absent. Two valid sensors are averaged (30 and
            // 32 give 31), and a single valid one is used alone. If neither is valid, b is
            // returned, which may be 0 or negative.
            if (a > 0f && b > 0f) (a + b) / 2f
            else if (a > 0f) a else b
        }
        val labels = (1..16).map { "Module $it" }
        binding.tempBarView.setTemperatures(moduleTemps, labels)
    }

    private fun updateDegradation(state: BatteryState) {
        binding.tvSoh.text = fmt(state.stateOfHealth, 1, "%")
        binding.tvCapacity.text = fmt(state.energyKwh, 1, "kWh")
        binding.tvNominalCapacity.text = fmt(state.nominalFullPackEnergy, 1, "kWh")
    }

    private fun updateHistogram(state: BatteryState) {
        // Non-positive voltages are dropped and the rest sorted ascending. If none remain, the
        // histogram keeps its previous points.
        val sorted = state.cellVoltages.filter { it > 0f }.sorted()
        if (sorted.isNotEmpty()) {
            binding.histogramView.setPoints(sorted)
        }
    }

    private fun fmt(value: Double, decimals: Int, unit: String): String {
        // Decimals is spliced into the pattern, so decimals 1 gives "%.1f %s". Locale.US keeps a
        // dot as the decimal separator.
        return String.format(Locale.US, "%.${decimals}f %s", value, unit)
    }

    private fun fmtV(value: Float): String {
        return String.format(Locale.US, "%.3f", value)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
