/*
 * Static helpers shared across the app: lenient template formatting, index and range checks that
 * throw descriptive exceptions, a Parcel writer that emits id-tagged fields, tag-prefixed logging,
 * cached system-feature checks, and starting or stopping EdgeTabService and LaunchGuardService.
 * Every Parcel field starts with an int header with the id OR-ed into its low bits; variable-size
 * fields get a size slot from beginField and must be closed by endField with the position it
 * returned. Overlay commands all go through sendEdgeTabCommand, which starts nothing while the
 * side edge is off or without overlay permission.
 */
package app.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralsanor.splitscreen.EdgeTabService;
import com.ralsanor.splitscreen.LaunchGuardService;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;

import app.access.OverlayPermissions;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.ui.ModelDataExtraSetter;

public abstract class AppUtils {

    public static Context appContext;

    public static Boolean cachedFlag;

    /**
     * Lazy caches for hasCnGoogleSupport; null means the PackageManager has not been asked yet,
     * after which the stored answer is reused.
     */
    public static Boolean isWatch;

    public static Boolean hasCnGoogleFeature;
    public static Boolean otherFlag;
    public static Boolean extraFlag;

    /**
     * The int argument is ignored; instances carry no state of their own.
     */
    public AppUtils(int i) {
    }

    /** Writes the parcelable after an int slot that is afterwards overwritten with its byte size. */
    public static void writeSizedParcelable(Parcel parcel, Parcelable parcelable, int flags) {
        // Remembers where the size slot goes; writing a placeholder 1 first moves the position
        // past it so the parcelable's bytes follow.
        int start = parcel.dataPosition();
        parcel.writeInt(1);
        int begin = parcel.dataPosition();
        parcelable.writeToParcel(parcel, flags);
        int end = parcel.dataPosition();
        // Rewinds to the slot, stores the byte count, then restores the end position so later
        // writes append; a slot at 40 and a parcelable writing 24 bytes store 24 at 40 and leave
        // the position at 68.
        parcel.setDataPosition(start);
        parcel.writeInt(end - begin);
        parcel.setDataPosition(end);
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Builds the message for a bound that failed a range check: a negative index is reported
     * first, a negative size throws instead of returning, and otherwise the index is reported as
     * exceeding size.
     */
    public static String badSizeMessage(int index, int size, String description) {
        if (index < 0) {
            return format("%s (%s) must not be negative", description, Integer.valueOf(index));
        }
        if (size < 0) {
            // Capacity is the digit count of size plus the 15 characters of the "negative size: "
            // prefix.
            StringBuilder sb = new StringBuilder(String.valueOf(size).length() + 15);
            sb.append("negative size: ");
            sb.append(size);
            throw new IllegalArgumentException(sb.toString());
        }
        return format("%s (%s) must not be greater than size (%s)", description, Integer.valueOf(index), Integer.valueOf(size));
    }

    /**
     * Keeps a failing toString from escaping: the Exception is logged at WARNING and replaced by a
     * class@identity-hash description, so a broken argument cannot abort message formatting.
     */
    public static String lenientToString(Object obj) {
        if (obj == null) {
            return "null";
        }
        try {
            return obj.toString();
        } catch (Exception e) {
            String description = obj.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(obj));
            Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for " + description, e);
            return "<" + description + " threw " + e.getClass().getName() + ">";
        }
    }

    /**
     * Level 3 is Log.DEBUG, checked against the TRuntime.-prefixed tag.
     */
    public static void logDebug(String tag, String format, Object arg) {
        String runtimeTag = runtimeTag(tag);
        if (Log.isLoggable(runtimeTag, Log.DEBUG)) {
            Log.d(runtimeTag, String.format(format, arg));
        }
    }

    /**
     * Writes to Log.e only when ERROR (level 6) is loggable for the prefixed tag, so the check and
     * the output use the same tag name.
     */
    public static void logError(String tag, String message, Exception exc) {
        String runtimeTag = runtimeTag(tag);
        if (Log.isLoggable(runtimeTag, Log.ERROR)) {
            Log.e(runtimeTag, message, exc);
        }
    }

    /**
     * Identical references, including two nulls, are equal; a null first argument against a
     * non-null second is unequal; otherwise obj.equals decides.
     */
    public static boolean equalsNullable(Object obj, Object obj2) {
        if (obj == obj2) {
            return true;
        }
        if (obj != null) {
            return obj.equals(obj2);
        }
        return false;
    }

