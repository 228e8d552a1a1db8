/*
 * Builds the settings screen from a view binding, loads two saved choices from a private
 * preferences file into a spinner and a switch, and writes each change back at once with an
 * asynchronous apply. The binding lives only between onCreateView and onDestroyView, and the
 * preference keys are kept in the companion object.
 */
package com.lantenex.app.ui.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import com.lantenex.app.BuildConfig
import com.lantenex.app.databinding.FragmentSettingsBinding

/**
 * Settings screen fragment.
 *
 * Stores the selected vehicle profile and the preferred unit system
 * in shared preferences.
 */
class SettingsFragment : Fragment() {

    /**
     * Null whenever no view exists, which is before onCreateView and after onDestroyView.
     */
    private var _binding: FragmentSettingsBinding? = null
    /**
     * Throws if read while _binding is null, so it must only be used while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * Only the position in this list is saved, so reordering or inserting entries changes which
     * label an already stored index selects.
     */
    private val vehicleProfiles = listOf(
        "Model 3 (2018-2023)",
        "Model 3 Highland (2024+)",
        "Model Y (2020-2023)",
        "Model Y Juniper (2025+)",
        "Model S/X (Raven)",
        "Model S/X (Plaid)",
        "Cybertruck"
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val prefs = requireContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        // Vehicle profile spinner
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, vehicleProfiles)
        binding.spinnerVehicleProfile.adapter = adapter

        // Defaults to index 0, the first entry, when nothing has been saved yet.
        val savedProfile = prefs.getInt(KEY_VEHICLE_PROFILE, 0)
        binding.spinnerVehicleProfile.setSelection(savedProfile)

        // Stores the position on every selection, including when the restored position is reported
        // again.
        binding.spinnerVehicleProfile.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                prefs.edit().putInt(KEY_VEHICLE_PROFILE, position).apply()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Unit toggle (metric vs imperial)
        val useImperial = prefs.getBoolean(KEY_IMPERIAL_UNITS, false)
        // The saved state is applied before the listener is attached, so restoring it does not
        // trigger a write.
        binding.switchUnits.isChecked = useImperial
        binding.switchUnits.setOnCheckedChangeListener { _, isChecked ->
            prefs.edit().putBoolean(KEY_IMPERIAL_UNITS, isChecked).apply()
        }

        // App version
        binding.tvAppVersion.text = BuildConfig.VERSION_NAME
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so they are not held while the fragment outlives its view, for
        // example on the back stack.
        _binding = null
    }

    companion object {
        private const val PREFS_NAME = "lantenex_prefs"
        private const val KEY_VEHICLE_PROFILE = "vehicle_profile"
        private const val KEY_IMPERIAL_UNITS = "imperial_units"
    }
}
