/*
 * Runs the Bluetooth adapter connection screen: the user scans, picks a device from the list, then
 * chooses a vehicle model and starts the CAN pipeline. A ViewFlipper shows one child per STATE_
 * constant. Both the button handlers and the BluetoothManager's connection state flow switch it,
 * and that manager is reached through MainActivity's service. Two collectors, launched in
 * onViewCreated and active only while the view is started, drive the flipper, the status text and
 * the device list adapter. The binding exists only between onCreateView and onDestroyView.
 */
package com.lantenex.app.ui.connect

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantenex.app.R
import com.lantenex.app.databinding.FragmentConnectBinding
import com.lantenex.app.databinding.ItemBluetoothDeviceBinding
import com.lantenex.app.service.bluetooth.BluetoothManager
import com.lantenex.app.ui.MainActivity
import kotlinx.coroutines.launch

class ConnectFragment : Fragment() {

    private var _binding: FragmentConnectBinding? = null
    /**
     * checkNotNull throws IllegalStateException if the view is touched before onCreateView or
     * after onDestroyView, for example by a late collector.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * Built with the fragment rather than the view, so the same adapter is reattached whenever the
     * view is recreated. Its row clicks route into onDeviceSelected.
     */
    private val deviceAdapter = DeviceListAdapter { device ->
        onDeviceSelected(device)
    }

    /**
     * These labels fill the dropdown, and the chosen text itself is what gets stored and passed to
     * startCanPipeline.
     */
    private val vehicleModels = arrayOf(
        "Model S Pre-2016",
        "Model S 2016+",
        "Model 3 / Model Y",
        "Model X"
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentConnectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup device list
        binding.deviceList.layoutManager = LinearLayoutManager(requireContext())
        binding.deviceList.adapter = deviceAdapter

        // Setup vehicle model dropdown
        val modelAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, vehicleModels)
        binding.vehicleModelSpinner.setAdapter(modelAdapter)

        // Button listeners
        binding.btnScan.setOnClickListener { startScan() }
        binding.btnRescan.setOnClickListener { startScan() }
        binding.btnStart.setOnClickListener { onStartMonitoring() }
        binding.btnGoDashboard.setOnClickListener { navigateToDashboard() }

