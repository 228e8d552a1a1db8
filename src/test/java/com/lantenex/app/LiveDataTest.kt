package com.lantenex.app

import android.app.NotificationManager
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import android.widget.ViewFlipper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lantenex.app.data.repository.LiveDataRepository
import com.lantenex.app.service.bluetooth.BluetoothManager.ConnectionState
import com.lantenex.app.service.can.CanBusService
import com.lantenex.app.service.dbc.DbcProfileManager
import com.lantenex.app.ui.MainActivity
import com.lantenex.app.ui.connect.ConnectFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LiveDataTest {

    /** Intel-order payload: each pair is (start bit, raw value). */
    private fun intel(vararg fields: Pair<Int, Long>): ByteArray {
        // Shifts each raw value to its start bit and ORs it into one 64-bit word, with byte 0
        // holding bits 0 to 7; for example (0, 805) gives bytes 0x25, 0x03 and then zeros. Nothing
        // is masked, so each value must fit below the next field's start bit.
        val v = fields.fold(0L) { acc, (bit, raw) -> acc or (raw shl bit) }
        return ByteArray(8) { (v ushr (8 * it)).toByte() }
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun framesFromTheAdapterReachEveryScreenUntilStop() {
        val host = TestHost.createService()
        val service: CanBusService = host.get()
        val device = TestHost.pairAdapter()
        val adapter = TestHost.standInFor(device)
        val activity = TestHost.launchMain().get()
        service.bluetoothManager.connect(device)
        val flipper = activity.findViewById<ViewFlipper>(R.id.viewFlipper)
        // connect finishes on an IO thread, so the test polls instead of draining the looper once.
        TestHost.waitFor { flipper.displayedChild == ConnectFragment.STATE_CONNECTED }

        activity.findViewById<AutoCompleteTextView>(R.id.vehicleModelSpinner).setText("Model 3 / Model Y")
        shadowOf(TestHost.app).clearStartedServices() // bindService's intent is listed too
        activity.findViewById<TextView>(R.id.btnStart).performClick()
        // Robolectric only records started services, so the test hands the recorded intent to
        // onStartCommand itself.
        service.onStartCommand(shadowOf(TestHost.app).nextStartedService, 0, 1)

        // model_3y.dbc: pack 396.5 V, SOC 80.5 %, 72 km/h, 18.5 kW, cells 1-4, DC charging 100 kW, 75 min.
        adapter.addFrame(0x132, intel(0 to 39650L))
        adapter.addFrame(0x292, intel(0 to 805L))
        adapter.addFrame(0x257, intel(0 to 720L))
        adapter.addFrame(0x2A5, intel(0 to 185L))
        // Four 16-bit cells give min 3.900, max 4.100, mean 4.000 and a 200 mV spread, which the
        // battery tab checks below.
        adapter.addFrame(0x401, intel(0 to 3900L, 16 to 4000L, 32 to 4100L, 48 to 4000L))
        adapter.addFrame(0x21D, intel(0 to 4000L, 16 to 2500L, 32 to 10000L, 48 to 1L, 49 to 1L, 50 to 1L, 52 to 75L))
        // Waits on a value carried by the last frame sent.
        TestHost.waitFor { LiveDataRepository.instance.chargingState.value.timeToFull == 75 }

        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNav)
        nav.selectedItemId = R.id.nav_dashboard
        TestHost.idle()
        assertEquals(listOf("72", "18.5"), listOf(activity.text(R.id.speedValue), activity.text(R.id.powerValue)))
        nav.selectedItemId = R.id.nav_battery
        TestHost.idle()
        assertEquals(
            listOf("396.5 V", "80.5 %", "3.900", "4.000", "4.100", "200 mV"),
            listOf(R.id.tvPackVoltage, R.id.tvSoc, R.id.tvCellMin, R.id.tvCellAvg, R.id.tvCellMax, R.id.tvCellDelta)
                .map { activity.text(it) },
        )
        // Tapping cell 1 (top left) shows its own reading against the mean of 4.000 V.
        val grid = activity.findViewById<View>(R.id.cellGridView)
        // Only an ACTION_UP is dispatched, at a point near the grid's top-left corner.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, grid.width / 24f, grid.height / 16f, 0))
        assertEquals("Cell 1: 3.900V (-100.0mV)", ShadowToast.getTextOfLatestToast())
        nav.selectedItemId = R.id.nav_drive
        TestHost.idle()
        assertEquals(
            listOf("72", "18.5 kW", "257 Wh/km"),
            listOf(R.id.tvSpeed, R.id.tvTotalPower, R.id.tvEfficiency).map { activity.text(it) },
        )
        nav.selectedItemId = R.id.nav_charging
        TestHost.idle()
        assertEquals(
            listOf("100.0 kW  \u00b7  1h 15m remaining", "DC"),
            listOf(R.id.tvChargeSubtitle, R.id.tvChargeType).map { activity.text(it) },
        )

        val notifications = TestHost.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification's first action is the stop; its saved intent is delivered by hand, as
        // the system would on a tap.
        val stop = shadowOf(notifications).getNotification(CanBusService.NOTIFICATION_ID).actions[0]
        service.onStartCommand(shadowOf(stop.actionIntent).savedIntent, 0, 2)
        assertNull(service.router)
        assertNull(service.bluetoothManager.getSocket())
        assertEquals(ConnectionState.Disconnected, service.bluetoothManager.connectionState.value)
        host.destroy()
        adapter.stop()
    }

    @Test
    fun pipelineStartedAgainStillStopsTheAdapterStream() {
        val service: CanBusService = TestHost.createService().get()
        val device = TestHost.pairAdapter()
        val adapter = TestHost.standInFor(device)
        service.bluetoothManager.connect(device)
        // connect returns before its coroutine has opened the socket, hence the wait.
        TestHost.waitFor { service.bluetoothManager.getSocket() != null }
        val db = DbcProfileManager(TestHost.app).loadProfile("model_3y")

        service.startPipeline(db)
        TestHost.waitFor { adapter.monitoring }
        // A second start on the same socket; the steps below check that frames still decode and
        // that stopPipeline still ends monitoring.
        service.startPipeline(db)
        adapter.addFrame(0x257, intel(0 to 720L))
        TestHost.waitFor { LiveDataRepository.instance.driveState.value.speed == 72.0 }
        service.stopPipeline()
        TestHost.waitFor { !adapter.monitoring }
        adapter.stop()
    }
}
