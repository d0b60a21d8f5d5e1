// A small stand-in for the ICBC smart-POS SDK's PrinterListener (com.icbc.smartpos.deviceservice),
// written for this app, with only the members the app calls. Same-process only: no Parcel
// marshalling.
package com.icbc.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface PrinterListener extends IInterface {
    void onFinish() throws RemoteException;

    void onError(int error) throws RemoteException;

    public static abstract class Stub extends Binder implements PrinterListener {
        private static final String DESCRIPTOR = "com.icbc.smartpos.deviceservice.aidl.PrinterListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
