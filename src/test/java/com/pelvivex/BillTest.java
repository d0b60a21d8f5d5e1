/*
 * Tests the bill screen through the app's own flow. Each test opens a room's bill from the room
 * board and switches between the all-lines and unsettled views through popup menus. It then
 * selects rows, pays in one of several ways and checks the shown amount, the alert text, the
 * venue's logged commands and the room's state on the server. Expected values come from the venue
 * data through lines and due, and the tests assume room A04 has exactly two unsettled lines. A
 * child dialog's result reaches the bill only after back hands it over.
 */
package com.pelvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.icbc.smartpos.deviceservice.aidl.StandInDeviceService;
import com.icbc.smartpos.transservice.aidl.StandInTransService;
import com.icbc.smartpos.transservice.aidl.TransHandler;
import com.pelvivex.activity.BillActivitiy;
import com.pelvivex.activity.MainActivity;
import com.pelvivex.adapter.GridAdapter_Bill;
import com.pelvivex.adapter.GridAdapter_Room;
import com.pelvivex.dialog.PassActivity;
import com.pelvivex.dialog.PosPayTypeActivity;
import com.pelvivex.dialog.RoomFunActivity;
import com.pelvivex.dialog.VipPassPayActivity;
import com.pelvivex.entity.FoodBill;
import com.pelvivex.entity.RoomState;
import com.zxing.activity.CaptureActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppStart;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPopupMenu;

import venueserver.Venue;

public class BillTest extends AppTestBase {
	/**
	 * Runs after every test so the bill screen's shared view setting does not carry into the next
	 * test, where bill() expects the first view to list all lines.
	 */
	@After
	public void freshAdapter() {
		GridAdapter_Bill.showSettled = "0"; // a static, as in a fresh process
	}

	@Test
	public void billListsAllOrUnsettledLinesOfTheRoom() throws Exception {
		BillActivitiy b = bill("A04");
		Venue.Room room = server.venue.room("A04");
		assertEquals(room.roomMoney, text(b, R.id.bill_roomMoney));
		assertEquals(View.GONE, b.findViewById(R.id.bill_jieFangFei).getVisibility());
		assertEquals(View.INVISIBLE, b.findViewById(R.id.bill_otherPayBtn).getVisibility());
		view(b, R.id.bill_type1, lines("A04", true));
		assertEquals(View.VISIBLE, b.findViewById(R.id.bill_jieFangFei).getVisibility());
		assertEquals(View.VISIBLE, b.findViewById(R.id.bill_otherPayBtn).getVisibility());
		assertEquals(due("A04", lines("A04", true)), willPay(b));
		view(b, R.id.bill_type0, lines("A04", false));
		assertEquals(View.GONE, b.findViewById(R.id.bill_jieFangFei).getVisibility());
		view(b, R.id.bill_type1, lines("A04", true));
		assertEquals(View.VISIBLE, b.findViewById(R.id.bill_jieFangFei).getVisibility());
	}

