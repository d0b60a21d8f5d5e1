// A stand-in for the POS payment service of the ICBC smart-POS SDK, written for this app: the
// device's own service cannot be had here, and nobody pays at it.
package com.icbc.smartpos.transservice.aidl;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Hand it to the bind of "com.icbc.smartpos.transservice.TransService" in place of the device's
 * service. Every transaction ends unpaid (RESULT 1) unless paid is set; then it ends with RESULT 0
 * and the amount asked. The handler is called at once, on the caller's thread.
 */
public class StandInTransService extends ITransService.Stub {
    public boolean paid;

    @Override
    public void startTrans(String transType, Bundle ctrlData, Bundle transData, TransHandler handler)
            throws RemoteException {
        Bundle baseResult = new Bundle();
        Bundle transResult = new Bundle();
        if (paid) {
            // MULTI_PURCHASE lets the payer pick from TRANS_LIST; the first offered is taken, and
            // card payment when none is listed.
            String payType = transType;
            if ("MULTI_PURCHASE".equals(transType)) {
                ArrayList<String> list = transData.getStringArrayList("TRANS_LIST");
                payType = list != null && !list.isEmpty() ? list.get(0) : "PURCHASE";
            }
            baseResult.putLong("RESULT", 0);
            baseResult.putString("DESCRIPTION", "交易成功");
            transResult.putString("PAY_TYPE", payType);
            transResult.putLong("AMOUNT", transData.getLong("AMOUNT"));
        } else {
            baseResult.putLong("RESULT", 1);
            baseResult.putString("DESCRIPTION", "未支付");
        }
        handler.onFinish(baseResult, transResult, new Bundle());
    }
}
