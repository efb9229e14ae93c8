/*
 * Holds a binder, a connection result and two account flags as a safe parcelable and writes them
 * as five numbered fields, which ServiceParcelCreator reads back by the same ids. Equality and
 * hashing rest on the connection result, and the binder is turned into an account accessor
 * interface only when asked.
 */
package parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelWriter;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class ServiceParcel extends AbstractSafeParcelable {

  /**
   * Android locates this creator by the CREATOR field name when unparcelling.
   */
  public static final Parcelable.Creator<ServiceParcel> CREATOR = new ServiceParcelCreator();

  private final int versionCode;
  private IBinder binder;
  private ConnectionResult connectionResult;

  private boolean saveDefaultAccount;

  private boolean fromCrossClientAuth;

  /**
   * The constructor is package-private, so other packages obtain instances through the creator;
   * its arguments follow the field order that writeToParcel writes.
   */
  ServiceParcel(
      int versionCode,
      IBinder binder,
      ConnectionResult connectionResult,
      boolean saveDefaultAccount,
      boolean fromCrossClientAuth) {
    this.versionCode = versionCode;
    this.binder = binder;
    this.connectionResult = connectionResult;
    this.saveDefaultAccount = saveDefaultAccount;
    this.fromCrossClientAuth = fromCrossClientAuth;
  }


  public IAccountAccessor getBinderInterface() {
    // Wraps the stored binder anew on each call rather than caching the interface.
    return IAccountAccessor.Stub.asInterface(binder);
  }

  public ConnectionResult getConnectionResult() {
    return connectionResult;
  }

  public boolean getSaveDefaultAccount() {
    return saveDefaultAccount;
  }

  public boolean isFromCrossClientAuth() {
    return fromCrossClientAuth;
  }

  /**
   * Only the status parcel and the binder interface are compared; versionCode,
   * saveDefaultAccount and fromCrossClientAuth do not affect equality. A null connectionResult
   * throws NullPointerException here.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof ServiceParcel)) {
      return false;
    }
    ServiceParcel that = (ServiceParcel) other;
    return this.connectionResult.equals(that.connectionResult)
        && this.getBinderInterface().equals(that.getBinderInterface());

  }

  /**
   * Only the status parcel is hashed, so equal objects hash alike; the binder interface is
   * wrapped again on each call.
   */
  @Override
  public int hashCode() {
    return connectionResult.hashCode();
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Field ids 1 to 5 here must stay in step with the switch cases in ServiceParcelCreator. The
    // position returned by beginHeader is passed to endHeader to close this object's header.
    int startPos = ParcelWriter.beginHeader(out);
    ParcelWriter.writeInt(out, 1, versionCode);
    ParcelWriter.writeBinder(out, 2, binder, false);
    ParcelWriter.writeParcelable(out, 3, getConnectionResult(), flags, false);
    ParcelWriter.writeBoolean(out, 4, getSaveDefaultAccount());
    ParcelWriter.writeBoolean(out, 5, isFromCrossClientAuth());
    ParcelWriter.endHeader(out, startPos);
  }

}