	@Test
	public void amountFollowsSelectionAndRoomMoney() throws Exception {
		Venue.Room room = server.venue.room("A04");
		// Rates below 1 make each line's amount fractional, so the truncation of each line in due
		// is exercised. 150.8 checks that room money also adds only its whole part, 150.
		room.bill.get(0).disRate = "0.95";
		room.bill.get(1).disRate = "0.9";
		room.roomMoney = "150.8";
		BillActivitiy b = bill("A04");
		row(b, 0); // the all-items view does not select
		assertEquals("0", item(b, 0).checked);
		List<String> open = lines("A04", true);
		view(b, R.id.bill_type1, open);
		assertEquals(due("A04", open), willPay(b)); // each row adds its whole part
		// In the unsettled view this tap unselects the preselected first line, leaving only the
		// second line's amount.
		row(b, 0);
		assertEquals(due("A04", open.subList(1, 2)), willPay(b));
		menu(b.findViewById(R.id.bill_opBtn), R.id.bill_clear);
		assertEquals(0, willPay(b));
		// Ticks the room-money box. checkAll then selects every line, so the amount is the lines'
		// due plus 150.
		tap(b.findViewById(R.id.bill_jieFangFei));
		menu(b.findViewById(R.id.bill_opBtn), R.id.bill_checkAll);
		assertEquals(due("A04", open) + (int) Float.parseFloat(room.roomMoney), willPay(b));
		// Once the venue hides room money, reloading the unsettled view drops it from the amount
		// and hides the box. The reload is asynchronous, hence the wait.
		room.roomMoneyMode = "0";
		menu(b.findViewById(R.id.bill_type), R.id.bill_type1);
		assertTrue(AppStart.idleUntil(() -> willPay(b) == due("A04", open), 10000));
		assertEquals(View.GONE, b.findViewById(R.id.bill_jieFangFei).getVisibility());
		menu(b.findViewById(R.id.bill_opBtn), R.id.bill_clear);
		assertEquals(0, willPay(b));
		// With nothing to pay, the other-pay button only shows an alert.
		tap(b.findViewById(R.id.bill_otherPayBtn));
		assertEquals("当前应收金额为0", alert());
	}

	@Test
	public void cashSettlesTheSelectionForAClerkWithTheCashRight() throws Exception {
		BillActivitiy b = unsettled("A04");
		List<String> open = lines("A04", true);
		// Three passwords the venue refuses, each with its own alert text. The bill must be
		// unchanged after all three.
		String[][] refused = {{"3333", "你没有大厅落单权限!"}, {"2222", "你没有收现款权限!"}, {"9999", "密码错误"}};
		for (String[] r : refused) {
			pay(b, R.id.bill_otherPayBtn, R.id.bill_cashPay, r[0]);
			assertEquals(r[1], alert());
		}
		assertEquals(open, lines("A04", true));
		// Unselects the first line and ticks room money, so the cash payment covers the second
		// line plus room money.
		row(b, 0);
		tap(b.findViewById(R.id.bill_jieFangFei));
		pay(b, R.id.bill_otherPayBtn, R.id.bill_cashPay, "1111");
		assertEquals("支付成功!", alert());
		assertEquals(open.subList(0, 1), lines("A04", true));
		// After this partial payment, the room's state on the server reads I.
		assertEquals("I", server.venue.room("A04").state);
		String roomMoney = server.venue.room("A04").roomMoney;
		// For example, a line due 72 with room money 150.8 gives 222, the amount field of the
		// logged command 198.
		int money = due("A04", open.subList(1, 2)) + (int) Float.parseFloat(roomMoney);
		assertTrue(server.venue.log.contains("<- 198 " + Arrays.asList("A04", "1", "", "" + money, "CASH", "", roomMoney,
				"1", open.get(1), "", "", "1111")));
		// The screen reloads by itself after paying, and only the first line may remain.
		assertTrue(AppStart.idleUntil(() -> rows(b).equals(open.subList(0, 1)), 10000));
		// a room whose room money the venue hides: the bill reloads with the box still hidden
		server.venue.room("A04").roomMoneyMode = "0";
		// Lists the remaining line. Hidden room money keeps the box gone through the reload that
		// follows this payment.
		view(b, R.id.bill_type1, open.subList(0, 1));
		pay(b, R.id.bill_otherPayBtn, R.id.bill_cashPay, "1111");
		assertEquals("支付成功!", alert());
		assertTrue(AppStart.idleUntil(() -> rows(b).isEmpty(), 10000));
		assertEquals(View.GONE, b.findViewById(R.id.bill_jieFangFei).getVisibility());
	}

