package com.ralsanor.splitscreen

import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBindings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import databinding.ActivitySettingsBinding
import java.io.StringReader
import app.ui.ConfirmDialogAction
import app.ui.DialogUtils
import app.ui.SettingsClickListener
import app.ui.SettingsDialogClickListener
import app.ui.SettingsResultCallback
import app.ui.SettingsToggleListener
import app.ui.ShadeNotifier
import app.ui.ThemeStore
import app.ui.ThemedActivity

/**
 * Settings screen that shows the current language, theme mode, color theme and overlay state, and
 * drives the side edge enable flow, which may need the user to leave for system permission screens
 * and come back.
 */
class SettingsActivity : ThemedActivity() {

    companion object {
        /**
         * languageTags and languageNames are parallel arrays, so an entry added to one must go
         * into the other at the same index; index 0 is never shown as a label because onCreate
         * only accepts matches above 0.
         */
        @JvmField
        val languageTags = arrayOf("", "ar", "id", "de", "en", "es", "fr", "hi", "it", "ja", "ko", "pt-BR", "ru", "th", "vi", "zh-Hans", "zh-Hant")
        @JvmField
        val languageNames = arrayOf("", "العربية", "Bahasa Indonesia", "Deutsch", "English", "Español", "Français", "हिन्दी", "Italiano", "日本語", "한국어", "Português (Brasil)", "Русский", "ไทย", "Tiếng Việt", "简体中文", "繁體中文")
    }

    lateinit var binding: ActivitySettingsBinding
    /**
     * Marks a side edge enable that is still waiting for permissions; it is saved in
     * onSaveInstanceState, restored in onCreate, and cleared only by completeSideEdgeSetup once
     * every condition holds.
     */
    @JvmField
    var sideEdgeEnabling = false
    @JvmField
    val gson = Gson()

