/*
 * A hand-written binder interface for PushHandlerService. Stub receives the transaction and
 * unpacks the Message, and PushMessengerProxy packs it on the caller's side. Both sides must agree
 * on the descriptor, the transaction code and the parcel layout: the interface token, then a
 * presence int, then the Message.
 */
package com.uc.push.dispatcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of PushHandlerService ("com.uc.push.dispatcher.IPushMessenger"): one call,
 * sendMessage, carrying an android.os.Message.
 */
public interface PushMessenger extends IInterface {
    String DESCRIPTOR = "com.uc.push.dispatcher.IPushMessenger";

    void sendMessage(Message message) throws RemoteException;

    abstract class Stub extends Binder implements PushMessenger {
        static final int TRANSACTION_SEND_MESSAGE = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_SEND_MESSAGE) {
                // Throws SecurityException when the parcel was not written with this same
                // descriptor.
                data.enforceInterface(DESCRIPTOR);
                // The leading int marks presence: 0 means the caller passed null, and sendMessage
                // then receives null, which PushHandlerService ignores.
                Message message = data.readInt() != 0 ? Message.CREATOR.createFromParcel(data) : null;
                sendMessage(message);
                // reply is null for one-way calls; otherwise a no-exception header is written for
                // the proxy's readException to consume.
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            // Any other code, such as the interface or dump transactions, gets Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        /** Calls a PushMessenger in another process through its binder. */
        public static class PushMessengerProxy implements PushMessenger {
            private final IBinder remote;

            public PushMessengerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void sendMessage(Message message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a synchronous call that blocks until the service's
                    // sendMessage returns.
                    remote.transact(TRANSACTION_SEND_MESSAGE, data, reply, 0);
                    // Rethrows on this side an exception that the remote side wrote into the
                    // reply.
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
