/*
 * Draws an arc gauge whose filled part is the shown value's share of the min..max range, with the
 * value, the unit and a label inside the arc. Each setter stores a field and calls invalidate so
 * that onDraw repaints. setCurrentValue animates the field shown over 300 ms, starting from what
 * is on screen, while setValueImmediate cancels any animation and jumps. onSizeChanged derives the
 * stroke width, text sizes and arc rectangle from the largest square in the padded area, so onDraw
 * only reads them.
 */
package com.lantenex.app.ui.common

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Arc gauge: a 270 degree track from the minimum to the maximum, filled up to the current value,
 * with the value, its unit and a label in the middle.
 */
class GaugeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Canvas angles run clockwise from three o'clock, so 135 starts at the lower left and a
         * 270 degree sweep ends at the lower right, leaving a gap at the bottom.
         */
        private const val START_ANGLE = 135f
        private const val SWEEP_ANGLE = 270f
        private const val ANIMATION_MS = 300L
    }

    private var min = 0f
    private var max = 100f
    private var unit = ""
    private var label = ""
    /** Shown instead of the formatted value once set. */
    private var valueText: String? = null
    /** The value drawn now; it follows the target while an animation runs. */
    private var shown = 0f
    private var animator: ValueAnimator? = null

    private val arcRect = RectF()
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#313244")
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val valuePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#00F5FF")
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val valueTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#CDD6F4")
        textAlign = Paint.Align.CENTER
    }
    private val smallTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#A6ADC8")
        textAlign = Paint.Align.CENTER
    }

    /**
     * The new bound applies at the next draw and the next clamp; the value already shown is not
     * clamped again.
     */
    fun setMinValue(value: Float) {
        min = value
        invalidate()
    }

    fun setMaxValue(value: Float) {
        max = value
        invalidate()
    }

    fun setUnitText(text: String) {
        unit = text
        invalidate()
    }

    fun setLabelText(text: String) {
        label = text
        invalidate()
    }

    fun setValueText(text: String) {
        valueText = text
        invalidate()
    }

    /** Jumps to [value] at once. */
    fun setValueImmediate(value: Float) {
        // Cancelling first keeps a running animation from overwriting the jump on its next frame.
        animator?.cancel()
        shown = clamp(value)
        invalidate()
    }

    /** Moves from the value shown now to [value]. */
    fun setCurrentValue(value: Float) {
        animator?.cancel()
        // The animation starts from shown, not from the earlier target, so a call made
        // mid-animation continues from where the arc is now; for example, with the arc at 40 on
        // its way to 80, a call with 60 animates 40 to 60.
        animator = ValueAnimator.ofFloat(shown, clamp(value)).apply {
            duration = ANIMATION_MS
            addUpdateListener {
                shown = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    /**
     * When max is not above min the range is empty and every value maps to min; for example min 0,
     * max 100 and value 130 give 100.
     */
    private fun clamp(value: Float): Float = if (max > min) value.coerceIn(min, max) else min

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        // The side of the largest square that fits inside the padding; 400 by 300 with no padding
        // gives 300.
        val size = minOf(w - paddingLeft - paddingRight, h - paddingTop - paddingBottom).toFloat()
        val stroke = size * 0.08f
        trackPaint.strokeWidth = stroke
        valuePaint.strokeWidth = stroke
        valueTextPaint.textSize = size * 0.22f
        smallTextPaint.textSize = size * 0.09f
        // Centres the square and insets it by half the stroke, since a stroke is drawn centred on
        // its path. For 400 by 300 with no padding the stroke is 24, left = 50 + 12 = 62, and the
        // rect runs from 62,12 to 338,288.
        val left = paddingLeft + (w - paddingLeft - paddingRight - size) / 2 + stroke / 2
        val top = paddingTop + (h - paddingTop - paddingBottom - size) / 2 + stroke / 2
        arcRect.set(left, top, left + size - stroke, top + size - stroke)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint)
        // For example min 0, max 8000 and shown 2000 give a fraction of 0.25, which fills 67.5
        // degrees.
        val fraction = if (max > min) (shown - min) / (max - min) else 0f
        // At or below min nothing is filled.
        if (fraction > 0f) {
            canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * fraction, false, valuePaint)
        }
        val cx = arcRect.centerX()
        val cy = arcRect.centerY()
        // Once set, valueText replaces the formatted number, and no setter clears it. Adding a
        // third of the text size lowers the baseline so the digits sit about the centre.
        canvas.drawText(valueText ?: "%.0f".format(shown), cx, cy + valueTextPaint.textSize / 3, valueTextPaint)
        canvas.drawText(unit, cx, cy + valueTextPaint.textSize, smallTextPaint)
        // The label's baseline is the arc rectangle's bottom, which lies in the open gap at the
        // bottom of the arc.
        canvas.drawText(label, cx, arcRect.bottom, smallTextPaint)
    }
}
