/*
 * Splits the padded height into one row per temperature. Each row has its label in the left 30
 * percent of the width, a coloured bar in the next 50 percent, and the value text just past the
 * longest possible bar. setTemperatures stores the data and invalidates, and onDraw recomputes
 * every size on each draw.
 */
package com.lantenex.app.ui.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * One labelled horizontal bar per temperature; the bar's length follows the temperature over
 * 0..60 deg C and its colour goes from blue (cold) through green and yellow to red (hot).
 */
class TemperatureBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val MAX_TEMP_C = 60f
        private const val LABEL_FRACTION = 0.3f
        private const val VALUE_FRACTION = 0.2f
    }

    private var temperatures = FloatArray(0)
    private var labels: List<String> = emptyList()

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#CDD6F4") }

    fun setTemperatures(values: FloatArray, labels: List<String>) {
        // The array is copied, so later changes to the caller's array do not show; the labels list
        // is kept by reference.
        temperatures = values.copyOf()
        this.labels = labels
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With no rows, nothing is drawn, and rowH is never computed from a division by zero.
        if (temperatures.isEmpty()) return
        val left = paddingLeft.toFloat()
        val w = (width - paddingLeft - paddingRight).toFloat()
        val rowH = (height - paddingTop - paddingBottom).toFloat() / temperatures.size
        textPaint.textSize = rowH * 0.6f
        val barLeft = left + w * LABEL_FRACTION
        // The bar area is 1 - 0.3 - 0.2 = 50 percent of the width.
        val barMax = w * (1f - LABEL_FRACTION - VALUE_FRACTION)

        temperatures.forEachIndexed { i, t ->
            val top = paddingTop + i * rowH
            val baseline = top + rowH * 0.75f
            // Rows with no label fall back to their 1-based row number.
            canvas.drawText(labels.getOrElse(i) { "${i + 1}" }, left, baseline, textPaint)
            barPaint.color = colorFor(t)
            // 30 deg C is half of 60, so the bar is half of barMax; negative readings draw no bar
            // and readings above 60 draw a full one.
            val length = (t / MAX_TEMP_C).coerceIn(0f, 1f) * barMax
            canvas.drawRect(barLeft, top + rowH * 0.2f, barLeft + length, top + rowH * 0.8f, barPaint)
            // The value text starts 8 px past the longest possible bar, so it lines up in one
            // column on every row.
            canvas.drawText("%.1f °C".format(t), barLeft + barMax + 8f, baseline, textPaint)
        }
    }

    /**
     * Each threshold is an exclusive upper bound: 15 is green, 35 is yellow, and 45 or above is
     * red.
     */
    private fun colorFor(celsius: Float): Int = Color.parseColor(
        when {
            celsius < 15f -> "#89B4FA"
            celsius < 35f -> "#A6E3A1"
            celsius < 45f -> "#F9E2AF"
            else -> "#F38BA8"
        }
    )
}
