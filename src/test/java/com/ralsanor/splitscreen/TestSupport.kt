/*
 * Helpers of the tests: PairStorage is an object that keeps its lists in memory, and Robolectric
 * keeps it between tests, so each test starts from empty storage.
 */
package com.ralsanor.splitscreen

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

fun prefs(context: Context): SharedPreferences =
    context.getSharedPreferences("split_screen_pairs", Context.MODE_PRIVATE)

fun clearStorage(context: Context) {
    PairStorage.savePairs(context, emptyList())
    PairStorage.saveFolders(context, emptyList())
    prefs(context).edit().clear().commit()
    forgetCache(context)
}

/** Drops PairStorage's in-memory lists, as a new process would, so the next read parses prefs. */
fun forgetCache(context: Context) {
    for (name in listOf("cachedPairs", "cachedFolders")) {
        PairStorage::class.java.getDeclaredField(name).apply { isAccessible = true }.set(PairStorage, null)
    }
}

fun pair(name: String, first: String, second: String, folderId: String? = null) =
    AppPair(name = name, firstPackage = first, secondPackage = second, firstLabel = first,
        secondLabel = second, folderId = folderId)

fun settings(context: Context): SharedPreferences =
    context.getSharedPreferences("settings", Context.MODE_PRIVATE)

/** Registers an installed app with a launcher activity in Robolectric's package manager. */
fun installLauncherApp(context: Context, pkg: String, label: String) {
    val shadow = org.robolectric.Shadows.shadowOf(context.packageManager)
    shadow.installPackage(android.content.pm.PackageInfo().apply {
        packageName = pkg
        applicationInfo = android.content.pm.ApplicationInfo().apply {
            packageName = pkg
            nonLocalizedLabel = label
            targetSdkVersion = 34
        }
    })
    val main = android.content.ComponentName(pkg, "$pkg.MainActivity")
    shadow.addActivityIfNotPresent(main)
    shadow.addIntentFilterForActivity(main, android.content.IntentFilter(android.content.Intent.ACTION_MAIN).apply {
        addCategory(android.content.Intent.CATEGORY_LAUNCHER)
    })
}

/** Runs the main looper until [done] holds, letting coroutines on background threads finish. */
fun idleUntil(done: () -> Boolean) {
    val looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
    repeat(100) {
        looper.idleFor(java.time.Duration.ofMillis(100))
        if (done()) return
        Thread.sleep(20)
    }
    error("condition not reached")
}

/**
 * AppCompat keeps the delegate of every live activity in a static set and recreates them all when
 * the night mode or the locales change; Robolectric keeps the activities of earlier tests alive.
 */
fun forgetEarlierActivities() {
    val delegates = androidx.appcompat.app.AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
    (delegates.apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
    app.ui.ThemedActivity.activeActivities.clear()
}

fun dialogTitle(dialog: androidx.appcompat.app.AlertDialog): String =
    dialog.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

/** Pro as a purchase recorded by BillingManager would leave it; only tests set it this way. */
fun setPro(context: Context, pro: Boolean) {
    context.getSharedPreferences("billing_prefs", Context.MODE_PRIVATE).edit().clear().putBoolean("is_pro", pro).commit()
}

/** The texts of the views with [id] in the laid-out rows of the main list, top to bottom. */
fun rowTexts(activity: MainActivity, id: Int): List<String> {
    val list = activity.binding.recyclerView
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 4000)
    return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id) }
        .filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
}

inline fun <reified T : View> findAll(root: View): List<T> = allViews(root).filterIsInstance<T>()

fun allViews(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()
