/*
 * Drives SendActivity under Robolectric against the in-process venue server. send() fills a room's
 * cart on FoodActivity and opens the cart screen. password() taps a button, optionally picks a pay
 * item from its popup menu and answers PassActivity, and lines() waits for the server room's bill
 * to grow by the cart. PubVariable.selectedFoodList is static state shared by every step: total()
 * and FoodTest.cart() read it, and one test fills it directly. A cart snapshot must be taken
 * before a successful send, because the send empties the list.
 */
package com.pelvivex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pelvivex.activity.FoodActivity;
import com.pelvivex.activity.SendActivity;
import com.pelvivex.dialog.PassActivity;
import com.pelvivex.dialog.PosPayTypeActivity;
import com.pelvivex.dialog.VipPassPayActivity;
import com.pelvivex.entity.SelectFood;
import com.pelvivex.utils.PubVariable;
import com.pelvivex.utils.SystemInfo;
import com.zxing.activity.CaptureActivity;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import host.AppStart;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import venueserver.Venue;

/** Sending a room's order (SendActivity), plain or paid. */
public class SendTest extends AppTestBase {
	/** The room's menu with the dishes ordered (foodNo, count, ...), then the cart screen. */
	static SendActivity send(String roomNo, String... order) throws Exception {
		FoodActivity f = FoodTest.food(roomNo);
		// order holds pairs (foodNo, count), so the index steps by 2; an odd-length order throws
		// at order[i + 1]. Each dish is looked up on the server menu to pass its pinyin along.
		for (int i = 0; i < order.length; i += 2) FoodTest.choose(f, server.venue.food(order[i]).pinyin, order[i], order[i + 1]);
		tap(f.findViewById(R.id.food_waitSend));
		return next(f, SendActivity.class);
	}

	/** Taps the button, picks the menu item (0: no menu) and enters the password. */
	static void password(SendActivity s, int button, int item, String password) throws Exception {
		tap(s.findViewById(button));
		// An item of 0 means the button opens PassActivity directly. Otherwise the latest popup's
		// click listener is called with the chosen item, as a tap on it would.
		if (item != 0) {
			PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
			shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
		}
		PassActivity p = next(s, PassActivity.class);
		((EditText) p.findViewById(R.id.pass_input)).setText(password);
		tap(p.findViewById(R.id.pass_confirmBtn));
		FoodTest.back(s, p);
	}

