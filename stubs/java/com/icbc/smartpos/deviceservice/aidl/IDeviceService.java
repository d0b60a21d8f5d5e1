// A small stand-in for the ICBC smart-POS SDK's IDeviceService (com.icbc.smartpos.deviceservice),
// written for this app, with only the members the app calls. Same-process only: no Parcel
// marshalling.
package com.icbc.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDeviceService extends IInterface {
    IPrinter getPrinter() throws RemoteException;

    public static abstract class Stub extends Binder implements IDeviceService {
        private static final String DESCRIPTOR = "com.icbc.smartpos.deviceservice.aidl.IDeviceService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder of this process, or null. */
        public static IDeviceService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (IDeviceService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
