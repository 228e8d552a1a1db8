/*
 * Runs the app's start in Robolectric as the system would. It creates and binds the service
 * through TestHost, pairs an adapter, lets the splash screen's timer run, and follows the intent
 * the splash starts into MainActivity. It then prints the status text, the fragment in the
 * container and every visible TextView. The only checks are that the splash started an activity
 * and that the container holds a fragment.
 */
package com.lantenex.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lantenex.app.ui.MainActivity
import com.lantenex.app.ui.splash.SplashActivity
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as Android would here and prints what the user lands on. Not a test (surefire's
 * default includes skip it): `mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        TestHost.createService()
        TestHost.pairAdapter()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Moves the main looper's clock forward so the splash's delayed hand-over runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800))
        val intent = checkNotNull(shadowOf(splash).nextStartedActivity) { "the splash started nothing" }
        // MainActivity is built from the intent the splash sent, as the system would launch it.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        TestHost.idle()

        println("Status bar: " + main.findViewById<TextView>(R.id.statusText).text)
        val screen = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        println("Screen: " + screen.javaClass.simpleName)
        printShown(screen.requireView())
    }

    private fun printShown(view: View) {
        // isShown also checks every ancestor, so whole hidden subtrees are skipped.
        if (!view.isShown) return
        // Buttons and edit fields are TextView subclasses, so their text is printed too.
        if (view is TextView) println("  " + view.javaClass.simpleName + ": " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printShown(view.getChildAt(i))
    }
}
