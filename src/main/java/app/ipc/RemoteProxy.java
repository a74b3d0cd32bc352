/*
 * Client-side binder base: callers take a parcel from newParcel, which already holds the interface
 * token, write their arguments, then send it with transactForReply or transactOneWay, both of
 * which recycle it.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public RemoteProxy(IBinder remote, String descriptor, int interfaceVersion) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    public final Parcel newParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    public final Parcel transactForReply(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply; on that path the reply
            // is recycled, otherwise the caller owns the returned reply and must recycle it.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    public final void transactOneWay(Parcel data, int code) throws RemoteException {
        try {
            this.remote.transact(code, data, null, 1);
        } finally {
            data.recycle();
        }
    }
}
