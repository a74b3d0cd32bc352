/*
 * One function type is shared by several unrelated callbacks: kind picks the behaviour, and target
 * holds the object that behaviour needs. Callers must pair each kind with the matching target
 * type, or the cast throws ClassCastException. Kind 0 returns a picked app to the calling
 * activity, 1 reads a per-language flag, 2 renders a collection element, 3 appends a string to a
 * list, and any other kind ignores its argument and runs a stored Function0.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralsanor.splitscreen.AppPickerActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MultiActionFunction implements Function1 {
    public final int kind;
    public final Object target;

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                AppPickerActivity appPickerActivity = (AppPickerActivity) target;
                AppEntry appEntry = (AppEntry) obj;
                Intrinsics.checkNotNullParameter(appEntry, "entry");
                Intent intent = new Intent();
                intent.putExtra("package", appEntry.packageName);
                intent.putExtra("label", appEntry.label);
                // The caller reads the "package" and "label" extras from
                // this intent.
                appPickerActivity.setResult(Activity.RESULT_OK, intent);
                appPickerActivity.finish();
                return unit;
            case 1:
                SharedPreferences preferences = (SharedPreferences) target;
                String languageCode = (String) obj;
                Intrinsics.checkNotNullParameter(languageCode, "it");
                // The key is built per language, for example "lang_available_shown_id". A language
                // never marked gives false.
                boolean shown = preferences.getBoolean("lang_available_shown_".concat(languageCode), false);
                return shown;
            case 2:
                // This is an identity comparison. An element that is the collection itself prints
                // as a placeholder instead of being rendered again.
                if (obj == (kotlin.collections.AbstractCollection) target) {
                    return "(this Collection)";
                } else {
                    String text = String.valueOf(obj);
                    return text;
                }
            case 3:
                ArrayList list = (ArrayList) target;
                String item = (String) obj;
                Intrinsics.checkNotNullParameter(item, "it");
                list.add(item);
                return unit;
            default:
                Function0 callback = (Function0) target;
                // The argument is only null-checked; the result comes solely from the stored
                // callback.
                Intrinsics.checkNotNullParameter(obj, "it");
                Object invoke = callback.invoke();
                return invoke;
        }
    }

    public MultiActionFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
