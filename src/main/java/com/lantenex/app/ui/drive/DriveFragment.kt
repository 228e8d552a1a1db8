/*
 * Shows live drive telemetry: once the view exists, both motor power gauges get fixed scales, and
 * then each DriveState from the repository's driveState flow is written into the speed, power,
 * torque, temperature, efficiency and odometer views. Collection runs in the view lifecycle scope,
 * and only while the view is at least STARTED. The repository is taken in onCreate, which runs
 * before onViewCreated starts collecting.
 */
package com.lantenex.app.ui.drive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.lantenex.app.data.model.DriveState
import com.lantenex.app.data.repository.LiveDataRepository
import com.lantenex.app.databinding.FragmentDriveBinding
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.launch

class DriveFragment : Fragment() {

    /**
     * The binding is non-null only from onCreateView until onDestroyView, and the binding getter
     * throws a NullPointerException through !! if it is read outside that window.
     */
    private var _binding: FragmentDriveBinding? = null
    private val binding get() = _binding!!
    lateinit var repository: LiveDataRepository

    /**
     * With Locale.US grouping, an odometer value of 12345.9 is cut to 12345 by toLong and shown as
     * "12,345".
     */
    private val numberFmt = NumberFormat.getNumberInstance(Locale.US)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        repository = LiveDataRepository.instance
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDriveBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup motor power gauges
        binding.gaugeFrontMotor.apply {
            // The scale starts below zero so that negative power can be shown, and the rear gauge
            // differs only in its larger maximum of 300.
            setMinValue(-50f)
            setMaxValue(200f)
            setUnitText("kW")
            setLabelText("Front")
            setValueImmediate(0f)
        }
        binding.gaugeRearMotor.apply {
            setMinValue(-50f)
            setMaxValue(300f)
            setUnitText("kW")
            setLabelText("Rear")
            setValueImmediate(0f)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels the collection on STOP and restarts it on START, so
            // updateUi does not run after onDestroyView nulls the binding.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                repository.driveState.collect { state ->
                    updateUi(state)
                }
            }
        }
    }

    private fun updateUi(state: DriveState) {
        // Speed
        binding.tvSpeed.text = String.format("%.0f", state.speed)

        // Motor power gauges
        binding.gaugeFrontMotor.setCurrentValue(state.frontMotorPowerKw.toFloat())
        // The speed and gauge texts are formatted with the default locale, unlike fmt and fmtTemp,
        // which pin Locale.US.
        binding.gaugeFrontMotor.setValueText(String.format("%.1f", state.frontMotorPowerKw))
        binding.gaugeRearMotor.setCurrentValue(state.rearMotorPowerKw.toFloat())
        binding.gaugeRearMotor.setValueText(String.format("%.1f", state.rearMotorPowerKw))

        // Motor details
        binding.tvFrontTorque.text = fmt(state.frontMotorTorque, 0, "Nm")
        binding.tvRearTorque.text = fmt(state.rearMotorTorque, 0, "Nm")

        // Temperatures
        binding.tvFrontInverterTemp.text = fmtTemp(state.frontInverterTemp)
        binding.tvRearInverterTemp.text = fmtTemp(state.rearInverterTemp)
        binding.tvFrontStatorTemp.text = fmtTemp(state.frontStatorTemp)
        binding.tvRearStatorTemp.text = fmtTemp(state.rearStatorTemp)

        // Efficiency & power
        binding.tvEfficiency.text = fmt(state.efficiencyWhPerKm, 0, "Wh/km")
        binding.tvTotalPower.text = fmt(state.totalPowerKw, 1, "kW")

        // Efficiency chart
        binding.chartEfficiency.addPoint(state.efficiencyWhPerKm.toFloat())

        // Odometer
        binding.tvOdometer.text = "Odometer: ${numberFmt.format(state.odometer.toLong())} km"
    }

    /**
     * The pattern is built from decimals, so fmt(251.6, 0, "Nm") uses "%.0f %s" and yields "252
     * Nm".
     */
    private fun fmt(value: Double, decimals: Int, unit: String) = String.format(Locale.US, "%.${decimals}f %s", value, unit)

    private fun fmtTemp(celsius: Double): String = String.format(Locale.US, "%.1f °C", celsius)

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference here stops the fragment from holding the destroyed view
        // hierarchy.
        _binding = null
    }
}
