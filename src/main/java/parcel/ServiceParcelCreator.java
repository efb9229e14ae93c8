package parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

import status.StatusParcel;

public class ServiceParcelCreator implements Parcelable.Creator<ServiceParcel> {
    public ServiceParcelCreator() {
    }

    @Override
    public ServiceParcel[] newArray(int size) {
        return new ServiceParcel[size];
    }

    @Override
    public ServiceParcel createFromParcel(Parcel in) {
        // The returned value marks where this object's data ends; the loop reads fields until that
        // position.
        int headerSize = ParcelReader.readHeader(in);
        // These defaults remain for any field missing from the parcel, so absent fields give 0,
        // null or false.
        int type = 0;
        IBinder binder = null;
        StatusParcel info = null;
        boolean primary = false;
        boolean secondary = false;
        while (in.dataPosition() < headerSize) {
            int fieldHeader = ParcelReader.readFieldHeader(in);
            // Fields are matched by id, not position, so their order in the parcel does not
            // matter.
            switch (ParcelReader.fieldId(fieldHeader)) {
                case 1:
                    type = ParcelReader.readInt(in, fieldHeader);
                    break;
                case 2:
                    binder = ParcelReader.readBinder(in, fieldHeader);
                    break;
                case 3:
                    info = ParcelReader.readParcelable(in, fieldHeader, StatusParcel.CREATOR);
                    break;
                case 4:
                    primary = ParcelReader.readBoolean(in, fieldHeader);
                    break;
                case 5:
                    secondary = ParcelReader.readBoolean(in, fieldHeader);
                    break;
                default:
                    // Unknown field ids are skipped.
                    ParcelReader.skipField(in, fieldHeader);
            }
        }
        // Called with the same end position after all fields are consumed.
        ParcelReader.finishHeader(in, headerSize);
        // Type, binder, info, primary and secondary must be passed in the constructor's order.
        return new ServiceParcel(type, binder, info, primary, secondary);
    }
}
