/*
 * Handles a long press in one of two modes picked by kind. In mode 0 it checks overlay permission,
 * reads the last launched split pair from a file in app storage, and drops packages that are no
 * longer installed or equal the dragged item's package. If one or two packages remain, it builds a
 * full-screen overlay: a panel of cards or drop zones, plus an icon ghost placed at
 * EdgeTabOverlay's drag start point. The overlay root and a move handler and a release handler,
 * which share one mutable target string, are stored on EdgeTabOverlay before the window is added;
 * a failed add clears backdrop again. In any other mode it restarts a PairCreateTicker on the
 * activity's handler.
 */
package app.ui

import app.access.OverlayPermissions
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralsanor.splitscreen.PairCreateActivity
import com.ralsanor.splitscreen.R
import com.ralsanor.splitscreen.UpgradeActivity
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Long-click handler: kind 0 opens the drag-to-split composer overlay for a
 * dragged drawer item, any other kind restarts a pair-create ticker.
 */
class ComposerLongClickListener(
    val kind: Int,
    val payload: Any?,
    val argument: Any?
) : View.OnLongClickListener {
    /**
     * Always returns true, so the press is consumed in both modes even when no overlay is shown.
     * payload and argument are cast unchecked: kind 0 needs a Context and a DrawerItem, any other
     * kind needs a PairCreateTicker and a PairCreateActivity, or a ClassCastException is thrown.
     */
    override fun onLongClick(view: View): Boolean = when (kind) {
        0 -> {
            val ctx = payload as Context
            val item = argument as DrawerItem
            // Read once up front; when it is null, neither layout block below runs and no window
            // is added.
            val wm = EdgeTabOverlay.windowManager
            // The dragged item's package is excluded from the stored pair below, and its icon
            // becomes the drag ghost.
            val pkg = item.firstPackage
            // The application context backs every view and the overlay window built below.
            val backdropCtx0 = ctx.applicationContext

            // launched is true only when an overlay was added and backdrop is non-null afterwards;
            // it decides the haptic feedback at the end.
            val launched = if (!OverlayPermissions.canDrawOverlays(backdropCtx0)) {
                // Without overlay permission the edge tab is hidden and the upgrade screen opened
                // instead; FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                // a non-Activity context.
                EdgeTabOverlay.hideIfAttached()
                backdropCtx0.startActivity(Intent(backdropCtx0, UpgradeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                false
            } else {
                val backdropCtx = backdropCtx0
                // The last launched pair is stored one package per line
                val splitPairRaw = runCatching {
                    // Any read failure, including a missing file, yields an empty list, which
                    // leads to no overlay and a false result.
                    File(backdropCtx.filesDir, "dsplit_last_launch").readLines()
                }.getOrDefault(emptyList())
                // Only the first two lines count and blank ones are dropped; e.g. lines "", "b",
                // "c" give ["b"], since only indexes 0 and 1 are read.
                val splitPair = listOfNotNull(
                    splitPairRaw.getOrNull(0)?.takeIf { !it.isBlank() },
                    splitPairRaw.getOrNull(1)?.takeIf { !it.isBlank() }
                )
                // Uninstalled packages are dropped so no card is built for an app that is not on
                // the device.
                val installedSplitPairPackages = splitPair.filter { p: String -> PackageChecker.isInstalled(backdropCtx, p) }
                // Removing the dragged package picks the layout: for a stored pair a, b and a drag
                // of a the list is [b] and the one-card layout is used, while dragging c keeps [a,
                // b] and uses the two-card layout.
                val previousSplitPair = installedSplitPairPackages
                    .filter { it != pkg }

                // An empty list (no file, nothing installed, or only the dragged app stored) shows
                // nothing and returns false.
                if (previousSplitPair.isNotEmpty()) {
                    val pkg1 = previousSplitPair[0]
                    val pkg2 = previousSplitPair.getOrNull(1)
                    val backdropCtx = backdropCtx0
                    // pkg2 is null when only one usable package remains, which selects the
                    // one-card layout; otherwise both stored apps get cards.
                    if (pkg2 == null) {
                        // Single previous app: one card over a top and a bottom drop zone.
                        if (wm != null) run {
                            // The scrim is hidden and the theme reapplied before panelColor,
                            // cardColor and mutedColor are read further down.
                            EdgeTabOverlay.hideScrim(true)
                            EdgeTabOverlay.applyTheme(EdgeTabOverlay.settings.dark)
                            // All sizes are dp converted for this context: cards 120 high, a 12
                            // gap between zones, 300 wide, 16 padding.
                            val cardH = EdgeTabOverlay.dp(backdropCtx, 120)
                            val btnW = EdgeTabOverlay.dp(backdropCtx, 12)
                            val w = EdgeTabOverlay.dp(backdropCtx, 300)
                            val pad = EdgeTabOverlay.dp(backdropCtx, 16)

                            // The top and bottom zones share width, height and gap; only the label
                            // and the final flag differ.
                            val topZone = EdgeTabOverlay.createDropZone(
                                backdropCtx, w, cardH, btnW,
                                backdropCtx.getString(R.string.dragsplit_top), true
                            )
                            val bottomZone = EdgeTabOverlay.createDropZone(
                                backdropCtx, w, cardH, btnW,
                                backdropCtx.getString(R.string.dragsplit_bottom), false
                            )

                            // The remaining app's card goes into the same FrameLayout as both
                            // zones, at w by cardH with no offset, so it sits at the top-left of
                            // the deck.
                            val panelCard = LinearLayout(backdropCtx).apply {
                                orientation = LinearLayout.VERTICAL
                                gravity = Gravity.CENTER
                                background = GradientDrawable().apply {
                                    cornerRadius = EdgeTabOverlay.dp(backdropCtx, 14).toFloat()
                                    setColor(EdgeTabOverlay.cardColor)
                                }
                                addView(ImageView(backdropCtx).apply {
                                    setImageDrawable(EdgeTabOverlay.getAppIcon(backdropCtx, pkg1))
                                    layoutParams = LinearLayout.LayoutParams(
                                        EdgeTabOverlay.dp(backdropCtx, 40),
                                        EdgeTabOverlay.dp(backdropCtx, 40)
                                    )
                                })
                                addView(TextView(backdropCtx).apply {
                                    // Falls back to the package name when the label can't be read
                                    text = try {
                                        val pm = backdropCtx.packageManager
                                        pm.getApplicationLabel(pm.getApplicationInfo(pkg1, 0)).toString()
                                    } catch (e: Exception) {
                                        pkg1
                                    }
                                    setTextColor(Color.WHITE)
                                    textSize = 13f
                                    maxLines = 1
                                    ellipsize = TextUtils.TruncateAt.END
                                    layoutParams =
                                        LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        ).apply { topMargin = EdgeTabOverlay.dp(backdropCtx, 6) }
                                })
                                layoutParams = FrameLayout.LayoutParams(w, cardH)
                            }

                            // Deck height is two cards plus the gap, 120 + 120 + 12 = 252 dp; the
                            // card is added last so it draws above both zones.
                            val deckContainer = FrameLayout(backdropCtx).apply {
                                layoutParams = LinearLayout.LayoutParams(w, cardH + cardH + btnW)
                                addView(topZone)
                                addView(bottomZone)
                                addView(panelCard)
                            }

                            // The outer panel stacks the deck and a hint line on a rounded
                            // panelColor background with 16 dp padding.
                            val panel = LinearLayout(backdropCtx).apply {
                                orientation = LinearLayout.VERTICAL
                                gravity = Gravity.CENTER
                                setPadding(pad, pad, pad, pad)
                                background = GradientDrawable().apply {
                                    setColor(EdgeTabOverlay.panelColor)
                                    cornerRadius = EdgeTabOverlay.dp(backdropCtx, 20).toFloat()
                                }
                                addView(deckContainer)
                                addView(TextView(backdropCtx).apply {
                                    text = backdropCtx.getString(R.string.dragsplit_hint)
                                    setTextColor(EdgeTabOverlay.mutedColor)
                                    textSize = 12f
                                    gravity = Gravity.CENTER
                                    layoutParams =
                                        LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        ).apply { topMargin = EdgeTabOverlay.dp(backdropCtx, 12) }
                                })
                            }

                            // A mutable box shared by the move and release handlers below, so a
                            // value written during the drag is seen at release; it starts at
                            // "bottom".
                            val targetBottom = Ref.ObjectRef<String>()
                            targetBottom.element = "bottom"

                            // The zone backgrounds are set before any move event, alongside
                            // targetBottom's "bottom" start value: top with false, bottom with
                            // true.
                            topZone.background =
                                EdgeTabOverlay.createCardBackground(
                                    backdropCtx,
                                    false
                                )
                            bottomZone.background =
                                EdgeTabOverlay.createCardBackground(
                                    backdropCtx,
                                    true
                                )

                            // 64 dp serves both as the ghost's size and as the distance handed to
                            // the move handler.
                            val snapThreshold = EdgeTabOverlay.dp(backdropCtx, 64)

                            val dragGhost = ImageView(backdropCtx).apply {
                                setImageDrawable(
                                    EdgeTabOverlay.getAppIcon(backdropCtx, pkg)
                                )
                                layoutParams =
                                    FrameLayout.LayoutParams(
                                        snapThreshold,
                                        snapThreshold
                                    )
                                // Offsetting by half the size centres the ghost on the drag start
                                // point; e.g. at 2x density 64 dp is 128 px, so a start at (500,
                                // 900) puts the ghost's corner at (436, 836).
                                x = EdgeTabOverlay.dragStartX - (snapThreshold / 2f)
                                y = EdgeTabOverlay.dragStartY - (snapThreshold / 2f)
                                // Elevation keeps the ghost drawn above the panel inside the same
                                // root.
                                elevation = EdgeTabOverlay.dp(backdropCtx, 8).toFloat()
                            }

                            val root = FrameLayout(backdropCtx).apply {
                                // The root fills the whole window with a translucent dark scrim
                                // behind the panel.
                                setBackgroundColor(Color.parseColor("#99000000"))
                                val lp =
                                    FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                                    )
                                // The panel is centred horizontally, lifted 160 dp from the bottom
                                // edge, and the ghost is added after it so it draws on top.
                                lp.bottomMargin = EdgeTabOverlay.dp(backdropCtx, 160)
                                addView(panel, lp)
                                addView(dragGhost)
                            }

                            // Root and handlers are stored before addView; a failed add resets
                            // backdrop to null, which the check after this block turns into a
                            // false result.
                            EdgeTabOverlay.backdrop = root
                            // The move handler gets the ghost, threshold, panel, shared target
                            // box, card, sizes and both zones.
                            EdgeTabOverlay.backdropDown = EdgeSnapCallback(
                                dragGhost, snapThreshold, panel, targetBottom, panelCard,
                                cardH, btnW, topZone, backdropCtx, bottomZone
                            )
                            // The release handler gets the dragged package first and the remaining
                            // stored package second.
                            EdgeTabOverlay.backdropUp = DragReleaseCallback(
                                panel, targetBottom, backdropCtx, pkg, pkg1
                            )

                            // -1 by -1 is MATCH_PARENT, so the overlay covers the screen;
                            // FLAG_NOT_TOUCHABLE lets touches pass to what lies beneath, so the
                            // window itself never receives the drag, and FLAG_NOT_FOCUSABLE leaves
                            // input focus elsewhere.
                            val lp =
                                WindowManager.LayoutParams(
                                    -1,
                                    -1,
                                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                                    PixelFormat.TRANSLUCENT
                                )
                            // Anchored at the top-left with zero offset and no window animation,
                            // so it appears at once across the screen.
                            lp.gravity = Gravity.TOP or Gravity.LEFT
                            lp.x = 0
                            lp.y = 0
                            lp.windowAnimations = 0

                            // addView can throw; the failure is logged and backdrop cleared so the
                            // long press ends without an exception.
                            val addOutcome = runCatching {
                                wm.addView(root, lp)
                            }
                            addOutcome.fold(
                                onSuccess = {},
                                onFailure = {
                                    Log.e("EdgeTab", "composer addView failed", it)
                                    EdgeTabOverlay.backdrop = null
                                }
                            )
                        }
                    } else {
                        // Two previous apps: both cards stacked with their dividers.
                        if (wm != null) run {
                            // Same preparation and the same dp sizes as the one-app layout.
                            EdgeTabOverlay.hideScrim(true)
                            EdgeTabOverlay.applyTheme(EdgeTabOverlay.settings.dark)
                            val cardH = EdgeTabOverlay.dp(backdropCtx, 120)
                            val btnW = EdgeTabOverlay.dp(backdropCtx, 12)
                            val w = EdgeTabOverlay.dp(backdropCtx, 300)
                            val pad = EdgeTabOverlay.dp(backdropCtx, 16)

                            // Cards for the two stored packages, pkg1 with true and pkg2 with
                            // false, each paired with a divider from createDivider.
                            val leftCard =
                                EdgeTabOverlay.createAppItem(backdropCtx, w, cardH, btnW, pkg1, true)
                            val rightCard =
                                EdgeTabOverlay.createAppItem(backdropCtx, w, cardH, btnW, pkg2, false)

                            val leftDivider = EdgeTabOverlay.createDivider(backdropCtx, w, cardH, btnW, true)
                            val rightDivider =
                                EdgeTabOverlay.createDivider(backdropCtx, w, cardH, btnW, false)

                            // The same 252 dp deck; the dividers are added after the cards so they
                            // draw over them.
                            val deckContainer = FrameLayout(backdropCtx).apply {
                                layoutParams =
                                    LinearLayout.LayoutParams(
                                        w,
                                        cardH + cardH + btnW
                                    )
                                addView(leftCard)
                                addView(rightCard)
                                addView(leftDivider)
                                addView(rightDivider)
                            }

                            val panel = LinearLayout(backdropCtx).apply {
                                orientation = LinearLayout.VERTICAL
                                gravity = Gravity.CENTER
                                setPadding(pad, pad, pad, pad)
                                background = GradientDrawable().apply {
                                    setColor(EdgeTabOverlay.panelColor)
                                    cornerRadius = EdgeTabOverlay.dp(backdropCtx, 20).toFloat()
                                }
                                addView(deckContainer)
                                addView(TextView(backdropCtx).apply {
                                    text = backdropCtx.getString(R.string.dragsplit_hint)
                                    setTextColor(EdgeTabOverlay.mutedColor)
                                    textSize = 12f
                                    gravity = Gravity.CENTER
                                    layoutParams =
                                        LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        ).apply { topMargin = EdgeTabOverlay.dp(backdropCtx, 12) }
                                })
                            }

                            // The shared target box again starts at "bottom".
                            val targetBottom = Ref.ObjectRef<String>()
                            targetBottom.element = "bottom"

                            // This is the start state shown before any move: the right divider
                            // visible and the second card dimmed to 35% opacity.
                            rightDivider.visibility = View.VISIBLE
                            rightCard.alpha = 0.35f

                            val snapThreshold = EdgeTabOverlay.dp(backdropCtx, 64)

                            val dragGhost = ImageView(backdropCtx).apply {
                                setImageDrawable(
                                    EdgeTabOverlay.getAppIcon(backdropCtx, pkg)
                                )
                                layoutParams =
                                    FrameLayout.LayoutParams(
                                        snapThreshold,
                                        snapThreshold
                                    )
                                x = EdgeTabOverlay.dragStartX - (snapThreshold / 2f)
                                y = EdgeTabOverlay.dragStartY - (snapThreshold / 2f)
                                elevation = EdgeTabOverlay.dp(backdropCtx, 8).toFloat()
                            }

                            val root = FrameLayout(backdropCtx).apply {
                                setBackgroundColor(Color.parseColor("#99000000"))
                                val lp =
                                    FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                                    )
                                lp.bottomMargin = EdgeTabOverlay.dp(backdropCtx, 160)
                                addView(panel, lp)
                                addView(dragGhost)
                            }

                            EdgeTabOverlay.backdrop = root
                            // Here the move handler works on the two cards and their dividers
                            // instead of drop zones.
                            EdgeTabOverlay.backdropDown = DividerDragListener(
                                dragGhost, snapThreshold, panel, targetBottom, leftDivider,
                                rightDivider, leftCard, rightCard
                            )
                            // Argument order differs from the one-app case: dragged package, then
                            // pkg2, then pkg1.
                            EdgeTabOverlay.backdropUp = EdgeReleaseHandler(
                                panel, targetBottom, backdropCtx, pkg, pkg2, pkg1
                            )

                            // Same full-screen overlay that lets touches pass through as in the
                            // one-app layout.
                            val lp =
                                WindowManager.LayoutParams(
                                    -1,
                                    -1,
                                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                                    PixelFormat.TRANSLUCENT
                                )
                            lp.gravity = Gravity.TOP or Gravity.LEFT
                            lp.x = 0
                            lp.y = 0
                            lp.windowAnimations = 0

                            // Failure handling matches the one-app path: log and clear backdrop.
                            val addOutcome = runCatching {
                                wm.addView(root, lp)
                            }
                            addOutcome.fold(
                                onSuccess = {},
                                onFailure = {
                                    Log.e("EdgeTab", "composer addView failed", it)
                                    EdgeTabOverlay.backdrop = null
                                }
                            )
                        }
                    }

                    // A null backdrop means the window was not added; the scrim is hidden again
                    // and the result is false.
                    if (EdgeTabOverlay.backdrop == null) {
                        EdgeTabOverlay.hideScrim(true)
                        false
                    } else {
                        // On success the menu list is hidden but keeps its layout space, and
                        // backdropShown records that the composer is up.
                        EdgeTabOverlay.menuList?.visibility = View.INVISIBLE
                        EdgeTabOverlay.backdropShown = true
                        true
                    }
                } else {
                    false
                }
            }
            // Haptic feedback fires only when the composer opened; FLAG_IGNORE_VIEW_SETTING makes
            // it fire even if the view has haptics disabled.
            if (launched) {
                view.performHapticFeedback(
                    HapticFeedbackConstants.LONG_PRESS,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                )
            }
            // Returns true even after the permission path or an empty pair, so the long press is
            // never passed on.
            true
        }
        else -> {
            // Other kinds restart the ticker: ticks is reset to 0 before the runnable is posted,
            // so it counts again from zero.
            val runnable = payload as PairCreateTicker
            val activity = argument as PairCreateActivity
            runnable.ticks = 0
            activity.handler.post(runnable)
            true
        }
    }
}
