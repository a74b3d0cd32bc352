/*
 * Shows an app's icon. A cached constant state gives a fresh drawable; otherwise the icon is
 * loaded from the package manager on the IO dispatcher and its constant state is cached. An app
 * that is not installed shows no icon.
 */
package app.ui

import android.content.pm.PackageManager
import android.widget.ImageView
import com.ralsanor.splitscreen.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadAppIcon(activity: MainActivity, iconView: ImageView, pkg: String) {
    val cached = AppIconCache.cache[pkg]
    val drawable = cached?.newDrawable() ?: withContext(Dispatchers.IO) {
        try {
            activity.packageManager.getApplicationIcon(pkg)
                .also { icon -> icon.constantState?.let { AppIconCache.cache.put(pkg, it) } }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
    // The view may have been recycled for another package meanwhile
    if (iconView.tag == pkg) {
        iconView.setImageDrawable(drawable)
    }
}

/** The coroutine block MainActivity.loadAppIcon launches for one icon view. */
class AppIconLoader(
    private val activity: MainActivity,
    private val pkg: String,
    private val iconView: ImageView,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loadAppIcon(activity, iconView, pkg)
    }
}
