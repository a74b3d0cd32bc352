/*
 * View binding of the help screen (layout activity_help). HelpActivity looks the views up itself
 * and hands them in.
 */
package app.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Holds the help screen's views as public final references fixed once in the constructor, so
 * callers read them straight from the fields; getRoot meets the ViewBinding contract by returning
 * the LinearLayout passed in as root.
 */
public final class ActivityHelpBinding implements ViewBinding {
    public final LinearLayout root;
    public final MaterialCardView cardMayNotWork;
    public final TextView devStatusLine;
    public final TextView proDescText;
    public final MaterialButton runDemoButton;
    public final TextView stepAccessibilityDesc;
    public final TextView stepAccessibilityTitle;
    public final Toolbar toolbar;

    /**
     * Each argument is stored unchanged, with no null check, in the field of the same name, so a
     * null view causes an error only when a caller later uses that field.
     */
    public ActivityHelpBinding(LinearLayout root, MaterialCardView cardMayNotWork, TextView devStatusLine,
                               TextView proDescText, MaterialButton runDemoButton, TextView stepAccessibilityDesc,
                               TextView stepAccessibilityTitle, Toolbar toolbar) {
        this.root = root;
        this.cardMayNotWork = cardMayNotWork;
        this.devStatusLine = devStatusLine;
        this.proDescText = proDescText;
        this.runDemoButton = runDemoButton;
        this.stepAccessibilityDesc = stepAccessibilityDesc;
        this.stepAccessibilityTitle = stepAccessibilityTitle;
        this.toolbar = toolbar;
    }

    /**
     * Returns the same LinearLayout the constructor got, typed as LinearLayout rather than View so
     * callers need no cast.
     */
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
