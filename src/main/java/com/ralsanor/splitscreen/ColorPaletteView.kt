/*
 * Renders a fixed grid of swatches, seven rows of ten, sized from the view width, and lets a tap
 * pick one. Measuring, drawing and touch handling each recompute the same cell geometry from
 * width, padding and cellGap, so a change to one must be matched in the others. selectedColor is
 * both the highlighted swatch and the value reported through onColorSelected. The companion also
 * snaps any colour onto the grid.
 */
package com.ralsanor.splitscreen

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

class ColorPaletteView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    companion object {

        /**
         * onDraw and onTouchEvent index this as [row][col] with fixed bounds of 7 and 10, so there
         * must be seven rows of exactly ten entries each.
         */
        val PALETTE = arrayOf(

            intArrayOf(0xFFE57373.toInt(), 0xFFF06292.toInt(), 0xFFBA68C8.toInt(), 0xFF7986CB.toInt(),
                       0xFF64B5F6.toInt(), 0xFF4DD0E1.toInt(), 0xFF4DB6AC.toInt(), 0xFF81C784.toInt(),
                       0xFFFFD54F.toInt(), 0xFFFFB74D.toInt()),

            intArrayOf(0xFFEF5350.toInt(), 0xFFEC407A.toInt(), 0xFFAB47BC.toInt(), 0xFF5C6BC0.toInt(),
                       0xFF42A5F5.toInt(), 0xFF26C6DA.toInt(), 0xFF26A69A.toInt(), 0xFF66BB6A.toInt(),
                       0xFFFFCA28.toInt(), 0xFFFFA726.toInt()),

            intArrayOf(0xFFF44336.toInt(), 0xFFE91E63.toInt(), 0xFF9C27B0.toInt(), 0xFF3F51B5.toInt(),
                       0xFF2196F3.toInt(), 0xFF00BCD4.toInt(), 0xFF009688.toInt(), 0xFF4CAF50.toInt(),
                       0xFFFFC107.toInt(), 0xFFFF9800.toInt()),

            intArrayOf(0xFFE53935.toInt(), 0xFFD81B60.toInt(), 0xFF8E24AA.toInt(), 0xFF3949AB.toInt(),
                       0xFF1E88E5.toInt(), 0xFF00ACC1.toInt(), 0xFF00897B.toInt(), 0xFF43A047.toInt(),
                       0xFFFFB300.toInt(), 0xFFFB8C00.toInt()),

            intArrayOf(0xFFD32F2F.toInt(), 0xFFC2185B.toInt(), 0xFF7B1FA2.toInt(), 0xFF303F9F.toInt(),
                       0xFF1976D2.toInt(), 0xFF0097A7.toInt(), 0xFF00796B.toInt(), 0xFF388E3C.toInt(),
                       0xFFFFA000.toInt(), 0xFFF57C00.toInt()),

            intArrayOf(0xFFC62828.toInt(), 0xFFAD1457.toInt(), 0xFF6A1B9A.toInt(), 0xFF283593.toInt(),
                       0xFF1565C0.toInt(), 0xFF00838F.toInt(), 0xFF00695C.toInt(), 0xFF2E7D32.toInt(),
                       0xFFFF8F00.toInt(), 0xFFEF6C00.toInt()),

            intArrayOf(0xFFB71C1C.toInt(), 0xFF880E4F.toInt(), 0xFF4A148C.toInt(), 0xFF1A237E.toInt(),
                       0xFF0D47A1.toInt(), 0xFF006064.toInt(), 0xFF004D40.toInt(), 0xFF1B5E20.toInt(),
                       0xFFFF6F00.toInt(), 0xFFE65100.toInt()),
        )

        /** Every palette colour in row-major order. */
        fun presetColors(): List<Int> = PALETTE.flatMap { it.toList() }

