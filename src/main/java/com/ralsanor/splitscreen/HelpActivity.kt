/*
 * Shows the help screen. onCreate inflates the layout by hand into an ActivityHelpBinding, wires
 * the toolbar and demo button once, and fills in the Pro description from the stored free-pair
 * limit. Each time the screen resumes, it rereads the global developer-options and force-resizable
 * settings and shows a matching status line, so changes made in system Settings appear on return.
 * The status line's click listener is rebuilt on every resume with the current developer-options
 * state.
 */
package com.ralsanor.splitscreen

import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import app.binding.ActivityHelpBinding
import app.ui.ActionClickListener2
import app.ui.PackageChecker
import app.ui.ThemedActivity

class HelpActivity : ThemedActivity() {

    /**
     * Assigned in onCreate, which always runs before onResume reads it.
     */
    lateinit var binding: ActivityHelpBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent and attachToRoot false, so the view stays detached until
        // setContentView adds it.
        val view = layoutInflater.inflate(R.layout.activity_help, null, false)

        // Same failure the generated view binding reports for a missing view
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        // Each required view is looked up by ID, and a missing one throws at once with its
        // resource name, so a layout change fails here rather than later on a null view.
        val cardMayNotWork = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.card_may_not_work)
            ?: throw missingView(R.id.card_may_not_work)
        val devStatusLine = ViewBindings.findChildViewById<TextView>(view, R.id.devStatusLine)
            ?: throw missingView(R.id.devStatusLine)
        val proDescText = ViewBindings.findChildViewById<TextView>(view, R.id.proDescText)
            ?: throw missingView(R.id.proDescText)
        val runDemoButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.runDemoButton)
            ?: throw missingView(R.id.runDemoButton)
        val stepAccessibilityDesc = ViewBindings.findChildViewById<TextView>(view, R.id.stepAccessibilityDesc)
            ?: throw missingView(R.id.stepAccessibilityDesc)
        val stepAccessibilityTitle = ViewBindings.findChildViewById<TextView>(view, R.id.stepAccessibilityTitle)
            ?: throw missingView(R.id.stepAccessibilityTitle)
        val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
            ?: throw missingView(R.id.toolbar)

        // The layout root must be a LinearLayout; any other root type throws ClassCastException.
        val root = view as LinearLayout
        binding = ActivityHelpBinding(
            root,
            cardMayNotWork,
            devStatusLine,
            proDescText,
            runDemoButton,
            stepAccessibilityDesc,
            stepAccessibilityTitle,
            toolbar
        )
        setContentView(root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.runDemoButton.setOnClickListener {
            DevSettingsManager.launchDemoIfReady(this)
        }

        // Free pair limit and Pro description
        val maxFreePairs = PairStorage.getMaxFreePairs(this)
        // The arguments fill the string's placeholders in order: the free-pair count first, then
        // the Pro feature text.
        binding.proDescText.text = getString(
            R.string.help_pro_desc,
            maxFreePairs,
            PackageChecker.getProFeatureDisplayString(this, true)
        )

        // Callers can ask to bring the "may not work" section into view.
        if (intent.getBooleanExtra("scroll_to_may_not_work", false)) {
            // Posted so focus is requested after the view is attached and laid out.
            binding.cardMayNotWork.post { binding.cardMayNotWork.requestFocus() }
        }
    }

    override fun onResume() {
        super.onResume()

        // Both values are assigned exactly once in every branch of the when below.
        val devStatusResId: Int
        val devStatusGreen: Boolean
        val developerOptionsEnabled = Settings.Global.getInt(
            contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0
        ) == 1
        // Read by raw key; a missing setting counts as 0, which is treated as off.
        val forceResizableOn = Settings.Global.getInt(
            contentResolver, "force_resizable_activities", 0
        ) == 1

        // Order matters: force-resizable being on wins even if developer options read as off, and
        // only when it is off does the developer-options state choose between the two grey
        // messages.
        when {
            forceResizableOn -> {
                devStatusResId = R.string.help_resizable_on
                devStatusGreen = true
            }

            developerOptionsEnabled -> {
                devStatusResId = R.string.help_resizable_off
                devStatusGreen = false
            }

            else -> {
                devStatusResId = R.string.help_dev_options_off_status
                devStatusGreen = false
            }
        }
        binding.devStatusLine.setText(devStatusResId)
        binding.devStatusLine.setTextColor(Color.parseColor(if (devStatusGreen) "#2E7D32" else "#888888"))

        // Rebuilt on each resume so the listener holds the state just read, not the one from an
        // earlier visit.
        binding.devStatusLine.setOnClickListener(
            ActionClickListener2(this, developerOptionsEnabled)
        )
    }
}
