/*
 * Base activity that picks its style from the saved color theme before creation and then colors
 * its toolbar, app bar and floating button to match. onCreate runs applyTheme to choose the style
 * and the shared accentColor. Once views exist, onPostCreate applies the custom color or the
 * rainbow drawable, and onStart and onStop run and pause that animation. Live instances sit in
 * activeActivities so refreshAll can restyle the others, and onResume recreates the activity when
 * the saved theme or custom hex no longer matches what was applied.
 */
package app.ui

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import app.scheduler.ColorContrast
import com.google.android.material.appbar.AppBarLayout
import com.ralsanor.splitscreen.PairStorage
import com.ralsanor.splitscreen.R
import java.util.Collections
import java.util.WeakHashMap

/**
 * Base activity that applies the color theme: custom colors, the animated rainbow toolbar
 * and the preset themes.
 */
abstract class ThemedActivity : AppCompatActivity() {

    var rainbowAnimation: ColorCycleDrawable? = null
    /**
     * Theme name read by the last applyTheme. onResume compares it with the saved one to decide
     * whether to recreate.
     */
    var appliedTheme: String? = null
    /**
     * Stays null when no custom color was applied, and then hex changes trigger no recreate.
     */
    var appliedCustomHex: String? = null

    /**
     * A custom_ theme without pro access resets the saved theme to default. It returns without
     * calling setTheme, and a missing or unparseable hex also leaves the style untouched.
     */
    fun applyTheme() {
        val theme = ThemeStore.getColorTheme(this)
        appliedTheme = theme
        when {
            theme.startsWith("custom_") -> {
                if (!PairStorage.isPro(this)) {
                    ThemeStore.setColorTheme(this, "default")
                    appliedTheme = "default"
                    accentColor = null
                    return
                }
                val hex = ThemeStore.getCustomColor(this, theme)
                if (hex != null) {
                    try {
                        val colorInt = Color.parseColor(hex)
                        val isDark = (resources.configuration.uiMode and
                            Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                        accentColor = if (isDark) ColorContrast.contrastFor(colorInt) else colorInt
                        appliedCustomHex = hex
                        setTheme(R.style.Theme_SplitScreen_Custom)
                        return
                    } catch (_: Exception) { }
                }
                accentColor = null
            }
            else -> {
                accentColor = null
                // Unknown names fall back to the base style.
                setTheme(themeResId(theme))
            }
        }
    }

    fun applyCustomColor() {
        val color = accentColor ?: return
        findViewById<View?>(R.id.toolbar)?.setBackgroundColor(color)
        try {
            findViewById<com.google.android.material.floatingactionbutton.FloatingActionButton>(R.id.fab)
                ?.backgroundTintList = android.content.res.ColorStateList.valueOf(color)
        } catch (_: Exception) { }
    }

    /**
     * The loop iterates a copy of the weak set and skips this activity and any finishing or
     * destroyed one. Each keeps the theme and hex it was built with, so its onResume recreates it.
     */
    fun refreshAll() {
        for (activity in activeActivities.toList()) {
            if (activity !== this && !activity.isFinishing && !activity.isDestroyed) {
                val theme = activity.appliedTheme; val hex = activity.appliedCustomHex
                activity.applyTheme()
                activity.appliedTheme = theme; activity.appliedCustomHex = hex
                activity.applyRainbow()
            }
        }
    }

    open fun applyRainbow() {
        val theme = ThemeStore.getColorTheme(this)
        if (theme == "rainbow") {
            val toolbar = findViewById<View?>(R.id.toolbar) ?: return
            val bg: View = toolbar.parent as? AppBarLayout ?: toolbar
            // Cycle lengths are in ms. Anything other than fast or normal gets 12000.
            val speed = when (ThemeStore.getRainbowSpeed(this)) { "fast" -> 3000L; "normal" -> 6000L; else -> 12000L }
            val existing = rainbowAnimation
            // If the same drawable is already in place, only its duration changes, so the
            // animation keeps running.
            if (existing != null && bg.background === existing) {
                existing.durationMs = if (speed < 1L) 1L else speed
            } else {
                existing?.let { it.animator.apply { setTimeListener(null); end() } }
                val isDark = (resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                val drawable = ColorCycleDrawable(rainbowColors(isDark), speed)
                rainbowAnimation = drawable
                bg.background = drawable
                // With an AppBarLayout parent the gradient sits on the parent, so the toolbar is
                // made transparent to show it.
                if (bg !== toolbar) toolbar.setBackgroundColor(Color.TRANSPARENT)
                setTextShadow(true)
                // Before onStart the drawable is only installed, and onStart starts it.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    drawable.start()
                }
            }
        } else {
            applyStaticColor(currentColor())
        }
    }

    fun setTextShadow(enable: Boolean) {
        val toolbar = findViewById<ViewGroup>(R.id.toolbar) ?: return
        val d = resources.displayMetrics.density
        for (i in 0 until toolbar.childCount) {
            (toolbar.getChildAt(i) as? TextView)?.let {
                // Only direct TextView children of the toolbar get the 3 dp blur with a 1 dp
                // downward offset.
                if (enable) it.setShadowLayer(3f * d, 0f, 1f * d, 0xAA000000.toInt())
                else it.setShadowLayer(0f, 0f, 0f, 0)
            }
        }
    }

    /**
     * Colour stops of the rainbow cycle; the last stop repeats the first so the loop has no jump.
     */
    fun rainbowColors(isDark: Boolean): IntArray =
        if (isDark) intArrayOf(0xFFB23A48.toInt(), 0xFFB86B1E.toInt(), 0xFF8F8A1C.toInt(), 0xFF2E8B57.toInt(), 0xFF2B6CB0.toInt(), 0xFF6B46C1.toInt(), 0xFFB23A48.toInt())
        else intArrayOf(0xFFE53935.toInt(), 0xFFFB8C00.toInt(), 0xFFFDD835.toInt(), 0xFF43A047.toInt(), 0xFF1E88E5.toInt(), 0xFF8E24AA.toInt(), 0xFFE53935.toInt())

    fun showAccessibilityDialog(): AlertDialog =
        DialogUtils.showDialog(
            AlertDialog.Builder(this)
                .setTitle(R.string.enable_accessibility)
                .setMessage(R.string.accessibility_not_enabled)
                .setPositiveButton(R.string.go_to_settings) { _, _ ->
                    startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
                }
                .setNegativeButton(R.string.cancel, null)
        )

    /**
     * Otherwise this falls back to the theme's colorPrimary, or 0 when the theme defines none.
     */
    fun currentColor(): Int {
        accentColor?.let { return it }
        val tv = obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.colorPrimary))
        val c = tv.getColor(0, 0)
        tv.recycle()
        return c
    }

    fun applyStaticColor(color: Int) {
        rainbowAnimation?.let { it.animator.apply { setTimeListener(null); end() } }
        rainbowAnimation = null
        setTextShadow(false)
        findViewById<View?>(R.id.toolbar)?.setBackgroundColor(color)
        (findViewById<View?>(R.id.toolbar)?.parent as? AppBarLayout)?.setBackgroundColor(color)
    }

    /**
     * Both calls run before super.onCreate, so the chosen style is set before any view is
     * inflated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        applyTheme()
        super.onCreate(savedInstanceState)
        activeActivities.add(this)
    }

    override fun onDestroy() {
        activeActivities.remove(this)
        rainbowAnimation?.let { it.animator.apply { setTimeListener(null); end() } }
        rainbowAnimation = null
        super.onDestroy()
    }

    final override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Preset themes are fully set by their style. Only a custom accent or the rainbow needs
        // views patched after creation.
        if (accentColor != null || ThemeStore.getColorTheme(this) == "rainbow") {
            applyRainbow()
            applyCustomColor()
        }
    }

    override fun onResume() {
        super.onResume()
        val theme = ThemeStore.getColorTheme(this)
        // A changed theme name means the style is stale, and only recreate reapplies it.
        if (appliedTheme != null && appliedTheme != theme) {
            recreate()
            return
        }
        // 色だけ差し替え → テーマ名は同じ custom_* だが hex だけ変わるケース
        if (theme.startsWith("custom_")) {
            val hex = ThemeStore.getCustomColor(this, theme)
            if (appliedCustomHex != null && hex != appliedCustomHex) {
                recreate()
            }
        }
    }

    final override fun onStart() { super.onStart(); rainbowAnimation?.start() }
    override fun onStop() { rainbowAnimation?.stop(); super.onStop() }

    /**
     * accentColor is static, so the last applyTheme to run sets it for every activity.
     */
    companion object {
        /** Accent color of the applied custom theme, or null when none applies. */
        @JvmField
        var accentColor: Int? = null

        /**
         * Weak keys let collected activities drop out of the set, and onDestroy also removes them
         * explicitly.
         */
        @JvmField
        val activeActivities: MutableSet<ThemedActivity> = Collections.newSetFromMap<ThemedActivity>(WeakHashMap())

        /**
         * custom_ and rainbow names are not listed, so they fall to the base style.
         */
        @JvmStatic
        fun themeResId(theme: String): Int = when (theme) {
            "sakura" -> R.style.Theme_SplitScreen_Sakura
            "matcha" -> R.style.Theme_SplitScreen_Matcha
            "fuji" -> R.style.Theme_SplitScreen_Fuji
            "sumi" -> R.style.Theme_SplitScreen_Sumi
            "yuunagi" -> R.style.Theme_SplitScreen_Yuunagi
            "yukimi" -> R.style.Theme_SplitScreen_Yukimi
            "momiji" -> R.style.Theme_SplitScreen_Momiji
            "ai" -> R.style.Theme_SplitScreen_Ai
            "kachou" -> R.style.Theme_SplitScreen_Kachou
            "kintsugi" -> R.style.Theme_SplitScreen_Kintsugi
            else -> R.style.Theme_SplitScreen
        }
    }
}
