/*
 * The activity answers the launcher's create-shortcut request. If the action is wrong, the user
 * lacks premium, or no pairs are stored, it returns RESULT_CANCELED and finishes. Otherwise it
 * shows the stored pairs by name and passes the chosen one to the dialog listener.
 */
package com.ralsanor.splitscreen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.access.OverlayPermissions
import app.ui.DialogActionListener
import app.ui.DialogCancelListener

class AutomationShortcutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent?.action != Intent.ACTION_CREATE_SHORTCUT) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        if (!OverlayPermissions.isPremium(this)) {
            // FLAG_ACTIVITY_NEW_TASK starts the upgrade screen in its own task while this activity
            // finishes without a shortcut.
            startActivity(Intent(this, UpgradeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        val pairs = PairStorage.getPairs(this)
        if (pairs.isEmpty()) {
            Toast.makeText(this, R.string.automation_shortcut_no_pairs, Toast.LENGTH_LONG).show()
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        // The names keep the order of pairs, so the index of the tapped item matches the list
        // handed to the listener.
        val names = pairs.map { it.name }.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle(R.string.automation_shortcut_pick_pair)
            .setItems(names, DialogActionListener(0, this, pairs))
            .setOnCancelListener(DialogCancelListener(this, 2))
            .show()
    }

    companion object {
        const val requestCode = 0
    }
}
