/*
 * Keeps the user's split-screen app pairs and their folders as JSON lists in private
 * SharedPreferences, with an in-memory copy of each list that later reads return instead of
 * parsing again. Reads repair or drop broken entries and keep the first bad blob under a recovery
 * key. Every change reads the current list, edits a copy and hands it to savePairs or saveFolders,
 * which replace the cache and write in the background. Free users get a pair limit fixed once by
 * initLegacyStatus, entries move between an active and a frozen tier, and buildDisplayList turns
 * both lists into UI rows.
 */
package com.ralsanor.splitscreen

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.access.OverlayPermissions
import app.ui.AppItem
import app.ui.FolderHeader
import app.ui.PairItem
import app.ui.ShortcutHelper

object PairStorage {

    private const val PREFS_NAME = "split_screen_pairs"
    private const val KEY_PAIRS = "pairs"
    private const val KEY_FOLDERS = "folders"
    private const val KEY_IS_LEGACY = "is_legacy_user"
    private const val KEY_LEGACY_CHECKED = "legacy_limit_checked"
    private const val KEY_PAIRS_RECOVERY = "pairs_corrupt_recovery"
    private const val KEY_FOLDERS_RECOVERY = "folders_corrupt_recovery"
    /**
     * Free limit for users not marked legacy; legacy users get LEGACY_MAX_FREE_PAIRS, so the limit
     * is 2 or 3.
     */
    private const val MAX_FREE_PAIRS = 2
    private const val LEGACY_MAX_FREE_PAIRS = 3
    private val gson = Gson()

    /**
     * Null until the first successful load or save. Afterwards getPairs returns this very list,
     * and savePairs replaces it with the caller's list instance.
     */
    private var cachedPairs: List<AppPair>? = null

    private var cachedFolders: List<Folder>? = null

