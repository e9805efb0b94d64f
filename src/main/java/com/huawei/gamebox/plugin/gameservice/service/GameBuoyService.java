/*
 * Binder IPC contract with one remote call, sendRequest, which carries an optional RequestInfo and
 * a GameCallback. On the client side, Proxy writes the interface token, a presence flag, the
 * request and the callback binder into a parcel, then transacts with code 1. On the service side,
 * Stub reads these back in the same order and dispatches to its own sendRequest. Both sides must
 * agree on the descriptor string and on this field order.
 */
package com.huawei.gamebox.plugin.gameservice.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface GameBuoyService extends IInterface {
    abstract class Stub extends Binder implements GameBuoyService {

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is the only call handled here; any other code goes to the descriptor query
            // below or to Binder's default handling.
            if (code != 1) {
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                // For this code the service answers with its descriptor string instead of running
                // a call.
                reply.writeString("com.huawei.gamebox.plugin.gameservice.service.IGameBuoyService");
                return true;
            }

            // Rejects callers with a different interface token. The reads that follow must mirror
            // the write order in Proxy.sendRequest.
            data.enforceInterface("com.huawei.gamebox.plugin.gameservice.service.IGameBuoyService");
            // A flag of 0 means the caller sent no request, so null is passed on. The callback
            // binder is wrapped back into a GameCallback, or stays null if none was sent.
            sendRequest(data.readInt() != 0 ? RequestInfo.CREATOR.createFromParcel(data) : null, com.huawei.gamebox.plugin.gameservice.service.GameCallback.Stub.asInterface(data.readStrongBinder()));
            // Writes an empty exception header, so the readException call in Proxy finds nothing
            // to throw.
            reply.writeNoException();
            return true;
        }

        public static final class Proxy implements GameBuoyService {
            private IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void sendRequest(RequestInfo requestInfo, GameCallback iGameCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.huawei.gamebox.plugin.gameservice.service.IGameBuoyService");
                    // The int flag tells Stub whether a RequestInfo body follows, so a null
                    // request can cross the boundary.
                    if (requestInfo != null) {
                        obtain.writeInt(1);
                        requestInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeStrongBinder(iGameCallback != null ? iGameCallback.asBinder() : null);
                    // Flags 0 make this a two-way call that blocks until the service has filled
                    // the reply.
                    this.remote.transact(1, obtain, obtain2, 0);
                    // Rethrows any exception the service wrote into the reply.
                    obtain2.readException();
                } finally {
                    // Both parcels are returned to the pool even when transact or readException
                    // throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

    }

    void sendRequest(RequestInfo requestInfo, GameCallback iGameCallback) throws RemoteException;
}
