/*
 * Click listener for the edge tab overlay. Code 0 opens SideEdgeAddActivity and then collapses the
 * tab if it was expanded; any other code hides an expanded tab.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralsanor.splitscreen.SideEdgeAddActivity;

public final class SideEdgeClickListener2 implements View.OnClickListener {
    public final Context context;
    public final int action;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // The activity is started from the application context, which is why NEW_TASK must
                // be added first.
                Context applicationContext = context.getApplicationContext();
                Intent intent = new Intent(applicationContext, SideEdgeAddActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                applicationContext.startActivity(intent);
                // A collapsed tab is left alone here and in the default case.
                if (!EdgeTabOverlay.expanded) break;
                EdgeTabOverlay.toggle(context);
                break;
            default:
                if (!EdgeTabOverlay.expanded) break;
                EdgeTabOverlay.hide(context);
                break;
        }
    }

    public SideEdgeClickListener2(Context context, int action) {
        this.action = action;
        this.context = context;
    }
}
