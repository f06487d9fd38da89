package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side helper for a binder interface: it builds request parcels carrying the interface
 * token and sends them.
 */
public class InterfaceProxy implements IInterface {
  private final IBinder binder;
  private final String descriptor;

  protected InterfaceProxy(IBinder we, String value) {
    binder = we;
    descriptor = value;
  }

  @Override
  public final IBinder asBinder() {
    return binder;
  }

  /**
   * The request parcel is always recycled here. The caller owns the returned reply and must
   * recycle it. readException rethrows any exception the remote side wrote.
   */
  protected final Parcel transactForReply(int i, Parcel parcel) throws
    RemoteException {
    Parcel droid;
    droid = Parcel.obtain();
    try {
      binder.transact(i, parcel, droid, 0);
      droid.readException();
    } catch (RuntimeException ex) {
      droid.recycle();
      throw ex;
    } finally {
      parcel.recycle();
    }
    return droid;
  }

  /**
   * The token written here is what InterfaceStub.enforceInterface checks on the receiving side.
   */
  protected final Parcel newRequestParcel() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(descriptor);
    return parcel;
  }
}
