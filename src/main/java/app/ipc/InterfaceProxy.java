/*
 * Client-side base for binder interfaces: a subclass builds a request with newRequestParcel, which
 * writes the interface token first, sends it with transactForReply and reads results from the
 * returned reply.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceProxy implements IInterface {
  private final IBinder binder;
  private final String descriptor;

  protected InterfaceProxy(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  @Override
  public final IBinder asBinder() {
    return binder;
  }

  /**
   * The data parcel is recycled in every case; readException rethrows any exception the remote
   * side wrote, and a returned reply belongs to the caller to recycle.
   */
  protected final Parcel transactForReply(int code, Parcel data) throws
    RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      binder.transact(code, data, reply, 0);
      reply.readException();
    } catch (RuntimeException ex) {
      reply.recycle();
      throw ex;
    } finally {
      data.recycle();
    }
    return reply;
  }

  protected final Parcel newRequestParcel() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(descriptor);
    return parcel;
  }
}
