/*
 * Value type for one theme choice: a theme id plus three resource ids. Equality, hashing and the
 * text form are built from all four fields.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

// ─── Theme option data ─────────────────────────────────────────────────────
public final class ThemeOption {
    public final String themeId;
    public final int nameResId;
    public final int descResId;
    public final int colorResId;

    /**
     * Arguments come in the order name, description, color, id, which differs from the field
     * order.
     */
    public ThemeOption(int nameResId, int descResId, int colorResId, String themeId) {
        this.themeId = themeId;
        this.nameResId = nameResId;
        this.descResId = descResId;
        this.colorResId = colorResId;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ThemeOption)) {
            return false;
        }
        ThemeOption themeOption = (ThemeOption) obj;
        // Two options are equal only when the id and all three resource ids match.
        return Intrinsics.areEqual(this.themeId, themeOption.themeId) && this.nameResId == themeOption.nameResId && this.descResId == themeOption.descResId && this.colorResId == themeOption.colorResId;
    }

    public final int hashCode() {
        // Equals ((id hash × 31 + nameResId) × 31 + descResId) × 31 + colorResId, because
        // Integer.hashCode of an int is the int itself.
        return Integer.hashCode(this.colorResId) + ((Integer.hashCode(this.descResId) + ((Integer.hashCode(this.nameResId) + (this.themeId.hashCode() * 31)) * 31)) * 31);
    }

    /**
     * Prints themeId under the label "id".
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("ThemeOption(id=");
        sb.append(this.themeId);
        sb.append(", nameResId=");
        sb.append(this.nameResId);
        sb.append(", descResId=");
        sb.append(this.descResId);
        sb.append(", colorResId=");
        sb.append(this.colorResId);
        sb.append(')');
        return sb.toString();
    }
}
