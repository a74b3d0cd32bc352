/*
 * Drag listener for an edge tab view that logs the drag start, enter and end events. It turns a
 * drop of text into a broadcast to SideEdgeEventReceiver with "se_ev" set to "drop" and "id" set
 * to the dropped text. It returns true for every event, which keeps the view receiving the rest of
 * the drag after the start event.
 */
package app.ui;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import com.ralsanor.splitscreen.SideEdgeEventReceiver;

public final class EdgeDragListener implements View.OnDragListener {
    public final Context context;

    public EdgeDragListener(Context context) {
        this.context = context;
    }

    @Override // android.view.View.OnDragListener
    public final boolean onDrag(View v, DragEvent event) {
        String log;
        switch (event.getAction()) {
            case 1:
                Log.w("EdgeTab", "DnD STARTED");
                return true;
            case 3:
                ClipData clipData = event.getClipData();
                ClipData.Item item;
                CharSequence text;
                // itemText is null when there is no clip data, no first item, or no text on that
                // item; only the first item is read.
                String itemText = (clipData == null || (item = clipData.getItemAt(0)) == null || (text = item.getText()) == null) ? null : text.toString();
                // Only drops from outside this view that carry a pair id are forwarded.
                if (event.getLocalState() != null || itemText == null || itemText.length() <= 0) {
                    return true;
                }
                Context context = this.context;
                t0.i_2.h(context, "context");
                t0.i_2.h(itemText, "pairId");
                // An explicit intent naming the receiver class is sent through the application
                // context, so the listener's own context type does not matter.
                Intent globalBroadcast = new Intent(context.getApplicationContext(), (Class<?>) SideEdgeEventReceiver.class).putExtra("se_ev", "drop");
                t0.i_2.g(globalBroadcast, "putExtra(...)");
                globalBroadcast.putExtra("id", itemText);
                try {
                    context.getApplicationContext().sendBroadcast(globalBroadcast);
                    return true;
                } catch (Throwable th) {
                    s0.a_2.i(th);
                    return true;
                }
            case 4:
                log = "DnD ENDED result=" + event.getResult();
                Log.w("EdgeTab", log);
                return true;
            case 5:
                Log.w("EdgeTab", "DnD ENTERED");
                return true;
            case 2:
            default:
                return true;
        }
    }
}
