/*
 * View binding of the main screen (layout activity_main). MainActivity looks the views up itself
 * and hands them in.
 */
package app.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds the main screen's views as public final references fixed at construction; getRoot meets
 * the ViewBinding contract by returning the CoordinatorLayout passed in as root, while the
 * toolbar, list, empty view, buttons and floating action button are read straight from the fields.
 */
public final class MainActivityBinding implements ViewBinding {
    public final CoordinatorLayout root;
    public final MaterialButton primaryButton;
    public final LinearLayout emptyView;
    public final FloatingActionButton fab;
    public final TextView accentText;
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;
    public final MaterialButton secondaryButton;

    /**
     * Arguments are stored unchanged and without null checks; primaryButton and secondaryButton
     * share a type, so swapping them at the call site would still compile but wire the wrong
     * buttons.
     */
    public MainActivityBinding(CoordinatorLayout root, MaterialButton primaryButton, LinearLayout emptyView,
                               FloatingActionButton fab, TextView accentText, RecyclerView recyclerView,
                               Toolbar toolbar, MaterialButton secondaryButton) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.emptyView = emptyView;
        this.fab = fab;
        this.accentText = accentText;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.secondaryButton = secondaryButton;
    }

    /**
     * Returns the CoordinatorLayout from the constructor, typed narrowly so callers can use it
     * without a cast.
     */
    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
