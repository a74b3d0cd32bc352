/*
 * Runs the side-edge tab overlay as a foreground service and turns start intents and bindings into
 * changes on the shared EdgeTabOverlay state. Each start command first makes sure the notification
 * channel exists and promotes the service to the foreground. Only then does it dispatch on the
 * "cmd" extra to expand, close, rebuild, refresh, toggle touchability, log diagnostics or launch a
 * stored pair. Binding, unbinding and rebinding flip EdgeTabOverlay.mainLive and refresh the
 * handle. onCreate registers an accessibility-settings observer; onDestroy removes it together
 * with the overlay and cancels hideTask.
 */
package com.ralsanor.splitscreen

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Messenger
import android.os.Parcelable
import android.provider.Settings
import android.util.Log
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import app.ui.EdgeTabHideTask

import app.compat.ApiCompat

import app.ui.DelayedActionRunnable2
import app.ui.DrawerModel
import app.ui.EdgeTabMessageCallback
import app.ui.EdgeTabOverlay
import app.ui.EdgeTabSettingsObserver
import app.ui.MaxHeightScrollView
import app.ui.ServiceForegroundHelper

/**
 * Foreground service that hosts the side-edge tab overlay. Commands arrive as the "cmd" string
 * extra of start intents; bound clients talk to it through a [Messenger].
 */
class EdgeTabService : Service() {

    companion object {
        const val STATE_IDLE = 0

        /** The side-edge switch in Settings, stored as sideedge_prefs "enabled". */
        @JvmStatic
        fun isEnabled(context: Context): Boolean =
            context.getSharedPreferences("sideedge_prefs", Context.MODE_PRIVATE).getBoolean("enabled", false)

        @JvmStatic
        fun start(context: Context) {
            context.applicationContext.startForegroundService(Intent(context.applicationContext, EdgeTabService::class.java))
        }

        @JvmStatic
        fun startIfEnabled(context: Context) {
            if (isEnabled(context)) start(context)
        }
    }
    // Main-thread messenger.
    private val messenger = Messenger(Handler(Looper.getMainLooper(), EdgeTabMessageCallback()))

    /**
     * Shared with settingsObserver for its callbacks; onDestroy cancels hideTask here, which
     * clears only runs posted to this handler.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    /** Observes the accessibility settings in Settings.Secure. */
    private val settingsObserver = EdgeTabSettingsObserver(this, mainHandler)

