/*
 * Lets the user choose one or two apps plus a launch delay; the save button stores the choice
 * through PairCreateClickListener, within the free limit. onCreate builds the view binding by
 * hand, seeds fields from the intent (and, when editing, from PairStorage), overrides them with
 * saved instance state, and then wires the pickers, swap, save and delay buttons. Picker results,
 * swaps and delay taps change the fields first and then refresh the matching views; every app
 * refresh also re-checks whether save is enabled. Single mode, chosen only for new entries, shows
 * and stores just the first app. The pickers, swap, the advanced toggle and save are
 * PairCreateClickListener's.
 */
package com.ralsanor.splitscreen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBindings

import com.google.android.material.button.MaterialButton

import app.ui.EdgeTabOverlay
import app.ui.PairCreateClickListener
import app.ui.PairCreateTicker
import app.ui.ThemedActivity

import databinding.PairCreateBinding

class PairCreateActivity : ThemedActivity() {
    lateinit var binding: PairCreateBinding

    @JvmField
    var pairId: String? = null
    @JvmField
    var firstPackage: String? = null
    @JvmField
    var firstLabel: String? = null
    @JvmField
    var secondPackage: String? = null
    @JvmField
    var secondLabel: String? = null
    @JvmField
    var singleMode = false
    @JvmField
    var inSidebar = false

    // ── Pair settings carried over from the stored pair ──
    @JvmField
    var autoRotate = false
    /**
     * Loaded from the stored pair, or UNSET for new pairs; a new pair is stored with it.
     */
    @JvmField
    var orientationLock = UNSET

