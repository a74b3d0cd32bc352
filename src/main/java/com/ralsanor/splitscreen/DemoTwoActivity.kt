/*
 * Second demo screen, launched next to DemoOneActivity: it inflates activity_demo_two, checks each
 * required child view in order and throws naming the first missing one. It passes 1 to
 * ActivityDemoBinding and 2 to BackPressCallback where DemoOneActivity passes 0 and 1. It stays in
 * ActivityHelper.openActivities from a successful onCreate until onDestroy. Its close button (ClickDispatcher
 * kind 3) ends the demo on the main screen with the pair editor open. Whenever it resumes in
 * multi-window mode it sets demo_split_ok.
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

class DemoTwoActivity : AppCompatActivity() {

    /**
     * Set only once every required view has been found.
     */
    private lateinit var binding: ActivityDemoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_demo_two, null, false)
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
                            // Throws ClassCastException if the layout's root is not a
                            // LinearLayout.
                            val layout = view as LinearLayout
                            binding = ActivityDemoBinding(layout, closeButton, 1)
                            setContentView(layout)
                            // Registration happens after setContentView; onDestroy undoes it.
                            ActivityHelper.openActivities += this
                            binding.closeButton.setOnClickListener(ClickDispatcher(3, this))
                            onBackPressedDispatcher.addCallback(this, BackPressCallback(this, 2))
                            return
                        }
                    }
                }
            }
        }
        // Example: with only mascot absent, every earlier check passes and the message names
        // R.id.mascot.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        // The entry goes before super.onDestroy, so the collection no longer lists an activity
        // that is being torn down.
        ActivityHelper.openActivities -= this
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Remember that a demo has run in split screen.
        if (isInMultiWindowMode) {
            // Same key and file as DemoOneActivity, so resuming either activity in multi-window
            // mode sets the flag; this code only ever writes true.
            getSharedPreferences("settings", MODE_PRIVATE).edit().putBoolean("demo_split_ok", true).apply()
        }
    }
}
