/*
 * Starts the app under Robolectric outside the test run (README, "Start"): the real App is
 * created, the activity that the manifest's MAIN/LAUNCHER intent resolves to is launched, the
 * visible text of its first screen is printed and the screen is saved as target/start.png (and a
 * dialog on top of it as target/start-dialog.png).
 */
package com.ralsanor.splitscreen

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import kotlin.system.exitProcess

/**
 * main hands this class to JUnitCore, so start runs under the Robolectric runner with native
 * graphics, which lets View.draw paint real pixels into the bitmap that save writes. start
 * resolves the launcher through the package manager, builds that activity and drains the main
 * looper before reading anything. It then passes the activity's decor view, and that of a dialog
 * still showing, to printTexts and save. A missing launcher fails the test through error, which
 * main turns into exit status 1.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        // The component must name an Activity subclass; otherwise asSubclass throws a
        // ClassCastException.
        val activityClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        println("Launcher activity: ${activityClass.name}")
        // setup() runs the activity through create, start, resume and visible, so its first screen
        // is laid out.
        val activity = Robolectric.buildActivity(activityClass, Intent(launch)).setup().get()
        // Runs work posted to the main thread during startup, such as dialogs shown from posted
        // tasks, before the screen is read.
        shadowOf(Looper.getMainLooper()).idle()

        // This is set only if the launcher forwarded to another activity; it is printed, but the
        // launcher's own screen is still the one saved.
        val started = shadowOf(activity).nextStartedActivity
        if (started != null) println("It started: ${started.component?.className}")
        println("--- screen ---")
        printTexts(activity.window.decorView)
        save(activity.window.decorView, File("target/start.png"))
        // The latest dialog created may already be dismissed, so isShowing decides whether it is
        // captured.
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            println("--- dialog ---")
            printTexts(dialog.window!!.decorView)
            save(dialog.window!!.decorView, File("target/start-dialog.png"))
        }
    }

    /**
     * Walks the tree depth first, so parents come before children; isShown is false if the view or
     * any ancestor is hidden, which skips whole hidden subtrees.
     */
    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    private fun save(view: View, file: File) {
        // A view that was never laid out has zero size, and createBitmap rejects a zero dimension,
        // so no file is written.
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality of 100 has no effect; use closes the stream even if
        // compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.path}")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