    /**
     * The launchers are created as property initializers because AndroidX requires
     * registerForActivityResult before the activity is started; the number given to each
     * SettingsResultCallback tells it which of the four launches returned.
     */
    @JvmField
    val exportLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        SettingsResultCallback(this, 0),
    )

    @JvmField
    val importLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        SettingsResultCallback(this, 1),
    )

    @JvmField
    val overlayPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        SettingsResultCallback(this, 2),
    )

    @JvmField
    val permissionSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        SettingsResultCallback(this, 3),
    )

    /**
     * Uses binding, so it relies on onCreate having already built it.
     */
    override fun applyRainbow() {
        super.applyRainbow()
        val color = currentColor()
        binding.firstSectionTitle.setTextColor(color)
        binding.secondSectionTitle.setTextColor(color)
        binding.thirdSectionTitle.setTextColor(color)
        binding.fourthSectionTitle.setTextColor(color)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the pending flag after recreation so that onResume can still finish an enable
        // that was started before.
        sideEdgeEnabling = savedInstanceState?.getBoolean("sideedge_enabling", false) ?: false
        // Inflated with no parent and attachToRoot false; the root is attached later by
        // setContentView.
        val view = layoutInflater.inflate(2131427364, null, false)

        // Fails with the missing view's resource name, as a generated view binding does.
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup throws at once if its view is absent, so a layout missing any row fails here
        // and not later on first use.
        val aboutRow = requireChild<LinearLayout>(2131230833)
        val colorThemeRow = requireChild<LinearLayout>(2131230872)
        val colorThemeValue = requireChild<TextView>(2131230873)
        val languageRow = requireChild<LinearLayout>(2131231007)
        val languageValue = requireChild<TextView>(2131231008)
        val manageDataRow = requireChild<LinearLayout>(2131231089)
        val overlayRow = requireChild<LinearLayout>(2131231128)
        val overlayStatus = requireChild<TextView>(2131231129)
        val reverseOrderRow = requireChild<LinearLayout>(2131231169)
        val reverseOrderSwitch = requireChild<Switch>(2131231170)
        val firstSectionTitle = requireChild<TextView>(2131231213)
        val secondSectionTitle = requireChild<TextView>(2131231214)
        val thirdSectionTitle = requireChild<TextView>(2131231215)
        // This view is only checked for presence; it is not kept in the binding.
        requireChild<TextView>(2131231216)
        val fourthSectionTitle = requireChild<TextView>(2131231217)
        val sideEdgeSwitch = requireChild<Switch>(2131231229)
        val sideEdgeWarning = requireChild<TextView>(2131231230)
        val themeModeRow = requireChild<LinearLayout>(2131231300)
        val themeModeValue = requireChild<TextView>(2131231302)
        val toolbar = requireChild<Toolbar>(2131231308)
        val versionRow = requireChild<LinearLayout>(2131231330)
        // Arguments are positional, so their order must match the ActivitySettingsBinding
        // constructor exactly or views get swapped with no error when they share a type.
        binding = ActivitySettingsBinding(
            view as LinearLayout, aboutRow, colorThemeRow, colorThemeValue, languageRow, languageValue,
            manageDataRow, overlayRow, overlayStatus, reverseOrderRow, reverseOrderSwitch, firstSectionTitle,
            secondSectionTitle, thirdSectionTitle, fourthSectionTitle, sideEdgeSwitch, sideEdgeWarning,
            themeModeRow, themeModeValue, toolbar, versionRow,
        )
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Toolbar navigation and every row click go through SettingsClickListener, and the number
        // passed tells it which row fired.
        binding.toolbar.setNavigationOnClickListener(SettingsClickListener(this, 0))

        updateThemeLabels()

        val locales = AppCompatDelegate.getApplicationLocales()
        if (!locales.isEmpty) {
            // For example, if the locales give "ja", indexOfFirst returns 9 and the label is
            // "日本語"; when nothing matches, idx is -1 and the raw tag is shown.
            val tag = locales.toLanguageTags()
            val idx = languageTags.indexOfFirst { it.equals(tag, ignoreCase = true) }
            val label = if (idx > 0) languageNames[idx] else tag
            binding.languageValue.text = label
        } else {
            binding.languageValue.text = getString(R.string.language_system)
        }
        binding.languageRow.setOnClickListener(SettingsClickListener(this, 3))
        binding.themeModeRow.setOnClickListener(SettingsClickListener(this, 1))
        binding.colorThemeRow.setOnClickListener(SettingsClickListener(this, 2))
        binding.overlayRow.setOnClickListener(SettingsClickListener(this, 11))
        binding.aboutRow.setOnClickListener(SettingsClickListener(this, 9))
        binding.manageDataRow.setOnClickListener(SettingsClickListener(this, 8))
        binding.versionRow.setOnClickListener(SettingsClickListener(this, 9))

        // The stored value is set before the listener is attached, so this initial assignment does
        // not trigger SettingsToggleListener.
        binding.reverseOrderSwitch.isChecked = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("reverse_order", false)
        binding.reverseOrderSwitch.setOnCheckedChangeListener(SettingsToggleListener(this, 1))

        binding.reverseOrderRow.setOnClickListener(SettingsClickListener(this, 10))

        // Called here and again in onResume, because permissions can change while the user is away
        // on system screens.
        refreshSideEdgeSwitch()

        updateOverlayStatus()
    }

    override fun onResume() {
        super.onResume()
        // Finishing setup first lets the refresh below show the switch as on in the same resume.
        completeSideEdgeSetup()
        refreshSideEdgeSwitch()
        updateOverlayStatus()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("sideedge_enabling", sideEdgeEnabling)
    }

    /**
     * Does nothing unless an enable is pending. With no overlay permission it posts dialog action
     * 0. With overlay permission and accessibility on, it completes setup directly. With overlay
     * permission but accessibility off, it posts dialog action 1.
     */
    fun enableSideEdgeIfReady() {
        if (!sideEdgeEnabling) return
        val action = when {
            !Settings.canDrawOverlays(this) -> ConfirmDialogAction(this, 0)
            SplitScreenService.isAccessibilityEnabled(this) -> {
                completeSideEdgeSetup()
                return
            }
            else -> ConfirmDialogAction(this, 1)
        }
        postAction(action)
    }

    fun updateOverlayStatus() {
        val granted = Settings.canDrawOverlays(this)
        binding.overlayStatus.setText(if (granted) R.string.overlay_permission_granted else R.string.overlay_permission_denied)
    }

    fun refreshSideEdgeSwitch() {
        // The listener is detached while the checked state is set in code, so refreshing never
        // fires the toggle handler and never loops.
        binding.sideEdgeSwitch.setOnCheckedChangeListener(null)
        binding.sideEdgeSwitch.isChecked = EdgeTabService.isEnabled(this)
        binding.sideEdgeSwitch.setOnCheckedChangeListener(SettingsToggleListener(this, 0))

        // The warning is hidden while side edge is off or once all permissions are in place.
        val hideWarning = if (!EdgeTabService.isEnabled(this)) {
            true
        } else {
            Settings.canDrawOverlays(this) &&
                SplitScreenService.isAccessibilityEnabled(this)
        }
        binding.sideEdgeWarning.visibility = if (hideWarning) View.GONE else View.VISIBLE
    }

    /**
     * All three guards must pass. The flag is cleared before anything else, so the later calls
     * from onResume and enableSideEdgeIfReady become no-ops after the first success.
     */
    fun completeSideEdgeSetup() {
        if (!sideEdgeEnabling) return
        if (!Settings.canDrawOverlays(this)) return
        if (!SplitScreenService.isAccessibilityEnabled(this)) return

        sideEdgeEnabling = false
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so reads of "sideedge_prefs" made right after this already see the new value.
        getSharedPreferences("sideedge_prefs", MODE_PRIVATE)
            .edit()
            .putBoolean("enabled", true)
            .apply()
        EdgeTabService.startIfEnabled(this)
        ShadeNotifier.notifyInBackground(this, null)
        SplitScreenService.instance?.restartChecks()
        refreshSideEdgeSwitch()
    }

    /**
     * Accepts either an object backup with pairs and optional folders, or a bare list of pairs. It
     * returns null if neither parses, if the list is empty, or if any check below fails. When the
     * backup has no folders, the current stored folders are kept.
     */
    fun parseBackupOrNull(json: String): Pair<List<AppPair>, List<Folder>>? {
        var pairs: List<AppPair>? = null
        var folders: List<Folder> = PairStorage.getFolders(this)
        try {
            val reader = JsonReader(StringReader(json))
            // Lenient mode lets Gson accept slightly malformed JSON, such as unquoted names, in
            // the object format.
            reader.isLenient = true
            val data = gson.fromJson<BackupData>(reader, BackupData::class.java)
            if (data?.pairs != null) {
                pairs = data.pairs
                try {
                    val dataFolders = data.folders
                    if (dataFolders != null) folders = dataFolders
                } catch (_: Exception) {}
            }
        } catch (_: Exception) {}
        // Older backups hold only a plain list of pairs.
        if (pairs == null) {
            try {
                val type = object : TypeToken<List<AppPair>>() {}.type
                pairs = gson.fromJson(json, type)
            } catch (_: Exception) {}
        }
        val parsed = pairs ?: return null
        if (parsed.isEmpty()) return null
        // Only id and firstPackage must be non-blank; secondPackage, the labels and name only need
        // to be non-null.
        if (parsed.any { it == null || it.id == null || it.id.isBlank() || it.firstPackage == null || it.firstPackage.isBlank() || it.secondPackage == null || it.firstLabel == null || it.secondLabel == null || it.name == null }) return null
        if (folders.any { it == null || it.id == null || it.id.isBlank() || it.name == null }) return null
        // Rejects duplicate ids: pairs with ids a, b, a give a set of size 2 against a list size
        // of 3, so the whole backup is refused.
        if (parsed.mapNotNull { it?.id }.toSet().size != parsed.size) return null
        val folderIds = folders.mapNotNull { it?.id }.toSet()
        // Pairs pointing at a folder that is not in the backup lose their folder.
        val sanitized = parsed.map { pair ->
            if (pair != null && pair.folderId != null && pair.folderId !in folderIds) {
                pair.copy(folderId = null)
            } else {
                pair
            }
        }
        return Pair(sanitized, folders)
    }

    /**
     * Only the positive button carries a listener (SettingsDialogClickListener 6); Cancel passes
     * null, so it just dismisses the dialog.
     */
    fun showConfirmDialog() {
        DialogUtils.showDialog(
            AlertDialog.Builder(this)
                .setTitle(R.string.settings_reset_data)
                .setMessage(R.string.settings_reset_warning)
                .setPositiveButton(R.string.delete, SettingsDialogClickListener(this, 6))
                .setNegativeButton(R.string.cancel, null),
        )
    }

    /**
     * Export and import are Pro: a free user is offered the upgrade screen instead.
     */
    fun showProRequired() {
        DialogUtils.showDialog(
            AlertDialog.Builder(this)
                .setTitle(R.string.pro_required)
                .setMessage(R.string.backup_pro_message)
                .setPositiveButton(R.string.upgrade, SettingsDialogClickListener(this, 0))
                .setNegativeButton(R.string.cancel, null),
        )
    }

    /**
     * Running the action through the root view's message queue delays it until the current work
     * finishes, and the isFinishing check drops it if the activity is closing by then.
     */
    fun postAction(action: ConfirmDialogAction) {
        binding.rootLayout.post {
            if (!isFinishing) action.invoke()
        }
    }

    fun updateThemeLabels() {
        val prefs = getSharedPreferences("settings", MODE_PRIVATE)
        // A missing value defaults to 2, and any value other than 0 or 1 is labelled as the system
        // theme.
        val mode = prefs.getInt("theme", 2)
        binding.themeModeValue.text = getString(
            when (mode) {
                0 -> R.string.theme_light
                1 -> R.string.theme_dark
                else -> R.string.theme_system
            },
        )

        val theme = ThemeStore.getColorTheme(this)
        binding.colorThemeValue.text = when (theme) {
            "rainbow" -> getString(R.string.theme_rainbow)
            "sakura" -> getString(R.string.theme_sakura)
            "momiji" -> getString(R.string.theme_momiji)
            "matcha" -> getString(R.string.theme_matcha)
            "yuunagi" -> getString(R.string.theme_yuunagi)
            "yukimi" -> getString(R.string.theme_yukimi)
            "kachou" -> getString(R.string.theme_kachou)
            "ai" -> getString(R.string.theme_ai)
            "fuji" -> getString(R.string.theme_fuji)
            "sumi" -> getString(R.string.theme_sumi)
            "kintsugi" -> getString(R.string.theme_kintsugi)
            else -> if (theme.startsWith("custom_")) {
                // The number shown comes from the slot key and falls back to 1 when it is not an
                // integer; "custom_3" gives 3.
                val key = theme.removePrefix("custom_")
                getString(R.string.theme_custom, key.toIntOrNull() ?: 1)
            } else {
                // Any unrecognized theme name that is not custom is labelled as the dynamic theme.
                getString(R.string.theme_dynamic)
            }
        }
    }
}
