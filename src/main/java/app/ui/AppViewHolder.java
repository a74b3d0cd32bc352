/*
 * Row holder for the app picker list. It keeps the adapter that created it and the row's binding,
 * whose root LinearLayout becomes the holder's item view.
 */
package app.ui;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class AppViewHolder extends RecyclerView.ViewHolder {
    public static final int DEFAULT_STATE;
    public final AppPickerAdapter adapter;
    public final views.AppItemBinding binding;

    static {
        DEFAULT_STATE = 0;
    }

    public AppViewHolder(AppPickerAdapter adapter, views.AppItemBinding appItemBinding) {
        super((LinearLayout) appItemBinding.rootView);
        this.adapter = adapter;
        this.binding = appItemBinding;
    }
}
