/*
 * View binding of the colour theme screen (layout activity_color_theme): the theme list in its
 * scroll view and the custom colour picker area that takes its place while a colour is edited.
 */
package com.ralsanor.splitscreen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsanor.splitscreen.R;

/**
 * Holds the views of activity_color_theme after one lookup, so the screen reaches them through
 * final fields instead of repeated findViewById calls.
 */
public final class ActivityColorThemeBinding implements ViewBinding {
    public final LinearLayout root;
    public final Toolbar toolbar;
    public final ScrollView scrollView;
    public final LinearLayout themeContainer;
    public final LinearLayout pickerArea;

    public ActivityColorThemeBinding(LinearLayout root, Toolbar toolbar, ScrollView scrollView,
                                     LinearLayout themeContainer, LinearLayout pickerArea) {
        this.root = root;
        this.toolbar = toolbar;
        this.scrollView = scrollView;
        this.themeContainer = themeContainer;
        this.pickerArea = pickerArea;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent and without attaching, so the caller must install getRoot() itself,
     * for example through setContentView.
     */
    public static ActivityColorThemeBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_color_theme, null, false);
        // id is set before each lookup so that, when one returns null, the exception below names
        // that view; for example, a layout without pickerArea reports pickerArea's resource name.
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(view, id);
        if (toolbar != null) {
            id = R.id.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(view, id);
            if (scrollView != null) {
                id = R.id.themeContainer;
                LinearLayout themeContainer = ViewBindings.findChildViewById(view, id);
                if (themeContainer != null) {
                    id = R.id.pickerArea;
                    LinearLayout pickerArea = ViewBindings.findChildViewById(view, id);
                    if (pickerArea != null) {
                        // The root is cast to LinearLayout, so the layout's top view has to be one
                        // or this line throws a ClassCastException.
                        return new ActivityColorThemeBinding((LinearLayout) view, toolbar, scrollView, themeContainer, pickerArea);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
