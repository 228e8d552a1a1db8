/*
 * Discovers classic Bluetooth devices and opens one RFCOMM socket over the Serial Port Profile,
 * reporting progress through two StateFlows. startScan sets Scanning, registers the discovery
 * receiver once, lists the bonded devices and restarts discovery. The receiver and those bonded
 * devices both reach the list through addDevices, which merges by hardware address and turns
 * Scanning into DeviceFound on the first hit. connect runs on an IO coroutine and stores the
 * socket only after it connects, so getSocket returns null until the state is Connected.
 * disconnect closes that socket, unregisters the receiver and returns to Disconnected, and a later
 * startScan registers the receiver again.
 */
package com.lantenex.app.service.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Finds OBD adapters over classic Bluetooth and holds the one SPP (RFCOMM) connection to the
 * adapter in use.
 */
@SuppressLint("MissingPermission")
class BluetoothManager(private val context: Context) {

    companion object {
        private const val TAG = "BluetoothManager"
        /** Serial Port Profile, which ELM327 and STN adapters offer. */
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }

    enum class AdapterType { ELM327, STN, OBDLINK, UNKNOWN }

    /**
     * Only startScan and addDevices set Scanning and DeviceFound, and only connect sets Connecting
     * and Connected. Disconnected is the initial value and the result of disconnect, and Error
     * carries the failure text.
     */
    sealed class ConnectionState {
        object Disconnected : ConnectionState()
        object Scanning : ConnectionState()
        object DeviceFound : ConnectionState()
        object Connecting : ConnectionState()
        object Connected : ConnectionState()
        data class Error(val message: String) : ConnectionState()
    }

    private val _connectionState = MutableStateFlow<ConnectionState>(ConnectionState.Disconnected)
    val connectionState: StateFlow<ConnectionState> = _connectionState

    private val _discoveredDevices = MutableStateFlow<List<BluetoothDevice>>(emptyList())
    val discoveredDevices: StateFlow<List<BluetoothDevice>> = _discoveredDevices

    /**
     * Dispatchers.IO is used because BluetoothSocket.connect blocks. SupervisorJob keeps one
     * failed child from cancelling the scope, so later connect calls can still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * This is looked up on every access and not cached, so it is null whenever the system service
     * or its adapter is absent; startScan turns that null into an Error.
     */
    private val adapter: BluetoothAdapter?
        get() = context.getSystemService(android.bluetooth.BluetoothManager::class.java)?.adapter

    @Volatile
    private var socket: BluetoothSocket? = null
    /**
     * This flag stops repeated startScan calls from registering the receiver twice, and stops
     * disconnect from unregistering a receiver that was never registered.
     */
    private var receiverRegistered = false

    private val discoveryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Intents with any other action, or with no device extra, are dropped.
            if (intent.action != BluetoothDevice.ACTION_FOUND) return
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
            addDevices(listOf(device))
        }
    }

    /** Lists the paired adapters at once, then adds each one that discovery finds. */
    fun startScan() {
        val bt = adapter
        if (bt == null) {
            _connectionState.value = ConnectionState.Error("Bluetooth is not available")
            return
        }
        _connectionState.value = ConnectionState.Scanning
        // The list is cleared so a rescan starts fresh; the bonded devices are added back below.
        _discoveredDevices.value = emptyList()
        try {
            if (!receiverRegistered) {
                val filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The flag overload exists from API 33; RECEIVER_NOT_EXPORTED limits delivery
                    // to the system and this app.
                    context.registerReceiver(discoveryReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    context.registerReceiver(discoveryReceiver, filter)
                }
                receiverRegistered = true
            }
            // Bonded devices show up at once, before discovery reports anything. With none bonded,
            // addDevices returns early and the state stays Scanning.
            addDevices(bt.bondedDevices.orEmpty().toList())
            // A discovery already running is cancelled first, so startDiscovery begins a new
            // cycle.
            if (bt.isDiscovering) bt.cancelDiscovery()
            bt.startDiscovery()
        } catch (e: SecurityException) {
            _connectionState.value = ConnectionState.Error("Bluetooth permission denied")
        }
    }

    private fun addDevices(devices: List<BluetoothDevice>) {
        if (devices.isEmpty()) return
        // Concatenates the lists and keeps the first entry per address, so a device both bonded
        // and discovered appears once, in its first position; for example [A, B] + [B, C] gives
        // [A, B, C].
        _discoveredDevices.value = (_discoveredDevices.value + devices).distinctBy { it.address }
        // Only Scanning changes here; a late ACTION_FOUND during Connecting, Connected or Error
        // leaves the state as it is.
        if (_connectionState.value == ConnectionState.Scanning) {
            _connectionState.value = ConnectionState.DeviceFound
        }
    }

    /** Opens an RFCOMM socket to [device] off the main thread; ends in Connected or Error. */
    fun connect(device: BluetoothDevice) {
        _connectionState.value = ConnectionState.Connecting
        scope.launch {
            var candidate: BluetoothSocket? = null
            try {
                // Discovery is cancelled before connecting because it slows RFCOMM connections.
                adapter?.cancelDiscovery()
                candidate = device.createRfcommSocketToServiceRecord(SPP_UUID)
                candidate.connect()
                // The socket is published only after connect() returns, so getSocket never hands
                // out a socket that is still connecting.
                socket = candidate
                _connectionState.value = ConnectionState.Connected
                Log.d(TAG, "Connected to ${device.address}")
            } catch (e: Exception) {
                // IOException from the radio, SecurityException without the permission.
                try {
                    // Closes the half-open socket. A failure to close is swallowed so that the
                    // Error state below is still set.
                    candidate?.close()
                } catch (_: IOException) {
                }
                // A fixed message stands in when the exception has none.
                _connectionState.value = ConnectionState.Error(e.message ?: "Connection failed")
                Log.e(TAG, "Connection to ${device.address} failed", e)
            }
        }
    }

    /** The connected socket, or null while not connected. */
    fun getSocket(): BluetoothSocket? = socket

    /**
     * This also works when nothing is connected: the close is skipped and the state still becomes
     * Disconnected.
     */
    fun disconnect() {
        try {
            socket?.close()
        } catch (e: IOException) {
            Log.w(TAG, "Error closing socket: ${e.message}")
        }
        // Cleared even if close threw, so getSocket returns null afterwards.
        socket = null
        if (receiverRegistered) {
            context.unregisterReceiver(discoveryReceiver)
            receiverRegistered = false
        }
        _connectionState.value = ConnectionState.Disconnected
    }
}
