/*
 * Rebuilds a ServiceParcel by reading its numbered fields, in whatever order they appear, up to
 * the object's end position, then constructs the object from the values it found.
 */
package parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ServiceParcelCreator implements Parcelable.Creator<ServiceParcel> {
    public ServiceParcelCreator() {
    }

    @Override
    public ServiceParcel[] newArray(int size) {
        return new ServiceParcel[size];
    }

    @Override
    public ServiceParcel createFromParcel(Parcel in) {
        // Despite its name, the returned value serves as this object's end position in the parcel,
        // which is the bound the loop reads up to.
        int headerSize = SafeParcelReader.validateObjectHeader(in);
        // Fields absent from the parcel keep these defaults: 0, null and false.
        int versionCode = 0;
        IBinder binder = null;
        ConnectionResult info = null;
        boolean saveDefaultAccount = false;
        boolean fromCrossClientAuth = false;
        while (in.dataPosition() < headerSize) {
            int fieldHeader = SafeParcelReader.readHeader(in);
            // A repeated field id overwrites the earlier value, so the last occurrence wins.
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(in, fieldHeader);
                    break;
                case 2:
                    binder = SafeParcelReader.readIBinder(in, fieldHeader);
                    break;
                case 3:
                    info = SafeParcelReader.createParcelable(in, fieldHeader, ConnectionResult.CREATOR);
                    break;
                case 4:
                    saveDefaultAccount = SafeParcelReader.readBoolean(in, fieldHeader);
                    break;
                case 5:
                    fromCrossClientAuth = SafeParcelReader.readBoolean(in, fieldHeader);
                    break;
                default:
                    // Unknown field ids are skipped.
                    SafeParcelReader.skipUnknownField(in, fieldHeader);
            }
        }
        // Checks that reading stopped exactly at the object's end position.
        SafeParcelReader.ensureAtEnd(in, headerSize);
        // Version code, binder, info, saveDefaultAccount and fromCrossClientAuth must be passed in
        // the constructor's order.
        return new ServiceParcel(versionCode, binder, info, saveDefaultAccount, fromCrossClientAuth);
    }
}
