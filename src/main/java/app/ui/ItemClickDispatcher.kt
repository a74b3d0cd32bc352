/*
 * A second click dispatcher selects its action by the integer kind and casts two objects, target
 * and payload, to the types that action expects. The actions launch an app pair, pass a picked
 * app or folder action to adapter callbacks, toggle a pair's selection with a cap on the count,
 * and remove a pair from the sidebar. Any value that is not 1 to 4 is handled by the
 * sidebar-removal branch.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import com.ralsanor.splitscreen.AppPair
import com.ralsanor.splitscreen.LaunchActivity
import com.ralsanor.splitscreen.PairStorage
import com.ralsanor.splitscreen.SideEdgeAddActivity
import app.store.AppUtils

class ItemClickDispatcher(
    val kind: Int,
    val target: Any,
    val payload: Any,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            1 -> {
                val adapter = target as AppPickerAdapter
                val app = payload as AppEntry
                adapter.itemListener.invoke(app)
            }
            2 -> {
                val ctx = target as Context
                val item = payload as DrawerItem
                // The app context is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK
                // to start LaunchActivity from it.
                val pairId = item.id
                ctx.applicationContext.startActivity(
                    Intent(ctx.applicationContext, LaunchActivity::class.java)
                        .putExtra("pair_id", pairId)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                Log.w("EdgeTab", "launched pair id=" + pairId + " via LaunchActivity")
                // The overlay panel is closed only if it is open, after the launch has been
                // requested.
                if (EdgeTabOverlay.expanded) {
                    EdgeTabOverlay.hide(ctx)
                }
            }
            3 -> {
                val folder = target as FolderHeader
                val adapter = payload as PairListAdapter
                // For a frozen folder the pair-limit callback gets null, and otherwise the folder
                // toggle callback gets the header's folder.
                if (folder.isFrozen) adapter.onShowPairLimit.invoke(null)
                else adapter.onToggleFolder.invoke(folder.folder)
            }
            4 -> {
                val adapter = target as PairListAdapter2
                val pair = payload as AppPair
                // Tapping toggles the selection. When the cap is reached, a new pair is refused
                // and the early return also skips the refresh and the callback. For example, with
                // maxSelection 2 and two pairs selected, tapping a third does nothing, while
                // tapping a selected one frees a slot.
                if (adapter.selectedIds.contains(pair.id)) {
                    adapter.selectedIds.remove(pair.id)
                } else {
                    if (adapter.selectedIds.size >= adapter.maxSelection) return
                    adapter.selectedIds.add(pair.id)
                }
                adapter.notifyDataSetChanged()
                adapter.changeCallback.invoke()
            }
            else -> {
                val activity = target as SideEdgeAddActivity
                val pair = payload as AppPair
                val pairId = pair.id
                // An unknown id skips the storage update, but the command and reloadLists calls
                // below still run.
                val stored = PairStorage.getPairById(activity, pairId)
                if (stored != null) {
                    // copy keeps every other field and the id, and only clears inSidebar.
                    PairStorage.updatePair(activity, pairId, stored.copy(inSidebar = false))
                    // Drop the pair from the sidebar order of its section
                    val section = if (stored.isSingle) "single" else "dual"
                    // The order list of the single or dual section is kept except for this id, so
                    // [x, y, z] with y removed becomes [x, z].
                    val order = SidebarHelper.loadOrder(activity, section).filter { it as String != pairId }
                    SidebarHelper.saveOrder(activity, section, order)
                }
                AppUtils.sendSeModelCommand(activity)
                activity.reloadLists(true)
            }
        }
    }
}
