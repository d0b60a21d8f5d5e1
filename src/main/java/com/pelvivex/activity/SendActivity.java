/*
 * Shows the pending order list held in `PubVariable.selectedFoodList`, checks its flower-item and
 * package rules, and submits it through `DataCenter` as a plain order or as an order with payment.
 * Each button click picks a pay type and opens `PassActivity` for a password. `onActivityResult`
 * then routes the reply either to `onResultOk` or to `onSaoBeiResult`. `onResultOk` checks clerk
 * rights and room state, then starts a scanner, member-password, cash or POS flow. Backend
 * callbacks post `Message`s to `mHandler`, which clears the shared list and finishes on success,
 * or re-enables the buttons on failure. For the WX and ALI types, the handler polls payment state
 * once a second. On `DeviceIsICBC_A90POS`, the transaction result comes back as a package-local
 * broadcast tagged with a per-instance token.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.icbc.smartpos.deviceservice.aidl.PrinterListener;
import com.icbc.smartpos.transservice.aidl.TransHandler;
import com.pelvivex.R;
import com.pelvivex.adapter.GridAdapter_WaitSendFood;
import com.pelvivex.dialog.PassActivity;
import com.pelvivex.dialog.PosPayTypeActivity;
import com.pelvivex.dialog.VipPassPayActivity;
import com.pelvivex.entity.SelectFood;
import com.pelvivex.srv.DataCenter;
import com.pelvivex.srv.result.GetClerkInfoResult;
import com.pelvivex.srv.result.NetPayStateResult;
import com.pelvivex.srv.result.RoomStateAndInfoResult;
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

public class SendActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Points at the activity that most recently ran `onCreate`.
	 */
	public static SendActivity INSTANCE = null;

	/**
	 * `msg.what` for removing an entry; `msg.obj` carries the entry's index in `selectedFoodList`.
	 */
	public final static int DELETE = 1;

	/**
	 * `RequestPayState` triggers one payment-state query. `GetNetPayState` carries the
	 * `NetPayStateResult` of that query back to `mHandler`.
	 */
	private final static int RequestPayState = 2;
	public final static int GetNetPayState = 3;

	private TextView send_roomNo;
	private TextView send_reserveClerk;
	private TextView send_count;
	private TextView send_money;
	private GridView gridView_send;
	private Button send_confirmInput;
	private Button send_netPay;
	private Button send_otherPay;
	private Button send_back;

	/**
	 * `totalcount` counts every entry, package children included. `totalmoney` sums quantity ×
	 * price only for non-child entries whose flag is "N". `refreshTitle` recomputes both, and
	 * every order payload and payment amount reads them.
	 */
	private int totalcount;
	private float totalmoney;

	private GridAdapter_WaitSendFood gridAdapter_Waitsendfood;

	/**
	 * Displayed values: `textCount` leaves out package children, and `textMoney` is `totalmoney`
	 * truncated to an int.
	 */
	private int textCount;
	private int textMoney;

	private QBadgeView badgeView;

	private String password; // 落单密码
	/**
	 * Holds one of the `ConfirmPayType_*` constants. A popup menu sets it before
	 * `showInputPassword`; the dialog title, `onResultOk` and the handler read it later. As an int
	 * field it starts at 0, which is `ConfirmPayType_POS`.
	 */
	private int ConfirmPayType; // 支付类型

	private final static int ConfirmPayType_POS = 0;
	private final static int ConfirmPayType_WX = 1;
	private final static int ConfirmPayType_ALI = 2;
	private final static int ConfirmPayType_CASH = 3;
	private final static int ConfirmPayType_VIPPASS = 4;
	private final static int ConfirmPayType_VIPSCAN = 5;

	/**
	 * `netPayOrderNo` is the order number returned at index 2 of the net-pay reply and is polled
	 * together with `csID`. `requestPayStateCount` counts the polls.
	 */
	private String netPayOrderNo;
	private int requestPayStateCount;

	/**
	 * Request codes 1 to 4 do not overlap the codes 81 to 83 below, so `onActivityResult` can
	 * route purely by code.
	 */
	private final int RequestCode_PassActivity = 1;
	private final int RequestCode_CaptureActivity = 2;
	private final int RequestCode_VipPassPayActivity = 3;
	private final int RequestCode_PosPayTypeActivity = 4;

	private String confirmInputFoodPayWayName; // 落单方式的支付名称 作为参数传给后台
	private String payTypeName; // 支付类型 在打印小票时用到

	/**
	 * Polling reschedules itself only while this is true. A successful result or the dialog's
	 * close button sets it false.
	 */
	private boolean getNetPayStateIng = false; // 是否正在查询网络支付的状态
	private LoadingProgress mProDialog = null;

	/**
	 * 以下是工行A90 POS变量
	 */
	Bundle mbundle = new Bundle();
	/**
	 * The token is random for each activity instance, and `TransOverReceiver` ignores any
	 * broadcast that does not carry it.
	 */
	private TransOverReceiver transOverReceiver;
	private final String transOverToken = UUID.randomUUID().toString();

	/**
	 * 搜呗POS变量
	 */
	private static final int SAOBEI_BARCODEPAY_REQUEST = 81;
	private static final int SAOBEI_UNIONPAY_REQUEST = 82;
	private static final int SAOBEI_PRINT_REQUEST = 83;
	private String out_trade_no;

	/**
	 * Built on the main thread with the no-arg `Handler` constructor, so every message, including
	 * those posted from `DataCenter` callbacks, is handled on the main thread.
	 */
	public Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELETE:
				int position = (int) msg.obj;
				String groupID = PubVariable.selectedFoodList.get(position).groupID;
				// An entry with an empty or "0" `groupID` is removed alone. Otherwise every entry
				// sharing that group is removed. The loop runs backward so a removal never shifts
				// an index not yet visited. Example: [A(g5), B(g0), C(g5)], delete index 0 → i=2
				// removes C, i=1 keeps B, i=0 removes A.
				if (groupID.equals("") | groupID.equals("0")) {
					PubVariable.selectedFoodList.remove(position); // 删除point位置的food
				} else {
					for (int i = PubVariable.selectedFoodList.size() - 1; i >= 0; i--) {
						if (PubVariable.selectedFoodList.get(i).groupID.equals(groupID)) {
							PubVariable.selectedFoodList.remove(i);
						}
					}
				}
				// Recomputes the totals and tells the adapter the list changed.
				refreshTitle();
				break;

			case RequestPayState:
				// Drops any queued poll so that at most one is pending.
				mHandler.removeMessages(RequestPayState);

				requestPayStateCount++;
				// After 30 polls (about 30 seconds at the 1000 ms spacing below), the close button
				// is shown so the operator can stop waiting.
				if (requestPayStateCount > 30)
					mProDialog.closeBtn.setVisibility(View.VISIBLE);

				List<String> payStatePara = Arrays.asList(netPayOrderNo, PubVariable.getCSIDResult.csID);

				// Only the WX and ALI types have a state query; any other type sends nothing, and
				// the poll chain ends here.
				switch (ConfirmPayType) {
				case ConfirmPayType_WX:
					DataCenter.getInstance().getWxPayState(new DataCenter.NetPayStateListener() {
						@Override
						public void onResult(NetPayStateResult result) {
							// The result is wrapped as `GetNetPayState` and handled back on the
							// handler's thread.
							Message msg = new Message();
							msg.what = GetNetPayState;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					}, payStatePara);
					break;

				case ConfirmPayType_ALI:
					DataCenter.getInstance().getALiPayState(new DataCenter.NetPayStateListener() {
						@Override
						public void onResult(NetPayStateResult result) {
							Message msg = new Message();
							msg.what = GetNetPayState;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					}, payStatePara);
					break;

				default:
					break;
				}

				break;

			case GetNetPayState:
				NetPayStateResult netPayStateResult = (NetPayStateResult) msg.obj;
				if (netPayStateResult.paySuccess) {
					mProDialog.dismiss();

					// `selectedFoodList` is cleared before `finish()` so the next order starts
					// empty.
					PubVariable.selectedFoodList.clear(); // 清空已点菜单
					getNetPayStateIng = false;
					setXiaDanBtnEnable(true);
					Tools.alert(SendActivity.this, "支付成功!");
					finish();
				} else {
					// While polling is still on, the next query is scheduled 1000 ms later. Once
					// the close button clears the flag, the chain stops at the next result.
					if (getNetPayStateIng)
						mHandler.sendEmptyMessageDelayed(RequestPayState, 1000);
				}
				break;

			case DataCenter.rtConfirmInputFood: // 落单
				List<String> rtData = (List<String>) msg.obj;
				// Index 0 equal to "0" means accepted; otherwise index 1 holds the message shown
				// to the user.
				if (rtData.get(0).equals("0")) {
					PubVariable.selectedFoodList.clear(); // 清空已点菜单
					finish();
				} else {
					Tools.alert(SendActivity.this, rtData.get(1));
					setXiaDanBtnEnable(true);
				}
				break;

			case DataCenter.rtConfirmInputFoodAndPay: // 落单并支付
				rtData = (List<String>) msg.obj;
				if (rtData.get(0).equals("0")) {
					// The receipt is built from `selectedFoodList`, so printing must come before
					// the list is cleared on the next line. Only the two POS devices print.
					if (PubVariable.DeviceIsICBC_A90POS)
						printFoodBill(PubVariable.selectedFoodList);
					else if (PubVariable.DeviceIsSaoBei_A8POS)
						printSaoBeiFoodBill(PubVariable.selectedFoodList);

					PubVariable.selectedFoodList.clear(); // 清空已点菜单
					finish();
				} else {
					Tools.alert(SendActivity.this, rtData.get(1));
					setXiaDanBtnEnable(true);
				}
				break;

			case DataCenter.rtConfirmInputFoodNetPay: // 扫码或会员密码支付
				// `payData` is the scanned code, or "cardNo,password" from `VipPassPayActivity`.
				// An empty string sends nothing and just re-enables the buttons.
				String payData = (String) msg.obj;
				if (!payData.equals("")) {
					List<String> aryData = new ArrayList<>();

					// Codes written into the payload's pay-type field. `ConfirmPayType` values
					// without a case here, such as CASH and POS, send "".
					final String APP_PAY = "1";
					final String ALI_PAY = "2";
					final String VIP_EWM_PAY = "3";
					final String VIP_PASS_PAY = "4";

					String payType = "";
					switch (ConfirmPayType) {
					case ConfirmPayType_WX:
						payType = APP_PAY;
						break;

					case ConfirmPayType_ALI:
						payType = ALI_PAY;
						break;

					case ConfirmPayType_VIPPASS:
						payType = VIP_PASS_PAY;
						break;

					case ConfirmPayType_VIPSCAN:
						payType = VIP_EWM_PAY;
						break;

					default:
						break;
					}

					// This builder writes 12 header fields and puts `totalcount` before
					// `totalmoney`; the other two builders put money first. Each list is
					// positional, so reordering a line changes what is sent at that position.
					aryData.add(PubVariable.mRoom.roomNo);
					aryData.add("3");
					aryData.add("4");
					aryData.add(PubVariable.clerkNo);
					aryData.add(password); // 落单密码
					aryData.add(Integer.toString(totalcount));
					aryData.add("1");
					aryData.add(PubVariable.hallBoundResult.checkInRoomMode);
					aryData.add("");
					aryData.add(Float.toString(totalmoney));
					aryData.add(payType);
					aryData.add(payData);

					// Each entry adds the same 30 fields, in the same order, as the other two
					// builders. Two entries therefore give 12 + 2 × 30 = 72 strings.
					for (int i = 0; i < PubVariable.selectedFoodList.size(); i++) {
						SelectFood selectFood = PubVariable.selectedFoodList.get(i);
						aryData.add(selectFood.foodNo);
						aryData.add(selectFood.foodName);
						aryData.add(selectFood.price);
						aryData.add(selectFood.flag);
						aryData.add(selectFood.quantity);

						aryData.add(selectFood.canDiscount);
						aryData.add(selectFood.adds1Name);
						aryData.add(selectFood.adds2Name);

						aryData.add(selectFood.monad);
						aryData.add(selectFood.ifLowLimitPrice);
						// String concatenation of the entry's print type and the room's
						// `printLocate`, taken from the last `roomStateAndInfo` result stored in
						// `PubVariable`.
						aryData.add(selectFood.printType + PubVariable.roomStateAndInfoResult.printLocate);
						aryData.add(selectFood.overTimes);
						aryData.add(selectFood.ifPack);
						aryData.add(selectFood.ifPackChild);
						aryData.add(selectFood.autoFreed);
						aryData.add(selectFood.autoFreeCount);
						aryData.add(selectFood.groupID);
						aryData.add(selectFood.parentFoodNo);
						aryData.add(selectFood.canReward);
						aryData.add(selectFood.limitDisRate);

						aryData.add(selectFood.note);
						aryData.add(selectFood.flowCXMTName);
						aryData.add(selectFood.flowCXMTNo);

						aryData.add(selectFood.useVipSpecialPrice);
						aryData.add(selectFood.vipPrice);
						String IfFlowerItem = selectFood.ifFlowerItem;
						// A flower flag of "0" is sent as an empty string; any other value is sent
						// unchanged.
						if (IfFlowerItem.equals("0"))
							IfFlowerItem = "";
						aryData.add(IfFlowerItem);
						aryData.add(selectFood.retain1);
						aryData.add(selectFood.retain2);
						aryData.add(selectFood.retain3);
						aryData.add(selectFood.retain4);
					}

					DataCenter.getInstance().confirmInputFoodNetPay(new DataCenter.ConfirmInputFoodListener() {
						@Override
						public void onResult(List<String> listData) {
							// Reply codes: "0" means paid, "1" means an error whose text is at
							// index 1. Otherwise a non-empty index 2 is an order number to poll,
							// and anything else is reported as an empty order number.
							if (listData.get(0).equals("0")) { // 支付成功
								// The order list is shared with the screens, so it is cleared on
								// the UI thread.
								runOnUiThread(new Runnable() {
									public void run() {
										PubVariable.selectedFoodList.clear(); // 清空已点菜单
										getNetPayStateIng = false;
										setXiaDanBtnEnable(true);
										Tools.alert(SendActivity.this, "支付成功!");
										finish();
									}
								});
							} else if (listData.get(0).equals("1")) { // 执行出错
								Tools.alert(SendActivity.this, listData.get(1));
								setXiaDanBtnEnable(true);
							} else if (listData.size() > 2 && !listData.get(2).equals("")) { // 请求支付
								// Set before the UI runnable is posted, so the first poll already
								// sees the new order number.
								netPayOrderNo = listData.get(2);
								runOnUiThread(new Runnable() {
									public void run() {
										// A fresh dialog for each payment. It cannot be cancelled
										// with back or outside touches, so the only exit is
										// `closeBtn`, routed to `onClick`.
										mProDialog = new LoadingProgress(SendActivity.this, R.style.dialog);
										mProDialog.show();
										mProDialog.setMessage("支付中，请耐心等候...");
										mProDialog.setCancelable(false);// 显示时不能用back键取消
										mProDialog.setCanceledOnTouchOutside(false);
										mProDialog.closeBtn.setOnClickListener(SendActivity.this);

										getNetPayStateIng = true;
										// Resets the counter and sends the first poll at once;
										// later polls are spaced by the `GetNetPayState` branch.
										requestPayStateCount = 0;
										mHandler.sendEmptyMessage(RequestPayState);
									}
								});
							} else {
								Tools.alert(SendActivity.this, "rtConfirmInputFoodNetPay=168命令返回的订单号为空!");
								setXiaDanBtnEnable(true);
							}
						}
					}, aryData);

					break;
				} else {
					setXiaDanBtnEnable(true);
				}
			}
		}
	};

	/**
	 * Sends the order once the money has already been taken by cash, the A90 transaction or the
	 * external POS app. `PAY_TYPE` is written at header index 9, giving 11 header fields plus 30
	 * per entry. The reply comes back as `rtConfirmInputFoodAndPay`, which prints a receipt on POS
	 * devices.
	 */
	private void paySuccessInputFood(final String PAY_TYPE) {
		List<String> aryData = new ArrayList<>();
		aryData.add(PubVariable.mRoom.roomNo);
		aryData.add("3");
		aryData.add("4");
		aryData.add(PubVariable.clerkNo);
		aryData.add(password); // 落单密码
		aryData.add(Float.toString(totalmoney));
		aryData.add(Integer.toString(totalcount));
		aryData.add("1");
		aryData.add(PubVariable.hallBoundResult.checkInRoomMode);

		aryData.add(PAY_TYPE);
		aryData.add("");

		for (int i = 0; i < PubVariable.selectedFoodList.size(); i++) {
			SelectFood selectFood = PubVariable.selectedFoodList.get(i);

			aryData.add(selectFood.foodNo);
			aryData.add(selectFood.foodName);
			aryData.add(selectFood.price);
			aryData.add(selectFood.flag);
			aryData.add(selectFood.quantity);

			aryData.add(selectFood.canDiscount);
			aryData.add(selectFood.adds1Name);
			aryData.add(selectFood.adds2Name);

			aryData.add(selectFood.monad);
			aryData.add(selectFood.ifLowLimitPrice);
			aryData.add(selectFood.printType + PubVariable.roomStateAndInfoResult.printLocate);
			aryData.add(selectFood.overTimes);
			aryData.add(selectFood.ifPack);
			aryData.add(selectFood.ifPackChild);
			aryData.add(selectFood.autoFreed);
			aryData.add(selectFood.autoFreeCount);
			aryData.add(selectFood.groupID);
			aryData.add(selectFood.parentFoodNo);
			aryData.add(selectFood.canReward);
			aryData.add(selectFood.limitDisRate);

			aryData.add(selectFood.note);
			aryData.add(selectFood.flowCXMTName);
			aryData.add(selectFood.flowCXMTNo);

			aryData.add(selectFood.useVipSpecialPrice);
			aryData.add(selectFood.vipPrice);
			String IfFlowerItem = selectFood.ifFlowerItem;
			if (IfFlowerItem.equals("0"))
				IfFlowerItem = "";
			aryData.add(IfFlowerItem);
			aryData.add(selectFood.retain1);
			aryData.add(selectFood.retain2);
			aryData.add(selectFood.retain3);
			aryData.add(selectFood.retain4);
		}

		DataCenter.getInstance().confirmInputFoodAndPay(new DataCenter.ConfirmInputFoodListener() {
			@Override
			public void onResult(List<String> listData) {
				Message msg = new Message();
				msg.what = DataCenter.rtConfirmInputFoodAndPay;
				msg.obj = listData;
				mHandler.sendMessage(msg);
			}
		}, aryData);
	}

	/**
	 * Disables or enables all four action buttons together, so a second submission cannot start
	 * while one is in flight. It posts to the UI thread, so callbacks on any thread may call it.
	 */
	private void setXiaDanBtnEnable(final boolean enable) {
		runOnUiThread(new Runnable() {
			public void run() {
				send_confirmInput.setEnabled(enable);
				send_netPay.setEnabled(enable);
				send_otherPay.setEnabled(enable);
				send_back.setEnabled(enable);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send);
		SendActivity.INSTANCE = this;

		send_roomNo = (TextView) findViewById(R.id.send_roomNo);
		send_reserveClerk = (TextView) findViewById(R.id.send_reserveClerk);

		send_roomNo.setText(PubVariable.mRoom.roomNo);
		send_reserveClerk.setText(PubVariable.mRoom.reserveClerk);

		send_count = (TextView) findViewById(R.id.send_count);
		send_money = (TextView) findViewById(R.id.send_money);

		gridView_send = (GridView) findViewById(R.id.gridView_send);
		gridAdapter_Waitsendfood = new GridAdapter_WaitSendFood(this, PubVariable.selectedFoodList);
		gridView_send.setAdapter(gridAdapter_Waitsendfood);

		send_confirmInput = (Button) findViewById(R.id.send_confirmInput);
		send_netPay = (Button) findViewById(R.id.send_netPay);
		send_otherPay = (Button) findViewById(R.id.send_otherPay);
		send_back = (Button) findViewById(R.id.send_back);

		send_confirmInput.setOnClickListener(this);
		send_netPay.setOnClickListener(this);
		send_otherPay.setOnClickListener(this);
		send_back.setOnClickListener(this);

		// On the A90 device, the net-pay button becomes POS pay, the device service is bound, and
		// the receiver listens for the `TransOver` action that `startRemoteTrans` broadcasts.
		if (PubVariable.DeviceIsICBC_A90POS) {
			send_netPay.setText("POS支付");

			bindDeviceService();

			transOverReceiver = new TransOverReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.pelvivex.inputFood.TransOver");
			registerReceiver(transOverReceiver, filter);
		} else if (PubVariable.DeviceIsSaoBei_A8POS) {
			send_netPay.setText("POS支付");
		} else {
			send_netPay.setText("网络支付");
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver exists only on the A90 path, hence the null check before unregistering.
		if (transOverReceiver != null) {
			unregisterReceiver(transOverReceiver);
			transOverReceiver = null;
		}
		unbindDeviceService();
		super.onDestroy();
	}

	/**
	 * Totals are recomputed every time the screen becomes visible, so they match the list after
	 * another screen has edited it.
	 */
	protected void onResume() {
		super.onResume();

		refreshTitle();
	}

	/**
	 * When called on the UI thread, `runOnUiThread` runs the body at once, so totals are ready
	 * before any click reads them. Example: A (qty "2", price "12.5", flag N, not a child), B (a
	 * package child), C (flag not N, not a child) → `totalcount` 3, `textCount` 2, `totalmoney`
	 * 25.0, `textMoney` 25. A quantity must be an integer string, or `parseInt` throws.
	 */
	private void refreshTitle() {
		runOnUiThread(new Runnable() {
			public void run() {
				totalcount = 0;
				totalmoney = 0;
				textCount = 0;
				textMoney = 0;

				for (int i = 0; i < PubVariable.selectedFoodList.size(); i++) {
					totalcount++;

					if (PubVariable.selectedFoodList.get(i).ifPackChild.equals("0")) {
						textCount++;

						if (PubVariable.selectedFoodList.get(i).flag.equals("N")) {
							int intQuantity = Integer.parseInt(PubVariable.selectedFoodList.get(i).quantity);
							Float fPrice = Float.parseFloat(PubVariable.selectedFoodList.get(i).price);
							totalmoney += intQuantity * fPrice;
						}
					}
				}

				send_count.setText(String.valueOf(textCount));
				textMoney = (int) totalmoney;
				send_money.setText(String.valueOf(textMoney));
				if (gridAdapter_Waitsendfood != null)
					gridAdapter_Waitsendfood.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Picks the dialog title from the button id and `ConfirmPayType`; unmatched combinations keep
	 * "请输入密码". `onResultOk` reads the password back as "input" and the button as "id".
	 */
	private void showInputPassword(int id) {
		String title = "请输入密码";

		switch (id) {
		case R.id.send_confirmInput:
			title = "请输入落单密码";

			break;

		case R.id.send_netPay:
			switch (ConfirmPayType) {
			case ConfirmPayType_POS:
				title = "请输入密码后选择支付方式";
				break;

			case ConfirmPayType_WX:
				title = "请输入密码后扫微信支付";
				break;

			case ConfirmPayType_ALI:
				title = "请输入密码后扫支付宝支付";
				break;

			default:
				break;
			}

			break;

		case R.id.send_otherPay:
			switch (ConfirmPayType) {
			case ConfirmPayType_CASH:
				title = "现金支付";
				break;

			case ConfirmPayType_VIPPASS:
				title = "请输入密码后会员密码支付";
				break;

			default:
				break;
			}

			break;

		default:
			break;
		}

		Intent intent = new Intent(this, PassActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		startActivityForResult(intent, RequestCode_PassActivity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Stops the poll chain; the pending `GetNetPayState` result then does not reschedule.
		case R.id.closeBtn:
			getNetPayStateIng = false;
			setXiaDanBtnEnable(true);
			mProDialog.dismiss();
			break;

		case R.id.send_confirmInput:
		case R.id.send_netPay:
		case R.id.send_otherPay:
			if (Tools.isFastClick())
				return;

			// An empty list is rejected before any menu or dialog opens.
			if (PubVariable.selectedFoodList.size() == 0) {
				Tools.alert(this, "请先点选菜品!");
				return;
			} else {
				// 实现套餐校验代码
				// 1、所有的pacChild对应的pac都在
				// 2、不能只有pac，没有pacChild
				// 取出所有pac数组，pacChild对应的parentFoodNo都在pac数组里面

				// 判断花单项目是否和其它项目在一起
				boolean hasHuaDan = false;
				// An entry with `ifFlowerItem` "1" cannot share an order with any entry that lacks
				// it.
				boolean hasFood = false;
				for (int i = 0; i < PubVariable.selectedFoodList.size(); i++) {
					if (PubVariable.selectedFoodList.get(i).ifFlowerItem.equals("1"))
						hasHuaDan = true;
					else
						hasFood = true;
				}
				if (hasHuaDan) {
					if (hasFood) {
						Tools.alert(this, "花单项目不能和其它项目同时点选!");
						return;
					}
				}

				// 检查pack项目是否有重复项目
				List<String> packFoodNoAry = new ArrayList<>();
				for (int i = 0; i < PubVariable.selectedFoodList.size(); i++) {
					SelectFood selectFood = PubVariable.selectedFoodList.get(i);
					if (selectFood.ifPack.equals("1") && selectFood.ifPackChild.equals("0")) {
						if (packFoodNoAry.contains(selectFood.foodNo)) {
							Tools.alert(this, "套餐项目不能重复!");
							return;
						} else {
							packFoodNoAry.add(selectFood.foodNo);
						}
					}
				}
				// 检查是否还有pack项目没有子项目
				for (int i = 0; i < packFoodNoAry.size(); i++) {
					boolean hasChild = false;
					String packFoodNo = packFoodNoAry.get(i);
					for (int j = 0; j < PubVariable.selectedFoodList.size(); j++) {
						SelectFood selectChildFood = PubVariable.selectedFoodList.get(j);
						if (selectChildFood.ifPackChild.equals("1") && selectChildFood.parentFoodNo.equals(packFoodNo)) {
							hasChild = true;
							break;
						}
					}
					if (!hasChild) {
						Tools.alert(this, "套餐项目不能没有子项目!");
						return;
					}
				}

				// 检查是否还有child项目没有对应的packFood
				for (int i = 0; i < PubVariable.selectedFoodList.size(); i++) {
					boolean hasPack = false;
					SelectFood selectFood = PubVariable.selectedFoodList.get(i);
					if (selectFood.ifPackChild.equals("1")) {
						for (int j = 0; j < packFoodNoAry.size(); j++) {
							String packFoodNo = packFoodNoAry.get(j);
							if (selectFood.parentFoodNo.equals(packFoodNo)) {
								hasPack = true;
								break;
							}
						}
						if (!hasPack) {
							Tools.alert(this, "套餐子项不能没有套餐项目!");
							return;
						}
					}
				}

				// 检查是否有重复的子项目
				for (int i = 0; i < packFoodNoAry.size(); i++) {
					String packFoodNo = packFoodNoAry.get(i);

					List<String> childFoodNoAry = new ArrayList<>();
					for (int j = 0; j < PubVariable.selectedFoodList.size(); j++) {
						SelectFood selectChildFood = PubVariable.selectedFoodList.get(j);
						if (selectChildFood.ifPackChild.equals("1") && selectChildFood.parentFoodNo.equals(packFoodNo)) {
							if (childFoodNoAry.contains(selectChildFood.foodNo)) {
								Tools.alert(this, "同一套餐的套餐子项目不能重复!");
								return;
							} else
								childFoodNoAry.add(selectChildFood.foodNo);
						}
					}
				}
			}

			switch (v.getId()) {
			case R.id.send_confirmInput:
				// Reset, so that without the menu, or when the menu is dismissed, the plain order
				// sends "" as its pay way.
				confirmInputFoodPayWayName = "";

				// When the setting asks for it, the chosen pay way name is sent as one field of
				// the plain order. The password dialog opens only after a menu item is clicked.
				if (SystemInfo.getConfirmInputFoodNeedChoicePayWay()) {
					PopupMenu popup = new PopupMenu(this, send_confirmInput);
					MenuInflater inflater = popup.getMenuInflater();
					inflater.inflate(R.menu.sendinput_payway, popup.getMenu());
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						public boolean onMenuItemClick(MenuItem item) {
							switch (item.getItemId()) {
							case R.id.item_xianJin:
								confirmInputFoodPayWayName = "现金";
								break;

							case R.id.item_yinHangKa:
								confirmInputFoodPayWayName = "银行卡";
								break;

							case R.id.item_zhiFuBao:
								confirmInputFoodPayWayName = "支付宝";
								break;

							case R.id.item_weiXin:
								confirmInputFoodPayWayName = "微信";
								break;

							case R.id.item_huiYuanKa:
								confirmInputFoodPayWayName = "会员卡";
								break;

							default:
								break;
							}

							showInputPassword(v.getId());

							return false;
						}
					});

					popup.show();
				} else {
					showInputPassword(v.getId());
				}
				break;

			case R.id.send_netPay:
				// POS devices skip the menu and always use `ConfirmPayType_POS`. Otherwise the WX
				// or ALI choice is made in the menu; an unmatched item keeps the previous type.
				if (PubVariable.DeviceIsICBC_A90POS | PubVariable.DeviceIsSaoBei_A8POS) {
					ConfirmPayType = ConfirmPayType_POS;
					showInputPassword(v.getId());
				} else {
					PopupMenu popup = new PopupMenu(this, send_netPay);
					MenuInflater inflater = popup.getMenuInflater();
					inflater.inflate(R.menu.sendpay_netpay, popup.getMenu());
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						public boolean onMenuItemClick(MenuItem item) {
							switch (item.getItemId()) {
							case R.id.item_wxPay:
								ConfirmPayType = ConfirmPayType_WX;
								break;

							case R.id.item_aliPay:
								ConfirmPayType = ConfirmPayType_ALI;
								break;

							default:
								break;
							}

							showInputPassword(v.getId());

							return false;
						}
					});

					popup.show();
				}

				break;

			case R.id.send_otherPay:
				// Offers cash, member password or member scan; the same unmatched-item rule as
				// above applies.
				PopupMenu popup = new PopupMenu(this, send_otherPay);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.sendpay_otherpay, popup.getMenu());
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case R.id.item_cashPay:
							ConfirmPayType = ConfirmPayType_CASH;
							break;

						case R.id.item_vipPwPay:
							ConfirmPayType = ConfirmPayType_VIPPASS;
							break;

						case R.id.item_vipScanPay:
							ConfirmPayType = ConfirmPayType_VIPSCAN;
							break;

						default:
							break;
						}

						showInputPassword(v.getId());

						return false;
					}
				});

				popup.show();
				break;

			default:
				break;
			}

			break;

		case R.id.send_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Non-OK results and replies without extras are ignored. Buttons are disabled only once a
	 * password arrives, so a cancelled dialog needs no re-enable.
	 */
	private void onResultOk(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				List<String> aryData;
				switch (requestCode) {
				case RequestCode_PassActivity:
					if (bundle.getString("input") != null) {
						// Kept for all later payload builders and for the clerk check; buttons
						// stay disabled until a callback re-enables them or the screen finishes.
						password = bundle.getString("input");
						setXiaDanBtnEnable(false);
						int viewId = bundle.getInt("id");
						switch (viewId) {
						case R.id.send_confirmInput:
							// Plain order: 11 header fields, with the chosen pay way name at index
							// 9, then 30 per entry. The reply is posted as `rtConfirmInputFood`.
							aryData = new ArrayList<>();
							aryData.add(PubVariable.mRoom.roomNo);
							aryData.add("3");
							aryData.add("4");
							aryData.add(PubVariable.clerkNo);
							aryData.add(password); // 落单密码
							aryData.add(Float.toString(totalmoney));
							aryData.add(Integer.toString(totalcount));
							aryData.add("1");
							aryData.add(PubVariable.hallBoundResult.checkInRoomMode);
							aryData.add(confirmInputFoodPayWayName); // 支付方式
							aryData.add("");

							for (int i = 0; i < PubVariable.selectedFoodList.size(); i++) {
								SelectFood selectFood = PubVariable.selectedFoodList.get(i);
								aryData.add(selectFood.foodNo);
								aryData.add(selectFood.foodName);
								aryData.add(selectFood.price);
								aryData.add(selectFood.flag);
								aryData.add(selectFood.quantity);

								aryData.add(selectFood.canDiscount);
								aryData.add(selectFood.adds1Name);
								aryData.add(selectFood.adds2Name);

								aryData.add(selectFood.monad);
								aryData.add(selectFood.ifLowLimitPrice);
								aryData.add(selectFood.printType + PubVariable.roomStateAndInfoResult.printLocate);
								aryData.add(selectFood.overTimes);
								aryData.add(selectFood.ifPack);
								aryData.add(selectFood.ifPackChild);
								aryData.add(selectFood.autoFreed);
								aryData.add(selectFood.autoFreeCount);
								aryData.add(selectFood.groupID);
								aryData.add(selectFood.parentFoodNo);
								aryData.add(selectFood.canReward);
								aryData.add(selectFood.limitDisRate);

								aryData.add(selectFood.note);
								aryData.add(selectFood.flowCXMTName);
								aryData.add(selectFood.flowCXMTNo);

								aryData.add(selectFood.useVipSpecialPrice);
								aryData.add(selectFood.vipPrice);
								String IfFlowerItem = selectFood.ifFlowerItem;
								if (IfFlowerItem.equals("0"))
									IfFlowerItem = "";
								aryData.add(IfFlowerItem);
								aryData.add(selectFood.retain1);
								aryData.add(selectFood.retain2);
								aryData.add(selectFood.retain3);
								aryData.add(selectFood.retain4);
							}

							DataCenter.getInstance().confirmInputFood(new DataCenter.ConfirmInputFoodListener() {
								@Override
								public void onResult(List<String> listData) {
									Message msg = new Message();
									msg.what = DataCenter.rtConfirmInputFood;
									msg.obj = listData;
									mHandler.sendMessage(msg);
								}
							}, aryData);
							break;

						case R.id.send_netPay:
						case R.id.send_otherPay:
							// Clerk lookup parameters in order: "0", the device UUID, "1", the
							// password just entered.
							String mClerkCode, deviceID, checkID;
							mClerkCode = "0";
							checkID = "1";
							deviceID = SystemInfo.getUuid().toString();

							// 调用接口前检查服务员权限
							DataCenter.getInstance().getClerkInfo(new DataCenter.GetClerkInfoListener() {
								@Override
								public void onResult(GetClerkInfoResult result) {
									// The flow continues only with `errorCode` "0" and hall-input
									// right "1". The result is stored because the cash branch
									// below rereads `rights_HallCash` from it.
									if (result.errorCode.equals("0")) {
										if (result.rights_HallInput.equals("1")) {
											PubVariable.getClerkInfoResult = result;

											// 调用接口前检查房间信息
											DataCenter.getInstance().roomStateAndInfo(new DataCenter.RoomStateAndInfoListener() {
												@Override
												public void onResult(RoomStateAndInfoResult result) {
													// Stored before the state check, so the payload's
													// `printLocate` comes from this fresh result.
													PubVariable.roomStateAndInfoResult = result;
													if (result.stateString.equals("I") && !result.masterLockFlag.equals("1")) {
														// 消费中且未锁定
														switch (ConfirmPayType) {
														case ConfirmPayType_POS:
															// The A90 starts its transaction directly. The other
															// device re-enables buttons before opening
															// `PosPayTypeActivity`, because a cancelled choice
															// returns non-OK and `onResultOk` would not
															// re-enable them. A chosen button disables them
															// again.
															if (PubVariable.DeviceIsICBC_A90POS)
																startRemoteTrans();
															else if (PubVariable.DeviceIsSaoBei_A8POS) {
																setXiaDanBtnEnable(true);
																Intent intent = new Intent(SendActivity.this, PosPayTypeActivity.class);
																startActivityForResult(intent, RequestCode_PosPayTypeActivity);
															}
															break;

														case ConfirmPayType_WX:
														case ConfirmPayType_ALI:
														case ConfirmPayType_VIPSCAN:
															// `CaptureActivity.title` is static, so it must be
															// set before the scanner starts. The scan result
															// returns under `RequestCode_CaptureActivity`.
															if (ConfirmPayType == ConfirmPayType_WX)
																CaptureActivity.title = "微信扫码支付";
															else if (ConfirmPayType == ConfirmPayType_ALI)
																CaptureActivity.title = "支付宝扫码支付";
															else if (ConfirmPayType == ConfirmPayType_VIPSCAN)
																CaptureActivity.title = "会员扫码支付";

															Intent openCameraIntent = new Intent(SendActivity.this, CaptureActivity.class);
															startActivityForResult(openCameraIntent, RequestCode_CaptureActivity);
															break;

														case ConfirmPayType_CASH:
															if (ConfirmPayType == ConfirmPayType_CASH) {
																// Cash also needs `rights_HallCash` "1". Without it
																// the user is alerted and `return` leaves the
																// callback.
																if (!PubVariable.getClerkInfoResult.rights_HallCash.equals("1")) {
																	Tools.alert(SendActivity.this, "你没有收现款权限!");
																	setXiaDanBtnEnable(true);
																	return;
																}
															}

															// `payTypeName` feeds the receipt; the order is then
															// sent with the literal "CASH".
															payTypeName = "现金";
															paySuccessInputFood("CASH");
															break;

														case ConfirmPayType_VIPPASS:
															// The card number and password from this dialog are
															// joined and sent through the same handler path as a
															// scanned code.
															payTypeName = "会员";
															Intent intent = new Intent(SendActivity.this, VipPassPayActivity.class);
															// VipPassPayActivity reads an int extra: the total, rounded up.
															intent.putExtra("payMoney", (int) Math.ceil(totalmoney));
															startActivityForResult(intent, RequestCode_VipPassPayActivity);
															break;

														default:
															break;
														}
													} else {
														// Only a room in state "I" that is not master-locked
														// may pay; otherwise buttons are re-enabled.
														Tools.alert(SendActivity.this, "只有消费中且未锁定的房台才可以支付下单!");
														setXiaDanBtnEnable(true);
													}
												}
											}, new ArrayList<>(Arrays.asList(PubVariable.mRoom.roomNo, PubVariable.mRoom.masterID, "0")));
										} else {
											Tools.alert(SendActivity.this, "你没有大厅落单权限!");
											setXiaDanBtnEnable(true);
										}
									} else {
										Tools.alert(SendActivity.this, result.errorMsg);
										setXiaDanBtnEnable(true);
									}
								}
							}, new ArrayList<>(Arrays.asList(mClerkCode, deviceID, checkID, password)));
							break;

						default:
							break;
						}
					}
					break;

				case RequestCode_CaptureActivity:
					// Posted as `rtConfirmInputFoodNetPay`, so the handler builds the net-pay
					// payload using the current `ConfirmPayType`.
					String result = bundle.getString("result");
					Message msg = new Message();
					msg.obj = result;
					msg.what = DataCenter.rtConfirmInputFoodNetPay;
					mHandler.sendMessage(msg);
					break;

				case RequestCode_VipPassPayActivity:
					String vipCardNo = bundle.getString("vipCardNo");
					String vipCardPw = bundle.getString("vipCardPw");

					// An empty card number cancels the payment and re-enables the buttons.
					if (vipCardNo.equals("")) {
						setXiaDanBtnEnable(true);
						return;
					}

					// Example: card "A1" and password "p" become "A1,p".
					String vipPassResult = vipCardNo + "," + vipCardPw;

					Message msgVipPass = new Message();
					msgVipPass.obj = vipPassResult;
					msgVipPass.what = DataCenter.rtConfirmInputFoodNetPay;
					mHandler.sendMessage(msgVipPass);
					break;

				case RequestCode_PosPayTypeActivity:
					// The id of the button pressed in `PosPayTypeActivity`. Buttons are disabled
					// until the external app replies to `onSaoBeiResult`.
					int id = bundle.getInt("id");
					switch (id) {
					case R.id.btnErCodePay:
						setXiaDanBtnEnable(false);
						saoBeiBarCodePay();
						break;

					case R.id.btnUnionPay:
						setXiaDanBtnEnable(false);
						saoBeiUnionPay();
						break;

					default:
						break;
					}
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * The print request's result is dropped here; only the two payment requests carry "payinfo".
	 * On success, `out_trade_no` is kept for the receipt. The raw `pay_type` string is passed on
	 * to `paySuccessInputFood`, while its mapped name goes to `payTypeName`.
	 */
	private void onSaoBeiResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != SAOBEI_BARCODEPAY_REQUEST && requestCode != SAOBEI_UNIONPAY_REQUEST)
			return;

		switch (resultCode) {
		case RESULT_OK:
			String payInfo = data.getStringExtra("payinfo");
			JSONTokener jsonParser = new JSONTokener(payInfo);
			try {
				// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
				JSONObject json = (JSONObject) jsonParser.nextValue();

				String result_code = json.getString("result_code");
				// Only `result_code` "01" counts as paid; any other code alerts and re-enables.
				if (result_code.equals("01")) { // 支付成功

					String PAY_TYPE = json.getString("pay_type");
					out_trade_no = json.getString("out_trade_no");

					// Local indices used only to pick `payTypeName`. Example: "020" → `AliPay_PAY`
					// → its name; an unlisted code leaves -1 and prints "其它".
					final int WxPay_PAY = 0; // 微信
					final int AliPay_PAY = 1; // 支付宝
					final int QQPay_PAY = 2; // QQ钱包
					final int JDPay_PAY = 3; // 京东支付
					final int UnionPay_PAY = 4; // 银联

					int payType = -1;
					switch (PAY_TYPE) {
					case "010":
						payType = WxPay_PAY;
						break;

					case "020":
						payType = AliPay_PAY;
						break;

					case "030":
						payType = UnionPay_PAY;
						break;

					case "060":
						payType = QQPay_PAY;
						break;

					case "080":
						payType = JDPay_PAY;
						break;

					default:
						break;
					}

					switch (payType) {
					case WxPay_PAY:
						payTypeName = "微信";
						break;

					case AliPay_PAY:
						payTypeName = "支付宝";
						break;

					case QQPay_PAY:
						payTypeName = "QQ钱包";
						break;

					case JDPay_PAY:
						payTypeName = "京东支付";
						break;

					case UnionPay_PAY:
						payTypeName = "银联";
						break;

					default:
						payTypeName = "其它";
						break;
					}

					paySuccessInputFood(PAY_TYPE);
				} else {
					Tools.alert(this, "支付失败!");
					setXiaDanBtnEnable(true);
				}
			} catch (JSONException ex) {
				// 异常处理代码
				ex.printStackTrace();
				Tools.alert(this, "异常:" + ex.getMessage());
				setXiaDanBtnEnable(true);
			}

			break;

		case RESULT_CANCELED:
			// A cancelled payment shows the app's "errormsg" and re-enables the buttons.
			String errormsg = data.getStringExtra("errormsg");
			Tools.alert(this, errormsg);
			setXiaDanBtnEnable(true);
			break;

		default:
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

	/********************** start printer **********************/

	private Bundle printFormat(int fontsize, int align) {
		// Keys read by `iPrinter.addText`: "font" is the size index, "align" the alignment.
		Bundle format = new Bundle();
		format.putInt("font", fontsize);
		format.putInt("align", align);
		return format;
	}

	/**
	 * 搜呗POS打印
	 * 
	 * @param list
	 */
	private void printSaoBeiFoodBill(List<SelectFood> list) {
		Date nowTime = new Date();

		SimpleDateFormat dateFormat;
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Intent in = new Intent();
		// 打印小票正文以指定格式的json字符串传入Extra
		String print_content = "{\"spos\":[{\"position\":\"center\",\"content\":\"商品清单\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"},{\"position\":\"center\",\"content\":\"------------------------------\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"1\"},{\"position\":\"left\",\"content\":\"消费时间："
				+ dateFormat.format(nowTime) + "\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"},{\"position\":\"left\",\"content\":\"操作员工："
				+ PubVariable.clerkName + "\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"},{\"position\":\"left\",\"content\":\"消费房台："
				+ PubVariable.mRoom.roomNo + "\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"},{\"position\":\"left\",\"content\":\"消费主单："
				+ PubVariable.mRoom.masterID + "\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"},{\"position\":\"center\",\"content\":\"------------------------------\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"1\"}";

		// Column widths. Names are cut into pieces of at most 6 characters, and padding aims at
		// width × 2, measured with `Tools.strLength` for names and `String.length` for price and
		// count.
		final int desiredNameLen = 6;
		final int desiredPriceLen = 4;
		final int desiredCountLen = 3;

		String ss = "名称";
		// Header padding: (6−2)/2 = 2 runs of three spaces after the name label, and (6−2)%2 = 0
		// single spaces. The price label gets (4−2)/2 = 1 run.
		for (int i = 0; i < (desiredNameLen - 2) / 2; i++)
			ss += "   ";
		for (int i = 0; i < (desiredNameLen - 2) % 2; i++)
			ss += " ";

		ss += "单价";
		for (int i = 0; i < (desiredPriceLen - 2) / 2; i++)
			ss += "   ";
		for (int i = 0; i < (desiredPriceLen - 2) % 2; i++)
			ss += " ";

		ss += "数量   ";

		ss += "小计";
		print_content += ",{\"position\":\"left\",\"content\":\"" + ss
				+ "\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";

		for (int i = 0; i < list.size(); i++) {
			SelectFood selectFood = list.get(i);
			String foodName = selectFood.foodName;
			// Price and subtotal are truncated to ints. Example: price "12.5", qty "3" → price
			// "12", subtotal (int)37.5 = 37.
			String price = Integer.toString((int) Float.parseFloat(selectFood.price));
			String count = selectFood.quantity;
			String money = Integer.toString((int) (Integer.parseInt(selectFood.quantity) * Float
					.parseFloat(selectFood.price)));

			// A long name is printed on its own lines, 6 characters at a time. Only the remainder
			// shares the row with the numbers; an 8-character name gives one 6-character line,
			// then 2 characters plus padding.
			while (foodName.length() > desiredNameLen) {
				print_content += ",{\"position\":\"left\",\"content\":\"" + foodName.substring(0, desiredNameLen)
						+ "\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";
				foodName = foodName.substring(desiredNameLen);
			}

			ss = foodName;
			// Pads to 12 by `Tools.strLength`; price pads to 8 and count to 6. Example: price "12"
			// gets 6 spaces. A value wider than its column gets no padding.
			for (int j = 0; j < desiredNameLen * 2 - Tools.strLength(foodName); j++)
				ss += " ";

			ss += price;

			for (int j = 0; j < desiredPriceLen * 2 - price.length(); j++)
				ss += " ";

			ss += count;

			for (int j = 0; j < desiredCountLen * 2 - count.length(); j++)
				ss += " ";

			ss += money;
			print_content += ",{\"position\":\"left\",\"content\":\"" + ss
					+ "\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";
		}

		print_content += ",{\"position\":\"left\",\"content\":\"\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";

		// The total and the amount paid are both `totalmoney` truncated to an int, matching the
		// figure shown on screen.
		print_content += ",{\"position\":\"left\",\"content\":\"合计：" + Integer.toString((int) totalmoney)
				+ "元\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";
		print_content += ",{\"position\":\"center\",\"content\":\"------------------------------\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"1\"}";

		print_content += ",{\"position\":\"left\",\"content\":\"支付类型：" + payTypeName
				+ "\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";

		print_content += ",{\"position\":\"left\",\"content\":\"付款金额：" + Integer.toString((int) totalmoney)
				+ "元\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";

		print_content += ",{\"position\":\"left\",\"content\":\"订单号：\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"1\"}";
		// `out_trade_no` was set in `onSaoBeiResult` just before `paySuccessInputFood`, so it
		// belongs to this payment.
		print_content += ",{\"position\":\"left\",\"content\":\"" + out_trade_no
				+ "\",\"content-type\":\"two-dimension\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"1\"}";
		print_content += ",{\"position\":\"left\",\"content\":\"\",\"content-type\":\"txt\",\"bold\":\"0\",\"height\":\"-1\",\"italic\":\"0\",\"offset\":\"0\",\"size\":\"2\"}";
		print_content += "]}";

		System.out.println("---out_trade_no:" + out_trade_no);
		in.putExtra("print_content", print_content);

		// The result of this request is dropped by `onSaoBeiResult`, because its code is not one
		// of the two payment codes.
		ComponentName cn = new ComponentName("cn.lcsw.lcpos", "cn.lcsw.lcpos.activity.Exported_Payresult_Activity");
		in.setComponent(cn);
		startActivityForResult(in, SAOBEI_PRINT_REQUEST);
	}

	/**
	 * 工行A90 POS打印
	 * 
	 * @param list
	 */
	private void printFoodBill(List<SelectFood> list) {
		// Without a printer object the receipt is skipped, and the caller still clears the list
		// and finishes.
		if (iPrinter == null) {
			return;
		}
		try {
			// align为1时文字居中，为0时文字居左
			iPrinter.addText(printFormat(1, 1), "商品清单");
			iPrinter.addText(printFormat(1, 0), "----------------------------------");

			Date nowTime = new Date();

			SimpleDateFormat dateFormat;
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			iPrinter.addText(printFormat(1, 0), "消费时间：" + dateFormat.format(nowTime));
			iPrinter.addText(printFormat(1, 0), "操作员工：" + PubVariable.clerkName);
			iPrinter.addText(printFormat(1, 0), "消费房台：" + PubVariable.mRoom.roomNo);
			iPrinter.addText(printFormat(1, 0), "消费主单：" + PubVariable.mRoom.masterID);
			iPrinter.addText(printFormat(1, 0), "----------------------------------");

			final int desiredNameLen = 6;
			final int desiredPriceLen = 4;
			final int desiredCountLen = 3;

			String ss = "名称";
			for (int i = 0; i < (desiredNameLen - 2) / 2; i++)
				ss += "   ";
			for (int i = 0; i < (desiredNameLen - 2) % 2; i++)
				ss += " ";

			ss += "单价";
			for (int i = 0; i < (desiredPriceLen - 2) / 2; i++)
				ss += "   ";
			for (int i = 0; i < (desiredPriceLen - 2) % 2; i++)
				ss += " ";

			ss += "数量   ";

			ss += "小计";
			iPrinter.addText(printFormat(1, 0), ss);

			for (int i = 0; i < list.size(); i++) {
				SelectFood selectFood = list.get(i);
				String foodName = selectFood.foodName;
				String price = Integer.toString((int) Float.parseFloat(selectFood.price));
				String count = selectFood.quantity;
				String money = Integer.toString((int) (Integer.parseInt(selectFood.quantity) * Float
						.parseFloat(selectFood.price)));

				while (foodName.length() > desiredNameLen) {
					iPrinter.addText(printFormat(1, 0), foodName.substring(0, desiredNameLen));
					foodName = foodName.substring(desiredNameLen);
				}

				ss = foodName;
				for (int j = 0; j < desiredNameLen * 2 - Tools.strLength(foodName); j++)
					ss += " ";

				ss += price;

				for (int j = 0; j < desiredPriceLen * 2 - price.length(); j++)
					ss += " ";

				ss += count;

				for (int j = 0; j < desiredCountLen * 2 - count.length(); j++)
					ss += " ";

				ss += money;
				iPrinter.addText(printFormat(1, 0), ss);
			}

			// Font 0, left-aligned blank line separating items from totals.
			iPrinter.addText(printFormat(0, 0), "");

			iPrinter.addText(printFormat(1, 0), "合计：" + Integer.toString((int) totalmoney) + "元");

			iPrinter.addText(printFormat(1, 0), "----------------------------------");

			iPrinter.addText(printFormat(1, 0), "支付类型：" + payTypeName);

			iPrinter.addText(printFormat(1, 0), "付款金额：" + Integer.toString((int) totalmoney) + "元");

			// The listener ignores both finish and error, and exceptions are only printed, so a
			// print failure never stops the handler from clearing the list and finishing.
			iPrinter.feedLine(4);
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
	 * Starts the A90 payment. `onFinish` copies the three result bundles into fields and `mbundle`
	 * on the UI thread, then broadcasts `TransOver` with the instance token. `TransOverReceiver`
	 * then decides whether to submit the order.
	 */
	public void startRemoteTrans() {
		try {
			TransHandler transHandler = new TransHandler.Stub() {
				@Override
				public void onFinish(final Bundle _baseResult, final Bundle _transResult, final Bundle _extraInfo)
						throws RemoteException {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							baseResult = new Bundle();
							transResult = new Bundle();
							extraInfo = new Bundle();

							baseResult.putAll(_baseResult);
							mbundle.putBundle("baseResult", baseResult);
							// A failure while copying the transaction or extra bundle is recorded
							// in the `has*` flags rather than aborting the broadcast.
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

							Intent intent = new Intent("com.pelvivex.inputFood.TransOver");
							// `setPackage` limits delivery to this app; the token picks out this
							// activity instance.
							intent.setPackage(getPackageName());
							intent.putExtra("token", transOverToken);
							sendBroadcast(intent);
						}
					});
				}
			};
			Bundle ctrlData = new Bundle();
			ctrlData.putString("APP_NAME", "点单支付");
			ctrlData.putString("AIDL_VER", "V0.0.10");

			Bundle transData = new Bundle();// 交易控制信息
			// The cast drops the fraction before scaling. Example: 25.8 → 25 → 2500.
			transData.putLong("AMOUNT", ((long) totalmoney) * 100); // 单位是分

			ArrayList<String> TRANS_LIST = new ArrayList<String>();
			TRANS_LIST.add("PURCHASE");
			TRANS_LIST.add("QRPURCHASE");

			// Any exception while starting is reported, and the buttons are re-enabled so the user
			// can retry.
			itransService.startTrans("MULTI_PURCHASE", ctrlData, transData, transHandler);
			System.out.println("--发送交易");
			System.out.println("ctrlData：" + ctrlData.toString());
			System.out.println("transData：" + transData.toString());
		} catch (Exception e) {
			Tools.alert(this, "POS交易启动失败!");
			setXiaDanBtnEnable(true);
		}
	}

	/**
	 * Launches the external app's scan-to-pay activity. `terminal_trace` is a random UUID with its
	 * dashes removed, 32 hex characters. `total_fees` uses the same truncate-then-×100 rule as the
	 * A90 amount.
	 */
	public void saoBeiBarCodePay() {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();

		UUID uuid = UUID.randomUUID();
		String terminal_trace = uuid.toString();
		terminal_trace = terminal_trace.replace("-", "");
		String pay_type = "000";
		bundle.putString("pay_type", pay_type); // 传入的支付方式参数。
		bundle.putString("toorder_body", String.format("下单支付-消费房台:%s,消费主单:%s", PubVariable.mRoom.roomNo, PubVariable.mRoom.masterID)); // 传入的订单描述参数。
		bundle.putString("terminal_trace", terminal_trace); // 商户订单号

		bundle.putString("total_fees", String.valueOf(((long) totalmoney) * 100));
		// The same bundle is attached both as the "bundle" extra and as flat extras.
		intent.putExtra("bundle", bundle);
		ComponentName cn = new ComponentName("cn.lcsw.lcpos", "cn.lcsw.lcpos.activity.Capture_Topay_Activity");
		intent.setComponent(cn);
		intent.putExtras(bundle);
		startActivityForResult(intent, SAOBEI_BARCODEPAY_REQUEST);
	}

	public void saoBeiUnionPay() {
		Intent intent = new Intent();
		intent.putExtra("type", "SALE");
		intent.putExtra("show_result", "0");

		// A persistent counter supplies the 6-digit trace. It is incremented and saved before
		// launch, so even a cancelled attempt uses up its number. Example: stored 41 → sends
		// "000042". Counts above 999999 print more than six digits, since `%06d` sets only a
		// minimum width.
		long saoBeiUnionPay_terminal_trace = SystemInfo.getSaoBeiUnionPay_terminal_trace();
		saoBeiUnionPay_terminal_trace++;
		intent.putExtra("terminal_trace", String.format("%06d", saoBeiUnionPay_terminal_trace)); // 商户订单号 6位整数
		SystemInfo.setSaoBeiUnionPay_terminal_trace(saoBeiUnionPay_terminal_trace);

		intent.putExtra("total_fees", String.valueOf(((long) totalmoney) * 100));
		ComponentName cn = new ComponentName("cn.lcsw.lcpos", "cn.lcsw.lcpos.activity.Exported_SwipeCard_Activity");
		intent.setComponent(cn);
		startActivityForResult(intent, SAOBEI_UNIONPAY_REQUEST);
	}

	/**
	 * Handles the A90 result broadcast. `baseResult` RESULT 0 means success, any other value
	 * failure with DESCRIPTION shown. The transaction's PAY_TYPE sets the receipt name and is
	 * passed to `paySuccessInputFood`.
	 */
	class TransOverReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts from another instance, or without the token, are ignored.
			if (intent == null || !transOverToken.equals(intent.getStringExtra("token")))
				return;

			System.out.println("--交易结果");
			System.out.println("baseResult：" + baseResult.toString());
			System.out.println("transResult：" + transResult.toString());
			System.out.println("extraInfo：" + extraInfo.toString());

			String RESULT = "";
			String DESCRIPTION = "";
			String PAY_TYPE = "";

			// Only an explicit non-zero RESULT counts as failure. If the key is absent, RESULT
			// stays empty and the order is still submitted.
			if (baseResult != null)
				for (String key : baseResult.keySet()) {
					switch (key) {
					case "RESULT": // long 0成功
						long result = baseResult.getLong(key);
						if (result == 0)
							RESULT = "成功";
						else
							RESULT = "失败";
						break;

					case "DESCRIPTION":
						DESCRIPTION = baseResult.getString(key);
						break;

					default:
						break;
					}
				}

			if (transResult != null)
				for (String key : transResult.keySet()) {
					switch (key) {
					case "AMOUNT": // 交易金额 long
						transResult.getLong(key);
						break;

					case "PAY_TYPE":
						PAY_TYPE = transResult.getString(key);
						break;

					default:
						break;
					}
				}

			// A PAY_TYPE outside these four leaves `payTypeName` unchanged.
			switch (PAY_TYPE) {
			case "PURCHASE":
				payTypeName = "银行卡消费";
				break;
			case "QRPURCHASE":
				payTypeName = "二维码消费";
				break;
			case "INTEGRAL_PURCHASE":
				payTypeName = "积分消费";
				break;
			case "INSTALLMENT":
				payTypeName = "分期付款";
				break;
			default:
				break;
			}

			if (RESULT.equals("失败")) {
				Tools.alert(SendActivity.this, DESCRIPTION);
				setXiaDanBtnEnable(true);
			} else
				paySuccessInputFood(PAY_TYPE);
		}
	}
	/********************** end printer **********************/
}
