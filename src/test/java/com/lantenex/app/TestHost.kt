package com.lantenex.app

import android.content.ComponentName
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.lantenex.app.data.repository.LiveDataRepository
import com.lantenex.app.service.can.CanBusService
import com.lantenex.app.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Looper
import com.lantenex.app.service.bluetooth.BluetoothManager
import elm327.Elm327StandIn
import org.robolectric.shadows.ShadowBluetoothDevice

/**
 * The host's part that Robolectric leaves out: CanBusService is created and its binder answers
 * MainActivity's bindService, as Android would.
 */
object TestHost {
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun createService(): ServiceController<CanBusService> {
        // The repository is a process-wide instance that earlier tests leave filled, so it is
        // reset first.
        LiveDataRepository.instance.reset()
        val controller = Robolectric.buildService(CanBusService::class.java).create()
        val intent = Intent(app, CanBusService::class.java)
        // Robolectric does not route bindService to a service by itself; this maps the intent to
        // the created service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, CanBusService::class.java), controller.get().onBind(intent)
        )
        return controller
    }

    fun launchMain(): ActivityController<MainActivity> {
        // setup takes the activity through create, start, post-create, resume and visible.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return controller
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Grants the Bluetooth permissions and pairs an adapter under [name]. */
    fun pairAdapter(name: String = "OBDII", address: String = "00:1D:A5:68:98:8B"): BluetoothDevice {
        // The permissions are granted up front, so the code under test finds them held.
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
        )
        val device = ShadowBluetoothDevice.newInstance(address)
        shadowOf(device).setName(name)
        // The device is bonded, so startScan lists it at once, without discovery.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(device))
        return device
    }

    /** Starts the adapter stand-in on the far end of the socket that connecting to [device] opens. */
    fun standInFor(device: BluetoothDevice): Elm327StandIn {
        val socket = shadowOf(device.createRfcommSocketToServiceRecord(BluetoothManager.SPP_UUID))
        return Elm327StandIn(socket.outputStreamSink, socket.inputStreamFeeder).start()
    }

    /** Runs the main looper until [done] holds, failing after 10 s. */
    fun waitFor(done: () -> Boolean) {
        // The deadline uses wall-clock time, because the awaited work runs on background threads,
        // not on looper time.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // The sleep between polls gives those threads time to run.
            Thread.sleep(10)
        }
    }
}
