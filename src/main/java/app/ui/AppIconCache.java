/*
 * Shares a least-recently-used map of icon constant states, keyed by package name and capped at
 * 128 entries.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

public abstract class AppIconCache {
    // Icon constant states by package name.
    public static final LruCache<String, Drawable.ConstantState> cache = new LruCache<>(128);
}
