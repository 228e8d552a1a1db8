/*
 * Hosts the app's single-activity UI, which swaps tab fragments in one container under a bottom
 * navigation bar and shows the Bluetooth connection status in a header. On creation it requests
 * runtime permissions, binds to CanBusService, wires the tabs and loads a banner ad. Once the bind
 * completes, the service's connection-state flow drives the status views. Fragments reach the
 * service through getCanBusService and start decoding through startCanPipeline, which both depend
 * on that bind having completed.
 */
package com.lantenex.app.ui

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.lantenex.app.R
import com.lantenex.app.databinding.ActivityMainBinding
import com.lantenex.app.service.bluetooth.BluetoothManager
import com.lantenex.app.service.can.CanBusService
import com.lantenex.app.service.dbc.DbcProfileManager
import com.lantenex.app.ui.battery.BatteryFragment
import com.lantenex.app.ui.charging.ChargingFragment
import com.lantenex.app.ui.connect.ConnectFragment
import com.lantenex.app.ui.dashboard.DashboardFragment
import com.lantenex.app.ui.drive.DriveFragment
import com.lantenex.app.ui.settings.SettingsFragment
import kotlinx.coroutines.launch

/**
 * Implements MoreFragment.NavigationHost so the More screen can ask this activity to show its
 * sub-destinations in the same container as the tabs.
 */
class MainActivity : AppCompatActivity(), MoreFragment.NavigationHost {

    companion object {
        private const val TAG = "MainActivity"
    }

    private lateinit var binding: ActivityMainBinding
    /**
     * Null until onServiceConnected runs, and reset to null by onServiceDisconnected; every caller
     * must handle the null case.
     */
    private var canBusService: CanBusService? = null
    /**
     * Tells onDestroy whether unbindService is still owed, since unbinding a connection that is
     * not bound throws.
     */
    private var serviceBound = false
    /**
     * Kept so onDestroy can release the banner.
     */
    private var adView: AdView? = null

    /**
     * Returns null before the asynchronous bind finishes or after the service disconnects, so a
     * fragment created early may see null.
     */
    fun getCanBusService(): CanBusService? = canBusService

    /** Switch to the Dashboard tab */
    fun selectDashboardTab() {
        // Assigning selectedItemId runs the item-selected listener set in setupBottomNav, so this
        // both highlights the tab and shows the dashboard fragment.
        binding.bottomNav.selectedItemId = R.id.nav_dashboard
    }

