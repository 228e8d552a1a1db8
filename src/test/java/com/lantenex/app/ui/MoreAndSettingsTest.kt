/*
 * Launches MainActivity with its service already created and drives the More screen and Settings
 * under Robolectric. TestHost.idle() follows each UI action so that queued fragment transactions
 * and listeners run before the assertions.
 */
package com.lantenex.app.ui

import android.content.Context
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lantenex.app.R
import com.lantenex.app.TestHost
import com.lantenex.app.ui.connect.ConnectFragment
import com.lantenex.app.ui.settings.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoreAndSettingsTest {

    private fun launch(): MainActivity {
        // The service is created before the activity launches.
        TestHost.createService()
        return TestHost.launchMain().get()
    }

    private fun openSettings() = launch().apply {
        navigateTo(MoreFragment.Destination.SETTINGS)
        TestHost.idle()
    }

    @Test
    fun moreCardsOpenTheirScreens() {
        val activity = launch()
        val cards = mapOf(
            R.id.cardSettings to SettingsFragment::class.java, R.id.cardConnect to ConnectFragment::class.java,
            R.id.cardHvac to Fragment::class.java, R.id.cardEnergy to Fragment::class.java,
            R.id.cardSessions to Fragment::class.java,
        )
        for ((card, screen) in cards) {
            // Each card replaces the container's fragment, so the More tab is selected again
            // before every click.
            activity.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_more
            TestHost.idle()
            activity.findViewById<android.view.View>(card).performClick()
            TestHost.idle()
            // The comparison uses the exact class, so HVAC, Energy and Sessions must show a plain
            // Fragment, not a subclass.
            assertEquals(screen, activity.supportFragmentManager.findFragmentById(R.id.fragment_container)?.javaClass)
        }
    }

    @Test
    fun settingsStoreProfileAndUnitsAndShowThemAgain() {
        val activity = openSettings()
        assertEquals("0.2.0", activity.findViewById<TextView>(R.id.tvAppVersion).text.toString())
        // Position 4 is stored as-is under vehicle_profile, and the units switch is stored under
        // imperial_units in lantenex_prefs.
        activity.findViewById<Spinner>(R.id.spinnerVehicleProfile).setSelection(4)
        activity.findViewById<SwitchCompat>(R.id.switchUnits).isChecked = true
        TestHost.idle()
        val prefs = activity.getSharedPreferences("lantenex_prefs", Context.MODE_PRIVATE)
        assertEquals(4, prefs.getInt("vehicle_profile", -1))
        assertTrue(prefs.getBoolean("imperial_units", false))

        // A new activity holds a new SettingsFragment with no saved view state: the values come from prefs.
        val again = openSettings()
        assertEquals(4, again.findViewById<Spinner>(R.id.spinnerVehicleProfile).selectedItemPosition)
        assertTrue(again.findViewById<SwitchCompat>(R.id.switchUnits).isChecked)
    }
}
