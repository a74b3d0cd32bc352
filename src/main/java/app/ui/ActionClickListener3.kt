/*
 * Handles three unrelated click actions, chosen by kind, with the four generic fields cast to a
 * different type in each branch. Kind 0 switches the color theme screen from swatches to the
 * editor and seeds the saturation and value panel from the selected color. Kind 1 saves or clears
 * a folder's color and closes the dialog. Any other kind opens the folder popup menu.
 */
package app.ui

import android.graphics.Color
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import com.ralsanor.splitscreen.ColorThemeActivity
import com.ralsanor.splitscreen.Folder
import com.ralsanor.splitscreen.MainActivity
import com.ralsanor.splitscreen.PairStorage
import com.ralsanor.splitscreen.R
import com.ralsanor.splitscreen.SatValPanel
import kotlin.jvm.internal.Ref

/**
 * The types of first through fourth must match what the chosen kind's branch casts them to, or the
 * click throws.
 */
class ActionClickListener3(val first: Any, val second: Any, val third: Any, val fourth: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
		when (kind) {
			0 -> {
				val editRow = first as View
				val swatchRow = second as View
				val activity = third as ColorThemeActivity
				val hueColor = fourth as SatValPanel
				editRow.visibility = View.VISIBLE
				swatchRow.visibility = View.GONE
				val hsv = FloatArray(3)
				// The color is split into hue, saturation and value, so the panel opens on the
				// current selection instead of a default.
				Color.colorToHSV(activity.selectedColor, hsv)
				hueColor.setHue(hsv[0])
				hueColor.setSatVal(hsv[1], hsv[2])
			}
			1 -> {
				val selectedColor = first as Ref.ObjectRef<Int?>
				val activity = second as MainActivity
				val folder = third as Folder
				val dialog = fourth as AlertDialog
				val color = selectedColor.element
				if (color != null) {
					// Masking with 0xFFFFFF drops the alpha, so 0xFF336699 is saved as "#336699".
					PairStorage.setFolderColor(activity, folder.id, String.format("#%06X", color and 0xFFFFFF))
				} else {
					// A null selection clears the folder color instead of saving one.
					PairStorage.setFolderColor(activity, folder.id, null)
				}
				activity.refreshBillingState()
				dialog.dismiss()
			}
			else -> {
				val activity = first as MainActivity
				val folder = second as FolderHeader
				val adapter = third as PairListAdapter
				val binding = fourth as FolderViewHolder
				val popup = PopupMenu(activity, view)
				popup.menuInflater.inflate(R.menu.menu_folder, popup.menu)
				// Menu choices go to FolderMenuItemListener together with the header, adapter and
				// holder this click was built with.
				popup.setOnMenuItemClickListener(FolderMenuItemListener(folder, adapter, binding))
				popup.show()
			}
		}
	}
}
