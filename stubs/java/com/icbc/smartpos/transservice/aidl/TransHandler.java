// A small stand-in for the ICBC smart-POS SDK's TransHandler (com.icbc.smartpos.transservice),
// written for this app, with only the members the app calls. Same-process only: no Parcel
// marshalling.
package com.icbc.smartpos.transservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface TransHandler extends IInterface {
    /**
     * baseResult: "RESULT" (long, 0 paid) and "DESCRIPTION" (String); transResult: "PAY_TYPE"
     * (String) and "AMOUNT" (long, fen) when paid; extraInfo: anything else.
     */
    void onFinish(Bundle baseResult, Bundle transResult, Bundle extraInfo) throws RemoteException;

    public static abstract class Stub extends Binder implements TransHandler {
        private static final String DESCRIPTOR = "com.icbc.smartpos.transservice.aidl.TransHandler";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
