/*
 * Two-argument function whose behavior depends on kind and on what payload holds. Kind 0 treats
 * payload as MainActivity and ignoreCase as the pro state read when it was made; it thanks the user
 * on the UI thread when a billing result brings Pro that was not there then.
 * Kinds 1 and above search a CharSequence from a start index, using either a char array or a list
 * of delimiter strings as payload. These searches return the match index together with its length,
 * or null when nothing matches, and ignoreCase is handed to every comparison.
 */
package app.ui;

import android.widget.Toast;

import com.ralsanor.splitscreen.MainActivity;
import com.ralsanor.splitscreen.R;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

public final class DelimitedSearchFunction implements Function2 {
    public final int kind;
    public final Object payload;
    public final boolean ignoreCase;

    public DelimitedSearchFunction(int i, Object obj, boolean z) {
        this.kind = i;
        this.payload = obj;
        this.ignoreCase = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) this.payload;
                boolean isPro = ((Boolean) obj).booleanValue();
                String message = (String) obj2;
                int i = MainActivity.defaultFlags;
                boolean wasPro = this.ignoreCase;
                // runOnUiThread runs the task at once if the caller is already on the UI thread,
                // and otherwise queues it.
                mainActivity.runOnUiThread(() -> {
                    if (isPro && !wasPro) {
                        Toast.makeText(mainActivity, R.string.purchase_thank_you, Toast.LENGTH_SHORT).show();
                    }
                });
                return Unit.INSTANCE;
            }
            case 1: {
                char[] delimiters = (char[]) this.payload;
                CharSequence sequence = (CharSequence) obj;
                int startIndex = ((Integer) obj2).intValue();
                Intrinsics.checkNotNullParameter(sequence, "$this$DelimitedRangesSequence");
                int charIndex = StringsKt.indexOfAny(sequence, delimiters, startIndex, this.ignoreCase);
                // A negative index from indexOfAny means no delimiter char was found; a hit always
                // has length 1 because each delimiter is a single char.
                if (charIndex >= 0) {
                    return new Pair(Integer.valueOf(charIndex), 1);
                }
                return null;
            }
            default: {
                List list = (List) this.payload;
                CharSequence sequence = (CharSequence) obj;
                int startIndex = ((Integer) obj2).intValue();
                Intrinsics.checkNotNullParameter(sequence, "$this$DelimitedRangesSequence");
                // Finds the first delimiter string at or after startIndex, as (index, delimiter).
                Pair match;
                search: {
                    // A single delimiter compared case-sensitively is located with one call to
                    // indexOf instead of the per-position scan below.
                    if (!this.ignoreCase && list.size() == 1) {
                        int size = list.size();
                        if (size == 0) {
                            throw new NoSuchElementException("List is empty.");
                        }
                        if (size != 1) {
                            throw new IllegalArgumentException("List has more than one element.");
                        }
                        String delimiter = (String) list.get(0);
                        int stringIndex = StringsKt.indexOf(sequence, delimiter, startIndex, false);
                        if (stringIndex >= 0) {
                            match = new Pair(Integer.valueOf(stringIndex), delimiter);
                        } else {
                            match = null;
                        }
                    } else {
                        // A negative startIndex is clamped to 0 before the scan; the scan then
                        // walks positions from startIndex by step until it has processed last.
                        IntProgression range = new IntRange(startIndex = startIndex < 0 ? 0 : startIndex, sequence.length());
                        // Strings and other CharSequences use separate per-position checks, the
                        // String and the CharSequence regionMatches, but the scan is otherwise the
                        // same.
                        boolean isString = sequence instanceof String;
                        int step = range.getStep();
                        int last = range.getLast();
                        if (isString) {
                            // If startIndex already lies past last in the direction of step, there
                            // are no positions to test and the result is null.
                            if (step > 0 && startIndex <= last || step < 0 && last <= startIndex) {
                                while (true) {
                                    Iterator it = list.iterator();
                                    Object next;
                                    String candidate;
                                    // At each position the delimiters are tried in list order, and
                                    // the first one whose check passes wins. So the earliest
                                    // position beats list order, and list order breaks ties: with
                                    // ["ab", "a"], if both checks pass at position 1, the result
                                    // is (1, "ab").
                                    do {
                                        if (!it.hasNext()) {
                                            next = null;
                                            break;
                                        }
                                        next = it.next();
                                        candidate = (String) next;
                                    } while (!StringsKt.regionMatches(candidate, 0, (String) sequence, startIndex, candidate.length(), this.ignoreCase));
                                    String found = (String) next;
                                    if (found != null) {
                                        match = new Pair(Integer.valueOf(startIndex), found);
                                        break search;
                                    }
                                    // Comparing with == rather than >= lets the loop stop exactly
                                    // at last for either sign of step.
                                    if (startIndex == last) {
                                        break;
                                    }
                                    startIndex += step;
                                }
                                match = null;
                            } else {
                                match = null;
                            }
                        } else if (step > 0 && startIndex <= last || step < 0 && last <= startIndex) {
                            while (true) {
                                Iterator it = list.iterator();
                                Object next;
                                String candidate;
                                do {
                                    if (!it.hasNext()) {
                                        next = null;
                                        break;
                                    }
                                    next = it.next();
                                    candidate = (String) next;
                                } while (!StringsKt.regionMatches(candidate, 0, sequence, startIndex, candidate.length(), this.ignoreCase));
                                String found = (String) next;
                                if (found != null) {
                                    match = new Pair(Integer.valueOf(startIndex), found);
                                    break search;
                                }
                                if (startIndex == last) {
                                    break;
                                }
                                startIndex += step;
                            }
                            match = null;
                        } else {
                            match = null;
                        }
                    }
                }
                if (match != null) {
                    // The matched delimiter is replaced by its length, so (4, ", ") becomes (4,
                    // 2).
                    return new Pair(match.getFirst(), Integer.valueOf(((String) match.getSecond()).length()));
                }
                return null;
            }
        }
    }
}
