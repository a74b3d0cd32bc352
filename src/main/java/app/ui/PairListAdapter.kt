/*
 * Shows a mixed RecyclerView list of saved app pairs and folder headers, using view type 0 for
 * PairItem rows and 1 for FolderHeader rows. onCreateViewHolder inflates the row layout, looks up
 * every required child view and wraps them in a binding, held by a holder that also keeps this
 * adapter. onBindViewHolder then fills the row from the item and attaches click, editor and focus
 * listeners built from the item, the adapter and the host activity. getItemViewType and
 * onCreateViewHolder must agree, because binding casts the holder according to the item's type.
 */
package app.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.ralsanor.splitscreen.MainActivity
import com.ralsanor.splitscreen.R
import binding.ItemFolderHeaderBinding
import binding.ItemPairBinding

class PairListAdapter(
    val activity: MainActivity,
    onLaunchPair: PairListCallback,
    onDeletePair: PairListCallback,
    onShowPairLimit: PairListCallback,
    onToggleFolder: PairListCallback,
    onDeleteFolder: PairListCallback,
    onEditPair: PairListCallback,
    onRecolorFolder: PairListCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These assignments compile only because each PairListCallback is also a PairActionCallback.
     * The properties expose the seven callbacks under the wider type.
     */
    @JvmField
    val onLaunchPair: PairActionCallback = onLaunchPair
    @JvmField
    val onDeletePair: PairActionCallback = onDeletePair
    @JvmField
    val onShowPairLimit: PairActionCallback = onShowPairLimit
    @JvmField
    val onToggleFolder: PairActionCallback = onToggleFolder
    @JvmField
    val onDeleteFolder: PairActionCallback = onDeleteFolder
    @JvmField
    val onEditPair: PairActionCallback = onEditPair
    @JvmField
    val onRecolorFolder: PairActionCallback = onRecolorFolder

    /**
     * Assigning a new list does not notify RecyclerView, so whoever sets it must also call a
     * notify method before the change shows.
     */
    var items: List<AppItem> = emptyList()

    override fun getItemCount(): Int = items.size

    /**
     * This when has no else branch, so it compiles only if AppItem is sealed with exactly these
     * two subtypes. The 0 and 1 must match the cases in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is PairItem -> 0
        is FolderHeader -> 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is PairItem -> {
                // The cast holds because type-0 rows are always created as BindingViewHolder.
                val pairHolder = holder as BindingViewHolder
                val editMode = item.isLocked
                val binding = pairHolder.binding
                val params = binding.root.layoutParams as ViewGroup.MarginLayoutParams
                val adapter = pairHolder.adapter
                // Rows inside a folder are indented 24 dp converted to px. At density 2.75 that is
                // 66 px, and other rows reset to 0 because views are reused.
                params.marginStart = if (item.isInFolder) (24 * adapter.activity.resources.displayMetrics.density).toInt() else 0
                // The params are assigned back so the changed margin triggers a new layout.
                binding.root.layoutParams = params
                val pair = item.pair
                binding.pairName.text = pair.name
                binding.firstLabel.text = pair.firstLabel
                val hostActivity = adapter.activity
                MainActivity.loadAppIcon(hostActivity, binding.firstIcon, pair.firstPackage)
                // Every bind sets visibility in both branches because holders are reused. In the
                // paired case, secondStatus visibility is set further down together with the
                // install checks.
                if (pair.isSingle) {
                    binding.secondLabel.visibility = View.GONE
                    binding.secondIcon.visibility = View.GONE
                    binding.secondStatus.visibility = View.GONE
                } else {
                    binding.secondLabel.visibility = View.VISIBLE
                    binding.secondIcon.visibility = View.VISIBLE
                    binding.secondLabel.text = pair.secondLabel
                    MainActivity.loadAppIcon(hostActivity, binding.secondIcon, pair.secondPackage)
                }
                // Alpha is reset on every bind so a reused row never keeps an earlier fade.
                binding.root.alpha = 1f
                val locked = item.isLocked
                binding.lockIcon.visibility = if (locked) View.VISIBLE else View.GONE
                val rotateButton = binding.autoRotateContainer
                // Locked rows show the lock icon and hide the rotate button.
                rotateButton.visibility = if (locked) View.GONE else View.VISIBLE
                val orientationMode = pair.orientationMode
                // orientationMode 2 and 3 each get a lock icon, and every other value gets the
                // rotation icon. Mode 0 is then dimmed to 0.3 alpha, so mode 1 shows the rotation
                // icon at full opacity.
                rotateButton.setImageResource(
                    when (orientationMode) {
                        2 -> R.drawable.ic_screen_lock_portrait
                        3 -> R.drawable.ic_screen_lock_landscape
                        else -> R.drawable.ic_screen_rotation
                    }
                )
                rotateButton.alpha = if (orientationMode == 0) 0.3f else 1f
                rotateButton.imageTintList = ColorStateList.valueOf(hostActivity.currentColor())
                rotateButton.setOnClickListener(PairItemClickListener(item, adapter, pair, editMode, hostActivity))

                // The && means support is checked only for installed packages. That leaves three
                // cases: not installed, installed but unsupported, or neither, where the status is
                // hidden.
                val firstInstalled = PackageChecker.isInstalled(hostActivity, pair.firstPackage)
                val firstSupported = firstInstalled && PackageChecker.isSupported(hostActivity, pair.firstPackage)
                val firstStatus = binding.firstStatus
                val firstListener: View.OnClickListener?
                if (!firstInstalled) {
                    firstStatus.visibility = View.VISIBLE
                    firstStatus.text = hostActivity.getString(R.string.not_installed_label)
                    firstStatus.setTextColor(hostActivity.getColor(R.color.not_supported))
                    // The last argument, 0 here and 1 for the second app, tells the listener which
                    // package of the pair it belongs to.
                    firstListener = NotInstalledClickListener(hostActivity, pair, 0)
                } else if (!firstSupported) {
                    firstStatus.visibility = View.VISIBLE
                    firstStatus.text = hostActivity.getString(R.string.not_supported)
                    firstStatus.setTextColor(hostActivity.getColor(R.color.not_supported))
                    firstListener = MainActivityClickListener(hostActivity, 3)
                } else {
                    firstStatus.visibility = View.GONE
                    firstListener = null
                }
                // Passing null clears any listener left from an earlier bind of this reused row.
                firstStatus.setOnClickListener(firstListener)

                // Single pairs skip this block, because their second status was already hidden
                // above.
                if (!pair.isSingle) {
                    val secondInstalled = PackageChecker.isInstalled(hostActivity, pair.secondPackage)
                    val secondSupported = secondInstalled && PackageChecker.isSupported(hostActivity, pair.secondPackage)
                    val secondStatus = binding.secondStatus
                    val secondListener: View.OnClickListener?
                    if (!secondInstalled) {
                        secondStatus.visibility = View.VISIBLE
                        secondStatus.text = hostActivity.getString(R.string.not_installed_label)
                        secondStatus.setTextColor(hostActivity.getColor(R.color.not_supported))
                        secondListener = NotInstalledClickListener(hostActivity, pair, 1)
                    } else if (!secondSupported) {
                        secondStatus.visibility = View.VISIBLE
                        secondStatus.text = hostActivity.getString(R.string.not_supported)
                        secondStatus.setTextColor(hostActivity.getColor(R.color.not_supported))
                        secondListener = MainActivityClickListener(hostActivity, 4)
                    } else {
                        secondStatus.visibility = View.GONE
                        secondListener = null
                    }
                    secondStatus.setOnClickListener(secondListener)
                }

                // A tap on the row and a tap on the menu button get separate listeners, each built
                // with the item's edit-mode flag and the pair.
                pairHolder.itemView.setOnClickListener(PairRowClickListener(editMode, adapter, pair))
                binding.menuButton.setOnClickListener(PairItemClickListener(item, adapter.activity, editMode, adapter, pair))
            }
            is FolderHeader -> {
                val folderHolder = holder as FolderViewHolder
                val binding = folderHolder.holder
                // The name field is an EditText, but it is made non-focusable with no cursor on
                // each bind, so a tap on it does not start editing.
                val folder = item.folder
                (binding.folderName as EditText).setText(folder.name)
                (binding.folderName as EditText).isFocusable = false
                (binding.folderName as EditText).isFocusableInTouchMode = false
                (binding.folderName as EditText).isCursorVisible = false
                (binding.expandIcon as ImageView).rotation = if (item.isExpanded) 0f else -90f
                val colorString = folder.color
                // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB. A malformed string
                // throws and is treated the same as a missing color.
                val parsedColor: Int? = if (colorString != null) {
                    try {
                        Color.parseColor(colorString)
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
                val adapter = folderHolder.adapterCallbacks
                val textColor: Int
                if (parsedColor != null) {
                    val list = ColorStateList.valueOf(parsedColor)
                    (binding.expandIcon as ImageView).imageTintList = list
                    (binding.folderIcon as ImageView).imageTintList = list
                    textColor = parsedColor
                } else {
                    // Fall back to the theme's primary color
                    val value = TypedValue()
                    // With resolveRefs true the attribute is followed to its final value, so
                    // value.data holds the theme's primary color as an int.
                    adapter.activity.theme.resolveAttribute(android.R.attr.colorPrimary, value, true)
                    textColor = value.data
                    val list = ColorStateList.valueOf(textColor)
                    (binding.expandIcon as ImageView).imageTintList = list
                    (binding.folderIcon as ImageView).imageTintList = list
                }
                (binding.folderName as EditText).setTextColor(textColor)
                // Alpha and the lock visibility are reset on every bind, for the same reuse reason
                // as pair rows.
                binding.root.alpha = 1f
                (binding.lockIcon as TextView).visibility = if (item.isFrozen) View.VISIBLE else View.GONE
                // The editor-action and focus listeners below take both the holder and the item,
                // so they can act on the name field of this particular row.
                binding.root.setOnClickListener(ItemClickDispatcher(3, item, adapter))
                // Outside a rename the name field passes its taps on to the header.
                (binding.folderName as EditText).setOnClickListener { if (!it.isFocusable) binding.root.performClick() }
                (binding.folderName as EditText).setOnEditorActionListener(SearchEditorActionListener(folderHolder, item))
                (binding.folderName as EditText).onFocusChangeListener = FocusChangeListener(folderHolder, item)
                (binding.menuButton as ImageButton).setOnClickListener(
                    ActionClickListener3(adapter.activity, item, adapter, folderHolder, 2)
                )
            }
        }
    }

    /**
     * Each run block returns from the whole function with a holder as soon as all child views are
     * found. It finishes normally, yielding an id, only when a lookup fails, so reaching the throw
     * means the inflated layout lacks that child.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                // Inflating with attachToRoot false lets RecyclerView add the row itself while
                // still applying the parent's layout params.
                val view = activity.layoutInflater.inflate(R.layout.item_pair, parent, false)
                // Returns the id of the first missing child view
                val missingId = run {
                    val autoRotateContainer = ViewBindings.findChildViewById<ImageButton>(view, R.id.autoRotateContainer)
                        ?: return@run R.id.autoRotateContainer
                    val firstIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.firstIcon)
                        ?: return@run R.id.firstIcon
                    val firstLabel = ViewBindings.findChildViewById<TextView>(view, R.id.firstLabel)
                        ?: return@run R.id.firstLabel
                    val firstStatus = ViewBindings.findChildViewById<TextView>(view, R.id.firstStatus)
                        ?: return@run R.id.firstStatus
                    val lockIcon = ViewBindings.findChildViewById<TextView>(view, R.id.lockIcon)
                        ?: return@run R.id.lockIcon
                    val menuButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.menuButton)
                        ?: return@run R.id.menuButton
                    val pairName = ViewBindings.findChildViewById<TextView>(view, R.id.pairName)
                        ?: return@run R.id.pairName
                    val secondIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.secondIcon)
                        ?: return@run R.id.secondIcon
                    val secondLabel = ViewBindings.findChildViewById<TextView>(view, R.id.secondLabel)
                        ?: return@run R.id.secondLabel
                    val secondStatus = ViewBindings.findChildViewById<TextView>(view, R.id.secondStatus)
                        ?: return@run R.id.secondStatus
                    return BindingViewHolder(
                        this@PairListAdapter,
                        ItemPairBinding(
                            view as MaterialCardView, autoRotateContainer, firstIcon, firstLabel, firstStatus,
                            lockIcon, menuButton, pairName, secondIcon, secondLabel, secondStatus
                        )
                    )
                }
                // getResourceName turns the missing id into its package:type/name form for the
                // exception message.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            1 -> {
                // Folder headers follow the same lookup pattern, and the first absent child
                // decides the id named in the exception.
                val view = activity.layoutInflater.inflate(R.layout.item_folder_header, parent, false)
                // Returns the id of the first missing child view
                val missingId = run {
                    val expandIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.expandIcon)
                        ?: return@run R.id.expandIcon
                    val folderIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.folderIcon)
                        ?: return@run R.id.folderIcon
                    val folderName = ViewBindings.findChildViewById<EditText>(view, R.id.folderName)
                        ?: return@run R.id.folderName
                    val lockIcon = ViewBindings.findChildViewById<TextView>(view, R.id.lockIcon)
                        ?: return@run R.id.lockIcon
                    val menuButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.menuButton)
                        ?: return@run R.id.menuButton
                    return FolderViewHolder(
                        this@PairListAdapter,
                        ItemFolderHeaderBinding(view as LinearLayout, expandIcon, folderIcon, folderName, lockIcon, menuButton)
                    )
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            else -> throw IllegalArgumentException("Unknown viewType $viewType")
        }
    }
}
