/*
 * Presents an enum's constants as a read-only list backed directly by the given array. Element
 * lookups take the element's ordinal as an array index and match only if that slot holds the same
 * object, so they never scan the array.
 */
package enums;

import java.io.Serializable;

import app.runtime.ReadOnlyList;

/** Read-only list over enum constants, where each constant sits at its ordinal. */
public final class EnumEntriesList extends ReadOnlyList<Enum<?>> implements Serializable {
    public final Enum<?>[] entries;

    public EnumEntriesList(Enum<?>[] entries) {
        this.entries = entries;
    }

    @Override
    public final int getSize() {
        return this.entries.length;
    }

    /**
     * Non-enum arguments and ordinals past the end give false; the identity test also rejects a
     * constant of another enum type that shares the ordinal.
     */
    @Override
    public final boolean contains(Object o) {
        if (!(o instanceof Enum)) {
            return false;
        }
        Enum<?> element = (Enum<?>) o;
        int ordinal = element.ordinal();
        Enum<?>[] entries = this.entries;
        return ((ordinal < 0 || ordinal >= entries.length) ? (Object) null : entries[ordinal]) == element;
    }

    @Override
    public final Enum<?> get(int i) {
        Enum<?>[] entries = this.entries;
        int length = entries.length;
        if (i < 0 || i >= length) {
            throw new IndexOutOfBoundsException(androidx.appcompat.graphics.drawable.a_2.f("index: ", i, ", size: ", length));
        }
        return entries[i];
    }

    /**
     * For entries [A, B, C], indexOf(B) reads ordinal 1, finds B in slot 1 and returns 1; a
     * constant not in its slot gives -1.
     */
    @Override
    public final int indexOf(Object o) {
        if (!(o instanceof Enum)) {
            return -1;
        }
        Enum<?> element = (Enum<?>) o;
        int ordinal = element.ordinal();
        Enum<?>[] entries = this.entries;
        return ((ordinal < 0 || ordinal >= entries.length) ? (Object) null : entries[ordinal]) == element ? ordinal : -1;
    }

    /**
     * A constant can only match at the slot of its ordinal, so this always returns the same value
     * as indexOf.
     */
    @Override
    public final int lastIndexOf(Object o) {
        if (!(o instanceof Enum)) {
            return -1;
        }
        Enum<?> element = (Enum<?>) o;
        int ordinal = element.ordinal();
        Enum<?>[] entries = this.entries;
        return ((ordinal < 0 || ordinal >= entries.length) ? (Object) null : entries[ordinal]) == element ? ordinal : -1;
    }
}
