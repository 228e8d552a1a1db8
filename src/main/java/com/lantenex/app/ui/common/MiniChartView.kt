/*
 * Plots a series of floats as a line across the content width, scaled vertically between the
 * series' own minimum and maximum, and fills the area between that line and the bottom edge.
 * addPoint appends and keeps the last 60 values, while setPoints replaces the series with no
 * limit; both invalidate. onDraw rebuilds both paths from points on every draw.
 */
package com.lantenex.app.ui.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * Line chart of a short series, scaled to the series' own range, with the area below the line
 * filled.
 */
class MiniChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        /** addPoint keeps this many of the most recent points. */
        private const val MAX_POINTS = 60
    }

    /**
     * Oldest first; the points are drawn left to right in this order.
     */
    private val points = ArrayList<Float>()
    /**
     * Reused and reset on every draw, so onDraw allocates no new paths.
     */
    private val linePath = Path()
    private val fillPath = Path()

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#00F5FF")
        style = Paint.Style.STROKE
        strokeWidth = 3f
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#2000F5FF")
        style = Paint.Style.FILL
    }

    fun addPoint(value: Float) {
        points.add(value)
        // Removing one point is enough, because each call adds only one.
        if (points.size > MAX_POINTS) points.removeAt(0)
        invalidate()
    }

    fun setPoints(values: List<Float>) {
        points.clear()
        // The values are copied into the view's own list, so later changes to the caller's list do
        // not show.
        points.addAll(values)
        invalidate()
    }

    fun setLineColor(color: Int) {
        linePaint.color = color
        invalidate()
    }

    fun setFillColor(color: Int) {
        fillPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // One point has no line to draw.
        if (points.size < 2) return
        val left = paddingLeft.toFloat()
        val bottom = (height - paddingBottom).toFloat()
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        val lo = points.min()
        val hi = points.max()
        // A flat series is drawn across the middle.
        val range = if (hi > lo) hi - lo else 1f
        val base = if (hi > lo) lo else lo - 0.5f
        // Spaces the points evenly, the first at the left edge and the last at the right; the
        // early return for fewer than two points keeps this divisor from being zero.
        val step = w.toFloat() / (points.size - 1)

        linePath.reset()
        points.forEachIndexed { i, v ->
            val x = left + i * step
            val y = bottom - (v - base) / range * h
            if (i == 0) linePath.moveTo(x, y) else linePath.lineTo(x, y)
        }
        fillPath.reset()
        // The fill copies the line and closes it down to the bottom-right and bottom-left corners.
        // It is drawn before the line so that the line stays on top.
        fillPath.addPath(linePath)
        fillPath.lineTo(left + w, bottom)
        fillPath.lineTo(left, bottom)
        fillPath.close()
        canvas.drawPath(fillPath, fillPaint)
        canvas.drawPath(linePath, linePaint)
    }
}
