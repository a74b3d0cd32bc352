/*
 * Draws a saturation/value picker for one hue: colours go from white to the pure hue left to right
 * and darken toward black top to bottom, with a two-ring thumb at the current point. Touches move
 * the thumb and report the new colour through onColorChanged, while setHue and setSatVal only
 * redraw and never call it. The three HSV components live in the view, and color reads them back
 * as an ARGB int.
 */
package com.ralsanor.splitscreen

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class SatValPanel(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var hue = 0f
    private var saturation = 1f
    private var value = 1f

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbInnerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.WHITE
    }
    private val thumbOuterPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f
        color = Color.BLACK
    }

    var onColorChanged: ((Int) -> Unit)? = null

    init {
        // Draw in a software layer for the composed gradient shader.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setHue(h: Float) {
        hue = h
        invalidate()
    }

    fun setSatVal(s: Float, v: Float) {
        saturation = s.coerceIn(0f, 1f)
        value = v.coerceIn(0f, 1f)
        invalidate()
    }

    val color: Int
        get() = Color.HSVToColor(floatArrayOf(hue, saturation, value))

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        if (w <= 0 || h <= 0) return

        // The top-right corner shows the full hue; multiplying by the white-to-black vertical
        // gradient darkens every column, so halfway down each colour is at about half brightness.
        val hueColor = Color.HSVToColor(floatArrayOf(hue, 1f, 1f))
        val satShader = LinearGradient(0f, 0f, w, 0f, Color.WHITE, hueColor, Shader.TileMode.CLAMP)
        val valShader = LinearGradient(0f, 0f, 0f, h, Color.WHITE,
                Color.BLACK, Shader.TileMode.CLAMP)
        fillPaint.shader = ComposeShader(satShader, valShader, PorterDuff.Mode.MULTIPLY)
        canvas.drawRect(0f, 0f, w, h, fillPaint)
        // The shader is removed after the fill, so each draw builds new gradients from the current
        // hue and size.
        fillPaint.shader = null

        // Thumb placement inverts the touch mapping: s = 0.5 and v = 0.25 in a 200×100 view give
        // (100, 75).
        val cx = saturation * w
        val cy = (1f - value) * h
        // The black 12 px ring goes under the white 10 px ring, so the thumb shows on both light
        // and dark areas.
        canvas.drawCircle(cx, cy, 12f, thumbOuterPaint)
        canvas.drawCircle(cx, cy, 10f, thumbInnerPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Touches past the edges are clamped; y grows downward, so the top edge gives
                // value 1 and the bottom gives 0.
                saturation = (event.x / width).coerceIn(0f, 1f)
                value = (1f - event.y / height).coerceIn(0f, 1f)
                onColorChanged?.invoke(color)
                invalidate()
                // Keeps a parent such as a scrolling container from taking over the drag while the
                // thumb moves.
                parent.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_UP -> {
                // Releases the parent again so it can handle later gestures.
                parent.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
