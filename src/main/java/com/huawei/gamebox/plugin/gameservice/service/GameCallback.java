package com.huawei.gamebox.plugin.gameservice.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The caller's binder that a buoy request carries for the answer. */
public interface GameCallback extends IInterface {
    String DESCRIPTOR = "com.huawei.gamebox.plugin.gameservice.service.IGameCallback";

    abstract class Stub extends Binder implements GameCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static GameCallback asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof GameCallback) {
                return (GameCallback) local;
            }
            return new GameCallback() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
