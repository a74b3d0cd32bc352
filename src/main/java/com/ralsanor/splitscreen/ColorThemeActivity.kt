/*
 * Shows the app's color themes as a scrolling list: built-in themes, an animated rainbow option
 * and numbered custom slots, plus a color picker area that takes the list's place while a custom
 * color is edited. onCreate inflates the binding and calls populateThemes, which rebuilds every
 * row from ThemeStore's current theme id and the pro flag. applyTheme stores a choice, clears the
 * cached theme fields and rebuilds the list. Taps go to separate listener objects that are given
 * this activity plus an integer or a slot id. showColorPicker and showThemeList swap visibility
 * between the picker area and the scroll view, and the list's scroll offset is kept across
 * recreation through saved state.
 */
package com.ralsanor.splitscreen

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import views.EditTextHolder

import app.scheduler.ColorContrast

import app.ui.ColorSelectionCallback
import app.ui.ClickActionListener
import app.ui.ColorThemeClickListener
import app.ui.ColorThemeClickListener2
import app.ui.ColorThemeLongClickListener
import app.ui.ActionClickListener2
import app.ui.ActionClickListener3
import app.ui.BackPressCallback
import app.ui.DialogClickListener
import app.ui.DialogUtils
import app.ui.ThemeOption
import app.ui.ThemeOptionClickListener
import app.ui.ThemeStore
import app.ui.ThemedActivity

import com.ralsanor.splitscreen.databinding.ActivityColorThemeBinding

class ColorThemeActivity : ThemedActivity() {

    /**
     * Assigned in onCreate before any other use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityColorThemeBinding
    /**
     * Working color for the picker, seeded by showColorPicker with its initial color; stays 0
     * until the picker is first opened.
     */
    @JvmField
    var selectedColor = 0

    /**
     * List order is display order, and each trailing id is compared with ThemeStore.getColorTheme
     * to place the check mark; "rainbow" and the custom slot ids are not in this list and get
     * their own rows in populateThemes.
     */
    val themes = listOf(
        ThemeOption(R.string.theme_name_default, R.string.theme_desc_default, R.color.default_primary, "default"),
            ThemeOption(R.string.theme_name_matcha, R.string.theme_desc_matcha, R.color.matcha_primary, "matcha"),
            ThemeOption(R.string.theme_name_sakura, R.string.theme_desc_sakura, R.color.sakura_primary, "sakura"),
            ThemeOption(R.string.theme_name_ai, R.string.theme_desc_ai, R.color.ai_primary, "ai"),
            ThemeOption(R.string.theme_name_sumi, R.string.theme_desc_sumi, R.color.sumi_primary, "sumi"),
            ThemeOption(R.string.theme_name_momiji, R.string.theme_desc_momiji, R.color.momiji_primary, "momiji"),
            ThemeOption(R.string.theme_name_fuji, R.string.theme_desc_fuji, R.color.fuji_primary, "fuji"),
            ThemeOption(R.string.theme_name_kachou, R.string.theme_desc_kachou, R.color.kachou_primary, "kachou"),
            ThemeOption(R.string.theme_name_kintsugi, R.string.theme_desc_kintsugi, R.color.kintsugi_primary, "kintsugi"),
            ThemeOption(R.string.theme_name_yuunagi, R.string.theme_desc_yuunagi, R.color.yuunagi_primary, "yuunagi"),
            ThemeOption(R.string.theme_name_yukimi, R.string.theme_desc_yukimi, R.color.yukimi_primary, "yukimi"),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityColorThemeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyCustomColor()

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener(ColorThemeClickListener(this, 0))
        // Registering with this activity as lifecycle owner removes the callback automatically
        // when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, BackPressCallback(this, 0))

        populateThemes()

        // getInt returns 0 when the key is missing, so the y > 0 test also skips a fresh start;
        // post waits until the rebuilt list has been laid out, otherwise scrollTo would be clamped
        // against an unmeasured view.
        savedInstanceState?.getInt("scroll_y")?.let { y ->
            if (y > 0) {
                binding.scrollView.post { binding.scrollView.scrollTo(0, y) }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read back in onCreate.
        outState.putInt("scroll_y", binding.scrollView.scrollY)
    }

    /**
     * Draws a 1-pixel line inset 68 dp from the start edge; at density 2.75 the inset is 68 × 2.75
     * = 187 px. The line is translucent white in dark mode and translucent black in light mode.
     */
    fun addDivider(parent: LinearLayout) {
        val divider = View(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1,
            ).also {
                it.marginStart = (68 * resources.displayMetrics.density).toInt()
            }
            setBackgroundColor(Color.parseColor(if (isDarkMode) "#33FFFFFF" else "#22000000"))
        }
        parent.addView(divider)
    }

    /**
     * Clears the container first, so it can run again after every theme change without duplicating
     * rows; the pro flag and dark mode are read once per rebuild.
     */
    @SuppressLint("SetTextI18n")
    fun populateThemes() {
        val currentTheme = ThemeStore.getColorTheme(this)
        val container = binding.themeContainer
        container.removeAllViews()
        val isPro = PairStorage.isPro(this)
        val isDark = isDarkMode

        for (theme in themes) {
            val item = EditTextHolder.inflate(LayoutInflater.from(this), container)

            item.title.text = getString(theme.nameResId)
            item.description.text = getString(theme.descResId)
            item.description.visibility = View.VISIBLE

            val color = getColor(theme.colorResId)
            item.swatch.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = resources.displayMetrics.density * 8f
                setColor(color)
            }

            // INVISIBLE rather than GONE keeps the check's space, so titles stay aligned whether
            // or not a row is selected.
            item.check.visibility = if (theme.themeId == currentTheme) View.VISIBLE else View.INVISIBLE

            item.itemView.setOnClickListener(
                ThemeOptionClickListener(theme, currentTheme, this),
            )

            container.addView(item.itemView)
            addDivider(container)
        }

        // The rainbow row has a left-to-right gradient swatch instead of a flat color and is
        // compared with the literal id "rainbow".
        val isRainbow = currentTheme == "rainbow"
        val rainbowItem = EditTextHolder.inflate(LayoutInflater.from(this), container)
        rainbowItem.title.text = getString(R.string.theme_name_rainbow)
        rainbowItem.description.text = getString(R.string.theme_desc_rainbow)
        rainbowItem.description.visibility = View.VISIBLE
        rainbowItem.swatch.background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT, rainbowColors(isDark),
        ).apply { cornerRadius = resources.displayMetrics.density * 8f }
        rainbowItem.check.visibility = if (isRainbow) View.VISIBLE else View.INVISIBLE
        rainbowItem.itemView.setOnClickListener(ActionClickListener2(isRainbow, this, 0))
        // The speed button appears only while rainbow is active; any stored speed other than
        // "fast" or "normal" is labeled slow.
        if (isRainbow) {
            rainbowItem.actionButton.visibility = View.VISIBLE
            rainbowItem.actionButton.text = getString(
                when (ThemeStore.getRainbowSpeed(this)) {
                    "fast" -> R.string.rainbow_speed_fast
                    "normal" -> R.string.rainbow_speed_normal
                    else -> R.string.rainbow_speed_slow
                },
            )
            rainbowItem.actionButton.setOnClickListener(
                ColorThemeClickListener(this, 3),
            )
        }
        container.addView(rainbowItem.itemView)
        addDivider(container)

