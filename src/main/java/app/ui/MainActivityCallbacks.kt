/*
 * Serves as either a window insets listener or an activity result callback for MainActivity, with
 * the behaviour picked by mode. Mode 2 handles a Boolean result by posting a shade notification.
 * Any other mode handles an ActivityResult and applies a stored orientation mode to a pair. For
 * insets, mode 0 shifts a view's bottom margin above the navigation bar and any other mode pads a
 * view's bottom instead.
 */
package app.ui

import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.ralsanor.splitscreen.MainActivity
import com.ralsanor.splitscreen.PairStorage

class MainActivityCallbacks(
    val activity: MainActivity,
    val mode: Int,
) : OnApplyWindowInsetsListener, ActivityResultCallback<Any> {

    override fun onActivityResult(o: Any) {
		when (mode) {
			2 -> {
				// A mode of 2 must only be registered for a launcher that returns a Boolean, or
				// this cast throws.
				o as Boolean
				ShadeNotifier.notifyInBackground(activity, null)
			}
			else -> {
				o as ActivityResult
				// Applies the orientation mode that was pending while the overlay permission was requested
				if (activity.pendingOrientationPairId != null) {
					val rotation = activity.pendingOrientationMode
					val folderId = activity.pendingOrientationPairId
					// The pending id is cleared before the lookup, so a later result never applies
					// the same change again, even if the pair is gone.
					activity.pendingOrientationPairId = null
					val folder = PairStorage.getPairById(activity, folderId!!)
					// Nothing is stored unless the pair still exists and the overlay permission
					// was actually granted.
					if (folder != null && Settings.canDrawOverlays(activity)) {
						PairStorage.updatePair(activity, folderId, folder.withOrientationMode(rotation))
						activity.refreshBillingState()
					}
				}
			}
		}
	}

    override fun onApplyWindowInsets(view: View, compat: WindowInsetsCompat): WindowInsetsCompat = when (mode) {
		0 -> {
			val navBarHeight = compat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
			val params = view.layoutParams as ViewGroup.MarginLayoutParams
			// The margin is 16dp plus the navigation bar inset. At density 2.0 with a 48px bar
			// this gives 32 + 48 = 80px.
			params.bottomMargin = (16 * activity.resources.displayMetrics.density).toInt() + navBarHeight
			view.layoutParams = params
			compat
		}
		else -> {
			val navBarHeight = compat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
			val paddingTop2 = view.paddingTop
			// Each dp term is truncated on its own. At density 2.625 with a 48px bar the padding
			// is 48 + 147 + 84 = 279px.
			view.setPadding(view.paddingLeft, paddingTop2, view.paddingRight, navBarHeight + (56 * activity.resources.displayMetrics.density).toInt() + (32 * activity.resources.displayMetrics.density).toInt())
			compat
		}
	}
}
