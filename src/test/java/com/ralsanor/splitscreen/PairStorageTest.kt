/*
 * Exercises PairStorage directly against the Robolectric application: each test starts from
 * cleared storage, writes through the storage methods or the raw preferences, and calls
 * forgetCache where the next read must come from the preferences rather than from memory. The free
 * limit depends on whether initLegacyStatus runs before or after pairs already exist.
 */
package com.ralsanor.splitscreen

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PairStorageTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun emptyStorage() = clearStorage(context)

    @Test
    fun pairsAreSavedAndReadBackWithinTheFreeLimit() {
        // initLegacyStatus runs while storage is still empty, so this user gets the new-user limit
        // of two pairs.
        PairStorage.initLegacyStatus(context)
        PairStorage.addPair(context, pair("Mail + Web", "com.mail", "com.web"))
        assertTrue(PairStorage.canAddMorePairs(context))
        PairStorage.addPair(context, pair("Maps + Music", "com.maps", "com.music"))

        assertFalse("a new user keeps two pairs", PairStorage.canAddMorePairs(context))
        forgetCache(context)
        val stored = PairStorage.getPairs(context)
        assertEquals(listOf("Maps + Music", "Mail + Web"), stored.map { it.name })
        assertEquals("com.music", PairStorage.getPairById(context, stored[0].id)?.secondPackage)
    }

    @Test
    fun aUserWithThreePairsAtTheFirstCheckKeepsThree() {
        // Three pairs already exist when initLegacyStatus runs, so the limit rises to three and a
        // fourth pair is refused.
        repeat(3) { PairStorage.addPair(context, pair("P$it", "a$it", "b$it")) }
        PairStorage.initLegacyStatus(context)
        assertEquals(3, PairStorage.getMaxFreePairs(context))
        assertFalse(PairStorage.canAddMorePairs(context))
    }

    @Test
    fun brokenEntriesAreRepairedOrDropped() {
        // The first entry lacks a name and a second app; the second entry has no package at all.
        prefs(context).edit().putString("pairs",
            """[{"firstPackage":"com.a","firstLabel":"A"},{"name":"no app"}]""").commit()
        forgetCache(context)
        val pairs = PairStorage.getPairs(context)
        assertEquals(1, pairs.size)
        // The missing name is taken from firstLabel and, with no second app, the pair counts as
        // single, while the entry without any app is dropped.
        assertEquals("A", pairs[0].name)
        assertTrue(pairs[0].isSingle)
    }

    @Test
    fun freezingPastTheLimitAndCopyingAFrozenPairBack() {
        repeat(3) { PairStorage.addPair(context, pair("P$it", "a$it", "b$it")) }
        PairStorage.freezeAll(context)
        assertTrue(PairStorage.getPairs(context).all { it.isFrozen })

        // copyToFreeSlot returns true and leaves exactly one unfrozen pair beside the frozen ones.
        assertTrue(PairStorage.copyToFreeSlot(context, PairStorage.getPairs(context)[0]))
        assertEquals(1, PairStorage.getPairs(context).count { !it.isFrozen })
        val items = PairStorage.buildDisplayList(context)
        assertEquals(4, items.size)
    }
}
