/*
 * Shows live vehicle readings on a dashboard screen. Once the view exists, it gets a repository
 * through the hosting activity's service and starts three coroutines that collect battery, drive
 * and energy state. Each emission updates text fields, a gauge, a power-flow view and a split
 * regen/discharge bar, and adds chart points at most every five seconds. The binding is only valid
 * between onCreateView and onDestroyView, and collection follows the view lifecycle.
 */
package com.lantenex.app.ui.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.lantenex.app.R
import com.lantenex.app.data.repository.LiveDataRepository
import com.lantenex.app.databinding.FragmentDashboardBinding
import com.lantenex.app.ui.MainActivity
import kotlinx.coroutines.launch
import kotlin.math.abs

class DashboardFragment : Fragment() {

    private var _binding: FragmentDashboardBinding? = null
    /**
     * Throws if read outside the view's lifetime, because _binding is set in onCreateView and
     * cleared in onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Wall-clock times of the last chart points. Starting at zero means the first emission of each
     * flow always adds a point.
     */
    private var lastPowerChartMs = 0L
    private var lastSocChartMs = 0L

    private companion object {
        /**
         * A power magnitude of this size fills half the parent width; larger magnitudes are
         * clamped.
         */
        const val MAX_POWER_KW = 300.0
        const val CHART_INTERVAL_MS = 5000L
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDashboardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.socGauge.apply {
            setMinValue(0f)
            setMaxValue(100f)
            setUnitText("%")
            setLabelText("State of Charge")
            // Starts at zero so the gauge shows no stale reading before the first battery
            // emission.
            setValueImmediate(0f)
        }

        observeLiveData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun getRepository(): LiveDataRepository? {
        return (activity as? MainActivity)?.getCanBusService()?.repository
    }

    private fun observeLiveData() {
        // If the activity is not a MainActivity or yields no repository, nothing is observed and
        // the views keep their initial values.
        val repo = getRepository() ?: return

        // Battery state
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarted on return,
            // so binding is not touched after onDestroyView.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                repo.batteryState.collect { battery ->
                    binding.socGauge.setCurrentValue(battery.stateOfCharge.toFloat())
                    binding.energyValue.text = "%.1f".format(battery.energyKwh)

                    val nowMs = System.currentTimeMillis()
                    // Throttles the chart. With the last point at 10000 ms, an emission at 14999
                    // ms is skipped and one at 15000 ms is charted.
                    if (nowMs - lastSocChartMs >= CHART_INTERVAL_MS) {
                        lastSocChartMs = nowMs
                        binding.socChart.addPoint(battery.stateOfCharge.toFloat())
                    }
                }
            }
        }

        // Drive state + Power
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                repo.driveState.collect { drive ->
                    binding.speedValue.text = "%.0f".format(drive.speed)

                    val power = drive.totalPowerKw
                    binding.powerValue.text = "%.1f".format(abs(power))
                    // Negative power below -0.1 kW is cyan and positive power above 0.1 kW is red.
                    // Values in the band between are neutral, and the text shows magnitude only.
                    val powerColor = when {
                        power < -0.1 -> ContextCompat.getColor(requireContext(), R.color.neon_cyan)
                        power > 0.1 -> ContextCompat.getColor(requireContext(), R.color.red)
                        else -> ContextCompat.getColor(requireContext(), R.color.text)
                    }
                    binding.powerValue.setTextColor(powerColor)

                    updatePowerBar(power)
                    binding.powerFlowView.setPower(power)

                    val nowMs = System.currentTimeMillis()
                    if (nowMs - lastPowerChartMs >= CHART_INTERVAL_MS) {
                        lastPowerChartMs = nowMs
                        binding.powerChart.addPoint(power.toFloat())
                    }
                }
            }
        }

        // Energy (efficiency avg + instant power bar)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                repo.energyState.collect { energy ->
                    binding.efficiencyValue.text = "%.0f".format(energy.avgConsumptionWhPerKm)

                    val instantKw = energy.instantPowerKw
                    // Takes its value from the energy flow, not from drive.totalPowerKw, which
                    // drives the bar and flow view.
                    binding.powerBarValue.text = "%.1f kW".format(abs(instantKw))
                }
            }
        }
    }

    /**
     * Sizes two bars that each span up to half the parent width. For example, with an 800 px
     * parent and -150 kW, halfWidth is 400 and fraction is 0.5, so the regen bar gets 200 px and
     * the discharge bar 0.
     */
    private fun updatePowerBar(powerKw: Double) {
        val parentView = binding.regenBar.parent as? ViewGroup ?: return
        val parentWidth = parentView.width
        // Before the parent is measured its width is zero, so emissions leave the bars unchanged
        // until layout has run.
        if (parentWidth <= 0) return

        val halfWidth = parentWidth / 2
        // Because the fraction is capped at 1.0, 450 kW still yields exactly half the width.
        val fraction = (abs(powerKw) / MAX_POWER_KW).coerceIn(0.0, 1.0)
        val barPx = (halfWidth * fraction).toInt()

        when {
            powerKw < -0.1 -> {
                // Regen
                binding.regenBar.layoutParams = binding.regenBar.layoutParams.apply {
                    width = barPx
                }
                binding.dischargeBar.layoutParams = binding.dischargeBar.layoutParams.apply {
                    width = 0
                }
            }
            powerKw > 0.1 -> {
                // Discharging
                binding.regenBar.layoutParams = binding.regenBar.layoutParams.apply {
                    width = 0
                }
                binding.dischargeBar.layoutParams = binding.dischargeBar.layoutParams.apply {
                    width = barPx
                }
            }
            else -> {
                // Inside the ±0.1 kW band both bars collapse, matching the neutral text colour.
                binding.regenBar.layoutParams = binding.regenBar.layoutParams.apply {
                    width = 0
                }
                binding.dischargeBar.layoutParams = binding.dischargeBar.layoutParams.apply {
                    width = 0
                }
            }
        }
        binding.regenBar.requestLayout()
        binding.dischargeBar.requestLayout()
    }
}