    override fun onCreate() {
        super.onCreate()
        // Both keys feed the same observer, so a change to either triggers the same callback;
        // passing false means only the exact URI is watched, not its descendants.
        contentResolver.registerContentObserver(
            Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES),
            false, settingsObserver)
        contentResolver.registerContentObserver(
            Settings.Secure.getUriFor(Settings.Secure.ACCESSIBILITY_ENABLED),
            false, settingsObserver)
    }

    override fun onDestroy() {
        // Pending hideTask runs are dropped first so none fires after the service is torn down.
        mainHandler.removeCallbacks(hideTask)
        // A failure while unregistering is swallowed so overlay removal and super.onDestroy still
        // run.
        runCatching {
            contentResolver.unregisterContentObserver(settingsObserver)
        }
        // Don't leave the overlay on screen when the service is torn down.
        EdgeTabOverlay.removeOverlay()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The channel and notification are prepared on every start, before the command is read, so
        // every command path also renews the foreground state.
        val nm = getSystemService(NotificationManager::class.java)

        // The channel is created only when missing, so repeated starts leave an existing channel
        // untouched.
        if (nm.getNotificationChannel("sideedge") == null) {
            nm.createNotificationChannel(NotificationChannel("sideedge", "SideEdge", NotificationManager.IMPORTANCE_MIN))
        }

        val launchIntent = Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every start reuse and refresh one pending
        // intent; SINGLE_TOP hands a MainActivity already on top the intent instead of stacking a
        // copy.
        val pending = PendingIntent.getActivity(this, 0, launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val notification = Notification.Builder(this, "sideedge")
            .setContentTitle(getString(R.string.service_notification_title))
            .setContentText(getString(R.string.service_notification_desc))
            .setSmallIcon(R.drawable.ic_notification)
            .setContentIntent(pending)
            .setOngoing(true)
            .build()

        // started is true only when promotion throws no RuntimeException; the branch before API 34
        // always uses one fixed notification id, so repeated starts update a single notification.
        val started = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ServiceForegroundHelper.startEdgeTabForeground(this, notification)
            } else {
                startForeground(4711, notification)
            }
            true
        } catch (e: RuntimeException) {
            Log.w("EdgeTab", "startForeground refused: $e")
            false
        }

        // START_NOT_STICKY keeps the system from recreating a service that could not become
        // foreground.
        if (!started) {
            // Foreground promotion was refused: stop instead of running as a plain service.
            stopSelf()
            return START_NOT_STICKY
        }

        // A null intent, as when a sticky service is restarted, gives a null cmd and falls through
        // to the default show below.
        when (intent?.getStringExtra("cmd")) {
            "se_pass" -> {
                // intent is non-null here because a null intent would have given a null cmd; a
                // missing se_bool counts as IME hidden.
                val imeVisible = intent!!.getBooleanExtra("se_bool", false)
                EdgeTabOverlay.imeVisible = imeVisible
                // Toggle FLAG_NOT_TOUCHABLE on the tab window while the IME is visible.
                val lp = EdgeTabOverlay.handleParams
                val tab = EdgeTabOverlay.handle
                // The tab window's flags change only when both its params and view exist;
                // imeVisible is recorded either way.
                if (lp != null && tab != null) {
                    // Only this one bit is set or cleared and all other window flags are kept, so
                    // sending the same state twice changes nothing.
                    if (imeVisible) lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    else lp.flags = lp.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE.inv()
                    // A failure in updateViewLayout is swallowed so the touchability and panel
                    // updates below still run.
                    runCatching {
                        EdgeTabOverlay.windowManager?.updateViewLayout(tab, lp)
                    }
                }
                // Touchability follows the expanded state.
                EdgeTabOverlay.setTouchable(EdgeTabOverlay.expanded)
                // The panel stays off-screen while the IME is up or the drawer is closed.
                EdgeTabOverlay.setPanelOffscreen(imeVisible || !EdgeTabOverlay.expanded)
                return START_STICKY
            }
            "se_open" -> {
                // Expands only when the panel exists and is closed, so a repeated se_open does
                // nothing.
                if (EdgeTabOverlay.menuList != null && !EdgeTabOverlay.expanded) {
                    EdgeTabOverlay.expand(applicationContext, onboardingGate = false)
                }
                return START_STICKY
            }
            "se_dump" -> {
                // Logs the drawer's geometry and list state under the `EdgeTab` tag.
                val panel = EdgeTabOverlay.menuList
                // With no panel only state flags are logged; tabLpW prints -99 when the tab has no
                // layout params.
                if (panel == null) {
                    Log.w("EdgeTab", "SIDEEDGE_DUMP | open=${EdgeTabOverlay.expanded} panel=null mainLive=${EdgeTabOverlay.mainLive} handleShown=${EdgeTabOverlay.handleAdded} secureHidden=${EdgeTabOverlay.enabled} tabLpW=${EdgeTabOverlay.handleParams?.width ?: -99}")
                } else {
                    val children = (0 until panel.childCount).map { panel.getChildAt(it) }
                    val editBtn = children.firstOrNull { it.tag == "se_edit" }
                    val loc = IntArray(2)
                    editBtn?.getLocationOnScreen(loc)
                    // editScrBot is the button's bottom edge in screen coordinates, or -1 when no
                    // child is tagged se_edit.
                    val editScrBot = if (editBtn == null) -1 else loc[1] + editBtn.height
                    val pLoc = IntArray(2)
                    EdgeTabOverlay.panel?.getLocationOnScreen(pLoc)
                    // If EdgeTabOverlay.panel is null, pLoc stays at 0,0 and the height counts as
                    // 0, so panelBot is 0.
                    val panelBot = pLoc[1] + (EdgeTabOverlay.panel?.height ?: 0)
                    val et = editBtn as? TextView
                    // editSqueezed compares the text area with two thirds of a line: height 40
                    // with padding 10+10 leaves 20, 20*3=60 < 32*2=64 for a line height of 32, so
                    // it is squeezed.
                    val editStr = if (editBtn == null) "editBtn=0 editClipped=na editSqueezed=na editOffscreen=na editH=-1" else
                        "editBtn=1 editBottom=${editBtn.bottom} editClipped=${editBtn.bottom > panel.height} editSqueezed=${et != null && (editBtn.height - et.paddingTop - et.paddingBottom) * 3 < et.lineHeight * 2} editOffscreen=${editScrBot > panelBot} editScrBot=$editScrBot editH=${editBtn.height}"
                    // A list whose content is taller than its viewport and has a row cut by the
                    // viewport's bottom edge.
                    val squeezeScrolls = children.filterIsInstance<MaxHeightScrollView>()
                    val squeezed = squeezeScrolls.any { sv ->
                        val inner = sv.getChildAt(0) as? ViewGroup ?: return@any false
                        // A row counts as cut when it starts inside the viewport and ends more
                        // than 2 px past it: with a viewport of 300, a row spanning 280–330 is
                        // cut, while 280–301 is not.
                        inner.height > sv.height && (0 until inner.childCount).any {
                            val r = inner.getChildAt(it); val t = r.top; val b = r.bottom
                            t < sv.height && b > sv.height + 2
                        }
                    }
                    // Per list: viewport and content heights, row count and rows fully inside the viewport.
                    val listRows = squeezeScrolls.mapIndexed { i, sv ->
                        val inner = sv.getChildAt(0) as? ViewGroup
                        // -1 stands in for all of these counts when the scroll view's first child
                        // is not a ViewGroup.
                        val innerH = if (inner != null) inner.height else -1
                        val rows = if (inner != null) inner.childCount else -1
                        // whole counts rows whose layout bottom is at or above the viewport
                        // height, ignoring scroll offset; more is true while the list can still
                        // scroll down.
                        val whole = if (inner == null) -1 else (0 until inner.childCount).count { inner.getChildAt(it).bottom <= sv.height }
                        "list$i[vh=${sv.height} ch=$innerH rows=$rows whole=$whole more=${sv.canScrollVertically(1)}]"
                    }.joinToString(" ")
                    // Rows drawn with alpha below 0.9 across all lists.
                    val grayedRows = squeezeScrolls.sumOf { sv ->
                        val inner = sv.getChildAt(0) as? ViewGroup ?: return@sumOf 0
                        (0 until inner.childCount).count { inner.getChildAt(it).alpha < 0.9f }
                    }
                    Log.w("EdgeTab", "SIDEEDGE_DUMP | open=${EdgeTabOverlay.expanded} children=${panel.childCount} panelW=${panel.width} panelH=${panel.height} winX=${pLoc[0]} winY=${pLoc[1]} winBot=$panelBot handleLeft=${EdgeTabOverlay.settings.handleLeft} mainLive=${EdgeTabOverlay.mainLive} handleShown=${EdgeTabOverlay.handleAdded} secureHidden=${EdgeTabOverlay.enabled} tabLpW=${EdgeTabOverlay.handleParams?.width ?: -99} tabW=${EdgeTabOverlay.handle?.width ?: -1} $editStr grayedRows=$grayedRows listPartial=$squeezed $listRows")
                }
                return START_STICKY
            }
            "se_model" -> {
                // A missing or unreadable model keeps the current settings, but the rebuild below
                // still runs.
                val model = modelFrom(intent)
                if (model != null) EdgeTabOverlay.settings = model
                // With no live panel, only the settings are stored and nothing is rebuilt.
                val panel = EdgeTabOverlay.panel ?: return START_STICKY
                val ctx = panel.context.applicationContext

                // Rebuild the live overlay in place for the new settings.
                EdgeTabOverlay.applyTheme(EdgeTabOverlay.settings.dark)

                // 1) Tab: rebuild the capsule view and refresh the handle.
                EdgeTabOverlay.handle?.let { handle ->
                    handle.removeAllViews()
                    // rootLayout is pointed at the new capsule because the old one was just
                    // removed from the handle.
                    val fresh = EdgeTabOverlay.createTab(ctx)
                    handle.addView(fresh)
                    EdgeTabOverlay.rootLayout = fresh
                    EdgeTabOverlay.refreshHandle()
                }

                // 2) Panel: reapply its width and repopulate it.
                EdgeTabOverlay.menuList?.let { menuList ->
                    val lp = menuList.layoutParams as? LinearLayout.LayoutParams
                    // The width is reapplied only when the panel's params are
                    // LinearLayout.LayoutParams.
                    if (lp != null) lp.width = EdgeTabOverlay.getPanelWidth(ctx)
                    EdgeTabOverlay.populatePanel(ctx)
                    // Padding is recomputed only while the drawer is open.
                    if (EdgeTabOverlay.expanded) EdgeTabOverlay.updatePadding(ctx)
                }
                return START_STICKY
            }
            "se_close" -> {
                // Closing is skipped when the drawer is already closed.
                if (EdgeTabOverlay.expanded) {
                    EdgeTabOverlay.hide(applicationContext)
                }
                return START_STICKY
            }
            "se_refresh" -> {
                val model = modelFrom(intent)
                if (model != null) EdgeTabOverlay.settings = model
                // Unlike se_model, this tears the overlay down and shows it again; it does nothing
                // when no panel exists, so it never creates an overlay.
                if (EdgeTabOverlay.panel == null) return START_STICKY
                EdgeTabOverlay.removeOverlay()
                EdgeTabOverlay.show(applicationContext, EdgeTabOverlay.settings)
                return START_STICKY
            }
            "se_secure" -> {
                // A missing se_bool passes false.
                EdgeTabOverlay.setEnabled(intent!!.getBooleanExtra("se_bool", false))
                return START_STICKY
            }
            "se_reopen" -> {
                val panel = EdgeTabOverlay.menuList
                if (panel != null && !EdgeTabOverlay.expanded) {
                    // Posting to the panel's queue runs the action after work already queued on
                    // the main thread, and only while the drawer is closed.
                    panel.post(DelayedActionRunnable2(this, 0))
                }
                return START_STICKY
            }
            "killself" -> {
                return START_STICKY
            }
            "launch0" -> {
                val pairs = PairStorage.getPairs(this)
                // getOrNull turns an empty pair list into the logged error instead of an
                // exception.
                val pair = pairs.getOrNull(0)
                if (pair == null) {
                    Log.e("EdgeTab", "launchPairAt(0) — no such pair (have ${pairs.size})")
                    return START_STICKY
                }
                // Delegate to LaunchActivity.
                val launch = Intent(applicationContext, LaunchActivity::class.java)
                    .putExtra("pair_id", pair.id)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                applicationContext.startActivity(launch)
                Log.w("EdgeTab", "launched pair[0]=${pair.name} (${pair.firstLabel}+${pair.secondLabel}) via shipping LaunchActivity")
                return START_STICKY
            }
            "hide" -> {
                // Removes the overlay, drops the notification and then stops the service, in that
                // order.
                EdgeTabOverlay.removeOverlay()
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
                Log.w("EdgeTab", "service stopped (hide)")
                return START_STICKY
            }
            "se_dropsplit" -> {
                return START_STICKY
            }
            "se_fg" -> {
                intent!!.getStringExtra("se_fg_pkg")
                return START_STICKY
            }
            "se_forcelive" -> {
                return START_STICKY
            }
        }
        // No intent or an unknown command: show the overlay with the intent's model, if any.
        EdgeTabOverlay.show(this, modelFrom(intent))
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder {
        // updateHandle runs only when mainLive actually changes, so a repeated bind does not
        // refresh the handle again.
        if (!EdgeTabOverlay.mainLive) {
            EdgeTabOverlay.mainLive = true
            EdgeTabOverlay.updateHandle()
        }
        return messenger.binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        if (EdgeTabOverlay.mainLive) {
            EdgeTabOverlay.mainLive = false
            EdgeTabOverlay.updateHandle()
        }
        // Returning true makes the system call onRebind instead of onBind for later clients, which
        // is why onRebind repeats the same mainLive update.
        return true // allow re-bind
    }

    override fun onRebind(intent: Intent?) {
        if (!EdgeTabOverlay.mainLive) {
            EdgeTabOverlay.mainLive = true
            EdgeTabOverlay.updateHandle()
        }
    }

    /**
     * Reads the DrawerModel carried in the "se_model_data" extra; null when there is no intent
     * or the extra can't be read.
     */
    @Suppress("DEPRECATION")
    private fun modelFrom(intent: Intent?): DrawerModel? {
        if (intent == null) return null
        // The class loader must be set before reading the parcelable so DrawerModel can be
        // unparceled; a wrong type fails the cast, is caught and yields null.
        intent.setExtrasClassLoader(DrawerModel::class.java.classLoader)
        return try {
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ApiCompat.getModelExtra(intent)
            else intent.getParcelableExtra<Parcelable>("se_model_data")) as DrawerModel?
        } catch (e: Exception) {
            Log.w("SideEdgeBridge", "modelFrom: DrawerModel extra unreadable; falling back to null", e)
            null
        }
    }

    @JvmField val hideTask = EdgeTabHideTask(8, this)

}
