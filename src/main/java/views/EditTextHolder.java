/*
 * Holder of one row of the colour theme list (layout item_theme_option): title, description,
 * colour swatch, check mark and an optional action button.
 */
package views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.ralsanor.splitscreen.R;

/**
 * Wraps one inflated theme row. ColorThemeTest reaches title, description and actionButton on rows
 * of the theme container by the same ids used here.
 */
public final class EditTextHolder {
    public final View itemView;
    public final TextView title;
    public final TextView description;
    public final View swatch;
    public final TextView check;
    public final Button actionButton;

    public EditTextHolder(View itemView, TextView title, TextView description, View swatch, TextView check,
                          Button actionButton) {
        this.itemView = itemView;
        this.title = title;
        this.description = description;
        this.swatch = swatch;
        this.check = check;
        this.actionButton = actionButton;
    }

    /** Inflates a row for parent without attaching it; the caller adds itemView. */
    public static EditTextHolder inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing parent with attachToRoot false lets the row's layout attributes be resolved
        // against parent without adding the row yet.
        View view = inflater.inflate(R.layout.item_theme_option, parent, false);
        TextView title = ViewBindings.findChildViewById(view, R.id.title);
        TextView description = ViewBindings.findChildViewById(view, R.id.description);
        View swatch = ViewBindings.findChildViewById(view, R.id.swatch);
        TextView check = ViewBindings.findChildViewById(view, R.id.check);
        Button actionButton = ViewBindings.findChildViewById(view, R.id.actionButton);
        // All five views are required: any null stops the whole row with one message, so no holder
        // is built with a missing view.
        if (title == null || description == null || swatch == null || check == null || actionButton == null) {
            throw new NullPointerException("Missing required view in item_theme_option");
        }
        return new EditTextHolder(view, title, description, swatch, check, actionButton);
    }
}
