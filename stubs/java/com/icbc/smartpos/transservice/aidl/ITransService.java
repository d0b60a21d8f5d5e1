// A small stand-in for the ICBC smart-POS SDK's ITransService (com.icbc.smartpos.transservice),
// written for this app, with only the members the app calls. Same-process only: no Parcel
// marshalling.
package com.icbc.smartpos.transservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITransService extends IInterface {
    /**
     * ctrlData: "APP_NAME", "AIDL_VER"; transData: "AMOUNT" (long, fen) and optionally
     * "TRANS_LIST" (String list of pay types). The result goes to handler.onFinish.
     */
    void startTrans(String transType, Bundle ctrlData, Bundle transData, TransHandler handler)
            throws RemoteException;

    public static abstract class Stub extends Binder implements ITransService {
        private static final String DESCRIPTOR = "com.icbc.smartpos.transservice.aidl.ITransService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder of this process, or null. */
        public static ITransService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (ITransService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
