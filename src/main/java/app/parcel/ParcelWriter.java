/*
 * Writes fields into an Android Parcel as tagged records. Each record begins with an int whose low
 * 16 bits hold the id and whose high 16 bits hold the byte length, or all ones followed by a
 * separate length int. Fixed-size values state their length up front. Variable-size values write a
 * zero placeholder, then content, then seek back to patch in the real size. Callers wrap an object
 * by calling beginHeader, writing fields, and passing its result to endHeader.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ParcelWriter {

    // short lengths are packed into the upper 16 bits of the id word
    private static void writeHeader(Parcel parcel, int id, int length) {
        if (length >= 65535) {
            parcel.writeInt(id | -65536);
            parcel.writeInt(length);
        } else {
            parcel.writeInt((length << 16) | id);
        }
    }

    /**
     * Opens an outer record under a constant id and returns the position after its placeholder,
     * which endHeader needs once all fields are written.
     */
    public static int beginHeader(Parcel parcel) {
        return writeLengthPlaceholder(parcel, 20293);
    }

    public static void endHeader(Parcel parcel, int start) {
        patchLength(parcel, start);
    }

    /**
     * Booleans occupy a full 4-byte int, 1 or 0.
     */
    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        writeHeader(parcel, id, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    /**
     * With writeNull set, null becomes a zero-length record; otherwise nothing is written and the
     * field is simply absent. The same rule holds for every nullable writer.
     */
    public static void writeBundle(Parcel parcel, int id, Bundle bundle, boolean writeNull) {
        if (bundle == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
                return;
            }
            return;
        }
        int start = writeLengthPlaceholder(parcel, id);
        parcel.writeBundle(bundle);
        patchLength(parcel, start);
    }

    public static void writeDouble(Parcel parcel, int id, Double value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
                return;
            }
            return;
        }
        writeHeader(parcel, id, 8);
        parcel.writeDouble(value.doubleValue());
    }

    public static void writeFloat(Parcel parcel, int id, Float value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
                return;
            }
            return;
        }
        writeHeader(parcel, id, 4);
        parcel.writeFloat(value.floatValue());
    }

    public static void writeBinder(Parcel parcel, int id, IBinder binder, boolean writeNull) {
        if (binder == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
                return;
            }
            return;
        }
        int start = writeLengthPlaceholder(parcel, id);
        parcel.writeStrongBinder(binder);
        patchLength(parcel, start);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        writeHeader(parcel, id, 4);
        parcel.writeInt(value);
    }

    public static void writeLong(Parcel parcel, int id, long value) {
        writeHeader(parcel, id, 8);
        parcel.writeLong(value);
    }

    public static void writeLongObject(Parcel parcel, int id, Long value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
                return;
            }
            return;
        }
        writeHeader(parcel, id, 8);
        parcel.writeLong(value.longValue());
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable parcelable, int flags, boolean writeNull) {
        if (parcelable == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
                return;
            }
            return;
        }
        int start = writeLengthPlaceholder(parcel, id);
        parcelable.writeToParcel(parcel, flags);
        patchLength(parcel, start);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
                return;
            }
            return;
        }
        int start = writeLengthPlaceholder(parcel, id);
        parcel.writeString(value);
        patchLength(parcel, start);
    }

    /**
     * Inside one patched record it writes the count, then for each element 0 for null or a
     * size-prefixed nested object.
     */
    public static <T extends Parcelable> void writeParcelableArray(Parcel parcel, int id, T[] values, int flags, boolean writeNull) {
        if (values == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
                return;
            }
            return;
        }
        int start = writeLengthPlaceholder(parcel, id);
        int length = values.length;
        parcel.writeInt(length);
        for (int index = 0; index < length; index++) {
            Parcelable parcelable = values[index];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                writeNestedParcelable(parcel, parcelable, flags);
            }
        }
        patchLength(parcel, start);
    }

    /**
     * Same layout as the array form, but elements always get flags 0.
     */
    public static <T extends Parcelable> void writeParcelableList(Parcel parcel, int id, List<T> list, boolean writeNull) {
        if (list == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
                return;
            }
            return;
        }
        int start = writeLengthPlaceholder(parcel, id);
        int size = list.size();
        parcel.writeInt(size);
        for (int index = 0; index < size; index++) {
            Parcelable parcelable = list.get(index);
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                writeNestedParcelable(parcel, parcelable, 0);
            }
        }
        patchLength(parcel, start);
    }

    /**
     * The returned position lies right after the zero length int, which patchLength later
     * overwrites.
     */
    private static int writeLengthPlaceholder(Parcel parcel, int id) {
        parcel.writeInt(id | (-65536));
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    // writes a presence marker, then rewrites it with the nested object's size
    private static <T extends Parcelable> void writeNestedParcelable(Parcel parcel, T value, int flags) {
        // For example, with the marker at 200 and content running from 204 to 224, 20 replaces the
        // 1 and writing resumes at 224.
        int markerPosition = parcel.dataPosition();
        parcel.writeInt(1);
        int contentStart = parcel.dataPosition();
        value.writeToParcel(parcel, flags);
        int contentEnd = parcel.dataPosition();
        parcel.setDataPosition(markerPosition);
        parcel.writeInt(contentEnd - contentStart);
        parcel.setDataPosition(contentEnd);
    }

    private static void patchLength(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // start is the position just after the placeholder, so start - 4 is the placeholder. With
        // a header at 100, start is 108 and content ends at 120, so 12 is written at 104.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
