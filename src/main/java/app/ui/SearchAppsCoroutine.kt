/*
 * Filters the loaded app list by the search text and shows the result. It waits 300ms first, and
 * filters on a background dispatcher with AppSearchFilter.
 */
package app.ui

import com.ralsanor.splitscreen.AppPickerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun searchAppsCoroutine(activity: AppPickerActivity, value: String) {
    // Waits briefly before filtering so fast typing does not refilter on every key
    delay(300L)
    val filtered = withContext(Dispatchers.Default) {
        // An empty query shows the whole list. Otherwise an app matches if its label or package
        // contains the text, ignoring case, so "MAP" matches "Maps".
        AppSearchFilter(activity, value).invoke()
    }
    activity.adapter.submitList(filtered)
}
