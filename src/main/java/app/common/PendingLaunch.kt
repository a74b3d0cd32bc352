/*
 * A pair waiting for the accessibility service to open it in split screen (before Android 12).
 */
package app.common

data class PendingLaunch(
    val firstPackage: String,
    val secondPackage: String,
    val callerInSplit: Boolean
)