    /**
     * For example "Foo" becomes "TRuntime.Foo"; both log helpers route their tag through here.
     */
    public static String runtimeTag(String tag) {
        return "TRuntime.".concat(tag);
    }

    /**
     * Each feature is queried once and cached in the static Boolean fields; the result is true
     * only when the cn.google feature is present and the device runs API 30 or newer.
     */
    public static boolean hasCnGoogleSupport(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (isWatch == null) {
            isWatch = packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH);
        }
        isWatch.booleanValue();
        if (hasCnGoogleFeature == null) {
            hasCnGoogleFeature = context.getPackageManager().hasSystemFeature("cn.google");
        }
        return hasCnGoogleFeature && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Sends the se_model command; ModelDataExtraSetter receives the intent before it is started.
     */
    public static void sendSeModelCommand(Context context) {
        sendEdgeTabCommand(context, "se_model", new ModelDataExtraSetter(context, 0));
    }

    public static void stopLaunchGuard(Context context) {
        // While the guard is still starting, only flag it to stop itself.
        if (LaunchGuardService.starting) {
            LaunchGuardService.stopRequested = true;
            return;
        }
        // Otherwise the service is stopped directly; any Throwable becomes a failure result instead
        // of reaching the caller.
        try {
            context.stopService(new Intent(context, LaunchGuardService.class));
        } catch (Throwable e) {
            ResultKt.createFailure(e);
        }
    }

    /**
     * Returns silently while the side edge is off or without overlay permission. The intent
     * targets the application context and carries the command under the "cmd" extra; the callback
     * may add more before startForegroundService, and a thrown Throwable is turned into a failure
     * result and dropped.
     */
    public static void sendEdgeTabCommand(Context context, String command, Function1 callback) {
        // Commands go only to an edge tab the user has switched on.
        if (!EdgeTabService.isEnabled(context)) {
            return;
        }
        if (!OverlayPermissions.canDrawOverlays(context)) {
            return;
        }
        Intent intent = new Intent(context.getApplicationContext(), EdgeTabService.class).putExtra("cmd", command);
        callback.invoke(intent);
        Object result;
        try {
            result = context.getApplicationContext().startForegroundService(intent);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
    }

    /**
     * Fixed-size field: the header's upper 16 bits hold the payload size 4 inline, whereas
     * beginField puts 0xffff there and writes the size separately; the boolean follows as 1 or 0.
     */
    public static void writeBooleanField(Parcel parcel, int id, boolean value) {
        parcel.writeInt(id | 0x40000);
        parcel.writeInt(value ? 1 : 0);
    }

    /**
     * Same inline-size header as writeBooleanField, followed by the raw int.
     */
    public static void writeIntField(Parcel parcel, int id, int value) {
        parcel.writeInt(id | 0x40000);
        parcel.writeInt(value);
    }

    /**
     * A null value writes nothing, not even a header, so the field is simply absent from the
     * parcel.
     */
    public static void writeParcelableField(Parcel parcel, int id, Parcelable parcelable, int flags) {
        if (parcelable == null) {
            return;
        }
        int start = beginField(parcel, id);
        parcelable.writeToParcel(parcel, flags);
        endField(parcel, start);
    }

    /**
     * As in writeParcelableField, null omits the field; otherwise the string is framed by
     * beginField and endField.
     */
    public static void writeStringField(Parcel parcel, int id, String value) {
        if (value == null) {
            return;
        }
        int start = beginField(parcel, id);
        parcel.writeString(value);
        endField(parcel, start);
    }

    /**
     * The payload is the element count followed by one entry per element: 0 for null, otherwise a
     * size-prefixed parcelable from writeSizedParcelable.
     */
    public static void writeParcelableArrayField(Parcel parcel, int id, Parcelable[] parcelables, int flags) {
        if (parcelables == null) {
            return;
        }
        int start = beginField(parcel, id);
        int length = parcelables.length;
        parcel.writeInt(length);
        for (int index = 0; index < length; index++) {
            Parcelable parcelable = parcelables[index];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                writeSizedParcelable(parcel, parcelable, flags);
            }
        }
        endField(parcel, start);
    }

