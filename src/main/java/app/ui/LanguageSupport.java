/*
 * Normalizes language codes and maps each supported code to its banner strings. Only "id" is
 * present, with a single IndonesianLanguageStrings value.
 */
package app.ui;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class LanguageSupport {
    public static final Map<String, IndonesianLanguageStrings> languageNames;

    public static String normalizeLanguageCode(String str) {
        String string = StringsKt.trim(str).toString().toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(string, "toLowerCase(...)");
        // Lower-casing uses Locale.ROOT so the result does not depend on the device locale. The
        // code "in" is then returned as "id", so both spellings reach the same map entry.
        return Intrinsics.areEqual(string, "in") ? "id" : string;
    }

    static {
        // singletonMap yields an immutable one-entry map, so no further languages can be added at
        // runtime.
        Map<String, IndonesianLanguageStrings> singletonMap = Collections.singletonMap("id", new IndonesianLanguageStrings());
        Intrinsics.checkNotNullExpressionValue(singletonMap, "singletonMap(...)");
        languageNames = singletonMap;
    }
}
