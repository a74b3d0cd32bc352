/*
 * Shows an AlertDialog built by a caller and hands it back, so the caller can keep a reference
 * (to dismiss it later or to find its buttons).
 */
package app.ui

import androidx.appcompat.app.AlertDialog

object DialogUtils {
    @JvmStatic
    fun showDialog(builder: AlertDialog.Builder): AlertDialog {
        val dialog = builder.create()
        dialog.show()
        return dialog
    }
}
