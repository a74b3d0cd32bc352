/*
 * Robolectric tests of the colour theme screen reached from settings: a built-in theme, rainbow
 * speed, custom colour slots for Pro users, locked slots for free users, and the fallback for a
 * stored custom theme without Pro. They check stored values through theme_prefs and ThemeStore.
 * They read the toolbar's background colour to see which theme is applied.
 */
package com.ralsanor.splitscreen

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.ThemeStore
import app.ui.ThemedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ColorThemeTest {
    private val context = RuntimeEnvironment.getApplication()
    private val themePrefs get() = context.getSharedPreferences("theme_prefs", Context.MODE_PRIVATE)

    @Before
    fun freshScreens() {
        // Screens of earlier tests stay in the static set, and refreshAll must not restyle them.
        ThemedActivity.activeActivities.clear()
    }


    /** Settings, then its colour theme row. */
    private fun openColorThemes(): ActivityController<ColorThemeActivity> {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.binding.colorThemeRow.performClick()
        // Settings only records the Intent for the next screen, so the test builds
        // ColorThemeActivity from that Intent, as the click would start it.
        return Robolectric.buildActivity(ColorThemeActivity::class.java, shadowOf(settings).nextStartedActivity).setup()
    }

    /** Rows alternate with dividers: 11 built-in themes, rainbow (11), custom slots (12 to 14). */
    private fun row(activity: ColorThemeActivity, index: Int): View = activity.binding.themeContainer.getChildAt(index * 2)

    /**
     * The cast assumes the toolbar's background is a ColorDrawable and throws otherwise.
     */
    private fun toolbarColor(activity: android.app.Activity) =
        (activity.findViewById<View>(R.id.toolbar).background as ColorDrawable).color

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A real tap at ([x], [y]) on [view]. */
    private fun tap(view: View, x: Float, y: Float) {
        // Down and up share one timestamp and one point, so the view sees a tap with no movement
        // or hold.
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        }
    }

    @Test
    fun builtInThemeIsStoredAndShownAfterRecreate() {
        val settingsController = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val earlier = settingsController.get()
        earlier.binding.colorThemeRow.performClick()
        val controller = Robolectric.buildActivity(ColorThemeActivity::class.java, shadowOf(earlier).nextStartedActivity).setup()
        // Stopping settings before the theme changes lets the later restart and resume show
        // whether the returning screen takes the new theme.
        settingsController.pause().stop()
        row(controller.get(), 1).performClick()
        assertEquals("matcha", themePrefs.getString("color_theme", null))
        val matcha = context.getColor(R.color.matcha_primary)
        // recreate builds the screen again from stored values, so the toolbar colour shows that
        // the choice was kept.
        assertEquals(matcha, toolbarColor(controller.recreate().get()))
        // Back on the settings screen, it is built again in the new style.
        settingsController.restart().resume()
        idle()
        val settings = settingsController.get()
        // A different instance shows that settings was rebuilt on return, not restyled in place.
        assertNotSame(earlier, settings)
        assertEquals(matcha, toolbarColor(settings))
        assertEquals("Matcha", settings.binding.colorThemeValue.text.toString())
    }

    @Test
    fun rainbowSpeedIsStored() {
        val activity = openColorThemes().get()
        row(activity, 11).performClick()
        assertEquals("rainbow", ThemeStore.getColorTheme(context))
        row(activity, 11).findViewById<View>(R.id.actionButton).performClick()
        // Picking item 2 of the speed dialog stores fast and sets the animation duration to 3000
        // ms.
        dialog().listView.performItemClick(null, 2, 2)
        assertEquals("fast", themePrefs.getString("rainbow_speed", null))
        assertEquals(3000L, activity.rainbowAnimation!!.durationMs)
    }

    @Test
    fun proUserAddsEditsAndDeletesACustomColour() {
        setPro(context, true)
        var controller = openColorThemes()
        var activity = controller.get()
        row(activity, 12).performClick()
        idle()
        assertEquals(View.VISIBLE, activity.binding.pickerArea.visibility)
        val palette = activity.findViewById<ColorPaletteView>(R.id.colorPalette)
        // Tapping just inside the palette's top-left padding corner picks the colour stored as
        // #E57373.
        tap(palette, palette.paddingLeft + 2f, palette.paddingTop + 2f)
        activity.findViewById<View>(R.id.pickerOkButton).performClick()
        assertEquals("#E57373", ThemeStore.getCustomColor(context, "custom_1"))
        assertEquals("custom_1", ThemeStore.getColorTheme(context))

        activity = controller.recreate().get()
        assertEquals("Custom 1", row(activity, 12).findViewById<TextView>(R.id.title).text.toString())
        assertEquals(0xFFE57373.toInt(), toolbarColor(activity))
        row(activity, 12).findViewById<View>(R.id.actionButton).performClick()
        activity.findViewById<View>(R.id.advancedPickerLink).performClick()
        idle()
        val panel = activity.findViewById<SatValPanel>(R.id.satValPanel)
        // Tapping the panel's top right corner makes the colour #FF0000.
        tap(panel, panel.width.toFloat(), 0f)
        activity.findViewById<View>(R.id.pickerOkButton).performClick()
        assertEquals("#FF0000", ThemeStore.getCustomColor(context, "custom_1"))

        // Deleting the slot that is the current theme removes its colour and moves the theme back
        // to default.
        row(activity, 12).performLongClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertNull(ThemeStore.getCustomColor(context, "custom_1"))
        assertEquals("default", ThemeStore.getColorTheme(context))
    }

    @Test
    fun freeUserSeesLockedSlotsAndIsOfferedTheUpgrade() {
        val activity = openColorThemes().get()
        val slot = row(activity, 12)
        // A locked slot is half transparent and labelled Pro. Tapping it keeps the picker hidden
        // and offers the upgrade dialog instead.
        assertEquals(0.5f, slot.alpha)
        assertEquals("Pro", slot.findViewById<TextView>(R.id.description).text.toString())
        slot.performClick()
        assertEquals(View.GONE, activity.binding.pickerArea.visibility)
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(UpgradeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun storedCustomThemeWithoutProFallsBackToDefault() {
        // Writes custom_2 and its colour straight into the preferences without Pro; reading the
        // theme must then give default and no accent colour.
        themePrefs.edit().putString("color_theme", "custom_2").putString("custom_color_custom_2", "#123456").commit()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals("default", ThemeStore.getColorTheme(context))
        assertNull(ThemedActivity.accentColor)
        assertEquals(context.getColor(R.color.default_primary), toolbarColor(settings))
    }
}
