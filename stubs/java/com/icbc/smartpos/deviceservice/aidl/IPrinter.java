// A small stand-in for the ICBC smart-POS SDK's IPrinter (com.icbc.smartpos.deviceservice), written
// for this app, with only the members the app calls. Same-process only: no Parcel marshalling.
package com.icbc.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPrinter extends IInterface {
    /** format holds "font" (int) and "align" (int: 0 left, 1 centre). */
    void addText(Bundle format, String text) throws RemoteException;

    void feedLine(int lines) throws RemoteException;

    /** Prints what was added; the listener hears onFinish or onError. */
    void startPrint(PrinterListener listener) throws RemoteException;

    public static abstract class Stub extends Binder implements IPrinter {
        private static final String DESCRIPTOR = "com.icbc.smartpos.deviceservice.aidl.IPrinter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