    // Permission launcher
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val allGranted = permissions.values.all { it }
        // An empty result map also counts as all granted, because all on an empty collection is
        // true. Denials are only logged and nothing here blocks the rest of the app.
        if (!allGranted) {
            Log.w(TAG, "Not all permissions granted: $permissions")
        }
    }

    // Service connection
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The cast assumes the binder is the service's in-process LocalBinder and throws if it
            // is anything else.
            val localBinder = binder as CanBusService.LocalBinder
            canBusService = localBinder.getService()
            serviceBound = true
            Log.d(TAG, "CanBusService bound")

            // Observe connection state
            observeConnectionState()

            // Show connect screen if no fragment is current
            if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
                // After a configuration change the fragment manager restores the previous
                // fragment, so the connect screen is added only when the container is really
                // empty. This instance is not put in fragmentCache.
                showFragment(ConnectFragment(), "connect")
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            canBusService = null
            serviceBound = false
            Log.d(TAG, "CanBusService unbound")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Request permissions
        requestPermissions()

        // Bind to service
        bindCanBusService()

        // Set up bottom navigation
        setupBottomNav()

        // Set up AdMob
        setupAdMob()
    }

    /**
     * Collects only the permissions not yet granted and asks for them in one system dialog. For
     * example, on API 33 with nothing granted the list holds four entries, while on API 30 it
     * holds only ACCESS_FINE_LOCATION.
     */
    private fun requestPermissions() {
        val permissions = mutableListOf<String>()

        // BLE permissions (API 31+)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN)
                != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.BLUETOOTH_SCAN)
            }
        }

        // Location permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        // Post notifications (API 33+)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        // Launching with an empty array is skipped, so no dialog appears when every permission is
        // already held.
        if (permissions.isNotEmpty()) {
            permissionLauncher.launch(permissions.toTypedArray())
        }
    }

    private fun bindCanBusService() {
        val intent = Intent(this, CanBusService::class.java)
        // Binding is asynchronous. canBusService stays null until onServiceConnected runs, but the
        // binding is recorded now so onDestroy unbinds even before that.
        serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Fragment cache to avoid recreating fragments on every tab switch.
     */
    private val fragmentCache = mutableMapOf<String, Fragment>()

    /**
     * Each tab id maps to a cache key and a factory, and returning true marks the item as
     * selected. The else branch returns false, which leaves the selection unchanged for unknown
     * ids.
     */
    private fun setupBottomNav() {
        binding.bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_dashboard -> {
                    showFragment(getOrCreateFragment("dashboard") { DashboardFragment() }, "dashboard")
                    true
                }
                R.id.nav_battery -> {
                    showFragment(getOrCreateFragment("battery") { BatteryFragment() }, "battery")
                    true
                }
                R.id.nav_drive -> {
                    showFragment(getOrCreateFragment("drive") { DriveFragment() }, "drive")
                    true
                }
                R.id.nav_charging -> {
                    showFragment(getOrCreateFragment("charging") { ChargingFragment() }, "charging")
                    true
                }
                R.id.nav_more -> {
                    showFragment(getOrCreateFragment("more") { MoreFragment() }, "more")
                    true
                }
                else -> false
            }
        }
    }

    /** Get cached fragment or create new one */
    private fun getOrCreateFragment(tag: String, factory: () -> Fragment): Fragment {
        // getOrPut runs the factory only on the first request for a tag, so later switches hand
        // the same instance back to replace.
        return fragmentCache.getOrPut(tag) { factory() }
    }

    /**
     * replace removes whatever is in the container before adding the new fragment. The tag lets
     * findFragmentByTag look it up, and commit schedules the transaction instead of running it at
     * once.
     */
    private fun showFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, tag)
            .commit()
    }

    /** Navigate to a destination from the "More" menu */
    override fun navigateTo(destination: MoreFragment.Destination) {
        // Uses the same cache as the tabs, so a destination reopened from More keeps its earlier
        // fragment instance.
        val (fragment, tag) = when (destination) {
            MoreFragment.Destination.HVAC -> Pair(getOrCreateFragment("hvac") { Fragment() }, "hvac")
            MoreFragment.Destination.ENERGY -> Pair(getOrCreateFragment("energy") { Fragment() }, "energy")
            MoreFragment.Destination.SESSIONS -> Pair(getOrCreateFragment("sessions") { Fragment() }, "sessions")
            MoreFragment.Destination.SETTINGS -> Pair(getOrCreateFragment("settings") { SettingsFragment() }, "settings")
            MoreFragment.Destination.CONNECT -> Pair(getOrCreateFragment("connect") { ConnectFragment() }, "connect")
        }
        showFragment(fragment, tag)
    }

    /**
     * Initializes the Mobile Ads SDK, builds a standard banner and adds it to adContainer at full
     * width and wrapped height before requesting an ad.
     */
    private fun setupAdMob() {
        MobileAds.initialize(this) {}

        adView = AdView(this).apply {
            setAdSize(AdSize.BANNER)
            adUnitId = "ca-app-pub-0000000000000000/0000000000"
        }
        binding.adContainer.addView(
            adView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        )

        val adRequest = AdRequest.Builder().build()
        adView?.loadAd(adRequest)
    }

    private fun observeConnectionState() {
        // Returns without observing if the service is not bound.
        val service = canBusService ?: return
        val btManager = service.bluetoothManager

        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED. It is cancelled on stop
            // and restarts on the next start, so stopped views are never updated.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                btManager.connectionState.collect { state ->
                    updateStatusBar(state)
                }
            }
        }
    }

    /**
     * Maps each connection state to a dot drawable, a label and a colour. DeviceFound reuses the
     * Scanning look, and Error shows the state's own message in red instead of a string resource.
     */
    private fun updateStatusBar(state: BluetoothManager.ConnectionState) {
        when (state) {
            is BluetoothManager.ConnectionState.Disconnected -> {
                binding.statusDot.setBackgroundResource(R.drawable.status_dot_disconnected)
                binding.statusText.text = getString(R.string.not_connected)
                binding.statusText.setTextColor(
                    ContextCompat.getColor(this, R.color.subtext0)
                )
            }
            is BluetoothManager.ConnectionState.Scanning -> {
                binding.statusDot.setBackgroundResource(R.drawable.status_dot_connecting)
                binding.statusText.text = getString(R.string.scanning)
                binding.statusText.setTextColor(
                    ContextCompat.getColor(this, R.color.electric_blue)
                )
            }
            is BluetoothManager.ConnectionState.DeviceFound -> {
                binding.statusDot.setBackgroundResource(R.drawable.status_dot_connecting)
                binding.statusText.text = getString(R.string.scanning)
                binding.statusText.setTextColor(
                    ContextCompat.getColor(this, R.color.electric_blue)
                )
            }
            is BluetoothManager.ConnectionState.Connecting -> {
                binding.statusDot.setBackgroundResource(R.drawable.status_dot_connecting)
                binding.statusText.text = getString(R.string.connecting)
                binding.statusText.setTextColor(
                    ContextCompat.getColor(this, R.color.electric_blue)
                )
            }
            is BluetoothManager.ConnectionState.Connected -> {
                binding.statusDot.setBackgroundResource(R.drawable.status_dot_connected)
                binding.statusText.text = getString(R.string.connected)
                binding.statusText.setTextColor(
                    ContextCompat.getColor(this, R.color.neon_cyan)
                )
            }
            is BluetoothManager.ConnectionState.Error -> {
                binding.statusDot.setBackgroundResource(R.drawable.status_dot_disconnected)
                binding.statusText.text = state.message
                binding.statusText.setTextColor(
                    ContextCompat.getColor(this, R.color.red)
                )
            }
        }
    }

    /**
     * Starts the CAN bus pipeline with the appropriate DBC profile.
     */
    fun startCanPipeline(vehicleModel: String) {
        // Returns silently when the service is not bound yet, so nothing starts and the caller
        // gets no signal.
        val service = canBusService ?: return

        // The checks are case-sensitive substring tests taken in order, and the first match wins.
        // For example, "Model S Pre-2016" matches the first branch before "2016+" is tested,
        // "Model Y" gives model_3y, and "Model X" gives model_x. A string matching none of them
        // also falls back to model_3y.
        val profileName = when {
            vehicleModel.contains("Pre-2016") -> "model_s_pre2016"
            vehicleModel.contains("2016+") -> "model_s_2016"
            vehicleModel.contains("3") || vehicleModel.contains("Y") -> "model_3y"
            vehicleModel.contains("X") -> "model_x"
            else -> "model_3y"
        }

        // If loading the profile fails, the error is logged and shown. The service is not started
        // and the pipeline stays idle.
        try {
            val profileManager = DbcProfileManager(this)
            val dbcDatabase = profileManager.loadProfile(profileName)

            // Start the service
            val intent = Intent(this, CanBusService::class.java).apply {
                action = CanBusService.ACTION_START
            }
            // Starting the service as well as binding it keeps it running on its own terms, so it
            // is not destroyed when this activity unbinds.
            startService(intent)

            // Start the pipeline
            service.startPipeline(dbcDatabase)
            Log.d(TAG, "CAN pipeline started for $vehicleModel (profile: $profileName)")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to start pipeline: ${e.message}", e)
            Toast.makeText(this, "Failed to start pipeline: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    override fun onDestroy() {
        // The banner is released first, then the service connection, and super.onDestroy runs
        // last.
        adView?.destroy()
        if (serviceBound) {
            unbindService(serviceConnection)
            serviceBound = false
        }
        super.onDestroy()
    }
}
