/*
 * The nested Stub.Proxy wraps an IBinder and turns one OpenID lookup into a Parcel transaction
 * with a string reply.
 */
package openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder client for the OpenID service.
 */
public interface IOpenId extends IInterface {
    abstract class Stub extends Binder implements IOpenId {

        public static final class Proxy implements IOpenId {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            /**
             * Writes the interface token and then the three strings in this order, which the
             * receiving side must read the same way; transaction code 1 with flag 0 blocks until
             * the reply arrives.
             */
            public final String getOpenId(String pkgName, String userName, String keyword) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    data.writeString(pkgName);
                    data.writeString(userName);
                    data.writeString(keyword);
                    remote.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side wrote before the result is read.
                    reply.readException();
                    result = reply.readString();
                    return result;
                } finally {
                    // Both parcels are recycled even when the transaction or the reads throw.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