	/** The cart's money: ordered (not free, not set-meal child) lines, quantity x price. */
	static float total() {
		float t = 0;
		for (SelectFood x : PubVariable.selectedFoodList) {
			// Only ordered ("N") lines that are not set-meal children count. For example, quantity
			// "3" at price "12.5" adds 37.5. A quantity that is not a whole number throws in
			// parseInt.
			if (x.flag.equals("N") && x.ifPackChild.equals("0")) t += Integer.parseInt(x.quantity) * Float.parseFloat(x.price);
		}
		return t;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits until the room's bill has grown by the cart's lines; returns those new lines. */
	static List<Venue.BillLine> lines(Venue.Room room, int before, List<String> cart) throws Exception {
		// The main looper runs for up to 10 s; the test fails if the bill has not gained at least
		// cart.size() entries past before.
		assertTrue(AppStart.idleUntil(() -> room.bill.size() >= before + cart.size(), 10000));
		// This is a view of everything after before, so any extra line beyond the cart breaks the
		// next comparison.
		List<Venue.BillLine> added = room.bill.subList(before, room.bill.size());
		// Each new line is rendered as "foodNo flag quantity", the same shape as the cart
		// snapshot, and the order must match.
		assertEquals(cart, added.stream().map(l -> l.foodNo + " " + l.flag + " " + l.quantity).collect(java.util.stream.Collectors.toList()));
		return added;
	}

	static Intent started() throws Exception {
		// The lambda can only capture an effectively final variable, so the intent is passed out
		// through a one-slot array.
		Intent[] i = new Intent[1];
		Application app = RuntimeEnvironment.getApplication();
		// getNextStartedActivity removes the intent it returns, so each call yields a later start.
		assertTrue(AppStart.idleUntil(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
		return i[0];
	}

	@Test
	public void sendingTheCartOpensTheRoomWithItsLines() throws Exception {
		Venue.Room room = server.venue.room("A01");
		SendActivity s = send("A01", "0104", "2", "0101", "3", "0102", "1");
		long rows = PubVariable.selectedFoodList.stream().filter(x -> x.ifPackChild.equals("0")).count();
		// The labels must show the row count without set-meal children and the money cut to an
		// int. A total of 37.5 is expected as "37".
		assertEquals(rows + " " + (int) total(), text(s, R.id.send_count) + " " + text(s, R.id.send_money));

		// deleting the dish takes its gift (same group) with it
		GridView g = s.findViewById(R.id.gridView_send);
		// A fresh row view is built for position 0, the first dish ordered (0104), and its delete
		// button is tapped.
		tap(g.getAdapter().getView(0, null, g).findViewById(R.id.imagebtn_waitsendfood_deleteone));
		AppStart.idle(100);
		assertEquals(List.of("0101 N 3", "0102 N 1"), FoodTest.cart());
		assertEquals("2 " + (int) total(), text(s, R.id.send_count) + " " + text(s, R.id.send_money));

		// A wrong password must bring an alert and leave the room in state "N".
		password(s, R.id.send_confirmInput, 0, "9999");
		assertEquals("密码错误", alert());
		assertEquals("N", room.state);
		List<String> cart = FoodTest.cart();
		password(s, R.id.send_confirmInput, 0, server.venue.clerk(PubVariable.clerkNo).password);
		// before is 0, so the room's whole bill must be exactly the cart.
		lines(room, 0, cart);
		assertEquals("I", room.state);
		assertFalse(room.masterID.isEmpty());
		assertTrue(s.isFinishing());
		assertTrue(PubVariable.selectedFoodList.isEmpty());
	}

	/**
	 * A non-empty parent marks the row as a set-meal child ("1"). Quantity and price of "1" make
	 * each ordered top-level row add 1 to total().
	 */
	static SelectFood row(String foodNo, String ifPack, String parent, String flower) {
		SelectFood x = new SelectFood();
		x.foodNo = foodNo;
		x.ifPack = ifPack;
		x.ifPackChild = parent.isEmpty() ? "0" : "1";
		x.parentFoodNo = parent;
		x.ifFlowerItem = flower;
		x.flag = "N";
		x.quantity = "1";
		x.price = "1";
		x.note = "";
		return x;
	}

	@Test
	public void theCartRefusesABadMix() throws Exception {
		FoodActivity f = FoodTest.food("A01");
		tap(f.findViewById(R.id.food_waitSend));
		SendActivity s = next(f, SendActivity.class);
		tap(s.findViewById(R.id.send_confirmInput));
		assertEquals("请先点选菜品!", alert());
		SelectFood pack = row("0301", "1", "", "0"), child = row("0101", "1", "0301", "0");
		// Each entry's list is loaded into a cleared cart, so Map.of's unspecified iteration order
		// doesn't matter.
		Map<String, List<SelectFood>> mixes = Map.of(
				"花单项目不能和其它项目同时点选!", List.of(row("0401", "0", "", "1"), row("0101", "0", "", "0")),
				"套餐项目不能重复!", List.of(pack, child, pack),
				"套餐项目不能没有子项目!", List.of(pack),
				"套餐子项不能没有套餐项目!", List.of(child),
				"同一套餐的套餐子项目不能重复!", List.of(pack, child, child));
		for (Map.Entry<String, List<SelectFood>> mix : mixes.entrySet()) {
			PubVariable.selectedFoodList.clear();
			PubVariable.selectedFoodList.addAll(mix.getValue());
			tap(s.findViewById(R.id.send_confirmInput));
			assertEquals(mix.getKey(), alert());
		}
		// paying needs an open room
		PubVariable.selectedFoodList.clear();
		PubVariable.selectedFoodList.add(row("0101", "0", "", "0"));
		password(s, R.id.send_otherPay, R.id.item_cashPay, "1111");
		assertEquals("只有消费中且未锁定的房台才可以支付下单!", alert());
	}

	@Test
	public void aConfirmCanNameThePayWay() throws Exception {
		// With this setting, confirming opens a pay-way menu, so password() is given item_weiXin.
		SystemInfo.setConfirmInputFoodNeedChoicePayWay(true);
		Venue.Room room = server.venue.room("A04");
		int before = room.bill.size();
		SendActivity s = send("A04", "0102", "2");
		List<String> cart = FoodTest.cart();
		password(s, R.id.send_confirmInput, R.id.item_weiXin, "1111");
		// Naming a pay way on a plain confirm still records the line as unsettled ("0").
		assertEquals("0", lines(room, before, cart).get(0).settleFlag);
		// The server log is copied before streaming. The request line for 114 must carry the
		// pay-way name as its tenth comma-separated field.
		assertTrue(List.copyOf(server.venue.log).stream().anyMatch(l -> l.startsWith("<- 114 [") && l.split(", ")[9].equals("微信")));
	}

	@Test
	public void cashNeedsTheCashRight() throws Exception {
		Venue.Room room = server.venue.room("A04");
		int before = room.bill.size();
		SendActivity s = send("A04", "0102", "2");
		// get() throws if no clerk has the input right without the cash right.
		Venue.Clerk noCash = server.venue.clerks.stream().filter(c -> c.rights_HallCash.equals("0") && c.rights_HallInput.equals("1")).findFirst().get();
		password(s, R.id.send_otherPay, R.id.item_cashPay, noCash.password);
		assertEquals("你没有收现款权限!", alert());
		List<String> cart = FoodTest.cart();
		password(s, R.id.send_otherPay, R.id.item_cashPay, "1111");
		// Cash payment records the line as settled ("1").
		assertEquals("1", lines(room, before, cart).get(0).settleFlag);
		assertTrue(AppStart.idleUntil(s::isFinishing, 10000));
	}

	@Test
	public void memberPasswordPaysFromACardThatCovers() throws Exception {
		Venue.Room room = server.venue.room("A04");
		int before = room.bill.size();
		Venue.Member poor = server.venue.member("8001"), rich = server.venue.member("8002");
		Venue.Food beer = server.venue.food("0102");
		// The count is one more than the poor member's balance buys. With a balance of 100 and a
		// price of 30 it is 3 + 1 = 4 beers, costing 120.
		int count = (int) (Double.parseDouble(poor.balance) / Double.parseDouble(beer.price1)) + 1;
		SendActivity s = send("A04", beer.foodNo, String.valueOf(count));
		float total = total();
		assertTrue(Double.parseDouble(poor.balance) < total && Double.parseDouble(rich.balance) >= total);
		List<String> cart = FoodTest.cart();
		password(s, R.id.send_otherPay, R.id.item_vipPwPay, "1111");
		VipPassPayActivity v = next(s, VipPassPayActivity.class);
		// The poor card is tried first and refused; the rich card then pays in the same dialog.
		for (Venue.Member m : List.of(poor, rich)) {
			((EditText) v.findViewById(R.id.vip_cardNo)).setText(m.cardNo);
			tap(v.findViewById(R.id.vip_sendPwBtn));
			assertEquals("密码已发送!", alert());
			((EditText) v.findViewById(R.id.vip_pw)).setText(m.dynamicPassword);
			tap(v.findViewById(R.id.vip_payBtn));
			if (m == poor) assertEquals("余额不够,无法支付!", alert());
		}
		// Both balances are read while VipPassPayActivity is still open. The assertions below show
		// the rich card's debit only by comparison with this value.
		String balance = rich.balance, kept = poor.balance;
		FoodTest.back(s, v);
		assertEquals("支付成功!", alert());
		assertEquals("1", lines(room, before, cart).get(0).settleFlag);
		assertEquals(Double.parseDouble(balance) - total, Double.parseDouble(rich.balance), 0.001);
		assertEquals(kept, poor.balance);
	}

	/** Pays with the scanned code; returns the cart sent. */
	static List<String> scan(int button, int item, String code) throws Exception {
		SendActivity s = send("A04", "0102", "2");
		List<String> cart = FoodTest.cart();
		password(s, button, item, "1111");
		CaptureActivity c = next(s, CaptureActivity.class);
		// The scanner's result is delivered to SendActivity as if CaptureActivity had returned the
		// code under "result".
		shadowOf(s).receiveResult(c.getIntent(), Activity.RESULT_OK, new Intent().putExtra("result", code));
		return cart;
	}

	@Test
	public void memberCodePaysFromTheCard() throws Exception {
		Venue.Room room = server.venue.room("A04");
		int before = room.bill.size();
		Venue.Member m = server.venue.member("8002");
		double balance = Double.parseDouble(m.balance);
		List<String> cart = scan(R.id.send_otherPay, R.id.item_vipScanPay, m.payCode);
		assertEquals("会员扫码支付", CaptureActivity.title);
		assertEquals("支付成功!", alert());
		lines(room, before, cart);
		// The debit equals two beers at price1, the cart scan() always sends.
		assertEquals(balance - 2 * Double.parseDouble(server.venue.food("0102").price1), Double.parseDouble(m.balance), 0.001);
	}

	@Test
	public void weChatAndAlipayWaitForThePayer() throws Exception {
		Venue.Room room = server.venue.room("A04");
		for (int item : new int[] {R.id.item_wxPay, R.id.item_aliPay}) {
			// Both counters are taken on each pass, because the same room collects lines from both
			// payments.
			int before = room.bill.size(), orders = server.venue.payOrders.size();
			List<String> cart = scan(R.id.send_netPay, item, "13" + item); // the payer's code
			assertTrue(AppStart.idleUntil(() -> server.venue.payOrders.size() > orders, 10000));
			Venue.PayOrder o = server.venue.payOrders.get(orders);
			// The app polls with message 205 for payType "1" and 203 otherwise, followed by the
			// order number.
			String poll = "<- " + (o.payType.equals("1") ? 205 : 203) + " [" + o.orderNo;
			assertEquals(item == R.id.item_wxPay ? "1" : "2", o.payType);
			assertTrue(AppStart.idleUntil(() -> logged(poll), 10000));
			AppStart.idle(300);
			// While the order is unpaid, polling must add nothing to the bill.
			assertEquals(before, room.bill.size());
			o.paid = true;
			assertTrue(AppStart.idleUntil(() -> {
				// The main looper clock is advanced by 1 s each round, so the app's delayed polls
				// run until the order is done.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return o.done;
			}, 10000));
			assertEquals("支付成功!", alert());
			assertEquals("1", lines(room, before, cart).get(0).settleFlag);
		}
	}

	@Test
	public void icbcPosPaysAtTheTerminal() throws Exception {
		BillTest.Pos pos = BillTest.pos();
		Venue.Room room = server.venue.room("A04");
		int before = room.bill.size();
		SendActivity s = send("A04", "0102", "2");
		assertEquals("POS支付", text(s, R.id.send_netPay));
		pos.refuse = true; // the terminal's payment service fails to start
		password(s, R.id.send_netPay, 0, "1111");
		assertEquals("POS交易启动失败!", alert());
		// After the terminal fails to start, the button is enabled again, so the next try can tap
		// it.
		assertTrue(s.findViewById(R.id.send_netPay).isEnabled());
		pos.refuse = false;
		password(s, R.id.send_netPay, 0, "1111");
		assertEquals("未支付", alert());
		// An unpaid terminal answer must leave the bill unchanged.
		assertEquals(before, room.bill.size());
		pos.paid = true;
		List<String> cart = FoodTest.cart();
		password(s, R.id.send_netPay, 0, "1111");
		assertEquals("1", lines(room, before, cart).get(0).settleFlag);
		assertTrue(AppStart.idleUntil(s::isFinishing, 10000));
	}

	@Test
	public void saoBeiPosPaysThroughTheLcposApp() throws Exception {
		PackageInfo lcpos = new PackageInfo();
		lcpos.packageName = "cn.lcsw.lcpos";
		// With a package of this name installed, net pay asks for a pay type through
		// PosPayTypeActivity.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(lcpos);
		Venue.Room room = server.venue.room("A04");
		int before = room.bill.size();
		SendActivity s = send("A04", "0102", "2");
		List<String> cart = FoodTest.cart();
		// The cast binds before the multiplication, so the total is cut first: 37.5 becomes 37,
		// then "3700".
		String fees = String.valueOf((long) total() * 100);
		// Each row gives the button's id name, the lcpos activity expected, and the result_code
		// sent back. "02" must fail, and "01" pays.
		String[][] answers = {{"btnErCodePay", "Capture_Topay_Activity", "02"}, {"btnUnionPay", "Exported_SwipeCard_Activity", "01"}};
		for (String[] a : answers) {
			password(s, R.id.send_netPay, 0, "1111");
			PosPayTypeActivity t = next(s, PosPayTypeActivity.class);
			// The button is resolved by its id name at run time.
			tap(t.findViewById(s.getResources().getIdentifier(a[0], "id", s.getPackageName())));
			FoodTest.back(s, t);
			Intent pay = started();
			assertEquals("cn.lcsw.lcpos/.activity." + a[1], pay.getComponent().flattenToShortString());
			assertEquals(fees, pay.getStringExtra("total_fees"));
			String payinfo = "{\"result_code\":\"" + a[2] + "\",\"pay_type\":\"030\",\"out_trade_no\":\"T1\"}";
			shadowOf(s).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("payinfo", payinfo));
			if (a[2].equals("02")) assertEquals("支付失败!", alert());
		}
		// Only the successful pass adds lines to the bill.
		assertEquals("1", lines(room, before, cart).get(0).settleFlag);
		// After a successful payment the app starts the lcpos pay-result screen.
		assertEquals("cn.lcsw.lcpos.activity.Exported_Payresult_Activity", started().getComponent().getClassName());
	}
}
