/*
 * Runs the Connect screen against a paired adapter under Robolectric. Each test follows the same
 * path: scan, tap the one listed device, then watch the status text and the ViewFlipper page. The
 * tests cover a successful connection, discovery adding a second device, a Start tap that is
 * refused without a model, a dropped link, and a failed socket connect.
 */
package com.lantenex.app.ui.connect

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.lantenex.app.R
import com.lantenex.app.TestHost
import com.lantenex.app.service.bluetooth.BluetoothManager
import com.lantenex.app.ui.MainActivity
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

@RunWith(RobolectricTestRunner::class)
class ConnectFragmentTest {

    /** Scans, then taps the adapter's row; returns the activity and the Connect screen's flipper. */
    private fun scanAndTapAdapter(): Pair<MainActivity, ViewFlipper> {
        // The caller must pair an adapter before calling this, because the wait below expects
        // exactly one row, named "OBDII".
        val activity = TestHost.launchMain().get()
        activity.findViewById<TextView>(R.id.btnScan).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.deviceList)
        TestHost.waitFor { list.childCount == 1 }
        assertEquals("OBDII", list.getChildAt(0).findViewById<TextView>(R.id.deviceName).text)
        list.getChildAt(0).performClick()
        return activity to activity.findViewById(R.id.viewFlipper)
    }

    @Test
    fun scanListsAdapterTapConnectsStartWantsModel() {
        // The service is created before pairing and launch, and its BluetoothManager is later used
        // to drop the link.
        val service = TestHost.createService().get()
        TestHost.pairAdapter()
        val (activity, flipper) = scanAndTapAdapter()
        val status = activity.findViewById<TextView>(R.id.statusText)
        TestHost.waitFor { status.text == activity.getString(R.string.connected) }
        assertEquals(ConnectFragment.STATE_CONNECTED, flipper.displayedChild)

        // An adapter that discovery finds joins the paired one in the list.
        val found = ShadowBluetoothDevice.newInstance("00:1D:A5:00:00:02")
        // The found device has a different address from the paired one, so the list grows to two
        // entries.
        TestHost.app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found))
        TestHost.waitFor { activity.findViewById<RecyclerView>(R.id.deviceList).adapter!!.itemCount == 2 }

        shadowOf(TestHost.app).clearStartedServices() // bindService records one
        activity.findViewById<TextView>(R.id.btnStart).performClick()
        // Start with no vehicle model chosen shows an error on the model field and starts no
        // service.
        assertEquals("Select a vehicle model", activity.findViewById<TextInputLayout>(R.id.vehicleModelLayout).error)
        assertNull(shadowOf(TestHost.app).nextStartedService)

        // A dropped link leaves the connected page, so Start is not offered without a connection.
        service.bluetoothManager.disconnect()
        TestHost.waitFor { flipper.displayedChild == ConnectFragment.STATE_IDLE }
    }

    @Test
    fun failedConnectionShowsItsError() {
        TestHost.createService()
        val socket = TestHost.pairAdapter().createRfcommSocketToServiceRecord(BluetoothManager.SPP_UUID)
        // The connect call on this socket fails with the given exception.
        shadowOf(socket).setConnectException(IOException("read failed, socket might closed"))
        socket.close()
        val (activity, flipper) = scanAndTapAdapter()
        val scanStatus = activity.findViewById<TextView>(R.id.scanStatus)
        // The status must show the exception's message unchanged, and the flipper stays on the
        // scanning page.
        TestHost.waitFor { scanStatus.text == "read failed, socket might closed" }
        assertEquals(ConnectFragment.STATE_SCANNING, flipper.displayedChild)
    }
}
