/*
 * Builds a demo screen from activity_demo_one by checking each required child view by hand before
 * wrapping the root in ActivityDemoBinding, and throws naming the first view that is missing. On
 * success the activity joins ActivityHelper.openActivities until onDestroy removes it. The close
 * button (ClickDispatcher kind 2) and back presses return to the main screen. Each time it resumes in
 * multi-window mode it sets a shared preferences flag.
 */
package com.ralsanor.splitscreen

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import app.ui.ClickDispatcher
import databinding.ActivityDemoBinding
import app.ui.ActivityHelper
import app.ui.BackPressCallback

/**
 * First of the two demo activities opened by [DemoTrampolineActivity].
 */
class DemoOneActivity : AppCompatActivity() {

    /**
     * Assigned only on the success path of onCreate; when a view is missing onCreate throws before
     * this is ever set.
     */
    private lateinit var binding: ActivityDemoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_demo_one, null, false)
        // Each required view is checked in turn; the id of the first missing one is reported.
        var missingId = R.id.caption
        if (ViewBindings.findChildViewById<TextView>(view, R.id.caption) != null) {
            missingId = R.id.closeButton
            val closeButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.closeButton)
            if (closeButton != null) {
                missingId = R.id.headline
                if (ViewBindings.findChildViewById<TextView>(view, R.id.headline) != null) {
                    missingId = R.id.hint
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.hint) != null) {
                        missingId = R.id.mascot
                        if (ViewBindings.findChildViewById<TextView>(view, R.id.mascot) != null) {
                            // The cast assumes the inflated root is a LinearLayout; any other root
                            // type throws ClassCastException here.
                            val layout = view as LinearLayout
                            binding = ActivityDemoBinding(layout, closeButton, 0)
                            setContentView(layout)
                            // Paired with the removal in onDestroy, so the shared collection holds
                            // this activity only while it is alive.
                            ActivityHelper.openActivities += this
                            binding.closeButton.setOnClickListener(ClickDispatcher(2, this))
                            onBackPressedDispatcher.addCallback(this, BackPressCallback(this, 1))
                            return
                        }
                    }
                }
            }
        }
        // Example: if caption, closeButton and headline are found but hint is not, missingId is
        // R.id.hint and its full resource name goes into the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        ActivityHelper.openActivities -= this
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Remember that a demo has run in split screen.
        if (isInMultiWindowMode) {
            // Written with apply, so the disk write happens in the background and does not block
            // onResume; DemoTwoActivity writes the same key in the same file.
            getSharedPreferences("settings", MODE_PRIVATE).edit().putBoolean("demo_split_ok", true).apply()
        }
    }
}
