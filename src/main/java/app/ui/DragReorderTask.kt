/*
 * Runs once the pair rows of a dragged folder header have been taken out of the list: the list
 * scrolls by the distance the header moved, so it stays where the drag began.
 */
package app.ui

import androidx.recyclerview.widget.RecyclerView
import com.ralsanor.splitscreen.MainActivity

class DragReorderTask(
    private val holder: RecyclerView.ViewHolder,
    private val activity: MainActivity,
    private val centerY: Float,
) : Runnable {
    override fun run() {
        val view = holder.itemView
        val moved = view.top + view.height / 2f - centerY
        activity.binding.recyclerView.scrollBy(0, moved.toInt())
    }
}
