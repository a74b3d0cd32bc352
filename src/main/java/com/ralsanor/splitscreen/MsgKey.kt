/*
 * Names of the intent extras in which the app picker hands the chosen app back to its caller.
 */
package com.ralsanor.splitscreen

object MsgKey {
    const val EXTRA_PACKAGE_NAME = "package"
    const val EXTRA_APP_LABEL = "label"
}
