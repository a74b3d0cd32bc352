package com.ralsanor.splitscreen

/**
 * Contents of a backup: its format [version], the saved [pairs] and [folders].
 * [folders] defaults to an empty list.
 */
data class BackupData(
    val version: Int = 2,
    val pairs: List<AppPair>,
    val folders: List<Folder> = emptyList(),
)
