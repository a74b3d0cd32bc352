/*
 * Backs a RecyclerView of app pairs on the side edge add screen. Each row holder is an empty
 * full-width FrameLayout, and binding fills it with a row view built fresh by the activity for
 * that position's pair.
 */
package app.ui

import android.widget.FrameLayout
import com.ralsanor.splitscreen.AppPair
import com.ralsanor.splitscreen.SideEdgeAddActivity

class SideEdgeAppAdapter(private val activity: SideEdgeAddActivity) :
    androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * Callers change this list directly, so they must also tell the adapter about the change for
     * the RecyclerView to redraw.
     */
    @JvmField val pairs = ArrayList<AppPair>()

    override fun getItemCount(): Int = pairs.size

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return FrameViewHolder(FrameLayout(activity).apply {
            layoutParams = androidx.recyclerview.widget.RecyclerView.LayoutParams(
                androidx.recyclerview.widget.RecyclerView.LayoutParams.MATCH_PARENT,
                androidx.recyclerview.widget.RecyclerView.LayoutParams.WRAP_CONTENT,
            )
        })
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val frame = holder.itemView as FrameLayout
        // Holders are recycled, so the old row is removed first. Without this, rows from earlier
        // pairs would pile up in the same frame.
        frame.removeAllViews()
        frame.addView(activity.createPairRow(pairs[position]))
    }
}
