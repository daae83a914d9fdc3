/*
 * Binder stub for the StrongService interface under the descriptor
 * com.lanvezo.app.service.StrongService. onTransact dispatches incoming calls.
 * INTERFACE_TRANSACTION answers with the descriptor, code 1 calls startBestvService and code 2
 * calls stopBestvService. Any other code falls through to Binder's default handling.
 */
package com.lanvezo.app.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 服务与应用建立绑定的类
 */
public abstract class StrongServiceStub extends Binder implements StrongService {
    /**
     * Construct the stub at attach it to the interface.
     */
    public StrongServiceStub() {
        // Registers this object as the local implementation, so queryLocalInterface with the same
        // descriptor returns it directly inside the same process.
        this.attachInterface(this,"com.lanvezo.app.service.StrongService");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.lanvezo.app.service.StrongService");
                return true;
            case 1: {
                // Throws SecurityException unless the caller first wrote this same interface token
                // into the parcel.
                data.enforceInterface("com.lanvezo.app.service.StrongService");
                this.startBestvService();
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface("com.lanvezo.app.service.StrongService");
                this.stopBestvService();
                reply.writeNoException();
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }
}
