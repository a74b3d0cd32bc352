/*
 * The companion initializer loads the native library once, when the App class is initialized and
 * before any instance exists. onCreate starts logging only when user storage is available.
 */
package com.ralsanor.splitscreen

import android.app.Application
import android.os.UserManager
import bin.ghost.gho
import app.util.AppLog

class App : Application() {
    companion object {
        init {
            System.loadLibrary("yrf")
            gho.z(true)
        }
    }

    override fun onCreate() {
        super.onCreate()
        val um = getSystemService(UserManager::class.java)

        // Nothing is set up while the user's storage is still locked
        if ((um == null || um.isUserUnlocked)) {
            val tag = SettingsActivity.languageTags

            AppLog.initialize(this)
        }
    }
}
