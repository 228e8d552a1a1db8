/*
 * Plays a timed intro animation on the splash layout, then hands off to MainActivity. onCreate
 * first puts every animated view at its hidden start values. It then starts one-shot AnimatorSets
 * whose start delays stagger them between 200 and 1400 ms, plus three endlessly repeating glow
 * animators kept in glowPulses. A runnable posted on the logo opens MainActivity with a fade after
 * 2800 ms and finishes this activity. onDestroy cancels the repeating animators, which would
 * otherwise never end.
 */
package com.lantenex.app.ui.splash

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lantenex.app.R
import com.lantenex.app.ui.MainActivity

class SplashActivity : AppCompatActivity() {

    /** The glow pulses repeat without end, so onDestroy cancels them. */
    private var glowPulses: List<ObjectAnimator> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val logo = findViewById<ImageView>(R.id.splashLogo)
        val appName = findViewById<TextView>(R.id.splashAppName)
        val tagline = findViewById<TextView>(R.id.splashTagline)
        val branding = findViewById<TextView>(R.id.splashBranding)
        val logoGlow = findViewById<View>(R.id.logoGlow)
        val scanPulse = findViewById<View>(R.id.scanPulse)
        val arcLineTop = findViewById<View>(R.id.arcLineTop)
        val arcLineBottom = findViewById<View>(R.id.arcLineBottom)

        // Initial states
        logo.alpha = 0f
        // These values equal each animator's starting value, so the views stay hidden until their
        // own animation begins.
        logo.scaleX = 0.3f
        logo.scaleY = 0.3f
        appName.alpha = 0f
        appName.translationY = 40f
        tagline.alpha = 0f
        tagline.translationY = 20f
        branding.alpha = 0f
        branding.translationY = 20f
        logoGlow.alpha = 0f
        logoGlow.scaleX = 0.5f
        logoGlow.scaleY = 0.5f
        scanPulse.alpha = 0f
        scanPulse.scaleX = 0.3f
        scanPulse.scaleY = 0.3f
        arcLineTop.alpha = 0f
        arcLineTop.scaleX = 0f
        arcLineBottom.alpha = 0f
        arcLineBottom.scaleX = 0f

        // 1. Logo pops in with overshoot
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(logo, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(logo, "scaleX", 0.3f, 1f),
                ObjectAnimator.ofFloat(logo, "scaleY", 0.3f, 1f)
            )
            duration = 900
            // With tension 2.5 the logo scales past 1 before settling back, over the 200 to 1100
            // ms window.
            interpolator = OvershootInterpolator(2.5f)
            startDelay = 200
        }.start()

        // 2. Glow expands
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(logoGlow, "alpha", 0f, 0.8f),
                ObjectAnimator.ofFloat(logoGlow, "scaleX", 0.5f, 1.1f),
                ObjectAnimator.ofFloat(logoGlow, "scaleY", 0.5f, 1.1f)
            )
            duration = 700
            // Runs from 400 to 1100 ms and leaves the glow at alpha 0.8.
            startDelay = 400
        }.start()

        // 3. Continuous glow pulse
        val glowPulseX = ObjectAnimator.ofFloat(logoGlow, "scaleX", 1f, 1.2f).apply {
            // INFINITE with REVERSE makes each 1200 ms pass alternate direction, for example 1 to
            // 1.2, then 1.2 back to 1, giving a 2400 ms round trip.
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            duration = 1200
            // 1100 ms is the expand's 400 ms delay plus its 700 ms duration, so the pulse starts
            // as the expand finishes.
            startDelay = 1100
        }
        val glowPulseY = ObjectAnimator.ofFloat(logoGlow, "scaleY", 1f, 1.2f).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            duration = 1200
            startDelay = 1100
        }
        val glowPulseAlpha = ObjectAnimator.ofFloat(logoGlow, "alpha", 0.8f, 0.3f).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            duration = 1200
            startDelay = 1100
        }
        glowPulseX.start()
        glowPulseY.start()
        glowPulseAlpha.start()
        // Only these three are stored, because the one-shot sets end on their own.
        glowPulses = listOf(glowPulseX, glowPulseY, glowPulseAlpha)

        // 4. Scan pulse expands and rotates
        AnimatorSet().apply {
            // The three alpha keyframes fade in to 0.6 at the midpoint, 750 ms in, and back to 0.
            // The linear interpolator keeps the 180 degree rotation at a steady rate from 500 to
            // 2000 ms.
            playTogether(
                ObjectAnimator.ofFloat(scanPulse, "alpha", 0f, 0.6f, 0f),
                ObjectAnimator.ofFloat(scanPulse, "scaleX", 0.3f, 1.5f),
                ObjectAnimator.ofFloat(scanPulse, "scaleY", 0.3f, 1.5f),
                ObjectAnimator.ofFloat(scanPulse, "rotation", 0f, 180f)
            )
            duration = 1500
            startDelay = 500
            interpolator = LinearInterpolator()
        }.start()

        // 5. App name slides up
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(appName, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(appName, "translationY", 40f, 0f)
            )
            duration = 600
            // Slides up over 700 to 1300 ms, starting while the logo is still settling.
            startDelay = 700
        }.start()

        // 6. Tagline fades in
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(tagline, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(tagline, "translationY", 20f, 0f)
            )
            duration = 500
            startDelay = 1000
        }.start()

        // 7. Arc lines grow in
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(arcLineTop, "alpha", 0f, 0.7f),
                ObjectAnimator.ofFloat(arcLineTop, "scaleX", 0f, 1f)
            )
            duration = 600
            startDelay = 1100
        }.start()

        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(arcLineBottom, "alpha", 0f, 0.7f),
                ObjectAnimator.ofFloat(arcLineBottom, "scaleX", 0f, 1f)
            )
            duration = 600
            // Starts 100 ms after the top arc, so the two lines grow in one after the other.
            startDelay = 1200
        }.start()

        // 8. Branding fades in
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(branding, "alpha", 0f, 0.7f),
                ObjectAnimator.ofFloat(branding, "translationY", 20f, 0f)
            )
            duration = 800
            // Ends at 2200 ms, which is the last one-shot animation, 600 ms before navigation.
            startDelay = 1400
        }.start()

        // Navigate to main after splash
        logo.postDelayed({
            // Runs on the logo view's message queue 2800 ms after onCreate. The repeating glow is
            // still running at that point.
            startActivity(Intent(this, MainActivity::class.java))
            // Called right after startActivity so the fade replaces the default transition.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            // Removes the splash from the back stack so Back does not return to it.
            finish()
        }, 2800)
    }

    override fun onDestroy() {
        // The repeating pulses never end by themselves, so they are cancelled here before the
        // activity goes away.
        glowPulses.forEach { it.cancel() }
        super.onDestroy()
    }
}
