/*
 * Shows the current room's bill as a grid of FoodBill lines and settles the checked lines through
 * several payment routes. getBill asks DataCenter for the bill, and the bill load, the POS
 * broadcast receiver and most activity results post messages to mHandler, which updates the screen
 * or sends the settle request. A payment runs in order: a pay button sets ConfirmPayType,
 * PassActivity collects a password, getClerkInfo checks the clerk's rights, and then a scanner,
 * the VIP dialog, the POS service or an external payment app supplies what roomSettleConfirmNetPay
 * or roomSettleConfirmAndPay submits. Fields such as currentWillPayMoney, currentInputGroups,
 * ConfirmPayType, password and payTypeName carry state between these steps. On success the POS
 * devices print a receipt and the bill is reloaded.
 */
package com.pelvivex.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.icbc.smartpos.deviceservice.aidl.PrinterListener;
import com.icbc.smartpos.transservice.aidl.TransHandler;
import com.pelvivex.R;
import com.pelvivex.adapter.GridAdapter_Bill;
import com.pelvivex.dialog.PassActivity;
import com.pelvivex.dialog.PosPayTypeActivity;
import com.pelvivex.dialog.VipPassPayActivity;
import com.pelvivex.entity.FoodBill;
import com.pelvivex.srv.DataCenter;
import com.pelvivex.srv.result.BillInfoResult;
import com.pelvivex.srv.result.GetClerkInfoResult;
import com.pelvivex.srv.result.NetPayStateResult;
import com.pelvivex.utils.PubVariable;
import com.pelvivex.utils.SystemInfo;
import com.pelvivex.utils.Tools;
import com.pelvivex.widget.LoadingProgress;
import com.zxing.activity.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import q.rorbin.badgeview.QBadgeView;

/**
 * Implements View.OnClickListener so one onClick serves the bill buttons and also the close button
 * of the progress dialog, whose listener is set to this activity.
 */
public class BillActivitiy extends BaseActivity implements View.OnClickListener {

    private TextView bill_roomNo;
    private TextView bill_checkInTime;
    private TextView bill_reserveClerk;
    private TextView bill_roomMoney;
    private TextView bill_consumeMoney;
    private TextView bill_willPayMoney;
    private GridView gridView_bill;
    /**
     * Built over list_bill, so it renders whatever that list holds after notifyDataSetChanged.
     */
    private GridAdapter_Bill gridAdapter_Bill;
    private ImageButton backBtn;
    private Button bill_type,bill_opBtn,bill_netPayBtn,bill_otherPayBtn;
    /**
     * When checked, roomMoney is added to the total, printed on the receipt and sent in the settle
     * requests; it is hidden in the "all" view and whenever roomMoneyMode is "0".
     */
    private CheckBox bill_jieFangFei;
    /**
     * The adapter holds this same instance, so a bill load clears and refills it in place instead
     * of assigning a new list.
     */
    private List<FoodBill> list_bill = new ArrayList<>();
    /**
     * "0" lists all consumption and "1" only unsettled lines; the value also becomes each loaded
     * line's checked flag and is copied to GridAdapter_Bill.showSettled by the type menu.
     */
    private String showSettled = "0";
    /**
     * Whole-unit amount to charge; sent as a decimal string in the settle requests and multiplied
     * by 100 for the POS and external payment amounts.
     */
    private int currentWillPayMoney;
    /**
     * Comma-joined folioIDs of the checked lines, for example "12,15", sent as the ninth settle
     * parameter.
     */
    private String currentInputGroups;
    /**
     * zuiDiXiaoFei from the last successful bill load, kept as the server's string and truncated
     * to an int when added to the total.
     */
    private String roomMoney;
    private String totalWillPayMoney;
    /**
     * "0" leaves room money out of the total, the receipt and the requests; replaced by every
     * successful bill load.
     */
    private String roomMoneyMode = "0";
    private String inputGroups_NotSettle;
    /**
     * True while the net-pay state is being polled; GetNetPayState schedules another poll only
     * while it is set, so clearing it stops the loop.
     */
    private boolean getNetPayStateIng = false;
    private QBadgeView badgeView;

    /**
     * Chosen before showInputPassword and read later by the password title, the clerk callback,
     * the settle payType and the state polling, so it must stay unchanged for the whole payment.
     */
    private int ConfirmPayType;
    private final static int ConfirmPayType_POS = 0;
    private final static int ConfirmPayType_WX = 1;
    private final static int ConfirmPayType_ALI = 2;
    private final static int ConfirmPayType_CASH = 3;
    private final static int ConfirmPayType_VIPPASS = 4;
    private final static int ConfirmPayType_VIPSCAN = 5;


    /**
     * Label printed as the payment type on the receipt; set by the chosen route before the settle
     * request.
     */
    private String payTypeName;
    /**
     * Order number taken from the third element of a pending roomSettleConfirmNetPay reply and
     * used as the first polling parameter.
     */
    private String netPayOrderNo;

    /**
     * mHandler codes; they share one switch with the DataCenter codes, so a duplicate value there
     * would not compile.
     */
    private final static int RequestPayState = 2;
    public final static int GetNetPayState = 3;
    /**
     * Number of polls since polling started; reset to 0 when a new pending order begins polling.
     */
    private int requestPayStateCount;

    /**
     * Created anew for each VIP or net-pay wait and shown non-cancelable, so only its close button
     * or a result dismisses it.
     */
    private LoadingProgress mProDialog = null;

    /**
     * Kept apart from the RequestCode_* values (1 to 4) so onActivityResult can send these three
     * to onSaoBeiResult.
     */
    private final static int SAOBEI_BARCODEPAY_REQUEST = 81;
    private final static int SAOBEI_UNIONPAY_REQUEST = 82;
    private final static int SAOBEI_PRINT_REQUEST = 83;
    /**
     * Clerk password from PassActivity; used for getClerkInfo and passed again as the last
     * parameter of every settle request.
     */
    private String password;
    /**
     * Trade number from the external payment app, printed as a two-dimension code on that device's
     * receipt.
     */
    private String out_trade_no;