    private fun isLegacyUser(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_IS_LEGACY, false)
    }

    /**
     * A user marked legacy by initLegacyStatus gets 3 free slots and everyone else gets 2. Until
     * that check has run, the flag reads false and the limit is 2.
     */
    fun getMaxFreePairs(context: Context): Int {
        return if (isLegacyUser(context)) LEGACY_MAX_FREE_PAIRS else MAX_FREE_PAIRS
    }

    fun isPro(context: Context): Boolean = OverlayPermissions.hasProAccess(context)

    /**
     * Snapshot of the ids of every pair and folder not frozen, meant to be handed back to
     * restoreActive later.
     */
    fun captureActiveIds(context: Context): Set<String> {
        val ids = HashSet<String>()
        getPairs(context).forEach { if (!it.isFrozen) ids.add(it.id) }
        getFolders(context).forEach { if (!it.isFrozen) ids.add(it.id) }
        return ids
    }

    /**
     * Entries are matched only by id. Any pair absent from activeIds ends up frozen, including one
     * created after the snapshot. For example, with activeIds {a}, pairs a, b and c come back as a
     * active and b, c frozen.
     */
    fun restoredPairs(pairs: List<AppPair>, activeIds: Set<String>): List<AppPair> {
        return pairs.map { it.copy(isFrozen = it.id !in activeIds) }
    }

    fun restoredFolders(folders: List<Folder>, activeIds: Set<String>): List<Folder> {
        return folders.map { it.copy(isFrozen = it.id !in activeIds) }
    }

    /**
     * Pairs are written before folders, and each write reloads the current list through the cache.
     */
    fun restoreActive(context: Context, activeIds: Set<String>) {
        savePairs(context, restoredPairs(getPairs(context), activeIds))
        saveFolders(context, restoredFolders(getFolders(context), activeIds))
    }

    fun canUseFolders(context: Context): Boolean = isPro(context)

    fun canReorder(context: Context): Boolean = isPro(context)

    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Runs its decision only once per install, guarded by the checked flag. A user who already has
     * 3 or more stored pairs at that moment is marked legacy for good; 2 pairs marks them
     * non-legacy. A later call never re-evaluates.
     */
    fun initLegacyStatus(context: Context) {
        val prefs = getPrefs(context)
        if (prefs.getBoolean(KEY_LEGACY_CHECKED, false)) return

        val currentPairs = getPairs(context)
        val hasEnoughPairs = currentPairs.size >= LEGACY_MAX_FREE_PAIRS


        prefs.edit()
            .putBoolean(KEY_IS_LEGACY, hasEnoughPairs)
            .putBoolean(KEY_LEGACY_CHECKED, true)
            .apply()
    }

    fun getPairs(context: Context): List<AppPair> {
        // A cached list is returned as is, even if the stored JSON has changed underneath it.
        cachedPairs?.let { return it }

        val prefs = getPrefs(context)
        val json = prefs.getString(KEY_PAIRS, null)
        // With no stored JSON the empty result is not cached, so the next call reads preferences
        // again.
        if (json == null) return emptyList()

        val type = object : TypeToken<MutableList<AppPair>>() {}.type
        return try {
            // Gson returns null for a JSON literal null, which becomes an empty list here.
            val raw: MutableList<AppPair> = gson.fromJson(json, type) ?: mutableListOf()
            val repaired = ArrayList<AppPair>(raw.size)
            var changed = false
            for (item in raw) {
                val fixed = sanitizePair(item)
                // Identity comparison: sanitizePair returns the same object when the entry was
                // sound, so any new copy or dropped entry marks the list as changed.
                if (fixed !== item) changed = true
                if (fixed != null) repaired.add(fixed)
            }
            // The repaired list is not written back here. Only the original blob is stashed, and
            // the repair persists once something calls savePairs.
            if (changed) {
                stashCorruptBlob(context, KEY_PAIRS_RECOVERY, json)
            }
            cachedPairs = repaired
            repaired
        } catch (e: Exception) {
            stashCorruptBlob(context, KEY_PAIRS_RECOVERY, json)
            emptyList()
        }
    }

    /**
     * Gson can leave fields null whatever the declared types say. An entry without a usable first
     * package is dropped. Other gaps are filled: a missing name falls back to the first label,
     * then the first package, and a missing id gets a fresh random UUID. That id changes on every
     * reload until the list is saved.
     */
    private fun sanitizePair(pair: AppPair?): AppPair? {
        pair ?: return null
        if (pair.firstPackage.isNullOrBlank()) return null
        if (pair.id != null && pair.name != null && pair.secondPackage != null &&
            pair.firstLabel != null && pair.secondLabel != null
        ) return pair
        return pair.copy(
            id = pair.id ?: java.util.UUID.randomUUID().toString(),
            name = pair.name ?: pair.firstLabel ?: pair.firstPackage,
            secondPackage = pair.secondPackage ?: "",
            firstLabel = pair.firstLabel ?: pair.firstPackage,
            secondLabel = pair.secondLabel ?: "",
        )
    }

    /**
     * Same repair as sanitizePair but no folder is ever dropped unless the element itself is null;
     * a missing name becomes empty.
     */
    private fun sanitizeFolder(folder: Folder?): Folder? {
        folder ?: return null
        if (folder.id != null && folder.name != null) return folder
        return folder.copy(
            id = folder.id ?: java.util.UUID.randomUUID().toString(),
            name = folder.name ?: "",
        )
    }

    // Stores the raw blob under the recovery key only if nothing is stored there yet.
    private fun stashCorruptBlob(context: Context, key: String, json: String) {
        val prefs = getPrefs(context)
        // Only the first corrupt blob is kept, so later failures cannot overwrite the earliest
        // recoverable data.
        if (prefs.getString(key, null) == null) {
            prefs.edit().putString(key, json).apply()
        }
    }

    /**
     * The cache is updated before the write. apply() changes the in-memory preferences at once and
     * writes to disk in the background, so a crash can lose the last change on disk.
     */
    fun savePairs(context: Context, pairs: List<AppPair>) {

        cachedPairs = pairs
        val json = gson.toJson(pairs)
        getPrefs(context).edit().putString(KEY_PAIRS, json).apply()
    }

    /**
     * Mirrors getPairs for folders, with the same caching, repair and recovery behaviour.
     */
    fun getFolders(context: Context): List<Folder> {
        cachedFolders?.let { return it }

        val prefs = getPrefs(context)
        val json = prefs.getString(KEY_FOLDERS, null) ?: return emptyList()
        val type = object : TypeToken<MutableList<Folder>>() {}.type
        return try {
            val raw: MutableList<Folder> = gson.fromJson(json, type) ?: mutableListOf()
            val repaired = ArrayList<Folder>(raw.size)
            var changed = false
            for (item in raw) {
                val fixed = sanitizeFolder(item)
                if (fixed !== item) changed = true
                if (fixed != null) repaired.add(fixed)
            }
            if (changed) stashCorruptBlob(context, KEY_FOLDERS_RECOVERY, json)
            cachedFolders = repaired
            repaired
        } catch (e: Exception) {
            stashCorruptBlob(context, KEY_FOLDERS_RECOVERY, json)
            emptyList()
        }
    }

    fun saveFolders(context: Context, folders: List<Folder>) {
        cachedFolders = folders
        val json = gson.toJson(folders)
        getPrefs(context).edit().putString(KEY_FOLDERS, json).apply()
    }


    fun addFolder(context: Context, folder: Folder) {
        val folders = getFolders(context).toMutableList()
        folders.add(folder)
        saveFolders(context, folders)
    }

    fun renameFolder(context: Context, folderId: String, newName: String) {
        val folders = getFolders(context).map {
            if (it.id == folderId) it.copy(name = newName) else it
        }
        saveFolders(context, folders)
    }

    fun setFolderColor(context: Context, folderId: String, color: String?) {
        val folders = getFolders(context).map {
            if (it.id == folderId) it.copy(color = color) else it
        }
        saveFolders(context, folders)
    }

    /**
     * Pairs in the folder are moved out to loose before the folder is removed, so no pair keeps
     * pointing at a missing folder id.
     */
    fun deleteFolder(context: Context, folderId: String) {
        val pairs = getPairs(context).map {
            if (it.folderId == folderId) it.copy(folderId = null) else it
        }
        savePairs(context, pairs)
        val folders = getFolders(context).filter { it.id != folderId }
        saveFolders(context, folders)
    }

    fun toggleFolderExpanded(context: Context, folderId: String) {
        val folders = getFolders(context).map {
            if (it.id == folderId) it.copy(isExpanded = !it.isExpanded) else it
        }
        saveFolders(context, folders)
    }


    /**
     * Unknown pair ids are ignored. The index is searched after the pair has been removed.
     * Example: [A loose, B in f, C in f] moving A to f becomes [B, C]; the first f pair is at 0,
     * giving [A, B, C]. If the folder is empty the pair goes to the end.
     */
    fun movePairToFolder(context: Context, pairId: String, folderId: String?) {
        val pairs = getPairs(context).toMutableList()
        val fromIndex = pairs.indexOfFirst { it.id == pairId }
        if (fromIndex < 0) return
        val moved = pairs.removeAt(fromIndex).copy(folderId = folderId)

        // Loose pairs go to the top; folder pairs go before the folder's first pair.
        val toIndex = if (folderId == null) {
            0
        } else {
            val firstInFolder = pairs.indexOfFirst { it.folderId == folderId }
            if (firstInFolder < 0) pairs.size else firstInFolder
        }
        pairs.add(toIndex, moved)
        savePairs(context, pairs)
    }


    /**
     * Freezes every active pair and folder, not only those over the limit, but only when needed.
     * With a limit of 2, three active pairs freeze all three. Two active pairs and no active
     * folder leave everything unchanged.
     */
    fun freezeAll(context: Context) {
        val pairs = getPairs(context)
        val folders = getFolders(context)


        // Nothing to do when the active pairs fit the free limit and no folder is active.
        val maxFreePairs = getMaxFreePairs(context)
        val activeCount = pairs.count { !it.isFrozen }
        val needsFreeze = activeCount > maxFreePairs || folders.any { !it.isFrozen }

        if (!needsFreeze) return

        savePairs(context, pairs.map { if (it.isFrozen) it else it.copy(isFrozen = true) })
        saveFolders(context, folders.map { if (it.isFrozen) it else it.copy(isFrozen = true) })
    }

    /**
     * Skips the writes when nothing is frozen; otherwise every frozen pair and folder becomes
     * active again.
     */
    fun reviveAll(context: Context) {
        val pairs = getPairs(context)
        val folders = getFolders(context)
        if (pairs.none { it.isFrozen } && folders.none { it.isFrozen }) return

        savePairs(context, pairs.map { if (it.isFrozen) it.copy(isFrozen = false) else it })
        saveFolders(context, folders.map { if (it.isFrozen) it.copy(isFrozen = false) else it })
    }

    /**
     * Spawn an independent ACTIVE twin of a (frozen) pair into a free
     * slot, leaving the original untouched in the frozen tier. The copy lands
     * loose (no folder) at the start of the pairs list. Returns false when
     * no more pairs can be added.
     */
    fun copyToFreeSlot(context: Context, source: AppPair): Boolean {
        // The check counts only active pairs against the limit, so a frozen source can be copied
        // while a free slot remains.
        if (!canAddMorePairs(context)) return false

        addPair(
            context,
            AppPair(
                name = source.name,
                firstPackage = source.firstPackage,
                secondPackage = source.secondPackage,
                firstLabel = source.firstLabel,
                secondLabel = source.secondLabel,
                folderId = null,
                isFrozen = false,
                autoRotate = source.autoRotate,
                orientationLock = source.orientationLock,
            )
        )
        return true
    }

    /**
     * Build the display list: loose pairs first, then each folder header
     * followed by its pairs when expanded. Without Pro, active loose pairs past
     * the free limit are locked, frozen loose pairs follow, and a folder is shown
     * only when it has pairs or is frozen, with frozen folders always expanded.
     */
    fun buildDisplayList(context: Context): List<AppItem> {
        // Pro users see every pair unlocked and every folder, even empty or frozen ones, in stored
        // order. The frozen flag plays no part in the Pro branch.
        val pairs = getPairs(context)
        val folders = getFolders(context)
        val maxFreePairs = getMaxFreePairs(context)
        val canFolder = isPro(context)
        val items = mutableListOf<AppItem>()

        if (canFolder) {
            pairs.filter { it.folderId == null }.forEach {
                items.add(PairItem(it, false, false, false))
            }
            folders.forEach { folder ->
                val folderPairs = pairs.filter { it.folderId == folder.id }
                items.add(
                    FolderHeader(folder, folderPairs.size, folder.isExpanded, false)
                )
                if (folder.isExpanded) {
                    folderPairs.forEach {
                        items.add(PairItem(it, false, true, false))
                    }
                }
            }
            return items
        }


        // Only active loose pairs count toward the limit, in list order. With a limit of 2,
        // indexes 0 and 1 are unlocked and index 2 onward shows a lock.
        pairs.filter { !it.isFrozen && it.folderId == null }
            .forEachIndexed { index, pair ->
                items.add(
                    PairItem(pair, index >= maxFreePairs, false, false)
                )
            }
        pairs.filter { it.isFrozen && it.folderId == null }.forEach {
            items.add(PairItem(it, true, false, true))
        }
        // Without Pro, every pair inside a folder is shown locked in the frozen tier, whatever its
        // own frozen flag says. A folder that is frozen stays visible and expanded even when
        // empty.
        folders.forEach { folder ->
            val folderPairs = pairs.filter { it.folderId == folder.id }
            if (folderPairs.isEmpty() && !folder.isFrozen) return@forEach

            val expanded = folder.isFrozen || folder.isExpanded
            items.add(
                FolderHeader(folder, folderPairs.size, expanded, folder.isFrozen)
            )
            if (expanded) {
                folderPairs.forEach {
                    items.add(
                        PairItem(it, true, true, true)
                    )
                }
            }
        }
        return items
    }

    /**
     * Whether another pair can be added.
     */
    fun canAddMorePairs(context: Context): Boolean {
        // Pro is unlimited. Otherwise, with a limit of 2, one active pair allows another and two
        // do not. Frozen pairs never count.
        if (isPro(context)) return true
        val activeCount = getPairs(context).count { !it.isFrozen }
        return activeCount < getMaxFreePairs(context)
    }

    fun getPairById(context: Context, pairId: String): AppPair? {
        return getPairs(context).find { it.id == pairId }
    }

    /**
     * Same placement rule as movePairToFolder: a loose pair goes first, and a foldered pair goes
     * just before that folder's first pair, or to the end if the folder has none.
     */
    fun addPair(context: Context, pair: AppPair) {
        val pairs = getPairs(context).toMutableList()

        // Loose pairs go to the top; folder pairs go before the folder's first pair.
        val toIndex = if (pair.folderId == null) {
            0
        } else {
            val firstInFolder = pairs.indexOfFirst { it.folderId == pair.folderId }
            if (firstInFolder < 0) pairs.size else firstInFolder
        }
        pairs.add(toIndex, pair)
        savePairs(context, pairs)
    }

    /**
     * The stored pair's id, folder and frozen state always win over the values in updated. If no
     * pair has that id, the list is saved unchanged and the shortcut step ends.
     */
    fun updatePair(context: Context, pairId: String, updated: AppPair) {
        val pairs = getPairs(context).map {
            if (it.id == pairId) updated.copy(id = pairId, folderId = it.folderId, isFrozen = it.isFrozen) else it
        }
        savePairs(context, pairs)

        val savedPair = pairs.find { it.id == pairId } ?: return
        // A launcher shortcut with id "pair_" plus the pair id is refreshed to the new name and
        // icon. When no icon can be built the shortcut is left as it was.
        val icon = ShortcutHelper.createIconBitmap(
            context, savedPair.firstPackage, savedPair.secondPackage, 24f,
        )
        if (icon != null) {
            val shortcutIntent = Intent(context, LaunchActivity::class.java).apply {
                action = "com.ralsanor.splitscreen.LAUNCH_PAIR"
                putExtra("pair_id", savedPair.id)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            val shortcutInfo = ShortcutInfoCompat.Builder(context, "pair_${savedPair.id}")
                .setShortLabel(savedPair.name)
                .setLongLabel(savedPair.name)
                .setIcon(IconCompat.createWithAdaptiveBitmap(icon))
                .setIntent(shortcutIntent)
                .build()
            try {
                // Failures from the shortcut service are swallowed so the saved pair is kept even
                // when the shortcut cannot be updated.
                ShortcutManagerCompat.updateShortcuts(context, listOf(shortcutInfo))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The pair is removed from storage first. Its pinned shortcut is then disabled with a message
     * rather than removed, and errors there are ignored.
     */
    fun deletePair(context: Context, pairId: String) {
        val pairs = getPairs(context).filter { it.id != pairId }
        savePairs(context, pairs)
        try {
            ShortcutManagerCompat.disableShortcuts(
                context,
                listOf("pair_$pairId"),
                context.getString(R.string.shortcut_disabled_message)
            )
        } catch (e: Exception) {
        }
    }
}
