package com.ralsanor.splitscreen

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.view.View

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun emptyStorage() {
        clearStorage(context)
        settings(context).edit().clear().commit()
    }

    private fun returningUser() =
        settings(context).edit().putBoolean("first_launch_done", true).putBoolean("demo_seen", true).commit()

    @Test
    fun listsTheStoredPairs() {
        returningUser()
        installLauncherApp(context, "com.mail", "Mail")
        PairStorage.addPair(context, pair("Mail + Web", "com.mail", "com.web"))
        PairStorage.addPair(context, pair("Maps + Music", "com.maps", "com.music"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("Maps + Music", "Mail + Web"), rowTexts(activity, R.id.pairName))
        assertEquals(View.GONE, activity.binding.emptyView.visibility)
        // Only the first app of the top row is not installed.
        assertEquals(listOf("Not installed"), rowTexts(activity, R.id.firstStatus))
    }

    @Test
    fun withoutPairsTheEmptyViewShows() {
        returningUser()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.binding.emptyView.visibility)
        assertEquals(0, activity.adapter.itemCount)
    }

    @Test
    fun firstRunAsksForTheLanguageThenWelcomes() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.listView.performItemClick(null, 9, 9)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(settings(context).getBoolean("first_launch_done", false))
        assertEquals(WelcomeActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun menuOpensHelpAndSettings() {
        returningUser()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(activity).clickMenuItem(R.id.action_help)
        assertEquals(HelpActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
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