        // Custom slots: filled slots show their color, empty ones offer to add a theme
        for (slot in ThemeStore.customSlots) {
            val color = ThemeStore.getCustomColor(this, slot)
            // For example "custom_3" becomes "3" and then 3; a slot id without a numeric suffix
            // gets no row at all.
            val slotNumber = slot.removePrefix("custom_").toIntOrNull() ?: continue
            val item = EditTextHolder.inflate(LayoutInflater.from(this), container)

            if (color != null) {
                item.title.text = getString(R.string.custom_theme_number, slotNumber)
                item.description.visibility = View.GONE
                // A stored color that Color.parseColor rejects skips the slot, so the addView at
                // the end of the loop is never reached for it.
                val displayColor = try {
                    Color.parseColor(color)
                } catch (_: Exception) {
                    continue
                }
                // In dark mode the swatch and check mark use ColorContrast.contrastFor of the
                // stored color, while the action button's listener still receives the raw
                // displayColor.
                val readableColor = if (isDark) ColorContrast.contrastFor(displayColor) else displayColor
                item.swatch.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = resources.displayMetrics.density * 8f
                    setColor(readableColor)
                }
                val selected = slot == currentTheme
                item.check.visibility = if (selected) View.VISIBLE else View.INVISIBLE
                if (selected) item.check.setTextColor(readableColor)

                // Without pro a filled slot is dimmed to 0.4 and gets neither the action button
                // nor the long-press listener.
                if (!isPro) {
                    item.itemView.alpha = 0.4f
                    item.itemView.setOnClickListener(
                        ColorThemeClickListener(this, 2),
                    )
                } else {
                    item.itemView.setOnClickListener(
                        ColorThemeClickListener2(this, slot, 1),
                    )
                    item.actionButton.visibility = View.VISIBLE
                    item.actionButton.setOnClickListener(
                        ClickActionListener(this, slot, displayColor),
                    )
                    item.itemView.setOnLongClickListener(
                        ColorThemeLongClickListener(this, slot, slotNumber),
                    )
                }
            } else {
                item.title.text = getString(R.string.add_custom_theme)
                item.description.visibility = View.GONE
                item.swatch.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = resources.displayMetrics.density * 8f
                    setStroke((resources.displayMetrics.density * 2f).toInt(), Color.GRAY)
                    setColor(Color.TRANSPARENT)
                }
                item.check.visibility = View.INVISIBLE

