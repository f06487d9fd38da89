/*
 * Service-side base for binder interfaces: registers itself under a descriptor, checks the
 * interface token on call codes and passes them to handleTransaction, which subclasses override.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceStub extends Binder implements IInterface {
  protected InterfaceStub(String descriptor) {
    this.attachInterface(this, descriptor);
  }

  protected boolean handleTransaction(int code, Parcel data, Parcel reply,
                                      int flags) {
    return false;
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }

  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
    // Codes above LAST_CALL_TRANSACTION are system ones handled by Binder first; lower codes must
    // carry the descriptor token, or enforceInterface throws.
    if (code > IBinder.LAST_CALL_TRANSACTION) {
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    } else {
      data.enforceInterface(getInterfaceDescriptor());
    }
    return handleTransaction(code, data, reply, flags);
  }
}
