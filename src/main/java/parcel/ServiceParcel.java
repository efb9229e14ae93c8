package parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelWriter;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class ServiceParcel extends AbstractSafeParcelable {

  public static final Parcelable.Creator<ServiceParcel> CREATOR = new ServiceParcelCreator();

  private final int type;
  private IBinder binder;
  private ConnectionResult connectionResult;

  private boolean primary;

  private boolean secondary;

  /**
   * Package-private, so only classes in this package, such as ServiceParcelCreator, build
   * instances.
   */
  ServiceParcel(
      int type,
      IBinder binder,
      ConnectionResult connectionResult,
      boolean primary,
      boolean secondary) {
    this.type = type;
    this.binder = binder;
    this.connectionResult = connectionResult;
    this.primary = primary;
    this.secondary = secondary;
  }


  /**
   * Wraps the stored binder again on each call.
   */
  public IAccountAccessor getBinderInterface() {
    return IAccountAccessor.Stub.asInterface(binder);
  }

  public ConnectionResult getConnectionResult() {
    return connectionResult;
  }

  public boolean isPrimary() {
    return primary;
  }

  public boolean isSecondary() {
    return secondary;
  }

  /**
   * Only the status parcel and the binder interface are compared; type, primary and secondary do
   * not affect equality. A null connectionResult throws NullPointerException here.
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

  /**
   * Field ids 1 to 5 must stay in step with the cases in ServiceParcelCreator.
   */
  @Override
  public void writeToParcel(Parcel out, int flags) {
    // startPos must reach endHeader after every field is written.
    int startPos = ParcelWriter.beginHeader(out);
    ParcelWriter.writeInt(out, 1, type);
    ParcelWriter.writeBinder(out, 2, binder, false);
    ParcelWriter.writeParcelable(out, 3, getConnectionResult(), flags, false);
    ParcelWriter.writeBoolean(out, 4, isPrimary());
    ParcelWriter.writeBoolean(out, 5, isSecondary());
    ParcelWriter.endHeader(out, startPos);
  }

}