	@Test
	public void memberPasswordPaysOnlyWithEnoughBalance() throws Exception {
		BillActivitiy b = unsettled("A04");
		// The amount shown on the bill must arrive as the member dialog's payMoney extra.
		int due = willPay(b);
		pay(b, R.id.bill_otherPayBtn, R.id.bill_vipPwPay, "1111");
		VipPassPayActivity v = next(b, VipPassPayActivity.class);
		assertEquals(due, v.getIntent().getIntExtra("payMoney", -1));
		// Member 8001 must be short of the amount and 8002 must cover it, so the loop sees one
		// refusal and one payment.
		Venue.Member poor = server.venue.member("8001"), rich = server.venue.member("8002");
		assertTrue(Float.parseFloat(poor.balance) < due && Float.parseFloat(rich.balance) >= due);
		float balance = Float.parseFloat(rich.balance);
		for (Venue.Member m : Arrays.asList(poor, rich)) {
			((EditText) v.findViewById(R.id.vip_cardNo)).setText(m.cardNo);
			// Each member first asks the venue to send a dynamic password, then pays with it.
			tap(v.findViewById(R.id.vip_sendPwBtn));
			assertEquals("密码已发送!", alert());
			((EditText) v.findViewById(R.id.vip_pw)).setText(m.dynamicPassword);
			tap(v.findViewById(R.id.vip_payBtn));
			if (m == poor) {
				assertEquals("余额不够,无法支付!", alert());
			}
		}
		// The second member's payment closes the member dialog; only then is its result handed
		// back to the bill.
		assertTrue(AppStart.idleUntil(v::isFinishing, 10000));
		back(b, v);
		assertEquals("会员支付成功!", alert());
		// The balance drops by exactly the amount, within float rounding.
		assertEquals(balance - due, Float.parseFloat(rich.balance), 0.001);
		assertEquals(0, lines("A04", true).size());
		assertEquals("S", server.venue.room("A04").state);
	}