    /**
     * Moved by 250 ms per tap of the delay buttons, starting from the stored or restored value;
     * from 0, two plus taps give 500.
     */
    @JvmField
    var launchDelayMs = 0
    /**
     * Main-thread handler used by the long-press repeat tasks; onDestroy clears everything posted
     * to it.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    /**
     * Both launchers are registered as fields so they exist before the activity starts; the slot
     * number tells the shared result handler which app to fill.
     */
    @JvmField
    val firstAppPicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        result -> handleAppPickerResult(0, result)
    }
    @JvmField
    val secondAppPicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        result -> handleAppPickerResult(1, result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_pair_create, null, false)
        // Looks up a required child view, failing the same way generated view bindings do.
        fun <T : View> requiredView(id: Int): T =
            ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        val advancedChevron = requiredView<TextView>(R.id.advancedChevron)
        val advancedContent = requiredView<LinearLayout>(R.id.advancedContent)
        val advancedDivider = requiredView<View>(R.id.advancedDivider)
        val advancedHeader = requiredView<LinearLayout>(R.id.advancedHeader)
        val advancedHeaderText = requiredView<TextView>(R.id.advancedHeaderText)
        val delayMinus = requiredView<MaterialButton>(R.id.delayMinus)
        val delayPlus = requiredView<MaterialButton>(R.id.delayPlus)
        val delayValue = requiredView<TextView>(R.id.delayValue)
        val firstAppHeader = requiredView<TextView>(R.id.firstAppHeader)
        val firstAppIcon = requiredView<ImageView>(R.id.firstAppIcon)
        val firstAppLabel = requiredView<TextView>(R.id.firstAppLabel)
        val firstAppLayout = requiredView<LinearLayout>(R.id.firstAppLayout)
        val launchDelayHelp = requiredView<TextView>(R.id.launchDelayHelp)
        // launchDelayTitle is only checked for presence, since the binding constructor does not
        // take it.
        requiredView<TextView>(R.id.launchDelayTitle)
        val saveButton = requiredView<MaterialButton>(R.id.saveButton)
        val secondAppHeader = requiredView<TextView>(R.id.secondAppHeader)
        val secondAppIcon = requiredView<ImageView>(R.id.secondAppIcon)
        val secondAppLabel = requiredView<TextView>(R.id.secondAppLabel)
        val secondAppLayout = requiredView<LinearLayout>(R.id.secondAppLayout)
        val swapButton = requiredView<ImageButton>(R.id.swapButton)
        val toolbar = requiredView<Toolbar>(R.id.toolbar)
        // The root must be a LinearLayout or the cast throws, and the argument order must match
        // PairCreateBinding's constructor.
        binding = PairCreateBinding(root as LinearLayout, advancedChevron, advancedContent, advancedDivider,
            advancedHeader, advancedHeaderText, delayMinus, delayPlus, delayValue,
            firstAppHeader, firstAppIcon, firstAppLabel, firstAppLayout, launchDelayHelp,
            saveButton, secondAppHeader, secondAppIcon, secondAppLabel, secondAppLayout,
            swapButton, toolbar)
        setContentView(root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Back navigation finishes without saving.
        binding.toolbar.setNavigationOnClickListener { finish() }

        pairId = intent.getStringExtra("pair_id")
        if (pairId != null) {
            // Edit mode: load the existing pair's values
            supportActionBar?.title = getString(R.string.edit_pair)
            firstPackage = intent.getStringExtra("first_package")
            firstLabel = intent.getStringExtra("first_label")
            secondPackage = intent.getStringExtra("second_package")
            secondLabel = intent.getStringExtra("second_label")
            // If no stored pair matches the id, delay, sidebar, auto-rotate and orientation fall
            // back to 0, false, false and UNSET.
            val existing = PairStorage.getPairById(this, pairId!!)
            launchDelayMs = existing?.launchDelayMs ?: 0
            inSidebar = existing?.inSidebar ?: false
            // Carry the pair settings over.
            autoRotate = existing?.autoRotate ?: false
            orientationLock = existing?.orientationLock ?: UNSET
        }
        // Restore from saved state
        savedInstanceState?.let {
            // Each intent value serves only as the default for a missing key, so after a
            // configuration change an app picked by the user replaces the one from the intent.
            firstPackage = it.getString("state_first_package", firstPackage)
            firstLabel = it.getString("state_first_label", firstLabel)
            secondPackage = it.getString("state_second_package", secondPackage)
            secondLabel = it.getString("state_second_label", secondLabel)
            launchDelayMs = it.getInt("state_launch_delay", launchDelayMs)
        }

        // Single-app mode: only for new entries.
        singleMode = pairId == null && intent.getBooleanExtra("single_mode", false)
        // single_mode is ignored whenever pair_id is present, so editing an existing pair always
        // shows both slots.
        if (singleMode) {
            binding.secondAppHeader.visibility = View.GONE
            binding.secondAppLayout.visibility = View.GONE
            binding.swapButton.visibility = View.GONE
            binding.firstAppHeader.setText(R.string.sideedge_pick_app)
            binding.firstAppLabel.setText(R.string.select_app)
            supportActionBar?.title = getString(R.string.sideedge_add_single)
        }

        // Runs after restore so labels and icons show the restored choice; each call also sets the
        // save button state.
        updateFirstAppUi()
        updateSecondAppUi()

        binding.firstAppLayout.setOnClickListener(PairCreateClickListener(this, 1))
        binding.secondAppLayout.setOnClickListener(PairCreateClickListener(this, 2))
        binding.swapButton.setOnClickListener(PairCreateClickListener(this, 3))

        binding.saveButton.setOnClickListener(PairCreateClickListener(this, 4))

        if (singleMode) {
            // Single mode: hide the launch delay section.
            binding.advancedDivider.visibility = View.GONE
            binding.advancedHeader.visibility = View.GONE
            binding.advancedContent.visibility = View.GONE
        } else {
            binding.advancedHeader.setOnClickListener(PairCreateClickListener(this, 5))
            // A tap moves the delay by 250 ms; holding the button posts a repeating
            // PairCreateTicker instead.
            setupRepeatButton(binding.delayMinus, -250)
            setupRepeatButton(binding.delayPlus, 250)
            updateDelayText()
        }
        updateSaveEnabled()
    }

    override fun onDestroy() {
        // Removing every callback stops a repeat ticker that is still running when the activity
        // goes away.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The edge tab is suppressed only while this screen is in the foreground: onResume turns
        // suppression on and onPause turns it off.
        EdgeTabOverlay.sendSePass(this, suppressTab = false)
    }

    override fun onResume() {
        super.onResume()
        EdgeTabOverlay.sendSePass(this, suppressTab = true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the picked apps and the delay are saved; single mode and the stored pair settings
        // are rebuilt from the intent and PairStorage in onCreate.
        outState.putString("state_first_package", firstPackage)
        outState.putString("state_first_label", firstLabel)
        outState.putString("state_second_package", secondPackage)
        outState.putString("state_second_label", secondLabel)
        outState.putInt("state_launch_delay", launchDelayMs)
    }

    private fun handleAppPickerResult(
            slot: Int,
            result: androidx.activity.result.ActivityResult
    ) {
        // Canceled results, or results without a package, leave the current choice untouched; a
        // missing label falls back to the package name.
        if (result.resultCode != Activity.RESULT_OK) return
        val data = result.data ?: return
        val pkg = data.getStringExtra(MsgKey.EXTRA_PACKAGE_NAME) ?: return
        val lbl = data.getStringExtra(MsgKey.EXTRA_APP_LABEL) ?: pkg
        if (slot == 0) {
            firstPackage = pkg
            firstLabel = lbl
            updateFirstAppUi()
        } else {
            secondPackage = pkg
            secondLabel = lbl
            updateSecondAppUi()
        }
    }

    private fun setupRepeatButton(button: MaterialButton, deltaPerTick: Int) {
        button.setOnClickListener {
            launchDelayMs = (launchDelayMs + deltaPerTick).coerceAtLeast(0)
            updateDelayText()
        }
        // One PairCreateTicker per button is reused for every long press; ACTION_UP or
        // ACTION_CANCEL removes it from the handler.
        val repeatTask = PairCreateTicker(this, deltaPerTick)
        button.setOnLongClickListener { handler.post(repeatTask); true }
        button.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) handler.removeCallbacks(repeatTask)
            // Returning false leaves the event unconsumed, so click and long-click handling still
            // run.
            false
        }
    }

    private fun updateSaveEnabled() {
        // Enabled as soon as a first app exists, in both modes.
        binding.saveButton.isEnabled = firstPackage != null
    }

    fun updateDelayText() {
        // Formats through the launch_delay_ms string resource with the delay in ms as its
        // argument.
        binding.delayValue.text = getString(R.string.launch_delay_ms, launchDelayMs)
    }

    fun updateFirstAppUi() {
        val label = firstLabel
        // With no label nothing in this slot's views changes, so the layout's text stays.
        if (label != null) {
            binding.firstAppLabel.text = label
            try {
                // getApplicationIcon throws for a package that is not installed; the exception is
                // swallowed and the previous icon stays.
                firstPackage?.let { binding.firstAppIcon.setImageDrawable(packageManager.getApplicationIcon(it)) }
            } catch (_: Exception) {}
        }
        updateSaveEnabled()
    }

    fun updateSecondAppUi() {
        val label = secondLabel
        if (label != null) {
            binding.secondAppLabel.text = label
            try {
                secondPackage?.let { binding.secondAppIcon.setImageDrawable(packageManager.getApplicationIcon(it)) }
            } catch (_: Exception) {}
        }
        updateSaveEnabled()
    }

    companion object {
        const val defaultFlags = 0

        /**
         * Orientation lock used for new pairs and when no stored pair is found.
         */
        const val UNSET = 0
    }
}
