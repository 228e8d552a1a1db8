/*
 * Shows a charging screen built from the repository's charging and battery flows: a
 * state-of-charge gauge, a power and time subtitle, four stat fields and an AC/DC badge. The
 * repository is fetched in onCreate, the binding is created in onCreateView and it is cleared in
 * onDestroyView. While the view is at least STARTED, two collectors run side by side. Each pairs
 * its new value with the other flow's current value and passes both to updateUi, so the whole
 * screen is redrawn whichever flow changes.
 */
package com.lantenex.app.ui.charging

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.lantenex.app.R
import com.lantenex.app.data.model.BatteryState
import com.lantenex.app.data.model.ChargingState
import com.lantenex.app.data.repository.LiveDataRepository
import com.lantenex.app.databinding.FragmentChargingBinding
import java.util.Locale
import kotlinx.coroutines.launch

class ChargingFragment : Fragment() {

    private var _binding: FragmentChargingBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private lateinit var repository: LiveDataRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        repository = LiveDataRepository.instance
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentChargingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the gauge to zero before the collectors deliver their first values.
        binding.gaugeSoc.setValueImmediate(0f)

        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled when the view drops below STARTED and restarted when
            // it returns, so updateUi never writes to a stopped or destroyed view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    repository.chargingState.collect { cs ->
                        updateUi(cs, repository.batteryState.value)
                    }
                }
                launch {
                    repository.batteryState.collect { bs ->
                        updateUi(repository.chargingState.value, bs)
                    }
                }
            }
        }
    }

    private fun updateUi(cs: ChargingState, bs: BatteryState) {
        // A connected port counts as charging even while isCharging is false, so the stats stay
        // visible and the empty state is hidden.
        val charging = cs.isCharging || cs.chargePortConnected
        binding.emptyState.isVisible = !charging

        // SOC gauge
        binding.gaugeSoc.setCurrentValue(bs.stateOfCharge.toFloat())
        binding.gaugeSoc.setValueText(String.format("%.0f", bs.stateOfCharge))

        // timeToFull is split into hours and minutes, so 135 gives "2h 15m remaining" and 45 gives
        // "45m remaining". A value of zero or less shows only the power.
        if (charging && cs.timeToFull > 0) {
            val hours = cs.timeToFull / 60
            val mins = cs.timeToFull % 60
            val timeStr = if (hours > 0) "${hours}h ${mins}m remaining" else "${mins}m remaining"
            binding.tvChargeSubtitle.text =
                String.format("%.1f kW  \u00b7  %s", cs.chargerPowerKw, timeStr)
        } else if (charging) {
            binding.tvChargeSubtitle.text = String.format("%.1f kW", cs.chargerPowerKw)
        } else {
            binding.tvChargeSubtitle.text = ""
        }

        // Stats
        binding.tvChargerVoltage.text = fmt(cs.chargerVoltage, 0, "V")
        binding.tvChargerCurrent.text = fmt(cs.chargerCurrent, 1, "A")
        binding.tvChargePower.text = fmt(cs.chargerPowerKw, 1, "kW")
        binding.tvAddedRange.text = fmt(cs.chargeRateKmPerHr, 0, "km/h")

        // AC/DC badge
        if (cs.dcCharging) {
            binding.tvChargeType.text = "DC"
            binding.tvChargeType.backgroundTintList =
                ContextCompat.getColorStateList(requireContext(), R.color.peach)
        } else {
            binding.tvChargeType.text = "AC"
            binding.tvChargeType.backgroundTintList =
                ContextCompat.getColorStateList(requireContext(), R.color.blue)
        }
    }

    /**
     * Locale.US keeps the decimal separator a dot, so fmt(11.04, 1, "kW") gives "11.0 kW".
     */
    private fun fmt(value: Double, decimals: Int, unit: String): String =
        String.format(Locale.US, "%.${decimals}f %s", value, unit)

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to release the view
        // hierarchy.
        _binding = null
    }
}
