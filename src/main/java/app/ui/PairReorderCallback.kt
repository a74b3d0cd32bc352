/*
 * Drives drag reordering of activity.items, a list mixing folder headers and pair rows. Moves swap
 * entries live in that list. Dragging a folder first removes every in-folder pair so headers move
 * alone, and a dragged pair tints the header under its centre. When the drag ends, clearView
 * rebuilds folder membership from row order, saves pairs and folders to PairStorage, and posts
 * MainStartupTask.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ralsanor.splitscreen.AppPair
import com.ralsanor.splitscreen.Folder
import com.ralsanor.splitscreen.MainActivity
import com.ralsanor.splitscreen.PairStorage
import java.util.ArrayList
import java.util.Collections

@Suppress("DEPRECATION")
class PairReorderCallback(private val activity: MainActivity) :
    ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, NO_FLAGS) {
    companion object {
        /**
         * Passed as the swipe directions, so swiping is off and onSwiped does nothing.
         */
        const val NO_FLAGS = 0
    }

    /**
     * The header currently tinted as the drop target, kept so its tint can be cleared when the
     * target changes or the drag ends.
     */
    private var highlightedView: View? = null
    /**
     * Set when a drag starts on a folder header. It chooses the save path in clearView and is
     * reset there.
     */
    private var holdingFolder = false

    override fun isLongPressDragEnabled(): Boolean {
        // When PairStorage forbids reordering, the activity is notified and the long press starts
        // no drag.
        if (!PairStorage.canReorder(activity)) {
            activity.onReorderBlocked()
            return false
        }
        return true
    }

    override fun onMove(rv: RecyclerView, vh: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        if (!PairStorage.canReorder(activity)) return false
        val fromPos = vh.adapterPosition
        val targetPos = target.adapterPosition
        if (fromPos < 0 || targetPos < 0 ||
            fromPos >= activity.items.size ||
            targetPos >= activity.items.size) return false
        val fromItem = activity.items[fromPos]
        val toItem = activity.items[targetPos]
        val fromIsPair = fromItem is PairItem
        val targetIsPair = toItem is PairItem
        val targetIsHeader = toItem is FolderHeader
        // Only pair onto pair, pair onto header, and header onto header are allowed; a header
        // never swaps with a pair row.
        if (!(fromIsPair && targetIsPair) && !(fromIsPair && targetIsHeader) && !(fromItem is FolderHeader && targetIsHeader)) return false

        // The backing list is changed first, then the adapter is told so its rows match.
        Collections.swap(activity.items, fromPos, targetPos)
        activity.adapter.notifyItemMoved(fromPos, targetPos)
        return true
    }

    override fun onSwiped(vh: RecyclerView.ViewHolder, dir: Int) {}

    override fun onSelectedChanged(vh: RecyclerView.ViewHolder?, state: Int) {
        super.onSelectedChanged(vh, state)
        if (state == ItemTouchHelper.ACTION_STATE_DRAG) {
            if (vh != null) {
                val pos = vh.adapterPosition
                if (pos in 0 until activity.items.size) {
                    holdingFolder = activity.items[pos] is FolderHeader
                    if (holdingFolder) {
                        val itemCenterY = vh.itemView.top + vh.itemView.height / 2f
                        // Walking backwards keeps the indices still to be checked valid after each
                        // removal.
                        for (i in activity.items.size - 1 downTo 0) {
                            val item = activity.items[i]
                            if (item is PairItem && item.isInFolder) {
                                activity.items.removeAt(i)
                                activity.adapter.notifyItemRemoved(i)
                            }
                        }
                        // The header's centre is read before the removals and handed with the
                        // holder to a task posted after them.
                        activity.binding.recyclerView.post(DragReorderTask(vh, activity, itemCenterY))
                    }
                }
            }
            vh?.itemView?.alpha = 0.8f
            vh?.itemView?.scaleX = 1.05f
            vh?.itemView?.scaleY = 1.05f
        }
    }

    override fun onChildDraw(c: Canvas, rv: RecyclerView, vh: RecyclerView.ViewHolder, dx: Float, dy: Float, state: Int, active: Boolean) {
        super.onChildDraw(c, rv, vh, dx, dy, state, active)
        if (state != ItemTouchHelper.ACTION_STATE_DRAG || !active) {
            highlightedView?.setBackgroundColor(Color.TRANSPARENT)
            highlightedView = null
            return
        }

        val pos = vh.adapterPosition
        if (pos < 0 || pos >= activity.items.size) return
        val item = activity.items[pos]
        if (item !is PairItem) return

        // Only a dragged pair looks for a target. The last visible header whose bounds contain the
        // pair's centre wins.
        val itemCenterY = vh.itemView.top + vh.itemView.height / 2
        var targetView: View? = null
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i)
            val childPos = rv.getChildViewHolder(child).adapterPosition
            if (childPos >= 0 && childPos < activity.items.size &&
                activity.items[childPos] is FolderHeader &&
                itemCenterY >= child.top && itemCenterY <= child.bottom) {
                targetView = child
            }
        }
        // Tints are updated only on change, clearing the previous header so at most one is tinted.
        if (targetView != highlightedView) {
            highlightedView?.setBackgroundColor(Color.TRANSPARENT)
            targetView?.setBackgroundColor(0x220066FF)
            highlightedView = targetView
        }
    }

    override fun clearView(rv: RecyclerView, vh: RecyclerView.ViewHolder) {
        super.clearView(rv, vh)
        vh.itemView.alpha = 1f
        vh.itemView.scaleX = 1f
        vh.itemView.scaleY = 1f
        highlightedView?.setBackgroundColor(Color.TRANSPARENT)
        highlightedView = null
        if (holdingFolder) {
            // Folders are saved in their new header order, taken from storage by id; ids not found
            // there are dropped.
            val folderMap = PairStorage.getFolders(activity).associateBy { it.id }
            val newFolders = activity.items.filterIsInstance<FolderHeader>()
                .mapNotNull { folderMap[it.folder.id] }
            PairStorage.saveFolders(activity, newFolders)
        } else {
            val newPairs = ArrayList<AppPair>()
            val newFolders = ArrayList<Folder>()
            val folderMap = PairStorage.getFolders(activity).associateBy { it.id }
            var currentFolderId: String? = null
            // Each pair takes the id of the nearest header above it, or null above the first
            // header.
            for (item in activity.items) {
                when (item) {
                    is FolderHeader -> {
                        currentFolderId = item.folder.id
                        folderMap[item.folder.id]?.let { newFolders.add(it) }
                    }
                    is PairItem -> {
                        newPairs.add(item.pair.copy(folderId = currentFolderId))
                    }
                }
            }
            // Ids of the visible pairs, so a hidden pair that is already present isn't added
            // twice.
            val movedIds = newPairs.map { it.id }.toSet()
            val existing = PairStorage.getPairs(activity)
            // Re-insert the hidden pairs of collapsed folders after the folder's visible entries
            for (f in newFolders) {
                if (!f.isExpanded) {
                    val folderPairs = existing.filter { it.folderId == f.id }
                    // Example: with visible [p1 in f1] and collapsed f2 holding q1 and q2, no
                    // visible f2 pair gives insertAt 0. It then falls back to after f1's last
                    // pair, index 1, so q1 and q2 land at 1 and 2. With no earlier folder, or none
                    // of its pairs visible, they go at the end.
                    var insertAt = newPairs.indexOfLast { it.folderId == f.id } + 1
                    if (insertAt == 0) {
                        val fIdx = newFolders.indexOf(f)
                        val prevFolderId = if (fIdx > 0) newFolders[fIdx - 1].id else null
                        if (prevFolderId != null) {
                            val prevIdx = newPairs.indexOfLast { it.folderId == prevFolderId }
                            insertAt = if (prevIdx >= 0) prevIdx + 1 else newPairs.size
                        } else {
                            insertAt = newPairs.size
                        }
                    }
                    folderPairs.forEachIndexed { i, pair ->
                        if (pair.id !in movedIds) {
                            newPairs.add(insertAt + i, pair)
                        }
                    }
                }
            }
            PairStorage.savePairs(activity, newPairs)
            PairStorage.saveFolders(activity, newFolders)
        }
        holdingFolder = false
        // The refresh is posted, so it runs after the drag has settled.
        rv.post(MainStartupTask(activity, 2))
    }
}
