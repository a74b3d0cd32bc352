/*
 * The side-edge overlay: a tab window on one screen edge and a drawer window whose card slides in
 * next to it, listing the sidebar's single apps and pairs from a DrawerModel. All state lives in
 * the companion and is shared with EdgeTabService, the touch listeners and the drawer's click
 * handlers; Java callers reach it as statics. show builds both windows, expand and hide slide the
 * card in and out, and the service's se_* commands adjust the windows in place. A long press on an
 * entry opens the drag-to-split composer window (backdrop), which hideScrim takes away.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.store.AppUtils
import com.ralsanor.splitscreen.LaunchActivity
import com.ralsanor.splitscreen.R
import kotlin.jvm.internal.Ref

class EdgeTabOverlay {
    companion object {
        @JvmField var windowManager: WindowManager? = null
        @JvmField var settings: DrawerModel = DrawerModel.DEFAULT

        /** The tab window's root; rootLayout is the capsule drawn inside it. */
        @JvmField var handle: LinearLayout? = null
        @JvmField var handleParams: WindowManager.LayoutParams? = null
        @JvmField var rootLayout: LinearLayout? = null
        @JvmField var handleAdded = false

        /** The drawer window's root, its params, and the card that slides inside it. */
        @JvmField var panel: RootInterceptLayout? = null
        @JvmField var panelParams: WindowManager.LayoutParams? = null
        @JvmField var menuList: SwipeDismissLayout? = null
        @JvmField var lastPanel: View? = null
        @JvmField var listPanel: View? = null
        @JvmField var expanded = false

        @JvmField var imeVisible = false
        @JvmField var mainLive = false
        /** Set through se_secure while the tab must stay hidden; the dump logs it as secureHidden. */
        @JvmField var enabled = false

        /** Gesture state of TabDragTouchListener; maxOffset holds the raw x of the down event. */
        @JvmField var dragging = false
        @JvmField var pendingHide = false
        @JvmField var maxOffset = 0f

        /** Last raw touch on the drawer, and the drag callbacks RootInterceptLayout feeds while backdropShown. */
        @JvmField var dragStartX = 0f
        @JvmField var dragStartY = 0f
        /** The drag-to-split composer's window root while it is up. */
        @JvmField var backdrop: View? = null
        @JvmField var backdropShown = false
        @JvmField var backdropDown: Function2<Float, Float, Unit>? = null
        @JvmField var backdropUp: Function2<Float, Float, Unit>? = null

        @JvmField var panelColor = 0
        @JvmField var textColor = 0
        @JvmField var mutedColor = 0
        @JvmField var cardColor = 0

        val panelView: View? get() = menuList

        @JvmStatic
        fun dp(context: Context, value: Int): Int =
            (value * context.resources.displayMetrics.density + 0.5f).toInt()

        @JvmStatic
        fun getAvailableHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

        /** Room for two icons per row, plus the label column when labels are shown. */
        @JvmStatic
        fun getPanelWidth(context: Context): Int =
            dp(context, 2 * settings.iconSize + 40 + if (settings.showLabel) 120 else 0)

        /** The card's translation when it sits just past its screen edge. */
        @JvmStatic
        fun getHiddenTranslation(context: Context): Int =
            if (settings.handleLeft) -getPanelWidth(context) else getPanelWidth(context)

        @JvmStatic
        fun applyTheme(dark: Boolean) {
            panelColor = if (dark) 0xF0202124.toInt() else 0xF5FFFFFF.toInt()
            textColor = if (dark) Color.WHITE else 0xFF202124.toInt()
            mutedColor = if (dark) 0xFFB0B0B0.toInt() else 0xFF6E6E73.toInt()
            cardColor = if (dark) 0xFF3C4043.toInt() else 0xFF5F6368.toInt()
        }

        /** Takes the composer window away, at once or after a short fade, and shows an open drawer's list again. */
        @JvmStatic
        fun hideScrim(instant: Boolean) {
            val root = backdrop ?: return
            backdrop = null
            backdropShown = false
            backdropDown = null
            backdropUp = null
            if (expanded) menuList?.visibility = View.VISIBLE
            if (instant) runCatching { windowManager?.removeView(root) }
            else root.animate().alpha(0f).setDuration(150).withEndAction { runCatching { windowManager?.removeView(root) } }.start()
        }

        /** Whether the raw screen point (x, y) lies on view. */
        @JvmStatic
        fun containsPoint(view: View, x: Float, y: Float): Boolean {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            return x >= location[0] && x < location[0] + view.width && y >= location[1] && y < location[1] + view.height
        }

        /** The composer's card; the highlighted one marks where the dragged app goes. */
        @JvmStatic
        fun createCardBackground(context: Context, highlighted: Boolean): Drawable = GradientDrawable().apply {
            cornerRadius = dp(context, 14).toFloat()
            setColor(if (highlighted) 0xFF1A73E8.toInt() else cardColor)
            if (highlighted) setStroke(dp(context, 2), Color.WHITE)
        }

        /** A labelled drop zone in the top slot of the composer's deck, or in the one below it after gap. */
        @JvmStatic
        fun createDropZone(context: Context, width: Int, height: Int, gap: Int, label: String, top: Boolean): TextView =
            TextView(context).apply {
                text = label
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                layoutParams = FrameLayout.LayoutParams(width, height).apply { if (!top) topMargin = height + gap }
            }

        /** The card of a stored app, its icon over its label, in the top or bottom slot. */
        @JvmStatic
        fun createAppItem(context: Context, width: Int, height: Int, gap: Int, pkg: String, top: Boolean): LinearLayout =
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                background = createCardBackground(context, false)
                addView(ImageView(context).apply { setImageDrawable(getAppIcon(context, pkg)) },
                    LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)))
                addView(TextView(context).apply {
                    text = runCatching { context.packageManager.run { getApplicationLabel(getApplicationInfo(pkg, 0)) } }.getOrDefault(pkg)
                    setTextColor(Color.WHITE)
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                })
                layoutParams = FrameLayout.LayoutParams(width, height).apply { if (!top) topMargin = height + gap }
            }

        /** The outline, hidden at first, that marks a slot the dragged app would take over. */
        @JvmStatic
        fun createDivider(context: Context, width: Int, height: Int, gap: Int, top: Boolean): View =
            View(context).apply {
                background = GradientDrawable().apply {
                    cornerRadius = dp(context, 14).toFloat()
                    setStroke(dp(context, 3), 0xFF1A73E8.toInt())
                }
                visibility = View.INVISIBLE
                layoutParams = FrameLayout.LayoutParams(width, height).apply { if (!top) topMargin = height + gap }
            }

        /** Opens first and second side by side through LaunchActivity, from a context that is no activity. */
        @JvmStatic
        fun launchAdHocSplit(context: Context, first: String, second: String) {
            context.startActivity(Intent(context, LaunchActivity::class.java)
                .putExtra("adhoc_first_package", first)
                .putExtra("adhoc_second_package", second)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        @JvmStatic
        fun getAppIcon(context: Context, pkg: String): Drawable? =
            try { context.packageManager.getApplicationIcon(pkg) } catch (e: Exception) { null }

        /** Replaces any overlay by the tab and the closed drawer for model, or for the stored settings. */
        @JvmStatic
        fun show(context: Context, model: DrawerModel?) {
            removeOverlay()
            val ctx = context.applicationContext
            settings = model ?: SidebarHelper.buildDrawerModel(ctx)
            applyTheme(settings.dark)
            val wm = ctx.getSystemService(WindowManager::class.java)
            windowManager = wm

            val root = RootInterceptLayout(ctx)
            root.gravity = Gravity.CENTER_VERTICAL or if (settings.handleLeft) Gravity.LEFT else Gravity.RIGHT
            val slop = ViewConfiguration.get(ctx).scaledTouchSlop
            root.setOnTouchListener(SwipeDismissTouchListener(ctx, Ref.FloatRef(), Ref.BooleanRef(), slop))
            val menu = SwipeDismissLayout(ctx, settings.handleLeft, MultiAction(2, ctx))
            menu.orientation = LinearLayout.VERTICAL
            menu.background = GradientDrawable().apply {
                setColor(panelColor)
                cornerRadius = dp(ctx, 18).toFloat()
            }
            val pad = dp(ctx, 8)
            menu.setPadding(pad, pad, pad, pad)
            menu.visibility = View.INVISIBLE
            root.addView(menu, LinearLayout.LayoutParams(getPanelWidth(ctx), LinearLayout.LayoutParams.WRAP_CONTENT))
            panel = root
            menuList = menu
            lastPanel = menu
            menu.translationX = getHiddenTranslation(ctx).toFloat()
            val rootParams = WindowManager.LayoutParams(-1, -1,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT)
            panelParams = rootParams

            // The long press cancels the tap (cancelled) or starts moving the tab (dragMode).
            val tab = LinearLayout(ctx)
            val capsule = createTab(ctx)
            tab.addView(capsule)
            val cancelled = Ref.BooleanRef()
            val dragMode = Ref.BooleanRef()
            val tabStartY = Ref.IntRef()
            val longPress = LongPressRunnable(cancelled, tab, ctx, dragMode, tabStartY)
            tab.setOnTouchListener(TabDragTouchListener(Ref.FloatRef(), cancelled, dragMode, longPress,
                ViewConfiguration.getLongPressTimeout().toLong(), ctx, tabStartY, slop, tab))
            handle = tab
            rootLayout = capsule
            val tabParams = WindowManager.LayoutParams(dp(ctx, settings.nubWidth), dp(ctx, settings.tabHeight),
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT)
            handleParams = tabParams

            // The drawer window goes first so the tab window stays above it.
            wm.addView(root, rootParams)
            wm.addView(tab, tabParams)
            handleAdded = true
            refreshHandle()
        }

        /** The tab capsule: the handle colour at the handle opacity, nub_width wide. */
        @JvmStatic
        fun createTab(context: Context): LinearLayout = LinearLayout(context).apply {
            background = GradientDrawable().apply {
                setColor(settings.handleColor)
                cornerRadius = dp(context, settings.nubWidth).toFloat()
            }
            alpha = settings.handleAlpha / 100f
            layoutParams = LinearLayout.LayoutParams(dp(context, settings.nubWidth), LinearLayout.LayoutParams.MATCH_PARENT)
        }

        /** Places the tab on its side at tab_y (centred while unset) and applies its size. */
        @JvmStatic
        fun refreshHandle() {
            val tab = handle ?: return
            val lp = handleParams ?: return
            val ctx = tab.context
            lp.height = dp(ctx, settings.tabHeight)
            lp.gravity = Gravity.TOP or if (settings.handleLeft) Gravity.LEFT else Gravity.RIGHT
            tab.gravity = if (settings.handleLeft) Gravity.LEFT else Gravity.RIGHT
            val safeHeight = (getAvailableHeight(ctx) - lp.height).coerceAtLeast(0)
            lp.y = if (settings.tabY < 0) safeHeight / 2 else settings.tabY.coerceIn(0, safeHeight)
            setHandleWidth(ctx, !expanded)
            updateHandle()
        }

        /** While the drawer is closed the tab window is wider than the nub, so it is easier to grab. */
        @JvmStatic
        fun setHandleWidth(context: Context, wide: Boolean) {
            val lp = handleParams ?: return
            lp.width = dp(context, settings.nubWidth + if (wide) 12 else 0)
            relayout(handle, lp)
        }

        /** The tab shows unless the IME is up or se_secure hides it. */
        @JvmStatic
        fun updateHandle() {
            handle?.visibility = if (enabled || imeVisible) View.GONE else View.VISIBLE
        }

        /** The capsule gives way to the open drawer; the tab window keeps taking touches. */
        @JvmStatic
        fun setPanelHidden(hidden: Boolean) {
            rootLayout?.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
        }

        @JvmStatic
        fun setTouchable(wrap: Boolean) = setPanelFlag(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, !wrap)

        @JvmStatic
        fun setFocusable(wrap: Boolean) = setPanelFlag(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, !wrap)

        private fun setPanelFlag(flag: Int, on: Boolean) {
            val lp = panelParams ?: return
            lp.flags = if (on) lp.flags or flag else lp.flags and flag.inv()
            relayout(panel, lp)
        }

        private fun relayout(view: View?, lp: WindowManager.LayoutParams) {
            if (view != null) runCatching { windowManager?.updateViewLayout(view, lp) }
        }

        @JvmStatic
        fun setPanelOffscreen(offscreen: Boolean) {
            val menu = menuList ?: return
            if (offscreen) {
                menu.translationX = getHiddenTranslation(menu.context).toFloat()
            } else {
                menu.translationX = 0f
                menu.visibility = View.VISIBLE
            }
            updateHandle()
        }

        @JvmStatic
        fun setEnabled(hidden: Boolean) {
            enabled = hidden
            if (hidden && expanded) panel?.let { hide(it.context) }
            updateHandle()
        }

        /** Fills the card: a capped list of single apps, one of pairs, and the edit entry. */
        @JvmStatic
        fun populatePanel(context: Context) {
            val menu = menuList ?: return
            menu.removeAllViews()
            // height_preset 0, 1 and 2 cap each list at a quarter, three eighths and half the screen.
            val maxHeight = getAvailableHeight(context) * (2 + settings.heightPreset) / 8
            for (items in listOf(settings.singles, settings.duals)) {
                if (items.isEmpty()) continue
                val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
                for (item in items) rows.addView(createRow(context, item))
                val scroll = MaxHeightScrollView(context, maxHeight)
                scroll.addView(rows)
                menu.addView(scroll)
            }
            if (settings.singles.isEmpty() && settings.duals.isEmpty()) {
                menu.addView(TextView(context).apply {
                    setText(R.string.sideedge_empty)
                    setTextColor(mutedColor)
                    gravity = Gravity.CENTER
                })
            }
            menu.addView(TextView(context).apply {
                tag = "se_edit"
                setText(R.string.sideedge_edit)
                setTextColor(mutedColor)
                gravity = Gravity.CENTER
                val p = dp(context, 10)
                setPadding(p, p, p, p)
                setOnClickListener(SideEdgeClickListener2(context, 0))
            })
        }

        private fun createRow(context: Context, item: DrawerItem): View = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val p = dp(context, 6)
            setPadding(p, p, p, p)
            val size = dp(context, settings.iconSize)
            val packages = if (item.isSingle) listOf(item.firstPackage) else listOf(item.firstPackage, item.secondPackage)
            for (pkg in packages) {
                addView(ImageView(context).apply { setImageDrawable(getAppIcon(context, pkg)) }, LinearLayout.LayoutParams(size, size))
            }
            if (settings.showLabel) {
                addView(TextView(context).apply {
                    text = if (item.isSingle) item.firstLabel else item.firstLabel + " + " + item.secondLabel
                    setTextColor(textColor)
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    setPadding(p, 0, 0, 0)
                }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            }
            item.folderColorHex?.let {
                background = GradientDrawable().apply {
                    setColor(Color.parseColor(it) and 0x40FFFFFF)
                    cornerRadius = p.toFloat()
                }
            }
            if (item.isFrozen) alpha = 0.4f
            setOnClickListener(ItemClickDispatcher(2, context, item))
            setOnLongClickListener(ComposerLongClickListener(0, context, item))
        }

        @Suppress("DEPRECATION")
        @JvmStatic
        fun updatePadding(context: Context) {
            val root = panel ?: return
            val insets = root.rootWindowInsets
            val margin = dp(context, 8)
            root.setPadding(0, (insets?.systemWindowInsetTop ?: 0) + margin, 0,
                (insets?.systemWindowInsetBottom ?: 0) + margin + dp(context, settings.bottomMargin))
        }

        /** Slides the drawer in; a posted reopen (onboardingGate) gives way to the IME and se_secure. */
        @JvmStatic
        fun expand(context: Context, onboardingGate: Boolean) {
            val menu = menuList ?: return
            if (onboardingGate && (imeVisible || enabled)) return
            populatePanel(context)
            expanded = true
            lastPanel = menu
            updatePadding(context)
            setTouchable(true)
            setFocusable(true)
            menu.animate().cancel()
            menu.alpha = 1f
            menu.translationX = getHiddenTranslation(context).toFloat()
            menu.visibility = View.VISIBLE
            menu.animate().translationX(0f).setDuration(150).start()
            setPanelHidden(true)
            refreshHandle()
        }

        /** Slides the drawer out; DeferredAction then parks it off screen and untouchable. */
        @JvmStatic
        fun hide(context: Context) {
            expanded = false
            setFocusable(false)
            val menu = menuList
            if (menu != null) {
                menu.animate().cancel()
                menu.animate().translationX(getHiddenTranslation(context).toFloat()).setDuration(150)
                    .withEndAction(DeferredAction(menu, 0)).start()
            }
            refreshHandle()
        }

        @JvmStatic
        fun toggle(context: Context) {
            if (expanded) hide(context) else expand(context, false)
        }

        @JvmStatic
        fun hideIfAttached() {
            val root = panel ?: return
            if (root.isAttachedToWindow) hide(root.context)
        }

        @JvmStatic
        fun removeOverlay() {
            val wm = windowManager
            for (view in listOf<View?>(handle, panel)) {
                if (view != null) runCatching { wm?.removeView(view) }
            }
            handle = null
            handleParams = null
            rootLayout = null
            panel = null
            panelParams = null
            menuList = null
            lastPanel = null
            listPanel = null
            handleAdded = false
            expanded = false
        }

        /** Asks the running tab to step aside (suppressTab) while a picker or editor is in front. */
        @JvmStatic
        fun sendSePass(context: Context, suppressTab: Boolean) {
            if (handleAdded) AppUtils.sendEdgeTabCommand(context, "se_pass", SideEdgeBoolExtraSetter(0, suppressTab))
        }
    }
}
