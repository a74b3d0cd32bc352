/*
 * Loads the app list off the main thread and then shows it. If the user has already typed a query,
 * the search is run again so the new list is filtered by it.
 */
package app.ui

import com.ralsanor.splitscreen.AppPickerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadAppsCoroutine(activity: AppPickerActivity) {
    activity.apps = withContext(Dispatchers.IO) {
        AppListLoader(activity).invoke()
    }
    val query = activity.binding.searchEdit.text?.toString().orEmpty()
    if (query.isEmpty()) {
        activity.adapter.submitList(activity.apps)
    } else {
        // This covers text typed while the list was still loading, which had only the old list to
        // filter.
        AppPickerActivity.restartSearch(activity, query)
    }
}
