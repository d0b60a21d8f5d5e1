// A stand-in for the POS device service of the ICBC smart-POS SDK, written for this app: the
// device's own service cannot be had here. Its printer writes the receipt to standard output.
package com.icbc.smartpos.deviceservice.aidl;

import android.os.Bundle;
import android.os.RemoteException;

/** Hand it to the bind of "com.icbc.smartpos.device_service" in place of the device's service. */
public class StandInDeviceService extends IDeviceService.Stub {
    private final IPrinter printer = new IPrinter.Stub() {
        @Override
        public void addText(Bundle format, String text) {
            System.out.println("[打印机] " + text);
        }

        @Override
        public void feedLine(int lines) {
            System.out.println("[打印机] 走纸 " + lines + " 行");
        }

        @Override
        public void startPrint(PrinterListener listener) throws RemoteException {
            System.out.println("[打印机] 打印完成");
            listener.onFinish();
        }
    };

    @Override
    public IPrinter getPrinter() {
        return printer;
    }
}
