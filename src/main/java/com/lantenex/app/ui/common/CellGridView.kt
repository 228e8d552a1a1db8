/*
 * Draws a 12 by 8 grid of rounded cells, each colored by how far its voltage lies from the mean of
 * the positive voltages, and lets a tap select one cell. Callers push 96 voltages through
 * setCellVoltages, which stores them, recomputes the mean and redraws. onSizeChanged lays out the
 * rectangles that onDraw paints and onTouchEvent hit-tests, so taps can only hit a cell after a
 * layout pass. onMeasure sizes the height from the width, and a tap highlights the cell and then
 * goes to onCellTapped or, when that is null, to a Toast.
 */
package com.lantenex.app.ui.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import kotlin.math.abs

class CellGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val COLS = 12
        private const val ROWS = 8
        private const val TOTAL_CELLS = COLS * ROWS
        private const val CELL_CORNER_RADIUS = 4f
        private const val CELL_GAP = 2f
    }

    /**
     * Stored row-major: index = row * COLS + col, so index 12 is row 1, column 0 and is labelled
     * 13. A value of 0 or below counts as no data.
     */
    private var voltages: FloatArray = FloatArray(TOTAL_CELLS)
    /**
     * Mean of the positive voltages only. It stays 0 when there are none, and then onDraw paints
     * every cell in the no-data color.
     */
    private var meanVoltage: Float = 0f
    /**
     * -1 means no highlight. onDraw only highlights an index equal to a loop index 0..95, so any
     * other value also draws nothing.
     */
    private var highlightIndex: Int = -1
    private var cellWidth: Float = 0f
    private var cellHeight: Float = 0f

    /** Threshold (in volts) beyond which a cell is considered maximally deviant */
    var deviationThreshold: Float = 0.050f  // 50 mV default
        set(value) {
            field = value
            invalidate()
        }

    /**
     * When this is null, a tap shows a Toast through showDefaultTooltip instead.
     */
    var onCellTapped: ((index: Int, voltage: Float) -> Unit)? = null

    /**
     * These rectangles are reused and filled in by onSizeChanged. Until the first layout they are
     * empty, so no touch can hit a cell.
     */
    private val cellRects = Array(TOTAL_CELLS) { RectF() }
    private val cellPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#243447")
        style = Paint.Style.STROKE
        strokeWidth = 1f
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#4A6070")
        textAlign = Paint.Align.CENTER
    }
    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#00F5FF")
        style = Paint.Style.STROKE
        strokeWidth = 3f
    }

    fun setCellVoltages(newVoltages: FloatArray) {
        // An array of any other length is silently ignored, and the previous values stay in place.
        if (newVoltages.size != TOTAL_CELLS) return
        // The values are copied into the view's own array, so later changes to the caller's array
        // do not reach the drawing.
        newVoltages.copyInto(voltages)
        // Example: 3.7, 3.8 and 94 zeros give a mean of 3.75, because the zeros are left out.
        meanVoltage = voltages.filter { it > 0f }.let { list ->
            if (list.isEmpty()) 0f else list.average().toFloat()
        }
        invalidate()
    }

    fun setHighlightCell(index: Int) {
        highlightIndex = index
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        val availW = w - paddingLeft - paddingRight
        val availH = h - paddingTop - paddingBottom
        // Example: a width of 600 with no padding gives (600 - 11 * 2) / 12 ≈ 48.17 px per cell.
        cellWidth = (availW - (COLS - 1) * CELL_GAP) / COLS
        cellHeight = (availH - (ROWS - 1) * CELL_GAP) / ROWS
        textPaint.textSize = minOf(cellWidth, cellHeight) * 0.3f

        for (row in 0 until ROWS) {
            for (col in 0 until COLS) {
                val idx = row * COLS + col
                val left = paddingLeft + col * (cellWidth + CELL_GAP)
                val top = paddingTop + row * (cellHeight + CELL_GAP)
                cellRects[idx].set(left, top, left + cellWidth, top + cellHeight)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val hsv = FloatArray(3)
        for (i in 0 until TOTAL_CELLS) {
            val rect = cellRects[i]
            val v = voltages[i]
            val color = if (v > 0f && meanVoltage > 0f) {
                deviationColor(v, meanVoltage, hsv)
            } else {
                // Used for cells with no data, and for every cell when no positive mean exists.
                Color.parseColor("#1B2838")
            }

            cellPaint.color = color
            cellPaint.style = Paint.Style.FILL
            canvas.drawRoundRect(rect, CELL_CORNER_RADIUS, CELL_CORNER_RADIUS, cellPaint)
            canvas.drawRoundRect(rect, CELL_CORNER_RADIUS, CELL_CORNER_RADIUS, gridPaint)

            // Draw cell number
            val label = "${i + 1}"
            val cx = rect.centerX()
            // drawText places the text by its baseline. Shifting by half of ascent plus descent
            // centers the digits vertically in the cell.
            val cy = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText(label, cx, cy, textPaint)

            // Highlight selected cell
            if (i == highlightIndex) {
                canvas.drawRoundRect(rect, CELL_CORNER_RADIUS, CELL_CORNER_RADIUS, highlightPaint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the finger lift is hit-tested. Returning true for every event, including
        // ACTION_DOWN, keeps the rest of the gesture coming to this view so that the UP event
        // arrives.
        if (event.action == MotionEvent.ACTION_UP) {
            val tx = event.x
            val ty = event.y
            for (i in 0 until TOTAL_CELLS) {
                if (cellRects[i].contains(tx, ty)) {
                    highlightIndex = i
                    invalidate()
                    val voltage = voltages[i]
                    // invoke on a callback that is set returns Unit, which is not null, so the
                    // tooltip runs only when onCellTapped is null.
                    onCellTapped?.invoke(i, voltage) ?: showDefaultTooltip(i, voltage)
                    performClick()
                    return true
                }
            }
        }
        return true
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = MeasureSpec.getSize(widthMeasureSpec)
        // This uses the same per-cell width formula as onSizeChanged. The height then uses that
        // width as the row height, so the cells come out square when the parent accepts the
        // height.
        val cellW = (desiredWidth - paddingLeft - paddingRight - (COLS - 1) * CELL_GAP) / COLS
        val desiredHeight = (cellW * ROWS + (ROWS - 1) * CELL_GAP + paddingTop + paddingBottom).toInt()
        // resolveSize lets an exact height from the parent, or an at-most height that is smaller,
        // override the desired height.
        setMeasuredDimension(desiredWidth, resolveSize(desiredHeight, heightMeasureSpec))
    }

    private fun showDefaultTooltip(index: Int, voltage: Float) {
        val label = if (voltage > 0f) {
            // Example: a voltage of 3.712 against a mean of 3.700 shows "Cell 5: 3.712V (+12.0mV)"
            // for index 4.
            val delta = voltage - meanVoltage
            val sign = if (delta >= 0f) "+" else ""
            "Cell ${index + 1}: %.3fV (%s%.1fmV)".format(
                voltage, sign, delta * 1000f
            )
        } else {
            "Cell ${index + 1}: No data"
        }
        Toast.makeText(context, label, Toast.LENGTH_SHORT).show()
    }

    /**
     * Maps deviation from mean voltage to a color, written into [hsv].
     * Positive deviation -> hue moves from green (120) towards red (0)
     * Negative deviation -> hue moves from green (120) towards blue (220)
     * Magnitude, relative to [deviationThreshold], also controls saturation/value.
     */
    private fun deviationColor(voltage: Float, mean: Float, hsv: FloatArray): Int {
        val deviation = voltage - mean
        val absDev = abs(deviation)
        // Example: with a threshold of 0.05 and a deviation of +0.025, normalized is 0.5. That
        // gives a hue of 60, a saturation of 0.75 and a third component of 0.825.
        val normalized = (absDev / deviationThreshold).coerceIn(0f, 1f)

        val hue: Float
        val sat: Float
        val lit: Float

        if (deviation >= 0f) {
            // Hue 120 (green) -> 0 (red)
            hue = (1f - normalized) * 120f
            sat = 0.6f + (normalized * 0.3f)   // 0.6 -> 0.9
            lit = 0.75f + (normalized * 0.15f)  // 0.75 -> 0.9
        } else {
            // Hue 120 (green) -> 220 (blue)
            hue = 120f + (normalized * 100f)
            sat = 0.5f + (normalized * 0.4f)    // 0.5 -> 0.9
            lit = 0.70f + (normalized * 0.15f)   // 0.70 -> 0.85
        }

        hsv[0] = hue
        hsv[1] = sat
        // In Color.HSVToColor the third element is the HSV value, or brightness.
        hsv[2] = lit
        return Color.HSVToColor(hsv)
    }
}
