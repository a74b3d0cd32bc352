/*
 * Builds the side-edge settings controls into a given LinearLayout and writes every change
 * straight to the private sideedge_prefs store. Each control saves its key and then calls refresh,
 * which pushes the new drawer model to the running edge tab. The color row is kept in colorRow so
 * updateColorSelection can restyle its dots by child index after any color change.
 * applyColor shares lastRefreshMs to throttle live color refreshes, while seek bars and side
 * buttons pass their writes to SeekBarListener and ClickHandler.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.store.AppUtils
import com.ralsanor.splitscreen.R
import kotlin.jvm.internal.Ref

class SettingsPanel(val host: AppCompatActivity) {

    val prefs: SharedPreferences = host.getSharedPreferences("sideedge_prefs", Context.MODE_PRIVATE)
    /**
     * Set by buildContent, and until then updateColorSelection does nothing. Child 0 is the label,
     * children 1 to 6 are the preset dots and the last child is the custom dot.
     */
    var colorRow: LinearLayout? = null
    /**
     * Uptime in ms of the last throttled refresh in applyColor. Starting at 0 lets the first
     * live change refresh at once.
     */
    var lastRefreshMs = 0L
    /**
     * Preset colors in dot order. The first is the fallback when handle_color was never saved.
     */
    val colors = listOf(
        "#534AB7", "#1D9E75", "#378ADD", "#D4537E", "#E0A23C", "#6E6E73"
    ).map { Color.parseColor(it) }

    fun buildContent(root: LinearLayout) {
        val sideRow = LinearLayout(host).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dpToPx(8) }
        }
        sideRow.addView(TextView(host).apply { setText(R.string.sideedge_set_side); textSize = 14f
            layoutParams = LinearLayout.LayoutParams(0, -2, 1f) })
        val leftLabel = host.getString(R.string.sideedge_side_left)
        val rightLabel = host.getString(R.string.sideedge_side_right)
        // With no saved value, the right button starts selected.
        val selectedLeft = prefs.getBoolean("handle_left", false)
        listOf(leftLabel to true, rightLabel to false).forEach { (label, isLeft) ->
            val selectButton = Button(host).apply {
                text = label
                alpha = if (isLeft == selectedLeft) 1f else 0.45f
                // ClickHandler gets this panel for its prefs and host, and the button itself so it
                // can restyle the row.
                setOnClickListener(ClickHandler(isLeft, this@SettingsPanel, this))
            }
            sideRow.addView(selectButton)
        }
        root.addView(sideRow)

        // Arguments run label, min, key, max, default: thickness spans 3 to 48 with default 16.
        root.addView(createSeekRow(
            host.getString(R.string.sideedge_set_thickness),
            3,
            "nub_width",
            48,
            16
        ))
        // Tab height spans 40 to 280, default 72.
        root.addView(createSeekRow(
            host.getString(R.string.sideedge_set_height),
            40,
            "tab_height",
            280,
            72
        ))
        // Opacity spans 20 to 100, default 90.
        root.addView(createSeekRow(
            host.getString(R.string.sideedge_set_opacity),
            20,
            "handle_alpha",
            100,
            90
        ))

        // ── Color
        val colorContainer = LinearLayout(host).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dpToPx(24) }
        }
        colorContainer.addView(TextView(host).apply { setText(R.string.sideedge_set_color); textSize = 14f
            layoutParams = LinearLayout.LayoutParams(0, -2, 1f) })
        colorRow = colorContainer
        // Dots are added blank, and updateColorSelection sizes, colors and marks them afterwards.
        colors.forEach { color ->
            colorContainer.addView(TextView(host).apply {
                setOnClickListener {
                    prefs.edit().putInt("handle_color", color).apply()
                    refresh()
                    updateColorSelection(color)
                }
            })
        }
        colorContainer.addView(TextView(host).apply {
            // The custom dot opens the handle colour dialog seeded with the saved color. OK saves,
            // refreshes and marks the pick; a color matching no preset gives the custom dot the
            // check.
            setOnClickListener(ClickDispatcher(5, this@SettingsPanel))
        })
        // This must run after all seven dots are added, because it casts children by index.
        updateColorSelection(
            prefs.getInt(
                "handle_color",
                colors.first()
            )
        )
        root.addView(colorContainer)

        // ── Icon size (S/M/L)
        val iconSizeRow = LinearLayout(host).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dpToPx(10) }
        }
        iconSizeRow.addView(TextView(host).apply { setText(R.string.sideedge_set_icon_size); textSize = 14f
            layoutParams = LinearLayout.LayoutParams(0, -2, 1f) })
        val sizeLabels = listOf(
            host.getString(R.string.sideedge_size_s) to 28,
            host.getString(R.string.sideedge_size_m) to 36,
            host.getString(R.string.sideedge_size_l) to 46
        )
        // The default 28 matches S. A saved size other than 28, 36 or 46 leaves every button
        // dimmed.
        val currentIconSize = prefs.getInt("icon_size", 28)
        sizeLabels.forEach { (label, dp) ->
            val sizeChoiceButton = Button(host).apply {
                text = label; alpha = if (dp == currentIconSize) 1f else 0.45f
                setOnClickListener { prefs.edit().putInt("icon_size", dp).apply(); refresh()
                    // Child 0 is the row label, so dimming starts at index 1 before this button is
                    // brightened.
                    val siblingButtons = (parent as LinearLayout)
                    for (i in 1 until siblingButtons.childCount) siblingButtons.getChildAt(i).alpha = 0.45f
                    alpha = 1f }
            }
            iconSizeRow.addView(sizeChoiceButton)
        }
        root.addView(iconSizeRow)

        // ── Show label / Dark
        root.addView(createSwitchRow(
            host.getString(R.string.sideedge_set_show_label),
            prefs.getBoolean("show_label", true)
        ) { checked -> prefs.edit().putBoolean("show_label", checked).apply(); refresh() })
        root.addView(createSwitchRow(
            host.getString(R.string.sideedge_set_dark),
            prefs.getBoolean("dark", false)
        ) { checked -> prefs.edit().putBoolean("dark", checked).apply(); refresh() })
    }

    /**
     * The result truncates toward zero: at density 2.75, 8 dp gives 22 px.
     */
    fun dpToPx(dp: Int): Int = (dp * host.resources.displayMetrics.density).toInt()

    fun refresh() {
        AppUtils.sendSeModelCommand(host)
    }

    /**
     * A preset equal to selectedColor grows to 30 dp with a white ring and check, and the rest
     * stay 22 dp. When selectedColor matches no preset, the custom dot takes the check and shows
     * that color.
     */
    fun updateColorSelection(selectedColor: Int) {
        val row = colorRow ?: return
        val colorInts = colors
        for (i in colorInts.indices) {
            val dot = row.getChildAt(i + 1) as TextView
            val isSelected = colorInts[i] == selectedColor
            val sizeDp = if (isSelected) 30 else 22
            val px = dpToPx(sizeDp)
            dot.layoutParams = LinearLayout.LayoutParams(px, px).apply {
                // The smaller margin offsets part of the selected dot's growth: 30 + 7 against 22
                // + 8.
                marginStart = dpToPx(if (isSelected) 7 else 8)
            }
            dot.gravity = Gravity.CENTER
            dot.text = if (isSelected) "\u2713" else ""
            dot.setTextColor(Color.WHITE)
            dot.textSize = 13f
            dot.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(colorInts[i])
                if (isSelected) setStroke(dpToPx(2), Color.WHITE)
            }
        }
        val customDot = row.getChildAt(colorInts.size + 1) as TextView
        // The comparison is on exact Int values, so any color not equal to a preset counts as
        // custom.
        val isCustomSelected = selectedColor !in colorInts
        val customSizeDp = if (isCustomSelected) 30 else 22
        val customPx = dpToPx(customSizeDp)
        customDot.layoutParams = LinearLayout.LayoutParams(customPx, customPx).apply {
            marginStart = dpToPx(if (isCustomSelected) 7 else 8)
        }
        customDot.gravity = Gravity.CENTER
        // When not selected, the custom dot is grey with an ellipsis.
        customDot.text = if (isCustomSelected) "\u2713" else "\u2026"
        customDot.setTextColor(Color.WHITE)
        customDot.textSize = 13f
        customDot.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(if (isCustomSelected) selectedColor else Color.parseColor("#9E9E9E"))
            if (isCustomSelected) setStroke(dpToPx(2), Color.WHITE)
        }
    }

    fun createSeekRow(label: String, min: Int, prefKey: String, max: Int, default: Int): LinearLayout {
        val container = LinearLayout(host).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dpToPx(18) }
            setPadding(0, dpToPx(4), 0, dpToPx(4))
        }
        container.addView(TextView(host).apply { text = label; textSize = 14f; maxLines = 1 })
        val seekBar = SeekBar(host).apply {
            this.min = min; this.max = max
            // A stored value outside min..max is clamped for display only, and the preference
            // stays as stored.
            progress = prefs.getInt(prefKey, default).coerceIn(min, max)
            layoutParams = LinearLayout.LayoutParams(0, -2, 1f).apply { marginStart = dpToPx(12) }
            // The listener is attached after progress is set, so the initial value never reaches
            // SeekBarListener.
            setOnSeekBarChangeListener(SeekBarListener(this@SettingsPanel, prefKey, min, max, this))
            setOnTouchListener(SeekBarTouchListener())
        }
        container.addView(seekBar)
        return container
    }

    /**
     * The weighted label pushes the switch to the row's end. onToggle receives the new checked
     * state on every change.
     */
    fun createSwitchRow(label: String, checked: Boolean, onToggle: (Boolean) -> Unit) = LinearLayout(host).apply {
        orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
        layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dpToPx(10) }
        addView(TextView(host).apply { text = label; textSize = 14f
            layoutParams = LinearLayout.LayoutParams(0, -2, 1f) })
        addView(Switch(host).apply { isChecked = checked; setOnCheckedChangeListener { _, isChecked -> onToggle(isChecked) } })
    }

    companion object {
        @JvmStatic
        fun applyColor(colorRef: Ref.IntRef, preview: View, panel: SettingsPanel, color: Int, live: Boolean) {
            colorRef.element = color
            preview.setBackgroundColor(color)
            panel.prefs.edit().putInt("handle_color", color).apply()
            if (live) {
                // Live changes refresh the overlay at most once every 60 ms
                val now = SystemClock.uptimeMillis()
                // For example, live calls at 1000, 1030 and 1070 ms refresh at 1000 and 1070,
                // while the one at 1030 is only saved. A non-live call refreshes at once and
                // leaves lastRefreshMs unchanged.
                if (now - panel.lastRefreshMs >= 60L) {
                    panel.lastRefreshMs = now
                    panel.refresh()
                }
            } else {
                panel.refresh()
            }
        }
    }

}
