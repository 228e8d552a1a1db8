/*
 * Draws a horizontal axis across the view and, from its centre, a bar whose length is |power| as a
 * share of 300 kW, capped at the distance from the left padding to the centre, with a label above
 * it. setPower stores the value and invalidates, and onDraw picks the direction and paint by the
 * sign. Readings within 0.1 kW of zero draw no bar and read 0.0 kW.
 */
package com.lantenex.app.ui.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.abs

/**
 * Power flow between battery and motors: a bar from the centre to the right while discharging
 * (positive kW, red) and to the left while regenerating (negative kW, cyan), its length following
 * the power, with the power written above it.
 */
class PowerFlowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        /**
         * At or above this magnitude the bar has its full length.
         */
        private const val MAX_POWER_KW = 300.0
        /**
         * Magnitudes up to this value count as idle: no bar, and the label reads 0.0 kW.
         */
        private const val IDLE_KW = 0.1
    }

    private var powerKw = 0.0

    private val axisPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#313244")
        strokeWidth = 2f
    }
    private val dischargePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#F38BA8") }
    private val regenPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#00F5FF") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#CDD6F4")
        textAlign = Paint.Align.CENTER
    }

    fun setPower(kw: Double) {
        powerKw = kw
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val barTop = height * 0.6f
        val barBottom = height * 0.9f
        // The text size follows the view height and is recomputed on every draw.
        textPaint.textSize = height * 0.35f
        // The axis runs through the vertical middle of the bar band, from 60 to 90 percent of the
        // height.
        canvas.drawLine(paddingLeft.toFloat(), (barTop + barBottom) / 2, (width - paddingRight).toFloat(), (barTop + barBottom) / 2, axisPaint)

        // In a 400 px wide view with no padding, 150 kW gives 150/300 = 0.5 of the 200 px
        // half-width, which is 100 px; 450 kW is capped at 1.0, the full half-width.
        val length = (abs(powerKw) / MAX_POWER_KW).coerceIn(0.0, 1.0).toFloat() * (cx - paddingLeft)
        val label = when {
            powerKw > IDLE_KW -> {
                canvas.drawRect(cx, barTop, cx + length, barBottom, dischargePaint)
                "→ %.1f kW".format(powerKw)
            }
            powerKw < -IDLE_KW -> {
                canvas.drawRect(cx - length, barTop, cx, barBottom, regenPaint)
                "← %.1f kW".format(-powerKw)
            }
            else -> "0.0 kW"
        }
        // The baseline is raised by the descent so that descenders stay above the bar.
        canvas.drawText(label, cx, barTop - textPaint.descent(), textPaint)
    }
}
