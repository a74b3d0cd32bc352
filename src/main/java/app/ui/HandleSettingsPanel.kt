/*
 * Builds the handle settings UI into a caller-supplied LinearLayout and saves every change to the
 * "sideedge_prefs" SharedPreferences. Each change then calls refresh, so HandleOverlay redraws
 * from the stored values. buildContent must run before updateColorSelection can do anything,
 * because it stores the color row that the swatch styling indexes into. The preset swatches and
 * the custom picker share the "handle_color" key. The picker's callbacks go through the static
 * applyColor, which uses lastRefreshMillis to throttle overlay refreshes while dragging. Each row
 * reads its initial state from the same keys its listeners write.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ralsanor.splitscreen.R
import kotlin.jvm.internal.Ref

class HandleSettingsPanel(private val host: AppCompatActivity) {

    private val prefs: SharedPreferences =
        host.getSharedPreferences("sideedge_prefs", Context.MODE_PRIVATE)
    /**
     * Preset swatches, parsed once to opaque ARGB ints; their order fixes the child indexes
     * updateColorSelection assumes, with swatch i at index i + 1.
     */
    private val colors: List<Int> =
        listOf("#534AB7", "#1D9E75", "#378ADD", "#D4537E", "#E0A23C", "#6E6E73")
            .map { Color.parseColor(it) }
    /**
     * Set by buildContent; until then it is null and updateColorSelection returns at once.
     */
    private var colorRow: LinearLayout? = null
    /**
     * Uptime of the last throttled refresh, read and written only by applyColor.
     */
    private var lastRefreshMillis = 0L

    companion object {
        /** Stores a color chosen in the custom picker; while [animate] is set, refreshes run at most every 60 ms. */
        @JvmStatic
        fun applyColor(selected: Ref.IntRef, preview: View, panel: HandleSettingsPanel, color: Int, animate: Boolean) {
            selected.element = color
            preview.setBackgroundColor(color)
            // The color is saved before the throttle check, so the stored value always matches the
            // latest pick even when the refresh below is skipped.
            panel.prefs.edit().putInt("handle_color", color).apply()
            panel.updateColorSelection(color)
            if (animate) {
                val now = SystemClock.uptimeMillis()
                // Example: after a refresh at 1000 ms, an event at 1040 ms only saves the color,
                // while one at 1065 ms refreshes and moves the mark to 1065.
                if (now - panel.lastRefreshMillis >= 60) { panel.lastRefreshMillis = now; panel.refresh() }
            } else panel.refresh()
        }
    }

    /**
     * Appends, in order, the side toggle, three sliders, the color row, the icon size row and two
     * switches, all reading their start state from prefs.
     */
    fun buildContent(layout: LinearLayout) {
        val row = LinearLayout(host).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dpToPx(8) }
        }

        row.addView(TextView(host).apply {
            setText(R.string.settings_handle_side)
            textSize = 14f; layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
        })
        val sideBtns = listOf(
            host.getString(R.string.settings_left) to true,
            host.getString(R.string.settings_right) to false
        )
        // Defaults to false, so with nothing stored the second (right) button is the highlighted
        // one.
        val cur = prefs.getBoolean("handle_left", false)
        for ((label, setLeft) in sideBtns) {
            val btn = Button(host).apply {
                text = label
                alpha = if (setLeft == cur) 1f else 0.45f
                setOnClickListener {
                    prefs.edit().putBoolean("handle_left", setLeft).apply()
                    // Dims every Button in the row, then re-highlights the clicked one; the as?
                    // cast skips the label TextView at index 0.
                    for (j in 0 until row.childCount) (row.getChildAt(j) as? Button)?.alpha = 0.45f
                    alpha = 1f
                    refresh()
                }
            }
            row.addView(btn)
        }
        layout.addView(row)

        // Arguments are label, min, pref key, max and default, in that order; e.g. "tab_height"
        // ranges from 40 to 280 and starts at 72 when unset.
        layout.addView(createSeekRow(
            host.getString(R.string.settings_handle_height), 3, "nub_width", 48, 16))
        layout.addView(createSeekRow(
            host.getString(R.string.settings_tab_height), 40, "tab_height", 280, 72))

        layout.addView(createSeekRow(
            host.getString(R.string.settings_handle_opacity), 20, "handle_alpha", 100, 90))

        val colorRow = LinearLayout(host).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dpToPx(24) }
        }
        colorRow.addView(TextView(host).apply {
            setText(R.string.settings_handle_color)
            textSize = 14f; layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
        })
        this.colorRow = colorRow

        for (color in colors) {
            // Swatches are created blank; their size, oval fill and check mark all come from
            // updateColorSelection.
            colorRow.addView(TextView(host).apply {
                setOnClickListener {
                    prefs.edit().putInt("handle_color", color).apply()
                    updateColorSelection(color)
                    refresh()
                }
            })
        }

        colorRow.addView(TextView(host).apply {
            setOnClickListener {
                // One mutable holder shared by every callback of this popup, so each update
                // overwrites the same selection.
                val selected = Ref.IntRef()
                selected.element = prefs.getInt("handle_color", 0xFF534AB7.toInt())
                // The third callback value becomes applyColor's animate flag, so flagged updates
                // refresh at most every 60 ms, while an unflagged pick always refreshes.
                ColorPickerPopup.show(host, selected.element) { preview, picked, dragging ->
                    applyColor(selected, preview, this@HandleSettingsPanel, picked, dragging)
                }
            }
        })
        host.let {
            // Styling runs only here, after the picker button exists, because updateColorSelection
            // reads child 1 + colors.size. The default 0xFF534AB7 equals the first preset, so with
            // nothing stored the first swatch is selected.
            val savedColor = prefs.getInt("handle_color", 0xFF534AB7.toInt())
            updateColorSelection(savedColor)
        }
        layout.addView(colorRow)

        val iconRow = LinearLayout(host).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dpToPx(10) }
        }
        iconRow.addView(TextView(host).apply {
            setText(R.string.settings_icon_size)
            textSize = 14f; layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
        })
        val sizes = listOf(
            host.getString(R.string.settings_icon_small) to 28,
            host.getString(R.string.settings_icon_medium) to 36,
            host.getString(R.string.settings_icon_large) to 46
        )
        // The values 28, 36 and 46 are stored as they are. Only an exact match highlights a
        // button, so a stored value outside this list leaves all three dimmed.
        val curSize = prefs.getInt("icon_size", 28)
        for ((label, px) in sizes) {
            iconRow.addView(Button(host).apply {
                text = label; alpha = if (px == curSize) 1f else 0.45f
                setOnClickListener {
                    prefs.edit().putInt("icon_size", px).apply()
                    for (j in 0 until iconRow.childCount) (iconRow.getChildAt(j) as? Button)?.alpha = 0.45f
                    alpha = 1f
                    refresh()
                }
            })
        }
        layout.addView(iconRow)

        layout.addView(createSwitchRow(host.getString(R.string.settings_show_label), prefs.getBoolean("show_label", true)) { b ->
            prefs.edit().putBoolean("show_label", b).apply()
            refresh()
        })
        layout.addView(createSwitchRow(host.getString(R.string.settings_force_dark), prefs.getBoolean("dark", false)) { b ->
            prefs.edit().putBoolean("dark", b).apply()
            refresh()
        })
    }

    /**
     * Truncates toward zero: at density 2.75, 8 dp gives 22 px.
     */
    private fun dpToPx(dp: Int) = (dp * host.resources.displayMetrics.density).toInt()

    /**
     * Every control goes through here, so the overlay redraws from the freshly saved prefs.
     */
    private fun refresh() { HandleOverlay.refresh(host) }

    /** Marks the selected swatch; the last child is the custom-color button. */
    private fun updateColorSelection(selectedColor: Int) {
        val row = colorRow ?: return
        // Index 0 is the row's label, so the swatches start at 1.
        var idx = 1

        for (color in colors) {
            val dot = row.getChildAt(idx) as TextView
            // A selected dot grows from 22 dp to 30 dp and gets a check mark and a white 2 dp
            // ring; its start margin drops from 8 to 7 dp.
            val sel = color == selectedColor; val size = if (sel) 30 else 22
            dot.layoutParams = LinearLayout.LayoutParams(dpToPx(size), dpToPx(size)).apply {
                marginStart = dpToPx(if (sel) 7 else 8)
            }
            dot.gravity = Gravity.CENTER; dot.text = if (sel) "✓" else ""
            dot.setTextColor(Color.WHITE); dot.textSize = 13f
            dot.background = android.graphics.drawable.GradientDrawable().apply {
                shape = android.graphics.drawable.GradientDrawable.OVAL
                setColor(color)
                if (sel) setStroke(dpToPx(2), Color.WHITE)
            }
            idx++
        }

        val pickBtn = row.getChildAt(1 + colors.size) as TextView
        // Any color not among the presets counts as custom. The picker button then shows that
        // color with a check; otherwise it is gray with an ellipsis.
        val customSel = selectedColor !in colors
        val cSize = if (customSel) 30 else 22
        pickBtn.layoutParams = LinearLayout.LayoutParams(dpToPx(cSize), dpToPx(cSize)).apply {
            marginStart = dpToPx(if (customSel) 7 else 8)
        }
        pickBtn.gravity = Gravity.CENTER; pickBtn.text = if (customSel) "✓" else "…"
        pickBtn.setTextColor(Color.WHITE); pickBtn.textSize = 13f
        pickBtn.background = android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.OVAL
            setColor(if (customSel) selectedColor else Color.parseColor("#9E9E9E"))
            if (customSel) setStroke(dpToPx(2), Color.WHITE)
        }
    }

    private fun createSeekRow(label: String, min: Int, prefKey: String, max: Int, default: Int): LinearLayout {
        return LinearLayout(host).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL; setPadding(0, dpToPx(4), 0, dpToPx(4))
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dpToPx(18) }
            addView(TextView(host).apply {
                text = label; textSize = 14f; maxLines = 1
            })
            val sb = SeekBar(host).apply {
                // Stored values are clamped into range before display; e.g. a stored
                // "handle_alpha" of 150 shows as 100.
                this.min = min; this.max = max; progress = prefs.getInt(prefKey, default).coerceIn(min, max)
                layoutParams = LinearLayout.LayoutParams(0, -2, 1f).apply { marginStart = dpToPx(12) }
                setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(s: SeekBar?, p: Int, fromUser: Boolean) {
                        // Only user changes are saved, so setting progress in code never writes
                        // the pref.
                        if (fromUser) { prefs.edit().putInt(prefKey, p.coerceIn(min, max)).apply(); refresh() }
                    }
                    // Asks the parent chain not to intercept touches while the thumb is dragged,
                    // so a scrolling container does not take over the gesture.
                    override fun onStartTrackingTouch(s: SeekBar?) { parent?.requestDisallowInterceptTouchEvent(true) }
                    override fun onStopTrackingTouch(s: SeekBar?) { parent?.requestDisallowInterceptTouchEvent(false) }
                })
                // Claims the gesture already on ACTION_DOWN, before tracking starts; returning
                // false lets the SeekBar still handle the event.
                setOnTouchListener { v, e ->
                    when (e.action) {
                        MotionEvent.ACTION_DOWN -> v.parent?.requestDisallowInterceptTouchEvent(true)
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.parent?.requestDisallowInterceptTouchEvent(false)
                    }
                    false
                }
            }
            addView(sb)
        }
    }

    private fun createSwitchRow(label: String, initial: Boolean, onChange: (Boolean) -> Unit): LinearLayout {
        return LinearLayout(host).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dpToPx(10) }
            addView(TextView(host).apply {
                text = label; textSize = 14f; layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
            })
            addView(android.widget.Switch(host).apply {
                // The initial state is set before the listener is attached, so building the row
                // saves nothing; after that every toggle calls onChange.
                isChecked = initial
                setOnCheckedChangeListener { _, c -> onChange(c) }
            })
        }
    }
}