	@Test
	public void weChatAndAlipayWaitForThePayer() throws Exception {
		BillActivitiy b = unsettled("A04");
		List<String> open = lines("A04", true);
		// Unselects the second line, so the first payment covers only the first line. After the
		// reload, the second payment covers what remains.
		row(b, 1);
		int[] items = {R.id.bill_wxPay, R.id.bill_aliPay};
		for (int i = 0; i < 2; i++) {
			pay(b, R.id.bill_netPayBtn, items[i], "1111");
			CaptureActivity scan = next(b, CaptureActivity.class);
			// Delivers the scanned payer code as the scanner's result, which creates the order on
			// the venue.
			shadowOf(b).receiveResult(scan.getIntent(), Activity.RESULT_OK, new Intent().putExtra("result", "PAYER" + i));
			int n = i;
			assertTrue(AppStart.idleUntil(() -> server.venue.payOrders.size() > n, 10000));
			Venue.PayOrder order = server.venue.payOrders.get(i);
			// Order i carries pay type i+1 and the scanned code, e.g. the second item gives type 2
			// with PAYER1.
			assertEquals(Arrays.asList("" + (i + 1), "PAYER" + i), Arrays.asList(order.payType, order.code));
			// While the order is unpaid, the venue answers the app's poll (205 for the first item,
			// 203 for the second) with 1 and 未支付, and the bill stays unchanged.
			String unpaid = "-> " + (i == 0 ? 205 : 203) + " [1, 未支付]";
			assertTrue(AppStart.idleUntil(() -> server.venue.log.contains(unpaid), 10000));
			assertEquals(open.subList(i, 2), lines("A04", true));
			order.paid = true;
			String paid = "-> " + (i == 0 ? 205 : 203) + " [0"; // the next poll, a second on
			// Each check advances the main looper by one second so the app's next poll runs, until
			// an answer starting with 0 is logged.
			assertTrue(AppStart.idleUntil(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return logged(paid);
			}, 10000));
			assertEquals("支付成功!", alert());
			assertEquals(open.subList(i + 1, 2), lines("A04", true));
			assertEquals(i == 0 ? "I" : "S", server.venue.room("A04").state);
			assertTrue(AppStart.idleUntil(() -> rows(b).equals(lines("A04", true)), 10000));
		}
	}

	@Test
	public void icbcPosPaysTheAmountInFen() throws Exception {
		// Called before the bill opens, so the app finds the POS service running and binds these
		// objects.
		Pos pos = pos();
		BillActivitiy b = unsettled("A04");
		int due = willPay(b);
		pos.refuse = true; // the terminal's payment service fails to start
		pay(b, R.id.bill_netPayBtn, 0, "1111");
		assertEquals("POS交易启动失败!", alert());
		// A failed start alerts and leaves the pay button enabled for another try.
		assertTrue(b.findViewById(R.id.bill_netPayBtn).isEnabled());
		pos.refuse = false;
		pay(b, R.id.bill_netPayBtn, 0, "1111");
		assertEquals("未支付", alert());
		// The terminal is asked for fen, e.g. an amount of 88 becomes 8800.
		assertEquals(due * 100L, pos.amount);
		// An unpaid result leaves both lines unsettled.
		assertEquals(2, lines("A04", true).size());
		pos.paid = true;
		pay(b, R.id.bill_netPayBtn, 0, "1111");
		assertEquals("支付成功!", alert());
		assertEquals(0, lines("A04", true).size());
		assertTrue(logged("<- 198 [A04, 1, , " + due + ", PURCHASE,"));
		close(b);
		// After the screen is destroyed, no receiver for the transaction-over broadcast may remain
		// registered.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.pelvivex.inputFood.TransOver")).isEmpty());
	}

	@Test
	public void aBillThatFailsToLoadHasNothingToPay() throws Exception {
		// Every bill read (command 109) fails with code 1 and a message; other commands get the
		// venue's usual answers.
		venue((cmd, f) -> cmd == 109 ? Arrays.asList("1", "账单读取失败") : null);
		BillActivitiy b = open("A04");
		assertEquals("账单读取失败", alert());
		// Reloading in the unsettled view fails the same way, so the amount stays 0.
		menu(b.findViewById(R.id.bill_type), R.id.bill_type1);
		assertEquals("账单读取失败", alert());
		tap(b.findViewById(R.id.bill_otherPayBtn));
		assertEquals("当前应收金额为0", alert());
	}

	@Test
	public void saoBeiPosSettlesOnlyAPaidResult() throws Exception {
		PackageInfo saoBeiApp = new PackageInfo(); // the device has the POS app; the app finds it when bound
		saoBeiApp.packageName = "cn.lcsw.lcpos";
		// Only the package name is needed for the app's installed check.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(saoBeiApp);
		BillActivitiy b = unsettled("A04");
		int due = willPay(b);
		// The POS app's total_fees is text in fen, e.g. an amount of 88 gives "8800".
		String fees = String.valueOf(due * 100L);
		Intent sale = saoBei(b, R.id.btnUnionPay);
		assertEquals(fees, sale.getStringExtra("total_fees"));
		// A cancelled sale shows the POS app's errormsg unchanged.
		shadowOf(b).receiveResult(sale, Activity.RESULT_CANCELED, new Intent().putExtra("errormsg", "用户取消"));
		assertEquals("用户取消", alert());
		// result_code 02 is refused and leaves the bill as it was; 01 settles it.
		for (String code : new String[] {"02", "01"}) {
			sale = saoBei(b, R.id.btnErCodePay);
			assertEquals(fees, sale.getStringExtra("total_fees"));
			shadowOf(b).receiveResult(sale, Activity.RESULT_OK, new Intent().putExtra("payinfo",
					"{\"result_code\":\"" + code + "\",\"pay_type\":\"010\",\"out_trade_no\":\"T1\"}"));
			if (code.equals("02")) {
				assertEquals("支付失败!", alert());
				assertEquals(2, lines("A04", true).size());
			}
		}
		Intent[] two = {started(), started()}; // the receipt for the POS app to print, and the alert
		// Success starts two activities in no fixed order, so the receipt is picked out by its
		// target package.
		int print = two[0].getComponent().getPackageName().equals("cn.lcsw.lcpos") ? 0 : 1;
		assertTrue(two[print].getStringExtra("print_content").contains("支付类型：微信"));
		assertEquals("支付成功!", two[1 - print].getStringExtra("message"));
		assertEquals(0, lines("A04", true).size());
		// The pay_type 010 from the result is sent as the pay type field of command 198.
		assertTrue(logged("<- 198 [A04, 1, , " + due + ", 010,"));
	}

	/** The stand-in POS trans service, remembering the amount asked. */
	static class Pos extends StandInTransService {
		/**
		 * The AMOUNT of the last startTrans call that was not refused.
		 */
		long amount;
		/**
		 * When set, startTrans throws, as a failed service start would.
		 */
		boolean refuse;

		@Override
		public void startTrans(String type, Bundle ctrl, Bundle data, TransHandler handler) throws RemoteException {
			if (refuse) throw new RemoteException("trans service failed");
			amount = data.getLong("AMOUNT");
			super.startTrans(type, ctrl, data, handler);
		}
	}

	/** The device runs the POS service: the stand-in POS services stand where the app binds the device's. */
	static Pos pos() {
		// Listed as running so the app's running-service check by class name finds it.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName("com.icbc.smartpos.bankpay", "com.icbc.smartpos.transservice.TransService");
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setServices(Arrays.asList(running));
		Pos pos = new Pos();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// From here on, binding the trans service intent or the device service intent yields these
		// objects.
		app.setComponentNameAndServiceForBindServiceForIntent(new Intent("com.icbc.smartpos.transservice.TransService")
				.setPackage("com.icbc.smartpos.bankpay"), new ComponentName("com.icbc.smartpos.bankpay", "Trans"), pos);
		app.setComponentNameAndServiceForBindServiceForIntent(new Intent("com.icbc.smartpos.device_service")
				.setPackage("com.icbc.smartpos.deviceservice"), new ComponentName("com.icbc.smartpos.deviceservice", "Device"),
				new StandInDeviceService());
		return pos;
	}

	/** The room's bill, opened from the board through the room's action menu. */
	private static BillActivitiy open(String roomNo) throws Exception {
		MainActivity main = board();
		GridView[] g = new GridView[1];
		// Waits up to 10 s for the room grid to fill.
		AppStart.idleUntil(() -> (g[0] = main.findViewById(R.id.gridViewRoom)) != null && g[0].getCount() > 0, 10000);
		List<RoomState> rooms = ((GridAdapter_Room) g[0].getAdapter()).getList();
		int pos = 0;
		// A linear search; a room that is absent runs past the end of the list and throws.
		while (!rooms.get(pos).roomNo.equals(roomNo)) {
			pos++;
		}
		// performItemClick does not go through tap, so the double-tap guard is reset here.
		sinceLastTap();
		g[0].performItemClick(null, pos, pos);
		RoomFunActivity fun = next(main, RoomFunActivity.class);
		tap(fun.findViewById(R.id.btnBill));
		// Hands the action dialog's result back, after which the board opens the bill.
		back(main, fun);
		return next(main, BillActivitiy.class);
	}

	/** The room's bill, loaded. */
	private static BillActivitiy bill(String roomNo) throws Exception {
		BillActivitiy b = open(roomNo);
		// The room number appears once the bill has loaded; only then are the rows compared.
		assertTrue(AppStart.idleUntil(() -> text(b, R.id.bill_roomNo).equals(roomNo), 10000));
		assertEquals(lines(roomNo, false), rows(b));
		return b;
	}

	private static BillActivitiy unsettled(String roomNo) throws Exception {
		BillActivitiy b = bill(roomNo);
		view(b, R.id.bill_type1, lines(roomNo, true));
		return b;
	}

	/** Picks a bill view in the bill type menu and waits for these folios to be listed. */
	private static void view(BillActivitiy b, int item, List<String> folios) throws Exception {
		menu(b.findViewById(R.id.bill_type), item);
		assertTrue(AppStart.idleUntil(() -> rows(b).equals(folios), 10000));
	}

	private static void menu(View button, int item) throws Exception {
		// The tap shows the popup, and the item is picked by calling the popup's listener with it.
		tap(button);
		PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(m).getOnMenuItemClickListener().onMenuItemClick(m.getMenu().findItem(item));
	}

	/** Taps a pay button (and a pay menu item unless 0) and gives the password. */
	private static void pay(BillActivitiy b, int button, int item, String password) throws Exception {
		// 0 means the button leads straight to the password prompt with no menu, as on the POS
		// paths.
		if (item == 0) {
			tap(b.findViewById(button));
		} else {
			menu(b.findViewById(button), item);
		}
		PassActivity p = next(b, PassActivity.class);
		((EditText) p.findViewById(R.id.pass_input)).setText(password);
		tap(p.findViewById(R.id.pass_confirmBtn));
		// Without this the bill never learns the password and nothing is paid.
		back(b, p);
	}

	/** Pays by the SaoBei POS app's way chosen in the pay type dialog; returns the sale asked of that app. */
	private static Intent saoBei(BillActivitiy b, int way) throws Exception {
		pay(b, R.id.bill_netPayBtn, 0, "1111");
		PosPayTypeActivity p = next(b, PosPayTypeActivity.class);
		tap(p.findViewById(way));
		back(b, p);
		// The sale is the next activity started after the pay type dialog's result is handed back.
		Intent sale = started();
		assertEquals("cn.lcsw.lcpos", sale.getComponent().getPackageName());
		return sale;
	}

	private static Intent started() throws Exception {
		Intent[] i = new Intent[1];
		// Takes one started intent off the queue, waiting up to 10 s, so each call returns a
		// different one.
		assertTrue(AppStart.idleUntil(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
		return i[0];
	}

	private static void back(Activity parent, Activity child) {
		// Hands the child's result code and data to the parent's onActivityResult, as the system
		// would once the child finishes.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void row(BillActivitiy b, int i) {
		((GridView) b.findViewById(R.id.gridView_bill)).performItemClick(null, i, i);
	}

	private static FoodBill item(BillActivitiy b, int i) {
		return (FoodBill) ((GridView) b.findViewById(R.id.gridView_bill)).getAdapter().getItem(i);
	}

	private static List<String> rows(BillActivitiy b) {
		List<String> r = new ArrayList<>();
		Adapter a = ((GridView) b.findViewById(R.id.gridView_bill)).getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Folio IDs in the order the grid lists them.
			r.add(item(b, i).folioID);
		}
		return r;
	}

	/** The folios of the room's bill on the server, all or the unsettled ones. */
	private static List<String> lines(String roomNo, boolean unsettled) {
		List<String> r = new ArrayList<>();
		for (Venue.BillLine l : server.venue.room(roomNo).bill) {
			// A settleFlag of "0" marks a line as unsettled.
			if (!unsettled || l.settleFlag.equals("0")) {
				r.add(l.folioID);
			}
		}
		return r;
	}

	/** The whole-yuan amount of these folios: the whole part of each line's price × quantity × rate. */
	private static int due(String roomNo, List<String> folios) {
		int sum = 0;
		for (Venue.BillLine l : server.venue.room(roomNo).bill) {
			if (folios.contains(l.folioID)) {
				// For example, price 38, quantity 2 and rate 0.95 give 72.2, which counts as 72.
				sum += (int) (Float.parseFloat(l.price) * Float.parseFloat(l.quantity) * Float.parseFloat(l.disRate));
			}
		}
		return sum;
	}

	private static int willPay(BillActivitiy b) {
		// The amount text must be a whole number, or parsing throws.
		return Integer.parseInt(text(b, R.id.bill_willPayMoney));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
