/*
 * Shows an app's icon. A cached constant state gives a fresh drawable; otherwise the icon is
 * loaded from the package manager on the IO dispatcher.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.ralsanor.splitscreen.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadAppIcon(activity: MainActivity, iconView: ImageView, pkg: String) {
    val cached = AppIconCache.cache[pkg] as Drawable.ConstantState?
    val drawable = cached?.newDrawable() ?: withContext(Dispatchers.IO) {
        activity.packageManager.getApplicationIcon(pkg)
    }
    // The view may have been recycled for another package meanwhile
    if (iconView.tag == pkg) {
        iconView.setImageDrawable(drawable)
    }
}
