/*
 * Runs when the user picks an existing pair to add on the side edge add screen. It stores a copy
 * of the pair marked inSidebar, moves its id to the end of the "single" or "dual" order list and
 * sends the model command. It then shows the tab and dismisses the picking dialog, which the caller
 * must store in dialogRef before this runs.
 */
package app.ui

import androidx.appcompat.app.AlertDialog
import app.store.AppUtils
import com.ralsanor.splitscreen.AppPair
import com.ralsanor.splitscreen.PairStorage
import com.ralsanor.splitscreen.SideEdgeAddActivity
import kotlin.jvm.internal.Ref

class PairUpdateAction(
    val activity: SideEdgeAddActivity,
    val pair: AppPair,
    val dialogRef: Ref.ObjectRef<AlertDialog?>,
) : () -> Any {
    override fun invoke(): Any {
        PairStorage.updatePair(activity, pair.id, pair.copy(inSidebar = true))
        // The order list is chosen by the pair's kind, so a pair is only placed in the list it
        // can belong to.
        val orderKey = if (pair.isSingle) "single" else "dual"
        SidebarHelper.moveToEndOfOrder(activity, orderKey, pair.id)
		AppUtils.sendSeModelCommand(activity)
		activity.reloadLists(true)
		// The dialog is a lateinit local captured by reference
		val dialog = dialogRef.element
			?: throw UninitializedPropertyAccessException("lateinit property dialog has not been initialized")
		dialog.dismiss()
		return Unit
	}
}
