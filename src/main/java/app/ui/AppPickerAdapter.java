/*
 * RecyclerView adapter for the app picker that diffs AppEntry lists with AppEntryDiffCallback.
 * onCreateViewHolder inflates a row and looks up its four child views, failing at once if any is
 * missing. onBindViewHolder fills the row from its entry and attaches a click listener that
 * carries the adapter and the entry.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.ralsanor.splitscreen.AppPickerActivity;
import com.ralsanor.splitscreen.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AppPickerAdapter extends ListAdapter {
    public final Function1 itemListener;
    public final AppPickerActivity activity;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(appViewHolder, "holder");
        // getItem reads from the list most recently submitted to the ListAdapter.
        Object item = getItem(position);
        Intrinsics.checkNotNullExpressionValue(item, "getItem(...)");
        AppEntry appEntry = (AppEntry) item;
        views.AppItemBinding binding = appViewHolder.binding;
        binding.appLabel.setText(appEntry.label);
        binding.appPackage.setText(appEntry.packageName);
        binding.appIcon.setImageDrawable(appEntry.icon);
        binding.notSupported.setVisibility(appEntry.isSupported ? View.GONE : View.VISIBLE);
        // A new listener is created on every bind, so a recycled row always refers to its current
        // entry rather than an earlier one.
        viewHolder.itemView.setOnClickListener(new ItemClickDispatcher(1, appViewHolder.adapter, appEntry));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");

        View inflate = activity.getLayoutInflater().inflate(R.layout.item_app, viewGroup, false);
        // appIcon holds the ID currently being looked up, so a failed lookup names that view in
        // the error. For example, a missing appPackage view reports the resource name of
        // R.id.appPackage.
        int appIcon = R.id.appIcon;
        ImageView appIcon2 = ViewBindings.findChildViewById(inflate, R.id.appIcon);
        if (appIcon2 != null) {
            appIcon = R.id.appLabel;
            TextView textView = ViewBindings.findChildViewById(inflate, R.id.appLabel);
            if (textView != null) {
                appIcon = R.id.appPackage;
                TextView textView2 = ViewBindings.findChildViewById(inflate, R.id.appPackage);
                if (textView2 != null) {
                    appIcon = R.id.notSupported;
                    TextView textView3 = ViewBindings.findChildViewById(inflate, R.id.notSupported);
                    if (textView3 != null) {
                        // All four views were found. The root is cast to LinearLayout, so the item
                        // layout's root must be one.
                        views.AppItemBinding binding = new views.AppItemBinding((LinearLayout) inflate, appIcon2, textView, textView2, textView3);
                        return new AppViewHolder(this, binding);
                    }
                }
            }
        }
        String resourceName = inflate.getResources().getResourceName(appIcon);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public AppPickerAdapter(AppPickerActivity appPickerActivity, MultiActionFunction multiActionFunction) {
        // AppEntryDiffCallback decides which rows change when a new list is submitted.
        super(new AppEntryDiffCallback());
        this.activity = appPickerActivity;
        this.itemListener = multiActionFunction;
    }
}
