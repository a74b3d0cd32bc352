/*
 * An app pair is an immutable record of one or two apps to launch together. Derived properties
 * turn its stored orientation fields into a single mode, and withOrientationMode turns a mode back
 * into those fields.
 */
package com.ralsanor.splitscreen

import java.util.UUID

/**
 * If no id is passed, each construction gets a fresh random UUID, while copy keeps the existing
 * id.
 */
data class AppPair(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val firstPackage: String,
    val secondPackage: String,
    val firstLabel: String,
    val secondLabel: String,
    val folderId: String? = null,
    val isFrozen: Boolean = false,
    val autoRotate: Boolean = false,
    val orientationLock: Int = 0,
    val inSidebar: Boolean = false,
    val launchDelayMs: Int = 0
) {
    /**
     * A lock of 2 or 3 wins over autoRotate, so lock 3 with autoRotate true gives 3. autoRotate
     * alone gives 1, and anything else gives 0.
     */
    val orientationMode: Int
        get() = when {
            orientationLock == 2 || orientationLock == 3 -> orientationLock
            autoRotate -> 1
            else -> 0
        }

    /**
     * A blank second package, such as "" or "  ", marks a single-app pair.
     */
    val isSingle: Boolean
        get() = secondPackage.isBlank()

    /**
     * This is the inverse of orientationMode for modes 0 to 3. For example, 1 sets autoRotate true
     * with lock 0, and 2 sets lock 2 with autoRotate false. An unknown mode such as 5 clears both,
     * so orientationMode then reads 0.
     */
    fun withOrientationMode(mode: Int): AppPair {
        return copy(
            autoRotate = mode == 1,
            orientationLock = if (mode == 2 || mode == 3) mode else 0
        )
    }
}
