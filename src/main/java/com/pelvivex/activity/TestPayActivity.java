/*
 * Test screen that starts a payment through a remote transaction service and shows the outcome.
 * The button clears the four result fields and calls startRemoteTrans, which sends a
 * MULTI_PURCHASE request through itransService together with a callback stub. When the callback
 * fires, it switches to the UI thread, copies the returned bundles into baseResult, transResult,
 * extraInfo and mbundle, and broadcasts a TransOver action. TransOverReceiver, registered in
 * onCreate and unregistered in onDestroy, reads those fields and fills the text boxes.
 */
package com.pelvivex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.icbc.smartpos.transservice.aidl.TransHandler;
import com.pelvivex.R;

import java.util.ArrayList;

public class TestPayActivity extends BaseActivity implements View.OnClickListener {

    private TransOverReceiver transOverReceiver;
    private EditText txtResult;
    private EditText txtDescription;
    private EditText txtAmount;
    private EditText txtPayType;

    /**
     * Collects copies of the three result bundles plus the hasTransResult and hasExtraInfo flags
     * under fixed keys; nothing in this screen reads it back.
     */
    Bundle mbundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testpay);

        bindDeviceService();

        Button testPay = (Button) findViewById(R.id.testPay);
        testPay.setOnClickListener(this);
        txtResult = (EditText) findViewById(R.id.txtResult);
        txtDescription = (EditText) findViewById(R.id.txtDescription);
        txtAmount = (EditText) findViewById(R.id.txtAmount);
        txtPayType = (EditText) findViewById(R.id.txtPayType);

        transOverReceiver = new TransOverReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The action matches the broadcast sent from the callback in startRemoteTrans, which is
        // how the results reach the receiver.
        intentFilter.addAction("com.landicorp.admin.call_icbcapp_demo.TransOver");
        registerReceiver(transOverReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(transOverReceiver);
        try {
            // Unbinds only when isBind is set; any exception is printed and swallowed so that
            // super.onDestroy still runs.
            if (isBind) {
                unbindService(transServiceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.testPay:
                // Clears the previous outcome before a new transaction starts.
                txtResult.setText("");
                txtDescription.setText("");
                txtAmount.setText("");
                txtPayType.setText("");
                startRemoteTrans();
                break;
        }
    }

    public void startRemoteTrans() {
        try {
            //远程调用ICBCApp
            TransHandler transHandler = new TransHandler.Stub() {
                public void onFinish(Bundle _baseResult, Bundle _transResult, Bundle _extraInfo) throws RemoteException {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            baseResult = new Bundle();
                            transResult = new Bundle();
                            extraInfo = new Bundle();

                            baseResult.putAll(_baseResult);
                            mbundle.putBundle("baseResult", baseResult);

                            // Copying transResult and extraInfo is wrapped in try blocks: if a
                            // copy throws, its flag becomes false and its bundle is not put into
                            // mbundle. Copying baseResult is not wrapped.
                            try {
                                transResult.putAll(_transResult);
                                mbundle.putBundle("transResult", transResult);
                                hasTransResult = true;
                            } catch (Exception e) {
                                hasTransResult = false;
                            }

                            try {
                                extraInfo.putAll(_extraInfo);
                                mbundle.putBundle("extraInfo", extraInfo);
                                hasExtraInfo = true;
                            } catch (Exception e) {
                                hasExtraInfo = false;
                            }

                            mbundle.putBoolean("hasTransResult", hasTransResult);
                            mbundle.putBoolean("hasExtraInfo", hasExtraInfo);

                            // The broadcast carries no extras, so the receiver reads the shared
                            // fields instead.
                            Intent i = new Intent("com.landicorp.admin.call_icbcapp_demo.TransOver");
                            sendBroadcast(i);
                        }
                    });
                }
            };

            //多应用请求：普通消费、扫码消费，交易金额为1分
            Bundle ctrlData = new Bundle();
            ctrlData.putString("APP_NAME", "点单支付");
            ctrlData.putString("AIDL_VER", "V0.0.10");

            Bundle transData = new Bundle();
            // A fixed amount of 1, with both card purchase and QR purchase offered to the payer.
            transData.putLong("AMOUNT", 1);
            ArrayList<String> TRANS_LIST = new ArrayList<String>();
            TRANS_LIST.add("PURCHASE");
            TRANS_LIST.add("QRPURCHASE");

            transData.putStringArrayList("TRANS_LIST", TRANS_LIST);

            itransService.startTrans("MULTI_PURCHASE", ctrlData, transData, transHandler);

            System.out.println("--发送交易");
            System.out.println("ctrlData："+ctrlData.toString());
            System.out.println("transData："+transData.toString());
        } catch (RemoteException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    class TransOverReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            //baseResult:基础交易结果Bundle
            //transResult:交易结果Bundle
            //extraInfo:参考信息Bundle

            System.out.println("--交易结果");
            System.out.println("baseResult："+baseResult.toString());
            System.out.println("transResult："+transResult.toString());
            System.out.println("extraInfo："+extraInfo.toString());

            String result="";
            long amount=0;
            String description="";
            String PAY_TYPE="";
            String payType="";

            if(baseResult!=null){
                for (String key: baseResult.keySet()) {
                    switch (key){
                        // A RESULT of 0 shows the success text and any other number the failure
                        // text; if the key is missing, the result stays empty.
                        case "RESULT":
                            if(baseResult.getLong(key) ==0)
                                result="成功";
                            else
                                result="失败";
                            break;
                        case "DESCRIPTION":
                            description=baseResult.getString(key);
                            break;
                    }
                }
            }
            if(transResult!=null){
                for (String key: transResult.keySet()) {
                    switch (key){
                        case "AMOUNT":
                            amount=transResult.getLong(key);
                            break;
                        case "PAY_TYPE":
                            PAY_TYPE=transResult.getString(key);
                            break;
                    }
                }
            }

            // Maps the four known pay types to display labels; an unknown or missing PAY_TYPE
            // leaves the label empty.
            switch (PAY_TYPE){
                case "PURCHASE":
                    payType="银行卡消费";
                    break;
                case "QRPURCHASE":
                    payType="二维码消费";
                    break;
                case "INTEGRAL_PURCHASE":
                    payType="积分消费";
                    break;
                case "INSTALLMENT":
                    payType="分期付款";
                    break;
            }

            txtResult.setText(result);
            txtDescription.setText(description);
            // The amount is shown as the raw long with no unit conversion, and is 0 when AMOUNT is
            // absent.
            txtAmount.setText(String.valueOf(amount));
            txtPayType.setText(payType);

        }
    }
}
