/*
 * Immutable folder record; each new instance gets a random UUID string id unless one is passed.
 */
package com.ralsanor.splitscreen

import java.util.UUID

data class Folder(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val isExpanded: Boolean = true,
    val color: String? = null,
    val isFrozen: Boolean = false
)
