/*
 * Extends ContextCompat only to add a flags constant of zero.
 */
package app.ipc;

import androidx.core.content.ContextCompat;

public abstract class AppContextCompat extends ContextCompat {
    public static final int DEFAULT_FLAGS = 0;
}