    /**
     * Posts to the UI thread so it can be called from DataCenter callbacks; the payment paths
     * disable these controls while a payment is in progress and re-enable them when it finishes or
     * fails.
     */
    private void setXiaDanBtnEnable(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bill_jieFangFei.setEnabled(enable);
                bill_opBtn.setEnabled(enable);
                bill_netPayBtn.setEnabled(enable);
                bill_otherPayBtn.setEnabled(enable);
            }
        });
    }

    /**
     * Sets every line's checked flag to "1" or "0" and recomputes; the recompute also runs for an
     * empty list, so the total falls to 0 or to the room money alone.
     */
    private void selectAllOrNo(String checkedvalue) {
        if (list_bill.size() > 0) {
            for (int i = 0; i < list_bill.size(); i++) {
                list_bill.get(i).checked = checkedvalue;
            }
            gridAdapter_Bill.notifyDataSetChanged();
        }
        computeCurrentWillPayMoney();
    }

    /**
     * Sums price times quantity times disRate over the checked lines, joins their folioIDs, adds
     * the room money when the mode and checkbox allow it, and shows the result.
     */
    private void computeCurrentWillPayMoney() {
        currentWillPayMoney = 0;
        currentInputGroups = "";
        if (list_bill.size() > 0) {
            for (int i = 0; i < list_bill.size(); i++) {
                FoodBill mFoodBill = list_bill.get(i);
                if (mFoodBill.checked.equals("1")) {

                    // The compound assignment truncates after each add: with a running 10 and a
                    // line of 12.5 x 1 x 1, the sum becomes (int) 22.5 = 22, so fractions are
                    // dropped line by line.
                    currentWillPayMoney += Float.parseFloat(mFoodBill.price)*Float.parseFloat(mFoodBill.quantity)*Float.parseFloat(mFoodBill.disRate);
                    // The first id is taken as is, so the joined list has no leading comma.
                    if (currentInputGroups.equals("")) {
                        currentInputGroups = mFoodBill.folioID;
                    } else {
                        currentInputGroups = currentInputGroups + "," + mFoodBill.folioID;
                    }
                }
            }
        }

        // roomMoneyMode and roomMoney are assigned only by a successful bill load (message 109).
        // Until one, the mode is "0" and no room money is counted.
        if (!roomMoneyMode.equals("0")) {
            if (bill_jieFangFei.isChecked()) {
                // The string is parsed as a float and truncated, so "88.5" adds 88.
                currentWillPayMoney += (int) Float.parseFloat(roomMoney);
            }
        }
        // Overwrites the server total that the bill load displayed with the local sum.
        bill_willPayMoney.setText(Integer.toString(currentWillPayMoney));
    }

    /**
     * Wires the views and the grid, sets the device-dependent pay button text, and loads the bill
     * in the current showSettled mode, which starts as "0".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        bill_roomNo = (TextView) findViewById(R.id.bill_roomNo);
        bill_checkInTime = (TextView) findViewById(R.id.bill_checkInTime);
        bill_reserveClerk = (TextView) findViewById(R.id.bill_reserveClerk);
        bill_roomMoney = (TextView) findViewById(R.id.bill_roomMoney);
        bill_consumeMoney = (TextView) findViewById(R.id.bill_consumeMoney);
        bill_willPayMoney = (TextView) findViewById(R.id.bill_willPayMoney);

        gridView_bill = (GridView) findViewById(R.id.gridView_bill);
        // Tapping a line toggles its checked flag and recomputes the total, but only in the
        // unsettled view; in the "all" view taps do nothing.
        gridView_bill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showSettled.equals("1")) {
                    if (list_bill.get(position).checked.equals("1")) {
                        list_bill.get(position).checked = "0";
                    } else {
                        list_bill.get(position).checked = "1";
                    }
                    gridAdapter_Bill.notifyDataSetChanged();
                    computeCurrentWillPayMoney();
                }
            }
        });
        gridAdapter_Bill = new GridAdapter_Bill(this, list_bill);
        gridView_bill.setAdapter(gridAdapter_Bill);

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

        bill_type = (Button) findViewById(R.id.bill_type);
        bill_opBtn = (Button) findViewById(R.id.bill_opBtn);
        bill_netPayBtn = (Button) findViewById(R.id.bill_netPayBtn);
        bill_otherPayBtn = (Button) findViewById(R.id.bill_otherPayBtn);
        bill_jieFangFei = (CheckBox) findViewById(R.id.bill_jieFangFei);
        bill_type.setOnClickListener(this);
        bill_opBtn.setOnClickListener(this);
        bill_netPayBtn.setOnClickListener(this);
        bill_otherPayBtn.setOnClickListener(this);

        // Only the DeviceIsICBC_A90POS branch binds the device service and registers the receiver,
        // which onDestroy then unregisters.
        if (PubVariable.DeviceIsICBC_A90POS) {
            bill_netPayBtn.setText("POS支付");
            bindDeviceService();
            transOverReceiver = new TransOverReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // This action must match the broadcast sent from startRemoteTrans, which also
            // restricts it to this package.
            intentFilter.addAction("com.pelvivex.inputFood.TransOver");
            this.registerReceiver(transOverReceiver, intentFilter);
        } else if (PubVariable.DeviceIsSaoBei_A8POS) {
            bill_netPayBtn.setText("POS支付");
        } else {
            bill_netPayBtn.setText("网络支付");
        }
        getBill();
    }

    @Override
    protected void onDestroy() {
        // Null on devices where the receiver was never registered, so unregistering is skipped
        // there.
        if (transOverReceiver != null) unregisterReceiver(transOverReceiver);
        unbindDeviceService();
        super.onDestroy();
    }


    /**
     * Sets the buttons for the current mode, then asks DataCenter for the bill; the result reaches
     * the screen through mHandler's rtBillInfo case.
     */
    private void getBill() {
        if (showSettled.equals("1")) {
            // In the unsettled view the selection and pay controls appear, while the "all" view
            // hides them and the room-fee checkbox, so nothing can be paid from it.
            bill_opBtn.setVisibility(View.VISIBLE);
            bill_netPayBtn.setVisibility(View.VISIBLE);
            bill_otherPayBtn.setVisibility(View.VISIBLE);
            if (badgeView!=null) badgeView.setVisibility(View.VISIBLE);
        } else {
            bill_opBtn.setVisibility(View.INVISIBLE);
            bill_netPayBtn.setVisibility(View.INVISIBLE);
            bill_otherPayBtn.setVisibility(View.INVISIBLE);
            bill_jieFangFei.setVisibility(View.GONE);
            if (badgeView!=null) badgeView.setVisibility(View.INVISIBLE);
        }
        // The ninth parameter is the inverse flag: "0" when showSettled is "1", otherwise "1"; the
        // callback only posts the result so the screen updates happen in the handler.
        DataCenter.getInstance().billInfo(new DataCenter.BillInfoListener() {
            @Override
            public void onResult(final BillInfoResult r) {
                Message message = new Message();
                message.what = DataCenter.rtBillInfo;
                message.obj = r;
                mHandler.sendMessage(message);
            }
        }, new ArrayList<String>(Arrays.asList(new String[]{PubVariable.mRoom.roomNo, "0", "", "0", PubVariable.mRoom.masterID, "0", "0", showSettled, showSettled.equals("1") ? "0" : "1"})));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Picking a type sets both the activity's and the adapter's showSettled before
            // reloading, so the new list is drawn and preselected in that mode.
            case R.id.bill_type:
                PopupMenu menu = new PopupMenu(this, bill_type);
                MenuInflater menuinflater = menu.getMenuInflater();
                Tools.setIconEnable(menu.getMenu(), true);
                menuinflater.inflate(R.menu.billtype, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.bill_type0:
                                bill_type.setText("全部消费");
                                showSettled = Integer.toString(0);
                                GridAdapter_Bill.showSettled = showSettled;
                                getBill();
                                break;
                            case R.id.bill_type1:
                                bill_type.setText("未结消费");
                                showSettled = Integer.toString(1);
                                GridAdapter_Bill.showSettled = showSettled;
                                getBill();
                                break;
                        }
                        // Returning false reports the click as not consumed; the menu is handled
                        // fully inside the listener.
                        return false;
                    }
                });

                menu.show();
                break;
            // Check all or clear all act on every loaded line and recompute the total.
            case R.id.bill_opBtn:
                PopupMenu menu_op = new PopupMenu(this, bill_opBtn);
                MenuInflater menuinflater_op = menu_op.getMenuInflater();
                Tools.setIconEnable(menu_op.getMenu(), true);

                menuinflater_op.inflate(R.menu.billcheck, menu_op.getMenu());
                menu_op.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.bill_checkAll:
                                selectAllOrNo("1");
                                break;
                            case R.id.bill_clear:
                                selectAllOrNo("0");
                                break;
                        }
                        return false;
                    }
                });

                menu_op.show();
                break;
            // Both pay buttons share the fast-click guard and the zero-total check before their
            // own routes.
            case R.id.bill_netPayBtn:
            case R.id.bill_otherPayBtn:
                if (Tools.isFastClick()) return;

                // Recomputed here so the check below reflects the current selection and room-fee
                // checkbox, not a stale value.
                computeCurrentWillPayMoney();
                // A zero total stops the payment before any password is asked.
                if (currentWillPayMoney == 0) {
                    Tools.alert(this, "当前应收金额为0");
                    return;
                }
                switch (view.getId()) {
                    case R.id.bill_netPayBtn:
                        if (PubVariable.DeviceIsICBC_A90POS || PubVariable.DeviceIsSaoBei_A8POS) {
                            // On both POS devices the method menu is skipped.
                            ConfirmPayType = ConfirmPayType_POS;
                            showInputPassword(view.getId());
                            return;
                        }

                        // Other devices choose between the two scan routes here; the selection
                        // fixes ConfirmPayType before the password dialog opens.
                        PopupMenu menu_netpay = new PopupMenu(this, bill_netPayBtn);
                        MenuInflater menuinflater_netpay = menu_netpay.getMenuInflater();
                        Tools.setIconEnable(menu_netpay.getMenu(), true);
                        menuinflater_netpay.inflate(R.menu.billpay_netpay, menu_netpay.getMenu());
                        menu_netpay.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.bill_wxPay:
                                        ConfirmPayType = ConfirmPayType_WX;
                                        break;
                                    case R.id.bill_aliPay:
                                        ConfirmPayType = ConfirmPayType_ALI;
                                        break;
                                }
                                showInputPassword(view.getId());
                                return false;
                            }
                        });
                        menu_netpay.show();
                        break;
                    case R.id.bill_otherPayBtn:
                        // Offline routes: cash, VIP card with password, or VIP scan, each again
                        // followed by the password dialog.
                        PopupMenu menu_offlinepay = new PopupMenu(this, bill_otherPayBtn);
                        MenuInflater menuinflater_offlinepay = menu_offlinepay.getMenuInflater();
                        Tools.setIconEnable(menu_offlinepay.getMenu(), true);
                        menuinflater_offlinepay.inflate(R.menu.billpay_otherpay, menu_offlinepay.getMenu());
                        menu_offlinepay.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.bill_cashPay:
                                        ConfirmPayType = ConfirmPayType_CASH;
                                        break;
                                    case R.id.bill_vipPwPay:
                                        ConfirmPayType = ConfirmPayType_VIPPASS;
                                        break;
                                    case R.id.bill_vipScanPay:
                                        ConfirmPayType = ConfirmPayType_VIPSCAN;
                                        break;
                                }
                                showInputPassword(view.getId());
                                return false;
                            }
                        });
                        menu_offlinepay.show();
                        break;
                }
                break;
            case R.id.backBtn:
                finish();
                break;
            // Stops the state polling and closes the wait dialog; a poll already sent still
            // returns, but GetNetPayState will not schedule another.
            case R.id.closeBtn:
                getNetPayStateIng = false;
                mProDialog.dismiss();
                setXiaDanBtnEnable(true);
                break;
        }
    }

    /**
     * Picks a dialog title from the pressed button and ConfirmPayType, falling back to the generic
     * title, and opens PassActivity.
     */
    private void showInputPassword(int id) {
        String title = "请输入密码";
        switch (id) {
            case R.id.bill_netPayBtn:
                switch (ConfirmPayType) {
                    case ConfirmPayType_WX:
                        title = "请输入密码后扫微信支付";
                        break;
                    case ConfirmPayType_ALI:
                        title = "请输入密码后扫支付宝支付";
                        break;
                    case ConfirmPayType_POS:
                        title = "请输入密码后选择支付方式";
                        break;
                }
                break;
            case R.id.bill_otherPayBtn:
                switch (ConfirmPayType) {
                    case ConfirmPayType_VIPSCAN:
                        title = "请输入密码后扫会员支付";
                        break;
                    case ConfirmPayType_VIPPASS:
                        title = "请输入密码后会员密码支付";
                        break;
                    case ConfirmPayType_CASH:
                        title = "现金支付";
                        break;
                }
                break;
        }

        Intent intent = new Intent(this, PassActivity.class);
        // The button id is returned with the result.
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        startActivityForResult(intent, RequestCode_PassActivity);
    }

    /**
     * Request codes for the screens opened from this activity; they must stay distinct from the
     * three external request codes.
     */
    private final int RequestCode_PassActivity = 1;
    private final int RequestCode_CaptureActivity = 2;
    private final int RequestCode_VipPassPayActivity = 3;
    private final int RequestCode_PosPayTypeActivity = 4;

    /**
     * Handles the results of the password, scanner, VIP password and POS pay-type screens; only
     * RESULT_OK with a bundle is processed.
     */
    private void onResultOk(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) return;
            switch (requestCode) {
                // Password step: the controls are disabled, then getClerkInfo verifies the
                // password and rights before the chosen route starts.
                case RequestCode_PassActivity:
                    String input = bundle.getString("input");
                    if (input==null) return;
                    password = bundle.getString("input");
                    setXiaDanBtnEnable(false);
                    int id = bundle.getInt("id");
                    DataCenter.getInstance().getClerkInfo(new DataCenter.GetClerkInfoListener() {
                        @Override
                        public void onResult(GetClerkInfoResult r) {
                            if (r.errorCode.equals("0")) {
                                // Without the hall-input right every route stops here and the
                                // controls are re-enabled.
                                if (!r.rights_HallInput.equals("1")) {
                                    Tools.alert(BillActivitiy.this, "你没有大厅落单权限!");
                                    setXiaDanBtnEnable(true);
                                    return;
                                }
                                // Stored globally for the rest of the payment after the right
                                // check passes.
                                PubVariable.getClerkInfoResult = r;
                                switch (ConfirmPayType) {
                                    // DeviceIsICBC_A90POS starts the device transaction at once;
                                    // DeviceIsSaoBei_A8POS first asks for the pay type,
                                    // re-enabling the controls until one is chosen.
                                    case ConfirmPayType_POS:
                                        if (PubVariable.DeviceIsICBC_A90POS) {
                                            startRemoteTrans();
                                        } else if (PubVariable.DeviceIsSaoBei_A8POS) {
                                            setXiaDanBtnEnable(true);
                                            Intent intent = new Intent(BillActivitiy.this, PosPayTypeActivity.class);
                                            startActivityForResult(intent, RequestCode_PosPayTypeActivity);
                                        }
                                        break;
                                    // All three scan routes share CaptureActivity; its static
                                    // title is set before launch so the scanner shows the right
                                    // heading.
                                    case ConfirmPayType_WX:
                                    case ConfirmPayType_ALI:
                                    case ConfirmPayType_VIPSCAN:
                                        if (ConfirmPayType == ConfirmPayType_WX) {
                                            CaptureActivity.title = "微信扫码支付";
                                        } else if (ConfirmPayType == ConfirmPayType_ALI) {
                                            CaptureActivity.title = "支付宝扫码支付";
                                        } else if (ConfirmPayType == ConfirmPayType_VIPSCAN) {
                                            CaptureActivity.title = "会员扫码支付";
                                            payTypeName = "会员";
                                        }
                                        Intent openCameraIntent = new Intent(BillActivitiy.this, CaptureActivity.class);
                                        startActivityForResult(openCameraIntent, RequestCode_CaptureActivity);
                                        break;
                                    // Cash needs a second right on top of hall input.
                                    case ConfirmPayType_CASH:
                                        if (!r.rights_HallCash.equals("1")) {
                                            Tools.alert(BillActivitiy.this, "你没有收现款权限!");
                                            setXiaDanBtnEnable(true);
                                            return;
                                        }

                                        // Cash needs no external step, so the settle request is
                                        // posted directly with "CASH" as its pay type.
                                        Message message = new Message();
                                        message.what = DataCenter.rtRoomSettleConfirmAndPay;
                                        message.obj = "CASH";
                                        payTypeName = "现金";
                                        mHandler.sendMessage(message);
                                        break;
                                    case ConfirmPayType_VIPPASS:
                                        payTypeName = "会员";
                                        Intent intent = new Intent(BillActivitiy.this, VipPassPayActivity.class);
                                        // The amount is passed to the VIP dialog as an int in
                                        // whole units.
                                        intent.putExtra("payMoney", currentWillPayMoney);
                                        startActivityForResult(intent, RequestCode_VipPassPayActivity);
                                        break;
                                }
                            } else {
                                Tools.alert(BillActivitiy.this, r.errorMsg);
                                setXiaDanBtnEnable(true);
                            }
                        }
                    }, new ArrayList<String>(Arrays.asList(new String[]{"0", SystemInfo.getUuid().toString(), "1", password})));
                    break;
                // The scanned text is posted as is; an empty result is handled in the handler's
                // rtRoomSettleConfirmNetPay case.
                case RequestCode_CaptureActivity:
                    String result = bundle.getString("result");
                    Message message = new Message();
                    message.obj = result;
                    message.what = DataCenter.rtRoomSettleConfirmNetPay;
                    mHandler.sendMessage(message);
                    break;
                case RequestCode_VipPassPayActivity:
                    String vipCardNo = bundle.getString("vipCardNo");
                    String vipCardPw = bundle.getString("vipCardPw");
                    // An empty card number is treated as a cancel and only re-enables the
                    // controls.
                    if (vipCardNo.equals("")) {
                        setXiaDanBtnEnable(true);
                        return;
                    }

                    mProDialog = new LoadingProgress(this, R.style.dialog);
                    mProDialog.show();
                    mProDialog.setMessage("会员支付中，请耐心等候...");
                    mProDialog.setCancelable(false);
                    mProDialog.setCanceledOnTouchOutside(false);
                    mProDialog.closeBtn.setOnClickListener(this);

                    // Room money is sent only when the checkbox is both visible and checked;
                    // otherwise "0".
                    String paraRoomMoney = "0";
                    if (bill_jieFangFei.getVisibility() == View.VISIBLE && bill_jieFangFei.isChecked()) {
                        paraRoomMoney = roomMoney;
                    }
                    // Pay type "3" with the card number and password; a first reply element of "0"
                    // means success, anything else shows the second element.
                    DataCenter.getInstance().roomSettleConfirmNetPay(new DataCenter.ConfirmInputFoodListener() {
                        @Override
                        public void onResult(List<String> r) {
                            mProDialog.dismiss();
                            setXiaDanBtnEnable(true);
                            if (r.get(0).equals("0")) {
                                if (PubVariable.DeviceIsICBC_A90POS) {
                                    printFoodBill(list_bill);
                                } else if (PubVariable.DeviceIsSaoBei_A8POS) {
                                    printSaoBeiFoodBill(list_bill);
                                }
                                Tools.alert(BillActivitiy.this, "会员支付成功!");
                                getBill();
                            } else {
                                Tools.alert(BillActivitiy.this, r.get(1));
                            }
                        }
                    }, Arrays.asList(new String[]{PubVariable.mRoom.roomNo, "1", "", Integer.toString(currentWillPayMoney), "3", "", paraRoomMoney, "1", currentInputGroups, vipCardNo, vipCardPw, password}));
                    break;
                case RequestCode_PosPayTypeActivity:
                    // The chosen button's id picks barcode or card payment; the controls stay
                    // disabled until the external app returns.
                    int id2 = bundle.getInt("id");
                    switch (id2){
                        case R.id.btnErCodePay:
                            setXiaDanBtnEnable(false);
                            saoBeiBarCodePay();
                            break;
                        case R.id.btnUnionPay:
                            setXiaDanBtnEnable(false);
                            saoBeiUnionPay();
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Handles results from the external payment app; a successful pay result is mapped to a label
     * and posted for settlement.
     */
    private void onSaoBeiResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SAOBEI_BARCODEPAY_REQUEST:
            case SAOBEI_UNIONPAY_REQUEST:
                switch (resultCode) {
                    // Other result codes are not handled.
                    case RESULT_OK:
                        // payinfo is a JSON object; result_code, pay_type and out_trade_no are
                        // read, and a missing key throws JSONException, handled below.
                        String strJsonData = data.getStringExtra("payinfo");
                        JSONTokener jsonParser = new JSONTokener(strJsonData);
                        try {
                            JSONObject json = (JSONObject) jsonParser.nextValue();
                            String result_code = json.getString("result_code");
                            // Only a result_code of "01" continues to settlement; any other code
                            // reports failure.
                            if (result_code.equals("01")) {
                                String PAY_TYPE = json.getString("pay_type");
                                out_trade_no = json.getString("out_trade_no");
                                // Two steps: the pay_type string picks a TRANS_TYPE, which then
                                // picks the receipt label; an unknown code keeps -1 and falls to
                                // the fallback label.
                                int TRANS_TYPE = -1;
                                switch (PAY_TYPE) {
                                    case "010":
                                        TRANS_TYPE = 0;
                                        break;
                                    case "020":
                                        TRANS_TYPE = 1;
                                        break;
                                    case "030":
                                        TRANS_TYPE = 4;
                                        break;
                                    case "060":
                                        TRANS_TYPE = 2;
                                        break;
                                    case "080":
                                        TRANS_TYPE = 3;
                                        break;
                                    default:
                                        break;
                                }

                                switch (TRANS_TYPE) {
                                    case 0:
                                        payTypeName = "微信";
                                        break;
                                    case 1:
                                        payTypeName = "支付宝";
                                        break;
                                    case 4:
                                        payTypeName = "银联";
                                        break;
                                    case 2:
                                        payTypeName = "QQ钱包";
                                        break;
                                    case 3:
                                        payTypeName = "京东支付";
                                        break;
                                    default:
                                        payTypeName = "其它";
                                        break;
                                }

                                Message message = new Message();
                                message.what = DataCenter.rtRoomSettleConfirmAndPay;
                                // The raw pay_type string, not the label, becomes the fifth settle
                                // parameter.
                                message.obj = PAY_TYPE;
                                mHandler.sendMessage(message);
                            } else {
                                Tools.alert(this, "支付失败!");
                                setXiaDanBtnEnable(true);
                            }
                        }catch (JSONException exp){
                            exp.printStackTrace();
                            Tools.alert(this, "异常:" + exp.getMessage());
                            setXiaDanBtnEnable(true);
                        }
                        break;
                    // A cancel shows the app's errormsg extra and re-enables the controls.
                    case RESULT_CANCELED:
                        String errormsg = data.getStringExtra("errormsg");
                        Tools.alert(this, errormsg);
                        setXiaDanBtnEnable(true);
                        break;
                }
                break;
            // The print result needs no action.
            case SAOBEI_PRINT_REQUEST:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SAOBEI_BARCODEPAY_REQUEST:
            case SAOBEI_UNIONPAY_REQUEST:
            case SAOBEI_PRINT_REQUEST:
                onSaoBeiResult(requestCode, resultCode, data);
                break;
            default:
                onResultOk(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Builds the format bundle passed with each iPrinter.addText line, holding the font and align
     * values.
     */
    private Bundle printFormat(int font, int align) {
        Bundle format = new Bundle();
        format.putInt("font", font);
        format.putInt("align", align);
        return format;
    }

    /**
     * Builds the receipt as a JSON string of text and two-dimension entries and hands it to the
     * external app's print activity; only checked lines are listed.
     */
    private void printSaoBeiFoodBill(List<FoodBill> list) {
        Date nowTime = new Date();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String printContent = "";
        Intent intent = new Intent();
        // Each entry carries its position, content, type and style fields, and entries are joined
        // with a leading comma inside the spos array.
        printContent = "{\"spos\":[";
        printContent = printContent + "{\"position\":\"center\",\"content\":\"商品清单\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";
        printContent = printContent + ",{\"position\":\"center\",\"content\":\"------------------------------\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"1\"}";
        printContent = printContent + ",{\"position\":\"left\",\"content\":\"消费时间：" + f.format(nowTime) + "\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";
        printContent = printContent + ",{\"position\":\"left\",\"content\":\"操作员工：" + PubVariable.clerkName + "\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";
        printContent = printContent + ",{\"position\":\"left\",\"content\":\"消费房台：" + PubVariable.mRoom.roomNo + "\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";
        printContent = printContent + ",{\"position\":\"left\",\"content\":\"消费主单：" + PubVariable.mRoom.masterID + "\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";
        printContent = printContent + ",{\"position\":\"center\",\"content\":\"------------------------------\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"1\"}";
        // Column widths: the name column pads to twice nameSpace (12), price to twice priceSpace
        // (8) and quantity to twice quantitySpace (6).
        int nameSpace = 6;
        int priceSpace = 4;
        int quantitySpace = 3;
        String header = "名称";
        // With nameSpace 6 this adds (6-2)/2 = 2 groups of three spaces and (6-2)%2 = 0 single
        // spaces; priceSpace 4 adds one group and none.
        for (int i = 0; i < (nameSpace - 2) / 2; i++) {
            header = header + "   ";
        }
        for (int i = 0; i < (nameSpace - 2) % 2; i++) {
            header = header + " ";
        }
        header = header + "单价";
        for (int i = 0; i < (priceSpace - 2) / 2; i++) {
            header = header + "   ";
        }
        for (int i = 0; i < (priceSpace - 2) % 2; i++) {
            header = header + " ";
        }
        header = header + "数量   ";
        header = header + "小计";
        printContent = printContent + ",{\"position\":\"left\",\"content\":\"" + header + "\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";

        for (int i = 0; i < list.size(); i++) {
            FoodBill mFoodBill = list.get(i);
            if (mFoodBill.checked.equals("1")) {
                String name = mFoodBill.foodName;
                String price = Integer.toString((int) (Float.parseFloat(mFoodBill.price)));
                String quantity = mFoodBill.quantity;
                // Line subtotal truncated to an int: quantity "2", price "12.5" and disRate "0.8"
                // give 2 x 12.5 x 0.8 = 20.
                String money = Integer.toString((int) (Integer.parseInt(mFoodBill.quantity)* Float.parseFloat(mFoodBill.price) * Float.parseFloat(mFoodBill.disRate)));

                // Names longer than six characters print in six-character pieces on their own
                // lines, and the remainder starts the columns row: a 14-character name gives two
                // lines of 6 and a row starting with 2.
                while (name.length() > nameSpace) {
                    printContent = printContent + ",{\"position\":\"left\",\"content\":\"" + name.substring(0, nameSpace) + "\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";
                    name = name.substring(nameSpace);
                }
                String nameTmp = name;
                // Padding is measured with Tools.strLength for the name but with plain length for
                // price and quantity: a price of "25" gets 8 - 2 = 6 spaces.
                for (int j = 0; j < nameSpace * 2 - Tools.strLength(name); j++) {
                    nameTmp = nameTmp + " ";
                }
                nameTmp = nameTmp + price;
                for (int j = 0; j < priceSpace * 2 - price.length(); j++) {
                    nameTmp = nameTmp + " ";
                }
                nameTmp = nameTmp + quantity;
                for (int j = 0; j < quantitySpace * 2 - quantity.length(); j++) {
                    nameTmp = nameTmp + " ";
                }
                nameTmp = nameTmp + money;
                printContent = printContent + ",{\"position\":\"left\",\"content\":\"" + nameTmp + "\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";
            }
        }
        // An empty text entry separates the item rows from the totals.
        printContent = printContent + ",{\"position\":\"left\",\"content\":\"\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";
        if (!roomMoneyMode.equals("0")) {
            if (bill_jieFangFei.isChecked()) {
                printContent = printContent + ",{\"position\":\"left\",\"content\":\"房费金额：" + roomMoney + "元" + "\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";
            }
        }
        // The total and the paid amount are both currentWillPayMoney, which already includes any
        // room money printed above it.
        printContent = printContent + ",{\"position\":\"left\",\"content\":\"合计：" + Integer.toString(currentWillPayMoney) + "元" + "\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";
        printContent = printContent + ",{\"position\":\"center\",\"content\":\"------------------------------\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"1\"}";
        printContent = printContent + ",{\"position\":\"left\",\"content\":\"支付类型：" + payTypeName + "\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";
        printContent = printContent + ",{\"position\":\"left\",\"content\":\"付款金额：" + Integer.toString(currentWillPayMoney) + "元" + "\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";
        printContent = printContent + ",{\"position\":\"left\",\"content\":\"订单号：" + "\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"1\"}";
        // The trade number is printed as a two-dimension code after its label line.
        printContent = printContent + ",{\"position\":\"left\",\"content\":\"" + out_trade_no + "\",\"content-type\":\"two-dimension\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"1\"}";
        printContent = printContent + ",{\"position\":\"left\",\"content\":\"\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";
        printContent = printContent + "]}";

        intent.putExtra("print_content", printContent);


        // The receipt is sent to an exported activity of the external payment app by explicit
        // component name.
        ComponentName cn = new ComponentName("cn.lcsw.lcpos", "cn.lcsw.lcpos.activity.Exported_Payresult_Activity");
        intent.setComponent(cn);
        startActivityForResult(intent, SAOBEI_PRINT_REQUEST);
    }

    /**
     * Queues the same receipt layout on the bound device printer and starts printing; any
     * exception is only logged, so a print failure never stops the payment flow.
     */
    private void printFoodBill(List<FoodBill> list) {
        // Without a bound printer nothing is printed.
        if (iPrinter == null) return;
        try {
            iPrinter.addText(printFormat(1, 1), "商品清单");
            iPrinter.addText(printFormat(1, 0), "----------------------------------");
            Date nowTime = new Date();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            iPrinter.addText(printFormat(1, 0), "消费时间：" + f.format(nowTime));
            iPrinter.addText(printFormat(1, 0), "操作员工：" + PubVariable.clerkName);
            iPrinter.addText(printFormat(1, 0), "消费房台：" + PubVariable.mRoom.roomNo);
            iPrinter.addText(printFormat(1, 0), "消费主单：" + PubVariable.mRoom.masterID);
            iPrinter.addText(printFormat(1, 0), "----------------------------------");
            int nameSpace = 6;
            int priceSpace = 4;
            int quantitySpace = 3;
            String header = "名称";
            for (int i = 0; i < (nameSpace - 2) / 2; i++) {
                header = header + "   ";
            }
            for (int i = 0; i < (nameSpace - 2) % 2; i++) {
                header = header + " ";
            }
            header = header + "单价";
            for (int i = 0; i < (priceSpace - 2) / 2; i++) {
                header = header + "   ";
            }
            for (int i = 0; i < (priceSpace - 2) % 2; i++) {
                header = header + " ";
            }
            header = header + "数量   ";
            header = header + "小计";
            iPrinter.addText(printFormat(1, 0), header);
            for (int i = 0; i < list.size(); i++) {
                FoodBill mFoodBill = list.get(i);
                if (mFoodBill.checked.equals("1")) {
                    String name = mFoodBill.foodName;
                    String price = Integer.toString((int) (Float.parseFloat(mFoodBill.price)));
                    String quantity = mFoodBill.quantity;
                    String money = Integer.toString((int) (Integer.parseInt(mFoodBill.quantity) * Float.parseFloat(mFoodBill.price) * Float.parseFloat(mFoodBill.disRate)));

                    while (name.length() > nameSpace) {
                        iPrinter.addText(printFormat(1, 0), name.substring(0, nameSpace));
                        name = name.substring(nameSpace);
                    }
                    String nameTmp = name;
                    for (int j = 0; j < nameSpace * 2 - Tools.strLength(name); j++) {
                        nameTmp = nameTmp + " ";
                    }

                    nameTmp = nameTmp + price;
                    for (int j = 0; j < priceSpace * 2 - price.length(); j++) {
                        nameTmp = nameTmp + " ";
                    }
                    nameTmp = nameTmp + quantity;
                    for (int j = 0; j < quantitySpace * 2 - quantity.length(); j++) {
                        nameTmp = nameTmp + " ";
                    }
                    nameTmp = nameTmp + money;
                    iPrinter.addText(printFormat(1, 0), nameTmp);
                }
            }
            // A blank line separates the item rows from the totals.
            iPrinter.addText(printFormat(0, 0), "");
            if (!roomMoneyMode.equals("0")) {
                if (bill_jieFangFei.isChecked()) {
                    iPrinter.addText(printFormat(1, 0), "房费金额：" + roomMoney + "元");
                }
            }
            iPrinter.addText(printFormat(1, 0), "合计：" + Integer.toString(currentWillPayMoney) + "元");
            iPrinter.addText(printFormat(1, 0), "----------------------------------");
            iPrinter.addText(printFormat(1, 0), "支付类型：" + payTypeName);
            iPrinter.addText(printFormat(1, 0), "付款金额：" + Integer.toString(currentWillPayMoney) + "元");
            // Four blank lines are fed after the body so the printed part clears the printer
            // before it is torn off.
            iPrinter.feedLine(4);
            // Print completion and errors are not acted on.
            iPrinter.startPrint(new PrinterListener.Stub() {
                @Override
                public void onFinish() throws RemoteException {

                }

                @Override
                public void onError(int error) throws RemoteException {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a purchase on the device transaction service; the result arrives in onFinish, which
     * copies it and sends a broadcast that TransOverReceiver turns into a settle request.
     */
    public void startRemoteTrans() {
        TransHandler transHandler = new TransHandler.Stub() {
            @Override
            public void onFinish(final Bundle _baseResult, final Bundle _transResult, final Bundle _extraInfo) throws RemoteException {
                // Copies the result bundles on the UI thread into the shared fields the receiver
                // reads, then raises transResultPending before broadcasting.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        baseResult = new Bundle();
                        transResult = new Bundle();
                        extraInfo = new Bundle();
                        baseResult.putAll(_baseResult);
                        mbundle.putBundle("baseResult", baseResult);
                        try {
                            // A failure while copying the transaction or extra bundle is recorded
                            // as false in the matching flag instead of stopping the broadcast.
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
                        transResultPending = true;
                        Intent intent = new Intent("com.pelvivex.inputFood.TransOver");
                        // Restricting the broadcast to this package keeps it to this app's own
                        // receiver.
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                    }
                });
            }
        };
        try {
            Bundle ctrlData = new Bundle();
            String callName = "点单支付";
            ctrlData.putString("APP_NAME", callName);
            ctrlData.putString("AIDL_VER", "V0.0.10");
            Bundle transData = new Bundle();
            // The long multiplier keeps the cent amount from overflowing int: 58 becomes 5800.
            transData.putLong("AMOUNT", currentWillPayMoney * 100L);// 以分为单位

            ArrayList<String> TRANS_LIST = new ArrayList<String>();
            TRANS_LIST.add("PURCHASE");//银行卡消费
            TRANS_LIST.add("QRPURCHASE");//二维码消费

            // 开始交易，结果在回调函数中获取
            String signtype = "MULTI_PURCHASE";
            // Any exception while starting the transaction shows an alert and re-enables the
            // controls.
            itransService.startTrans(signtype, ctrlData, transData, transHandler);
            System.out.println("--发送交易");
            System.out.println("ctrlData：" + ctrlData.toString());
            System.out.println("transData：" + transData.toString());
        } catch (Exception e) {
            Tools.alert(this, "POS交易启动失败!");
            setXiaDanBtnEnable(true);
        }
    }

    /**
     * Reads the copied transaction result: RESULT and DESCRIPTION from baseResult, PAY_TYPE from
     * transResult, then settles or reports the failure.
     */
    class TransOverReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles each transaction result once; the flag raised in onFinish is cleared before
            // any work.
            if (!transResultPending) return;
            transResultPending = false;
            String sTransResult = "";
            String sTransMassage = "";
            String sPayType = "";
            System.out.println("--交易结果");
            System.out.println("baseResult：" + baseResult.toString());
            System.out.println("transResult：" + transResult.toString());
            System.out.println("extraInfo：" + extraInfo.toString());
            if (baseResult != null) {
                for (String key : baseResult.keySet()) {
                    Object object = null;
                    switch (key) {
                        // A RESULT of 0 marks success and any other value failure.
                        case "RESULT": {
                            object = baseResult.getLong(key);
                            if ((Long) object == 0)
                                sTransResult = "成功";
                            else
                                sTransResult = "失败";
                            break;
                        }
                        case "DESCRIPTION": {
                            object = baseResult.getString(key);
                            sTransMassage = (String) object;
                            break;
                        }
                    }
                }
            }
            if (transResult != null) {
                for (String key : transResult.keySet()) {
                    Object object = null;
                    switch (key) {
                        case "PAY_TYPE": {
                            object = transResult.getString(key);
                            sPayType = (String) object;
                            break;
                        }
                        case "AMOUNT": {
                            object = transResult.getLong(key);
                            break;
                        }
                    }
                }
            }

            // Maps the four known transaction types to receipt labels; other types leave
            // payTypeName unchanged.
            switch (sPayType) {
                case "PURCHASE"://银行卡消费
                    payTypeName = "银行卡消费";
                    break;
                case "QRPURCHASE"://二维码消费
                    payTypeName = "二维码消费";
                    break;
                case "INTEGRAL_PURCHASE"://积分消费
                    payTypeName = "积分消费";
                    break;
                case "INSTALLMENT"://分期付款
                    payTypeName = "分期付款";
                    break;
            }

            // On failure the device's description is shown; otherwise the PAY_TYPE string is
            // posted as the fifth settle parameter.
            if (sTransResult.equals("失败")) {
                Tools.alert(BillActivitiy.this, sTransMassage);
                setXiaDanBtnEnable(true);
            } else {
                Message message = new Message();
                message.what = DataCenter.rtRoomSettleConfirmAndPay;
                message.obj = sPayType;
                mHandler.sendMessage(message);
            }
        }
    }


    /**
     * Opens the external app's capture-to-pay screen with a generated trace, the order text and
     * the amount in cents; the result returns under SAOBEI_BARCODEPAY_REQUEST.
     */
    public void saoBeiBarCodePay() {
        Bundle b = new Bundle();
        Intent intent = new Intent();
        UUID uuid = UUID.randomUUID();
        // A random UUID without hyphens gives a 32-character trace that differs on each call.
        String terminal_trace = uuid.toString().replace("-", "");
        b.putString("pay_type", "000");
        b.putString("toorder_body", String.format("账单支付-消费房台:%s,消费主单:%s", PubVariable.mRoom.roomNo, PubVariable.mRoom.masterID));
        b.putString("terminal_trace", terminal_trace);
        b.putString("total_fees", String.valueOf(currentWillPayMoney * 100L));
        // The same bundle is attached both as the "bundle" extra and as flat extras.
        intent.putExtra("bundle", b);

        ComponentName cn = new ComponentName("cn.lcsw.lcpos", "cn.lcsw.lcpos.activity.Capture_Topay_Activity");
        intent.setComponent(cn);
        intent.putExtras(b);
        startActivityForResult(intent, SAOBEI_BARCODEPAY_REQUEST);
    }

    /**
     * Opens the external app's card-payment screen; the result returns under
     * SAOBEI_UNIONPAY_REQUEST.
     */
    public void saoBeiUnionPay() {
        Intent intent = new Intent();
        intent.putExtra("type", "SALE");
        intent.putExtra("show_result", "0");
        // The trace is one more than the stored value and is saved before the launch, so a
        // cancelled payment still consumes it: a stored 41 sends "000042".
        long terminal_trace = SystemInfo.getSaoBeiUnionPay_terminal_trace() + 1;
        intent.putExtra("terminal_trace", String.format("%06d", terminal_trace));
        SystemInfo.setSaoBeiUnionPay_terminal_trace(terminal_trace);
        intent.putExtra("total_fees", String.valueOf(currentWillPayMoney * 100L));

        ComponentName cn = new ComponentName("cn.lcsw.lcpos", "cn.lcsw.lcpos.activity.Exported_SwipeCard_Activity");
        intent.setComponent(cn);
        startActivityForResult(intent, SAOBEI_UNIONPAY_REQUEST);
    }

    /**
     * Collects the copied result bundles and their presence flags in onFinish.
     */
    Bundle mbundle = new Bundle();
    private TransOverReceiver transOverReceiver;
    /**
     * Raised by onFinish and cleared by the receiver, so one transaction result settles at most
     * once.
     */
    private boolean transResultPending = false;

    /**
     * Created on the thread that builds the activity, so every message, including those posted
     * from callbacks, is handled on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // One state poll: pending poll messages are removed first so only one loop runs,
                // the count rises, and the query for the current pay type is sent.
                case BillActivitiy.RequestPayState:
                    BillActivitiy.this.mHandler.removeMessages(RequestPayState);
                    requestPayStateCount++;
                    // After 30 polls, about 30 seconds at the one-second spacing, the close button
                    // appears so the clerk can stop waiting.
                    if (requestPayStateCount > 30) {
                        mProDialog.closeBtn.setVisibility(View.VISIBLE);
                    }
                    List<String> payStatePara = Arrays.asList(new String[]{netPayOrderNo, PubVariable.getCSIDResult.csID});
                    // Only WX and ALI have a state query; for any other type nothing is sent and
                    // no further poll follows.
                    switch (ConfirmPayType) {
                        case ConfirmPayType_WX: {
                            DataCenter.getInstance().getWxPayState(new DataCenter.NetPayStateListener() {
                                @Override
                                public void onResult(NetPayStateResult r) {
                                    Message message = new Message();
                                    message.what = BillActivitiy.GetNetPayState;
                                    message.obj = r;
                                    mHandler.sendMessage(message);
                                }
                            }, payStatePara);
                            break;
                        }
                        case ConfirmPayType_ALI:
                            DataCenter.getInstance().getALiPayState(new DataCenter.NetPayStateListener() {
                                @Override
                                public void onResult(NetPayStateResult r) {
                                    Message message = new Message();
                                    message.what = BillActivitiy.GetNetPayState;
                                    message.obj = r;
                                    mHandler.sendMessage(message);
                                }
                            }, payStatePara);
                            break;
                    }
                    break;
                // A paid order ends polling and reloads the bill; otherwise the next poll is
                // scheduled one second later while polling is still on.
                case BillActivitiy.GetNetPayState:
                    NetPayStateResult netState = (NetPayStateResult) msg.obj;
                    if (netState.paySuccess) {
                        mProDialog.dismiss();
                        getNetPayStateIng = false;
                        setXiaDanBtnEnable(true);
                        Tools.alert(BillActivitiy.this, "支付成功!");
                        getBill();
                    } else if (getNetPayStateIng) {
                        mHandler.sendEmptyMessageDelayed(RequestPayState, 1000);
                    }
                    break;
                // Fills the header, refills list_bill with each line preselected per showSettled,
                // stores the room and total values, and in the unsettled view recomputes the total
                // from the selection.
                case DataCenter.rtBillInfo: {
                    final BillInfoResult r = (BillInfoResult) msg.obj;
                    if (r.errorCode.equals("0")) {
                        bill_roomNo.setText(PubVariable.mRoom.roomNo);
                        bill_checkInTime.setText(r.checkInDateTime);
                        bill_reserveClerk.setText(r.reserveClerk);
                        bill_roomMoney.setText(r.zuiDiXiaoFei);
                        bill_consumeMoney.setText(r.xiaoFeiJinE);
                        bill_willPayMoney.setText(r.totalWillPayMoney);
                        // Clearing in place keeps the adapter's list instance valid.
                        list_bill.removeAll(list_bill);
                        for (int i = 0; i < r.billList.size(); i++) {
                            FoodBill mFoodBill = r.billList.get(i);
                            // In the unsettled view every line starts checked, so the initial
                            // selection covers the whole unsettled bill.
                            mFoodBill.checked = showSettled;
                            list_bill.add(mFoodBill);
                        }
                        gridAdapter_Bill.notifyDataSetChanged();

                        roomMoney = r.zuiDiXiaoFei;
                        totalWillPayMoney = r.totalWillPayMoney;
                        roomMoneyMode = r.roomMoneyMode;
                        inputGroups_NotSettle = r.noSettleFIDs;

                        // The unsettled view starts from the server's unsettled ids and total; the
                        // "all" view starts with nothing selected and a total of 0.
                        if (showSettled.equals("1")) {
                            currentInputGroups = inputGroups_NotSettle;
                            currentWillPayMoney = Integer.parseInt(totalWillPayMoney);

                        } else {
                            currentInputGroups = "";
                            currentWillPayMoney = 0;
                        }

                        // The unsettled view shows the room-fee checkbox, and a mode of "0" hides
                        // it. The settle requests send room money only while the checkbox is
                        // visible, so this also drops it from them.
                        if (showSettled.equals("1"))
                            bill_jieFangFei.setVisibility(View.VISIBLE);
                        if (roomMoneyMode.equals("0"))
                            bill_jieFangFei.setVisibility(View.GONE);

                        // The recompute replaces the server total with the local sum of checked
                        // lines plus any room money.
                        if (showSettled.equals("1")) {
                            computeCurrentWillPayMoney();
                        }
                    } else {
                        Tools.alert(BillActivitiy.this, r.errorMsg);
                    }
                    break;
                }
                // Both settle cases first work out the room-money parameter, then send their
                // request with the same amount, ids and password.
                case DataCenter.rtRoomSettleConfirmNetPay:
                case DataCenter.rtRoomSettleConfirmAndPay: {
                    String paraRoomMoney = "0";
                    if (bill_jieFangFei.getVisibility() == View.VISIBLE && bill_jieFangFei.isChecked()) {
                        paraRoomMoney = roomMoney;
                    }
                    final String _paraRoomMoney = paraRoomMoney;
                    switch (msg.what) {
                        case DataCenter.rtRoomSettleConfirmNetPay:
                            String result = (String) msg.obj;
                            // An empty scan result cancels the payment and re-enables the
                            // controls.
                            if (result.equals("")) {
                                setXiaDanBtnEnable(true);
                                return;
                            }

                            String payType = "";
                            // WX sends "1", ALI "2" and VIPSCAN "3"; the scanned code goes as the
                            // sixth parameter.
                            switch (ConfirmPayType) {
                                case ConfirmPayType_WX:
                                    payType = "1";
                                    break;
                                case ConfirmPayType_ALI:
                                    payType = "2";
                                    break;
                                case ConfirmPayType_VIPSCAN:
                                    payType = "3";
                                    break;
                            }
                            DataCenter.getInstance().roomSettleConfirmNetPay(new DataCenter.ConfirmInputFoodListener() {
                                @Override
                                public void onResult(List<String> r) {
                                    // Reply "0" is paid, "1" is a failure with its message, and
                                    // any other code means pending, with the order number expected
                                    // as the third element.
                                    if (r.get(0).equals("0")) {
                                        getNetPayStateIng = false;
                                        if (PubVariable.DeviceIsICBC_A90POS) {
                                            printFoodBill(list_bill);
                                        } else if (PubVariable.DeviceIsSaoBei_A8POS) {
                                            printSaoBeiFoodBill(list_bill);
                                        }
                                        setXiaDanBtnEnable(true);

                                        Tools.alert(BillActivitiy.this, "支付成功!");
                                        getBill();
                                    } else if (r.get(0).equals("1")) {
                                        Tools.alert(BillActivitiy.this, r.get(1));
                                        setXiaDanBtnEnable(true);
                                    } else {
                                        if (r.size() > 2) {
                                            if (!r.get(2).equals("")) {
                                                netPayOrderNo = r.get(2);
                                                // The wait dialog is built on the UI thread, then
                                                // polling starts with a reset count and an immediate
                                                // first query.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mProDialog = new LoadingProgress(BillActivitiy.this, R.style.dialog);
                                                        mProDialog.show();
                                                        mProDialog.setMessage("支付中，请耐心等候...");
                                                        mProDialog.setCancelable(false);
                                                        mProDialog.setCanceledOnTouchOutside(false);
                                                        mProDialog.closeBtn.setOnClickListener(BillActivitiy.this);
                                                        getNetPayStateIng = true;
                                                        requestPayStateCount = 0;
                                                        mHandler.sendEmptyMessage(RequestPayState);
                                                    }
                                                });
                                            } else {
                                                Tools.alert(BillActivitiy.this, "返回的订单号为空!");
                                                setXiaDanBtnEnable(true);
                                            }
                                        } else {
                                            Tools.alert(BillActivitiy.this, "返回的订单号为空!");
                                            setXiaDanBtnEnable(true);
                                        }
                                    }
                                }
                            }, Arrays.asList(new String[]{PubVariable.mRoom.roomNo, "1", "", Integer.toString(currentWillPayMoney), payType, result, _paraRoomMoney, "1", currentInputGroups, "", "", password}));
                            break;
                        case DataCenter.rtRoomSettleConfirmAndPay:
                            // Used by cash, the POS transaction and the external payment app,
                            // whose pay type arrives as msg.obj; a reply other than "0" shows its
                            // second element.
                            DataCenter.getInstance().roomSettleConfirmAndPay(new DataCenter.ConfirmInputFoodListener() {
                                @Override
                                public void onResult(List<String> r) {
                                    if (r.get(0).equals("0")) {
                                        getNetPayStateIng = false;
                                        if (PubVariable.DeviceIsICBC_A90POS) {
                                            printFoodBill(list_bill);
                                        } else if (PubVariable.DeviceIsSaoBei_A8POS) {
                                            printSaoBeiFoodBill(list_bill);
                                        }
                                        setXiaDanBtnEnable(true);

                                        Tools.alert(BillActivitiy.this, "支付成功!");
                                        getBill();
                                    } else {
                                        Tools.alert(BillActivitiy.this, r.get(1));
                                        setXiaDanBtnEnable(true);
                                    }
                                }
                            }, Arrays.asList(new String[]{PubVariable.mRoom.roomNo, "1", "", Integer.toString(currentWillPayMoney), (String) msg.obj, "", _paraRoomMoney, "1", currentInputGroups, "", "", password}));
                            break;
                    }
                }
            }
        }
    };
}
