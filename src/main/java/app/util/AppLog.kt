/*
 * App-wide helpers that several screens share: the start-up work once user storage is unlocked,
 * the stored night mode, the state of the accessibility service and its settings screen.
 */
package app.util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AppCompatDelegate
import com.ralsanor.splitscreen.SplitScreenService

object AppLog {

    /** Applies what the stored settings ask for before the first screen is built. */
    @JvmStatic
    fun initialize(context: Context) {
        applyTheme(context)
    }

    /**
     * Maps settings "theme" to the night mode the same way MainActivity does: 0 light, 1 dark,
     * anything else follows the system.
     */
    @JvmStatic
    fun applyTheme(context: Context) {
        val theme = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("theme", 2)
        AppCompatDelegate.setDefaultNightMode(when (theme) {
            0 -> AppCompatDelegate.MODE_NIGHT_NO
            1 -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        })
    }

    /** Whether the user has switched on this app's accessibility service. */
    @JvmStatic
    fun isAccessibilityEnabled(context: Context): Boolean {
        val enabled = Settings.Secure.getString(
            context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES) ?: return false
        val service = ComponentName(context, SplitScreenService::class.java)
        return enabled.split(':').any { ComponentName.unflattenFromString(it) == service }
    }

    @JvmStatic
    fun openAccessibilitySettings(context: Context) {
        context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Without a running service the pending demo cannot start; the accessibility settings are
     * opened so the user can switch the service on, which then takes the pending demo over.
     */
    @JvmStatic
    fun fallbackLaunch(activity: Activity) {
        openAccessibilitySettings(activity)
    }
}