                // An empty slot without pro is dimmed to 0.5 and labeled in its description line;
                // with pro the tap listener receives the slot id.
                if (!isPro) {
                    item.itemView.alpha = 0.5f
                    item.description.visibility = View.VISIBLE
                    item.description.text = "Pro"
                    item.itemView.setOnClickListener(
                        ColorThemeClickListener(this, 1),
                    )
                } else {
                    item.itemView.setOnClickListener(
                        ColorThemeClickListener2(this, slot, 0),
                    )
                }
            }

            container.addView(item.itemView)
            addDivider(container)
        }
    }

    /**
     * Returns from the picker to the list; applyRainbow runs before the list becomes visible
     * again.
     */
    fun showThemeList() {
        applyRainbow()
        binding.pickerArea.visibility = View.GONE
        binding.scrollView.visibility = View.VISIBLE
    }
    /**
     * Masks uiMode down to its night bits, so only UI_MODE_NIGHT_YES counts as dark; "not set"
     * counts as light.
     */
    val isDarkMode: Boolean get() =
        (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES

    /**
     * Order matters: the choice is stored and the cached theme fields are cleared before setTheme,
     * and obtainStyledAttributes then resolves colorPrimary against the new theme before the views
     * are refreshed and the list is rebuilt with the new check mark.
     */
    fun applyTheme(themeId: String) {
        ThemeStore.setColorTheme(this, themeId)
        appliedTheme = themeId
        accentColor = null
        appliedCustomHex = null
        setTheme(themeResId(themeId))
        val styledAttrs = obtainStyledAttributes(
            intArrayOf(androidx.appcompat.R.attr.colorPrimary),
        )
        styledAttrs.getColor(0, 0)
        // A TypedArray must be recycled once its values have been read.
        styledAttrs.recycle()
        refreshAll()
        applyRainbow()
        populateThemes()
    }

    /**
     * A null color means no saved value, and the picker then opens on the fallback color.
     */
    fun showColorPicker(slotId: String, color: Int?) {
        val initialColor = color
            ?: Color.parseColor("#E53935")
        binding.scrollView.visibility = View.GONE
        binding.pickerArea.visibility = View.VISIBLE

        val paletteView = findViewById<ColorPaletteView>(R.id.colorPalette)
        val satValPanel = findViewById<SatValPanel>(R.id.satValPanel)
        val toggleBtn = findViewById<TextView>(R.id.advancedPickerLink)
        val advancedSection = findViewById<LinearLayout>(R.id.advancedPickerSection)

        advancedSection.visibility = View.GONE
        toggleBtn.visibility = View.VISIBLE

        selectedColor = initialColor
        // There are three cases: a preset color is highlighted in the palette; a saved non-preset
        // color clears the palette selection to 0 and opens the advanced section with its toggle
        // hidden; with no saved color the palette highlights the preset nearest to the fallback.
        if (initialColor in ColorPaletteView.presetColors()) {
            paletteView.selectedColor = initialColor
        } else if (color != null) {
            // A saved color outside the palette opens the advanced picker directly
            paletteView.selectedColor = 0
            advancedSection.visibility = View.VISIBLE
            toggleBtn.visibility = View.GONE
        } else {
            paletteView.selectedColor = ColorPaletteView.nearestPaletteColor(initialColor)
        }

        // colorToHSV fills hue, saturation and value, and these seed the panel so it starts at the
        // same color as the palette.
        val hsv = FloatArray(3)
        Color.colorToHSV(initialColor, hsv)
        satValPanel.setHue(hsv[0])
        satValPanel.setSatVal(hsv[1], hsv[2])

        // In dark mode the preview uses the contrast-adjusted color, matching how the list
        // swatches are drawn.
        val previewColor = if (isDarkMode) {
            ColorContrast.contrastFor(initialColor)
        } else {
            initialColor
        }
        applyStaticColor(previewColor)

        // Each color callback is given the other control: the palette's gets the panel, and the
        // panel's gets the palette.
        paletteView.onColorSelected = ColorSelectionCallback(1, this, satValPanel)

        toggleBtn.setOnClickListener(
            ActionClickListener3(advancedSection, toggleBtn, this, satValPanel, 0),
        )

        satValPanel.onColorChanged = ColorSelectionCallback(2, this, paletteView)

        // The OK listener receives the slot id passed in, so the confirmed color is tied to the
        // slot that opened the picker.
        findViewById<View>(R.id.pickerOkButton).setOnClickListener(
            ColorThemeClickListener2(this, slotId, 2),
        )
        findViewById<View>(R.id.pickerCancelButton).setOnClickListener(
            ColorThemeClickListener(this, 4),
        )
    }

    /**
     * Passing null as the negative button's listener makes Cancel simply dismiss the dialog.
     */
    fun showConfirmDialog() {
        val builder = AlertDialog.Builder(this)
            .setTitle(R.string.pro_required)
            .setMessage(R.string.pro_custom_theme_message)
            .setPositiveButton(R.string.upgrade, DialogClickListener(1, this))
            .setNegativeButton(R.string.cancel, null)
        DialogUtils.showDialog(builder)
    }
}
