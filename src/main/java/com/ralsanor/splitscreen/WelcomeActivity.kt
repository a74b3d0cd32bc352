/*
 * First screen of a user who has no pairs yet: it offers the split-screen demo or goes on to the
 * main screen. WelcomeClickListener handles both buttons and marks the demo as seen.
 */
package com.ralsanor.splitscreen

import android.os.Bundle
import android.view.View
import app.ui.ThemedActivity
import app.ui.WelcomeClickListener

class WelcomeActivity : ThemedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        findViewById<View>(R.id.welcomeDemoButton).setOnClickListener(WelcomeClickListener(this, 0))
        findViewById<View>(R.id.welcomeSkipButton).setOnClickListener(WelcomeClickListener(this, 1))
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