        /**
         * Returns the entry with the smallest sum of absolute red, green and blue differences,
         * ignoring alpha. Ties keep the earliest entry in row-major order, because the comparison
         * is strict. For example, for pure black (0,0,0) each entry scores its own r+g+b, so the
         * entry with the lowest sum wins. Every distance is at most 765, so the first entry always
         * replaces the initial default.
         */
        fun nearestPaletteColor(color: Int): Int {
            val r = Color.red(color)
            val g = Color.green(color)
            val b = Color.blue(color)
            var best = PALETTE[2][4]
            var bestDist = Int.MAX_VALUE
            for (row in PALETTE) {
                for (c in row) {
                    val d = abs(Color.red(c) - r) + abs(Color.green(c) - g) + abs(Color.blue(c) - b)
                    if (d < bestDist) { bestDist = d; best = c }
                }
            }
            return best
        }
    }

    /**
     * Highlighting compares exact values, so a colour not in the palette leaves no cell marked.
     * The setter invalidates the view, so the ring moves at once.
     */
    var selectedColor: Int = 0
        set(value) { field = value; invalidate() }

    /**
     * Called only when a tap lands inside a cell, after selectedColor has been updated.
     */
    var onColorSelected: ((Int) -> Unit)? = null

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val selectionPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f * resources.displayMetrics.density
        color = Color.WHITE
    }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.5f * resources.displayMetrics.density
        color = Color.BLACK
    }

    private val cellGap = 2f * resources.displayMetrics.density
    private val cornerRadius = 4f * resources.displayMetrics.density

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val innerW = w - paddingLeft - paddingRight
        // Ten cells share a row with nine gaps between them. For example, a 300 px inner width and
        // a 2 px gap give (300 - 18) / 10 = 28.2 px cells.
        val cellW  = (innerW - 9 * cellGap) / 10f
        val rows   = 7
        // Cells are square, so height follows from width: 7 × 28.2 + 6 × 2 = 209.4, truncated to
        // 209 plus vertical padding. The spec modes and height spec are not consulted.
        val h = paddingTop + paddingBottom + rows * cellW + (rows - 1) * cellGap
        setMeasuredDimension(w, h.toInt())
    }

    private val cellRect = RectF()

    override fun onDraw(canvas: Canvas) {
        val w     = width - paddingLeft - paddingRight
        val cellW = (w - 9 * cellGap) / 10f
        val startX = paddingLeft.toFloat()
        val startY = paddingTop.toFloat()

        for (row in 0 until 7) {
            for (col in 0 until 10) {
                val left = startX + col * (cellW + cellGap)
                val top  = startY + row * (cellW + cellGap)
                val color = PALETTE[row][col]

                cellRect.set(left, top, left + cellW, top + cellW)
                fillPaint.color = color
                canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, fillPaint)

                if (color == selectedColor) {
                    // Insetting by half the stroke width keeps the white ring entirely inside the
                    // cell.
                    val inset = selectionPaint.strokeWidth / 2f
                    val sel = RectF(
                        cellRect.left + inset, cellRect.top + inset,
                        cellRect.right - inset, cellRect.bottom - inset,
                    )
                    canvas.drawRoundRect(sel, cornerRadius, cornerRadius, selectionPaint)
                    // bi is negative, so this rectangle grows outward by half the border stroke.
                    // That places the black outline on the cell edge, over the outer half of the
                    // white ring.
                    val bi = -borderPaint.strokeWidth / 2f
                    val border = RectF(
                        sel.left + bi, sel.top + bi,
                        sel.right - bi, sel.bottom - bi,
                    )
                    canvas.drawRoundRect(border, cornerRadius, cornerRadius, borderPaint)
                }
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Selection happens only on release. The hit test repeats onDraw's geometry with inclusive
        // edges, so taps in the gaps or padding select nothing but are still consumed.
        if (event.action == MotionEvent.ACTION_UP) {
            val x = event.x
            val y = event.y
            val w     = width - paddingLeft - paddingRight
            val cellW = (w - 9 * cellGap) / 10f
            val startX = paddingLeft.toFloat()
            val startY = paddingTop.toFloat()

            outer@ for (row in 0 until 7) {
                for (col in 0 until 10) {
                    val left = startX + col * (cellW + cellGap)
                    val top  = startY + row * (cellW + cellGap)
                    if (x >= left && x <= left + cellW && y >= top && y <= top + cellW) {
                        val picked = PALETTE[row][col]
                        // Setting the property redraws the grid before the listener hears of the
                        // pick.
                        selectedColor = picked
                        onColorSelected?.invoke(picked)
                        break@outer
                    }
                }
            }
            return true
        }
        // Claiming the down event is what lets the view receive the matching ACTION_UP.
        if (event.action == MotionEvent.ACTION_DOWN) return true
        return super.onTouchEvent(event)
    }
}
