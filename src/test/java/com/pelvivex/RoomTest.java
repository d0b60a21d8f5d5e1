/*
 * Drives the room board (MainActivity) and the dialogs its room menu opens, checking labels,
 * button states and board counts against server.venue. onBoard and menu read rooms from the grids
 * on the pager's pages. pass goes from the menu through the password prompt and hands each result
 * back to main with this class's own back. count and shows compare the board's counters with
 * counts made from the venue, and stateName works out the state name the menu and room info
 * screens are expected to show.
 */
package com.pelvivex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvivex.activity.MainActivity;
import com.pelvivex.activity.RoomInfoActivity;
import com.pelvivex.adapter.GridAdapter_Room;
import com.pelvivex.dialog.PassActivity;
import com.pelvivex.dialog.RoomFunActivity;
import com.pelvivex.entity.RoomState;
import com.pelvivex.utils.PubVariable;

import java.util.ArrayList;
import java.util.List;

import host.AppStart;
import org.junit.Test;
import venueserver.Venue;

public class RoomTest extends AppTestBase {

	/** The rooms on the board's pages. */
	static List<String> onBoard(MainActivity main) {
		ViewPager pager = main.findViewById(R.id.vPager);
		List<String> rooms = new ArrayList<>();
		// Only the pages the pager currently holds as children are read.
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView grid = pager.getChildAt(i).findViewById(R.id.gridViewRoom);
			((GridAdapter_Room) grid.getAdapter()).getList().forEach(r -> rooms.add(r.roomNo));
		}
		return rooms;
	}

	/** Taps the room (on the board's current page) and returns the menu the app opens for it. */
	static RoomFunActivity menu(MainActivity main, String roomNo) throws Exception {
		ViewPager pager = main.findViewById(R.id.vPager);
		// If the room never shows up, the search below finds nothing and the AssertionError at the
		// end is thrown.
		AppStart.idleUntil(() -> onBoard(main).contains(roomNo), 10000);
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView grid = pager.getChildAt(i).findViewById(R.id.gridViewRoom);
			List<RoomState> rooms = ((GridAdapter_Room) grid.getAdapter()).getList();
			for (int p = 0; p < rooms.size(); p++) {
				if (rooms.get(p).roomNo.equals(roomNo)) {
					sinceLastTap();
					// The view at p is passed with p as both position and id, after sinceLastTap
					// as for every tap.
					grid.performItemClick(grid.getChildAt(p), p, p);
					return next(main, RoomFunActivity.class);
				}
			}
		}
		throw new AssertionError(roomNo + " not on the board");
	}

	/** Taps 房台信息 in the room's menu and returns the room info screen that the app opens. */
	static RoomInfoActivity info(MainActivity main, RoomFunActivity fun) throws Exception {
		tap(fun.findViewById(R.id.btnRoomInfo));
		back(main, fun);
		return next(main, RoomInfoActivity.class);
	}

	/** Hands the result the child set back to the parent that started it. */
	static void back(Activity parent, Activity child) {
		// Unlike FoodTest.back this does not wait for the child to finish, so the callers pass
		// back results right after the tap that sets them.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Taps the menu's button for the room, then enters the password in the prompt the app opens. */
	static PassActivity pass(MainActivity main, String roomNo, int button, String password) throws Exception {
		RoomFunActivity fun = menu(main, roomNo);
		tap(fun.findViewById(button));
		back(main, fun);
		PassActivity pass = next(main, PassActivity.class);
		((EditText) pass.findViewById(R.id.pass_input)).setText(password);
		tap(pass.findViewById(R.id.pass_confirmBtn));
		back(main, pass);
		return pass;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The board's count (all regions) of the rooms that match. */
	static String count(java.util.function.Predicate<Venue.Room> match) {
		// Counts across every region, not just the page on show.
		return String.valueOf(server.venue.rooms.stream().filter(match).count());
	}

	/** Waits until the board's count text shows the expected count. */
	static void shows(MainActivity main, int id, java.util.function.Supplier<String> expected) throws Exception {
		AppStart.idleUntil(() -> text(main, id).equals(expected.get()), 10000);
		// Asserting after the wait makes a timeout fail and show both values.
		assertEquals(expected.get(), text(main, id));
	}

	/** PubVariable.getRoomStateName's rule: roomFlag 1 first, then the state, ifBad only for other states. */
	static String stateName(Venue.Room r) {
		// roomFlag "1" is checked before the state. A state letter found in "RISLMN" picks the
		// three-character name at 3 x its index; for example, "I" gives index 1 and substring(3,
		// 6). Any other state gives the broken-room name when ifBad is "1", and otherwise the same
		// name as state N.
		int i = "RISLMN".indexOf(r.state);
		return r.roomFlag.equals("1") ? "带位房" : i >= 0 ? "预定房已开房结账房清洁房并台房可用房".substring(3 * i, 3 * i + 3)
				: r.ifBad.equals("1") ? "维修房" : "可用房";
	}

	@Test
	public void roomMenuOpensRoomInfo() throws Exception {
		MainActivity main = board();
		Venue.Room room = server.venue.room("A03");
		RoomFunActivity fun = menu(main, room.roomNo);
		assertEquals(room.roomNo, text(fun, R.id.txtRoomNo));
		assertEquals("房台状态:" + stateName(room), text(fun, R.id.txtRoomDes));
		RoomInfoActivity info = info(main, fun);
		String phone = room.guestPhone;
		String type = server.venue.roomTypes.stream().filter(t -> t.id.equals(room.type)).findFirst().get().name;
		// The phone keeps its first 3 and last 4 digits, and the rest are stars; for example, an
		// 11-digit phone shows 4 stars.
		assertEquals(List.of(room.roomNo, type, room.lowLimitMoney, stateName(room), room.guestCount, room.reserveClerk,
				room.guestName, phone.substring(0, 3) + "*".repeat(phone.length() - 7) + phone.substring(phone.length() - 4),
				room.reserveDateTime, room.reserveClerkGroup),
				List.of(text(info, R.id.roomInfo_roomNo), text(info, R.id.roomInfo_roomType), text(info, R.id.roomInfo_lowLimitMoney),
						text(info, R.id.roomInfo_roomState), text(info, R.id.roomInfo_guestCount), text(info, R.id.roomInfo_reserveClerk),
						text(info, R.id.roomInfo_guestName), text(info, R.id.roomInfo_guestPhone), text(info, R.id.roomInfo_reserveTime),
						text(info, R.id.roomInfo_reserveGroup)));
		// a reserved room shows its reservation, not the promotion section
		assertEquals(View.VISIBLE, info.findViewById(R.id.roomInfo_yuDingXinXi).getVisibility());
		// A03 is the reserved room. Its reservation section is visible and the promotion section
		// is gone.
		assertEquals(View.GONE, info.findViewById(R.id.roomInfo_cuXiaoXinXi).getVisibility());
		// open rooms show both, with the venue's staff for the room (A04) or empty rows (B05)
		for (String roomNo : List.of("A04", "B05")) {
			Venue.Room open = server.venue.room(roomNo);
			RoomInfoActivity openInfo = info(main, menu(main, roomNo));
			assertEquals(View.VISIBLE, openInfo.findViewById(R.id.roomInfo_cuXiaoXinXi).getVisibility());
			assertEquals(List.of(open.reserveClerkGroup, open.rewardClerk, open.gongGuanLeaderName, open.gongGuanCount),
					List.of(text(openInfo, R.id.roomInfo_reserveGroup), text(openInfo, R.id.roomInfo_gongGuan),
							text(openInfo, R.id.roomInfo_gongGuanDaiWei), text(openInfo, R.id.roomInfo_gongGuanCount)));
		}
	}

	@Test
	public void menuButtonsFollowTheRoomState() throws Exception {
		// besides venue.txt's rooms: a broken room in a state the app does not know, an open room that is led
		server.venue.room("B04").state = "B";
		server.venue.room("B04").ifBad = "1";
		server.venue.room("B05").roomFlag = "1";
		MainActivity main = board();
		int[] buttons = {R.id.btnInputFood, R.id.btnGuestFood, R.id.btnBill, R.id.btnDaiWei, R.id.btnCancelDaiWei,
				R.id.btnShenQingQingTai, R.id.btnScanStore, R.id.btnScanResume, R.id.btnRoomInfo};
		for (Venue.Named region : server.venue.regions) {
			// Each region's id is also the id of its button on the board.
			tap(main.findViewById(Integer.parseInt(region.id)));
			List<String> shown = new ArrayList<>();
			server.venue.rooms.stream().filter(r -> r.region.equals(region.id)).forEach(r -> shown.add(r.roomNo));
			AppStart.idleUntil(() -> onBoard(main).equals(shown), 10000);
			for (String roomNo : shown) {
				Venue.Room room = server.venue.room(roomNo);
				String n = stateName(room);
				for (String mode : List.of("0", "1", "2")) {
					// The mode is written straight into the shared binding result, so each menu
					// opened after this follows it.
					PubVariable.hallBoundResult.checkInRoomMode = mode;
					RoomFunActivity fun = menu(main, room.roomNo);
					assertEquals("房台状态:" + n, text(fun, R.id.txtRoomDes));
					// Both food buttons are enabled for an open room in any mode, for a reserved
					// room unless the mode is "0", and for a free room only in mode "2".
					boolean food = n.equals("已开房") || n.equals("预定房") && !mode.equals("0") || n.equals("可用房") && mode.equals("2");
					// The last three buttons are enabled in every state and mode.
					boolean[] expected = {food, food, "已开房结账房并台房".contains(n), "可用房预定房".contains(n), n.equals("带位房"),
							"预定房已开房结账房清洁房".contains(n), true, true, true};
					for (int i = 0; i < buttons.length; i++) {
						assertEquals(room.roomNo + " " + n + " mode " + mode + " button " + i, expected[i],
								fun.findViewById(buttons[i]).isEnabled());
					}
				}
			}
		}
	}

	@Test
	public void leadCancelLeadAndClear() throws Exception {
		MainActivity main = board();
		String pw = server.venue.clerk("1001").password;
		assertEquals("请输入密码(房台带位)", text(pass(main, "A01", R.id.btnDaiWei, pw), R.id.pass_title));
		// The server state changes after the prompt, so the test waits for it before checking the
		// counters.
		AppStart.idleUntil(() -> server.venue.room("A01").roomFlag.equals("1"), 10000);
		shows(main, R.id.txt_leadRoom, () -> count(r -> r.roomFlag.equals("1")));
		// A free room is one that is not led, has state N and is not broken.
		shows(main, R.id.txt_nullRoom, () -> count(r -> r.roomFlag.equals("0") && r.state.equals("N") && r.ifBad.equals("0")));
		assertEquals("请输入密码(取消带位)", text(pass(main, "A06", R.id.btnCancelDaiWei, pw), R.id.pass_title));
		AppStart.idleUntil(() -> server.venue.room("A06").roomFlag.equals("0"), 10000);
		shows(main, R.id.txt_leadRoom, () -> count(r -> r.roomFlag.equals("1")));
		assertEquals("请输入密码(申请清台)", text(pass(main, "A05", R.id.btnShenQingQingTai, pw), R.id.pass_title));
		// Applying to clear A05 moves it to state L, which updates both the settled and the
		// cleaning counters.
		AppStart.idleUntil(() -> server.venue.room("A05").state.equals("L"), 10000);
		shows(main, R.id.txt_settleRoom, () -> count(r -> r.state.equals("S")));
		shows(main, R.id.txt_clearRoom, () -> count(r -> r.state.equals("L")));
	}

	@Test
	public void wrongPasswordAndServerRefusalsAreShown() throws Exception {
		MainActivity main = board();
		pass(main, "A01", R.id.btnDaiWei, "9999");
		// The alert repeats the message that the venue gives for a clerk lookup with this wrong
		// password, and the room stays unled.
		assertEquals(server.venue.answer(102, List.of("0", "", "1", "9999")).get(1), alert());
		assertEquals("0", server.venue.room("A01").roomFlag);
		// an open room with an unpaid bill cannot be cleared
		String pw = server.venue.clerk("1001").password;
		pass(main, "A04", R.id.btnShenQingQingTai, pw);
		// The alert shows the venue's refusal for clearing A04, and the room stays in state I.
		assertEquals(server.venue.answer(162, List.of("3", "1001", pw, "A04")).get(1), alert());
		assertEquals("I", server.venue.room("A04").state);
	}
}