        // Observe connection state and discovered devices
        observeConnectionState()
        observeDiscoveredDevices()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the adapter lets go of the list and the binding is
        // dropped here to stop either holding the destroyed view tree.
        binding.deviceList.adapter = null
        _binding = null
    }

    /**
     * Resolved on every access rather than cached. It is null when the activity is not a
     * MainActivity or has no service, and then scanning, connecting and both collectors quietly do
     * nothing.
     */
    private val bluetoothManager: BluetoothManager?
        get() = (activity as? MainActivity)?.getCanBusService()?.bluetoothManager

    private fun startScan() {
        // Shows the scanning screen at once, without waiting for the manager to report Scanning.
        binding.viewFlipper.displayedChild = STATE_SCANNING
        bluetoothManager?.startScan()
    }

    private fun onDeviceSelected(device: BluetoothDevice) {
        binding.viewFlipper.displayedChild = STATE_CONNECTING
        // A device without a name is shown by its MAC address instead.
        binding.connectingDevice.text = device.name ?: device.address
        bluetoothManager?.connect(device)
    }

    private fun onStartMonitoring() {
        // The dropdown's text is read directly, so blank text means no model was picked. An error
        // is then shown and nothing is saved or started.
        val selectedModel = binding.vehicleModelSpinner.text.toString()
        if (selectedModel.isBlank()) {
            binding.vehicleModelLayout.error = "Select a vehicle model"
            return
        }
        binding.vehicleModelLayout.error = null

        // apply() writes asynchronously.
        val prefs = requireContext().getSharedPreferences("lantenex", Context.MODE_PRIVATE)
        prefs.edit().putString("vehicle_model", selectedModel).apply()

        // The flipper switches to the pipeline screen even when the activity cast fails and no
        // pipeline is started.
        binding.viewFlipper.displayedChild = STATE_STARTING_PIPELINE
        (activity as? MainActivity)?.startCanPipeline(selectedModel)
    }

    private fun navigateToDashboard() {
        (activity as? MainActivity)?.selectDashboardTab()
    }

    private fun observeConnectionState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // repeatOnLifecycle reruns this block on each return to STARTED, so the manager
                // getter is read again then. A manager that was null earlier gets collected once
                // it exists.
                bluetoothManager?.connectionState?.collect { state ->
                    when (state) {
                        is BluetoothManager.ConnectionState.Disconnected -> {
                            // A pending or dropped connection is rolled back; the pipeline-starting
                            // and error screens stay visible after a disconnect.
                            if (binding.viewFlipper.displayedChild == STATE_CONNECTING ||
                                binding.viewFlipper.displayedChild == STATE_CONNECTED) {
                                binding.viewFlipper.displayedChild = STATE_IDLE
                            }
                        }
                        is BluetoothManager.ConnectionState.Scanning -> {
                            binding.viewFlipper.displayedChild = STATE_SCANNING
                            binding.scanProgress.visibility = View.VISIBLE
                            binding.scanStatus.text = getString(R.string.scanning)
                        }
                        is BluetoothManager.ConnectionState.DeviceFound -> {
                            binding.scanProgress.visibility = View.VISIBLE
                            binding.scanStatus.text = getString(R.string.scanning)
                        }
                        is BluetoothManager.ConnectionState.Connecting -> {
                            binding.viewFlipper.displayedChild = STATE_CONNECTING
                        }
                        is BluetoothManager.ConnectionState.Connected -> {
                            binding.viewFlipper.displayedChild = STATE_CONNECTED
                        }
                        is BluetoothManager.ConnectionState.Error -> {
                            // Errors reuse the scanning screen with the progress hidden and the
                            // manager's message in the status text.
                            binding.viewFlipper.displayedChild = STATE_SCANNING
                            binding.scanProgress.visibility = View.GONE
                            binding.scanStatus.text = state.message
                        }
                    }
                }
            }
        }
    }

    private fun observeDiscoveredDevices() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                bluetoothManager?.discoveredDevices?.collect { devices ->
                    deviceAdapter.submitList(devices)
                    // An empty list leaves the status text as it was. With two devices it reads "2
                    // adapter(s) found".
                    if (devices.isNotEmpty()) {
                        binding.scanStatus.text = "${devices.size} adapter(s) found"
                    }
                }
            }
        }
    }

    // --- RecyclerView Adapter ---

    class DeviceListAdapter(
        private val onClick: (BluetoothDevice) -> Unit
    ) : RecyclerView.Adapter<DeviceListAdapter.ViewHolder>() {

        private var devices: List<BluetoothDevice> = emptyList()

        fun submitList(newDevices: List<BluetoothDevice>) {
            devices = newDevices
            // The whole list is replaced and every row is rebound, with no diffing between the old
            // and new lists.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = devices.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = ItemBluetoothDeviceBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val device = devices[position]
            holder.binding.deviceName.text = device.name ?: "Unknown"
            holder.binding.deviceMac.text = device.address
            // The listener captures the device at bind time, so a row reused after submitList gets
            // a fresh listener for its new device.
            holder.itemView.setOnClickListener { onClick(device) }
        }

        class ViewHolder(val binding: ItemBluetoothDeviceBinding) :
            RecyclerView.ViewHolder(binding.root)
    }

    /**
     * These values are ViewFlipper child indices, so they must match the order of the flipper's
     * children in the layout.
     */
    companion object {
        const val STATE_IDLE = 0
        const val STATE_SCANNING = 1
        const val STATE_CONNECTING = 2
        const val STATE_CONNECTED = 3
        const val STATE_STARTING_PIPELINE = 4
    }
}
