/*
 * Robolectric tests of the launch path. The first pins the splash hand-over to between 2720 and
 * 2920 ms of looper time and checks that destroying the splash stops its glow animation. The
 * second binds the service, launches MainActivity, checks its first screen, and walks every
 * bottom-navigation tab to the fragment it shows.
 */
package com.lantenex.app

import android.os.Looper
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.lantenex.app.ui.MainActivity
import com.lantenex.app.ui.MoreFragment
import com.lantenex.app.ui.battery.BatteryFragment
import com.lantenex.app.ui.charging.ChargingFragment
import com.lantenex.app.ui.connect.ConnectFragment
import com.lantenex.app.ui.dashboard.DashboardFragment
import com.lantenex.app.ui.drive.DriveFragment
import com.lantenex.app.ui.splash.SplashActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun splashHandsOverToMainAfterItsDelay() {
        // Frames come only as the test moves the clock; the first one attaches the window.
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = controller.get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(20))
        // After 2720 ms in total, the splash has neither started MainActivity nor begun finishing.
        looper.idleFor(Duration.ofMillis(2700))
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)

        // By 2920 ms it has, so the hand-over delay lies between the two times; changing that
        // delay means moving these steps.
        looper.idleFor(Duration.ofMillis(200))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)

        // Once the splash is gone its endless glow pulse stops too.
        val glow = splash.findViewById<android.view.View>(R.id.logoGlow)
        // Takes the splash through teardown; the scale read just after is the baseline.
        controller.pause().stop().destroy()
        val scale = glow.scaleX
        looper.idleFor(Duration.ofMillis(300))
        // An unchanged scale after 300 ms shows that no animation is still driving the view.
        assertEquals(scale, glow.scaleX)
    }

    @Test
    fun mainShowsConnectThenEachTabItsScreen() {
        // The service is created first so that MainActivity's bindService finds the binder
        // TestHost registered.
        TestHost.createService()
        val activity = TestHost.launchMain().get()

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is ConnectFragment)
        val status = activity.findViewById<TextView>(R.id.statusText).text.toString()
        // This test makes no connection, so the status shows the not-connected text.
        assertEquals(activity.getString(R.string.not_connected), status)
        assertTrue(activity.findViewById<android.view.ViewGroup>(R.id.adContainer).getChildAt(0) is AdView)
        // Only checks that some permissions were requested at start, not which ones.
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.isNotEmpty())

        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNav)
        // mapOf keeps insertion order, so the tabs are selected in this order, with dashboard
        // last.
        val screens = mapOf(
            R.id.nav_battery to BatteryFragment::class.java,
            R.id.nav_drive to DriveFragment::class.java,
            R.id.nav_charging to ChargingFragment::class.java,
            R.id.nav_more to MoreFragment::class.java,
            R.id.nav_dashboard to DashboardFragment::class.java,
        )
        for ((item, screen) in screens) {
            nav.selectedItemId = item
            // Fragment transactions run on the main looper, so it is drained before the container
            // is read.
            TestHost.idle()
            val shown = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
            assertEquals(screen, shown?.javaClass)
            // Checking for resumed, not just added, shows the switch ran through the fragment
            // lifecycle.
            assertTrue(shown!!.isResumed)
        }
    }
}
