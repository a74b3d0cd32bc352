/*
 * Remembers the apps of the last launch, one package per line in the "dsplit_last_launch" file,
 * which the edge tab's drag-to-split composer reads to offer a split with them.
 */
package app.core

import android.content.Context
import java.io.File

object LastLaunchStore {

    @JvmStatic
    fun recordLaunch(context: Context, topPackage: String, bottomPackage: String?) {
        runCatching {
            File(context.filesDir, "dsplit_last_launch")
                .writeText(listOfNotNull(topPackage, bottomPackage).joinToString("\n"))
        }
    }
}