    /**
     * Same layout as the array variant, but each element is cast to Parcelable, so a
     * non-Parcelable element throws ClassCastException mid-write, and flags are always 0.
     */
    public static void writeParcelableListField(Parcel parcel, int id, List list) {
        if (list == null) {
            return;
        }
        int start = beginField(parcel, id);
        int size = list.size();
        parcel.writeInt(size);
        for (int index = 0; index < size; index++) {
            Parcelable parcelable = (Parcelable) list.get(index);
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                writeSizedParcelable(parcel, parcelable, 0);
            }
        }
        endField(parcel, start);
    }

    /**
     * Mixes bits by multiplying, rotating left by 15 and multiplying again, with int overflow
     * wrapping; hashInt(0) is 0 since every step keeps zero.
     */
    public static int hashInt(int value) {
        return (int) (Integer.rotateLeft((int) (value * (-862048943)), 15) * 461845907);
    }

    /** Writes the field header with a size placeholder and returns the position after it. */
    public static int beginField(Parcel parcel, int id) {
        // The 0xffff upper half marks that a separate size int follows; the 0 written next is that
        // slot, filled in later by endField.
        parcel.writeInt(id | 0xffff0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * Replaces each %s in order with lenientToString of the next argument; unused %s stay literal
     * and surplus arguments go in a bracketed tail. For format("a %s b", 1, 2) the loop emits "a
     * 1", finds no further %s, copies " b" and appends " [2]", giving "a 1 b [2]".
     */
    public static String format(String template, Object... args) {
        int length = args.length;
        int templateLength = template.length();
        // Initial capacity allows about 16 characters per argument; the builder grows if more are
        // needed.
        StringBuilder sb = new StringBuilder(templateLength + (length * 16));
        int argIndex = 0;
        int start = 0;
        int argCount;
        while (true) {
            argCount = args.length;
            if (argIndex >= argCount) {
                break;
            }
            int placeholder = template.indexOf("%s", start);
            if (placeholder == -1) {
                break;
            }
            sb.append(template, start, placeholder);
            sb.append(lenientToString(args[argIndex]));
            start = placeholder + 2;
            argIndex++;
        }
        sb.append(template, start, template.length());
        // argCount holds args.length here, so this branch runs only when the template ran out of
        // %s before the arguments ran out.
        if (argIndex < argCount) {
            String separator = " [";
            while (argIndex < args.length) {
                sb.append(separator);
                sb.append(lenientToString(args[argIndex]));
                argIndex++;
                separator = ", ";
            }
            sb.append(']');
        }
        return sb.toString();
    }

    /**
     * Accepts 0 <= index < size. A negative index is reported as such even when size is also
     * negative; a negative size with a non-negative index is an IllegalArgumentException, not an
     * index error.
     */
    public static void checkIndex(int index, int size) {
        if (index >= 0 && index < size) {
            return;
        }
        String message;
        if (index >= 0) {
            if (size < 0) {
                StringBuilder sb = new StringBuilder(String.valueOf(size).length() + 15);
                sb.append("negative size: ");
                sb.append(size);
                throw new IllegalArgumentException(sb.toString());
            }
            message = format("%s (%s) must be less than size (%s)", "index", index, size);
        } else {
            message = format("%s (%s) must not be negative", "index", index);
        }
        throw new IndexOutOfBoundsException(message);
    }

    /** Goes back to the size placeholder written by beginField and fills in the field's size. */
    public static void endField(Parcel parcel, int start) {
        // start - 4 is the size slot beginField wrote just before returning, so start must be its
        // return value; header at 100, slot at 104, start 108 and 20 payload bytes give end 128,
        // so 20 goes to 104 and the position returns to 128.
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /**
     * Valid when 0 <= start <= end <= size. The message blames start if it lies outside [0, size],
     * else end if it does, else the order; checkBounds(2, 1, 5) reports the end index being less
     * than the start index.
     */
    public static void checkBounds(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException(start >= 0 && start <= size
                    ? end >= 0 && end <= size
                    ? format("end index (%s) must not be less than start index (%s)", Integer.valueOf(end),
                    Integer.valueOf(start)) : badSizeMessage(end, size, "end index") : badSizeMessage(start, size, "start index"));
        }
    }
}
