/*
 * Restarts the picker's search after each edit of the search field, passing the whole current
 * text.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.ralsanor.splitscreen.AppPickerActivity;

public final class SearchTextWatcher implements TextWatcher {
    public final AppPickerActivity activity;

    public SearchTextWatcher(AppPickerActivity appPickerActivity) {
        this.activity = appPickerActivity;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable s) {
        String string;
        // A null Editable, or one whose text is null, counts as an empty query.
        if (s == null || (string = s.toString()) == null) {
            string = "";
        }
        // Runs on every keystroke; beforeTextChanged and onTextChanged do nothing, so this is the
        // only place a search starts.
        AppPickerActivity.restartSearch(this.activity, string);
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
