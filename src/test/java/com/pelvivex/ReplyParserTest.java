/*
 * Checks how DataCenter.handlerMessage parses replies, one reply for each command number,
 * comparing every field of the result object with the venue data in venueserver.Venue.
 * listenToEveryReply makes each request once with no server session, so that only its listener is
 * stored. parse clears result before handing a reply to handlerMessage, so a non-null result
 * proves that the listener for that command ran. ask also keeps the raw reply, so a test can
 * compare raw fields or cut the reply short and parse it again.
 */
package com.pelvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvivex.entity.PackDetail;
import com.pelvivex.entity.PackSetItem;
import com.pelvivex.srv.DataCenter;
import com.pelvivex.srv.result.*;
import com.pelvivex.utils.PubVariable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import venueserver.Venue;

/** DataCenter.handlerMessage on the stand-in server's replies: every field lands in its place. */
public class ReplyParserTest {
	private Venue venue;
	private List<String> reply;
	/**
	 * Every listener writes its parsed reply here. parse clears it before each reply it hands
	 * over.
	 */
	private Object result;

	@Before
	public void listenToEveryReply() throws Exception {
		// The venue is read from the file, and the lambda ignores each line it is handed.
		venue = new Venue(new File("stubs/server/venue.txt"), line -> { });
		DataCenter dc = DataCenter.getInstance();
		dc.setServerIoSession(null); // each request below only stores its listener
		// One empty list of request fields serves for every request.
		List<String> none = new ArrayList<>();
		dc.hallBound(r -> result = r, none);
		dc.getClerkInfo(r -> result = r, none);
		dc.roomStateOfRefresh(r -> result = r, none);
		dc.roomStateAndInfo(r -> result = r, none);
		dc.billInfo(r -> result = r, none);
		dc.foodType(r -> result = r, none);
		dc.foodList(r -> result = r, none);
		dc.addInfoOfFood(r -> result = r, none);
		dc.selectFood(r -> result = r, none);
		dc.packChild(r -> result = r, none);
		dc.selectClerkList(r -> result = r, none);
		dc.getCanStoreWineList(r -> result = r, none);
		dc.getVipInfo(r -> result = r, none);
		dc.getFoodBrowserItem(r -> result = r, none);
		dc.getFoodBrowseDetail(r -> result = r, none);
		dc.getWxPayState(r -> result = r, none);
		dc.getALiPayState(r -> result = r, none);
	}

	/** Parses a reply; the listener must have been called. */
	@SuppressWarnings("unchecked")
	private <T> T parse(int cmd, List<String> fields) {
		// Clearing first keeps a result left from an earlier parse from passing this check.
		result = null;
		DataCenter.getInstance().handlerMessage(cmd, fields);
		assertNotNull("no callback for " + cmd, result);
		// A wrong T fails with a ClassCastException where the caller stores the result.
		return (T) result;
	}

	/** The server's answer to a request, parsed. */
	private <T> T ask(int cmd, String... request) {
		// The raw reply is kept for tests that check its fields directly.
		reply = venue.answer(cmd, Arrays.asList(request));
		return parse(cmd, reply);
	}

	private static <E> List<String> each(List<E> list, Function<E, String> row) {
		// Turns each element into a row of text, so lists compare as strings and a failure shows
		// the row that differs.
		return list.stream().map(row).collect(Collectors.toList());
	}

	@Test
	public void bindingClerkBoardRoomAndBillRepliesLandInTheirFields() {
		HallBoundResult bound = ask(90, venue.settings.get("devices").split(",")[0], "", "0", ""); // a registered device
		assertEquals(venue.settings.get("clerkName"), bound.clerkName);
		assertEquals(venue.settings.get("checkInRoomMode"), bound.checkInRoomMode);
		// Parsing the binding reply also sets PubVariable.clerkNo.
		assertEquals(venue.settings.get("clerkNo"), PubVariable.clerkNo);
		// The parsed room types start with an extra entry that has an empty id, and the regions
		// with one that has id "0". Both come before the venue's own entries.
		List<String> types = new ArrayList<>(Arrays.asList("|全部类型"));
		types.addAll(each(venue.roomTypes, t -> t.id + "|" + t.name));
		assertEquals(types, each(bound.roomTypeList, t -> t.id + "|" + t.name));
		List<String> regions = new ArrayList<>(Arrays.asList("0|全部区域"));
		regions.addAll(each(venue.regions, g -> g.id + "|" + g.name));
		assertEquals(regions, each(bound.roomRegionList, g -> g.id + "|" + g.name));

		Venue.Clerk clerk = venue.clerk("1002");
		GetClerkInfoResult info = ask(102, "0", "dev1", "1", clerk.password);
		// benMing is expected to hold the clerk's name.
		assertEquals(Arrays.asList(clerk.clerkNo, clerk.clerkName, clerk.rights_HallInput, clerk.yuanGongBianHao,
				clerk.clerkName, clerk.buMenName, clerk.rights_HallCash), Arrays.asList(info.clerkNo, info.clerkName,
				info.rights_HallInput, info.yuanGongBianHao, info.benMing, info.buMenName, info.rights_HallCash));
		assertEquals(clerk.clerkName, PubVariable.clerkName);

		RoomStateOfRefreshResult board = ask(161, "0", "0", "1", "1001", "", "");
		// dataCount counts every room, inCount the rooms in state I, and badCount the rooms with
		// ifBad "1". The board rows then follow the venue's rooms in order.
		assertEquals(String.valueOf(venue.rooms.size()), board.dataCount);
		assertEquals(String.valueOf(venue.rooms.stream().filter(r -> r.state.equals("I")).count()), board.inCount);
		assertEquals(String.valueOf(venue.rooms.stream().filter(r -> r.ifBad.equals("1")).count()), board.badCount);
		assertEquals(each(venue.rooms, r -> r.roomNo + r.state + r.ifBad + r.guestName + r.masterID + r.lockFlag + r.guestPhone),
				each(board.roomList, r -> r.roomNo + r.roomState + r.ifBad + r.guestName + r.masterID + r.lockFlag + r.guestPhone));

		Venue.Room room = venue.room("B05");
		RoomStateAndInfoResult detail = ask(119, room.roomNo, room.masterID, "0");
		assertEquals(Arrays.asList(room.state, room.masterID, room.priceID, room.guestName, room.guestCount,
				room.lowLimitMoney, room.roomMoneyMode, room.printLocate, room.lockFlag, room.roomNo),
				Arrays.asList(detail.stateString, detail.masterID, detail.priceID, detail.guestName, detail.manCount,
						detail.lowLimitMoney, detail.roomMoneyMode, detail.printLocate, detail.masterLockFlag, detail.roomNo));

		room = venue.room("A04");
		BillInfoResult bill = ask(109, room.roomNo, "0", "", "0", room.masterID, "0", "0", "0", "1");
		// zuiDiXiaoFei is compared with roomMoney. noSettleFIDs is the comma-joined folioIDs of
		// the lines with settleFlag "0"; for example, unsettled folios 7 and 9 give "7,9".
		// dataCount counts every bill line.
		assertEquals(Arrays.asList(room.reserveClerk, room.checkInDateTime, room.roomMoney, room.roomMoneyMode,
				String.join(",", each(room.bill.stream().filter(l -> l.settleFlag.equals("0")).collect(Collectors.toList()),
						l -> l.folioID)), String.valueOf(room.bill.size())),
				Arrays.asList(bill.reserveClerk, bill.checkInDateTime, bill.zuiDiXiaoFei, bill.roomMoneyMode,
						bill.noSettleFIDs, bill.dataCount));
		assertEquals(each(room.bill, l -> l.foodName + "|" + l.price + "|" + l.quantity + "|" + l.flag + "|" + l.inputClerk
				+ "|" + l.folioID + "|" + l.settleFlag), each(bill.billList, l -> l.foodName + "|" + l.price + "|"
				+ l.quantity + "|" + l.flag + "|" + l.inputClerk + "|" + l.folioID + "|" + l.settleFlag));
	}

	@Test
	public void foodRepliesLandInTheirFields() {
		FoodTypeResult types = ask(103, "0", "100", "0", "1001", "", "2", "", "A04");
		assertEquals(each(venue.foodTypes, t -> t.typeNo + "|" + t.typeName),
				each(types.foodTypeList, t -> t.foodTypeNo + "|" + t.foodTypeName));

		FoodListResult foods = ask(104, "0", "01", "2", "0", "1", "1001", "", "1", "B05", "0", "2", "2", "", "0");
		// Only foods of type "01" with inUse "1" come back, in venue order.
		assertEquals(each(venue.foods.stream().filter(f -> f.typeNo.equals("01") && f.inUse.equals("1"))
				.collect(Collectors.toList()), f -> f.foodNo + f.nameCha + f.nameEng + f.price2 + f.unit + f.addInfo1 + f.imageTime),
				each(foods.foodList, f -> f.foodNo + f.foodName_Cha + f.foodName_Eng + f.foodPrice + f.foodMonad
						+ f.addInfoNo1 + f.foodImageModifyTime));

		AddInfoOfFoodResult adds = ask(106, "1");
		assertEquals(each(venue.addInfos.stream().filter(a -> a.group.equals("1")).collect(Collectors.toList()), a -> a.name),
				each(adds.addInfoList, a -> a.name));

		Venue.Food dish = venue.food("0104");
		SelectFoodResult sel = ask(105, "0", "A04", dish.foodNo, "2", "1", "1001");
		String g = sel.groupID;
		assertNotNull(g);
		// The dish and its fixed gift share the reply's groupID. The gift line is flagged F, names
		// the dish as its parent and has the same quantity, 2.
		assertEquals(Arrays.asList(dish.foodNo + "|N|2||" + g, dish.gift + "|F|2|" + dish.foodNo + "|" + g),
				each(sel.selectFoodList, s -> s.foodNo + "|" + s.flag + "|" + s.quantity + "|" + s.parentFoodNo + "|" + s.groupID));
		assertEquals(dish.price1, sel.selectFoodList.get(0).price);
		dish = venue.food("0103");
		sel = ask(105, "0", "A04", dish.foodNo, "2", "1", "1001");
		// A dish with a gift set is reported as having multiple free items. Its free count is 2,
		// the quantity asked for, and the set id is the dish's giftSet.
		assertEquals(Arrays.asList("1", "2", dish.giftSet), Arrays.asList(sel.hasMultFreeItems, sel.multFreeCount,
				sel.multFreeItemsSetID));

		// 108 carries a note per item and a price per child that 107 has not
		checkSet(ask(107, "0301"), "0301", null);
		checkSet(ask(108, "G1", "2"), "G1", "2");
	}

	private void checkSet(PackChildResult set, String owner, String priceID) {
		List<String> items = new ArrayList<>(), children = new ArrayList<>();
		for (Venue.SetItem s : venue.setItems) {
			if (!s.owner.equals(owner)) continue;
			// For 107, where priceID is null, setNote is expected to keep the value a new
			// PackSetItem has. For 108 it is the set item's note.
			items.add(s.setID + s.name + (priceID == null ? new PackSetItem().setNote : s.note) + s.sumCount + s.countMode + s.notShare);
			for (Venue.SetChild c : venue.setChildren) {
				Venue.Food f = venue.food(c.foodNo);
				// Children are collected per set item, in venue order. For 107 the price is
				// expected to stay as a new PackDetail has it, and for 108 it is the food's
				// price2.
				if (c.setID.equals(s.setID)) children.add(c.setID + f.foodNo + f.nameCha + f.nameEng
						+ (priceID == null ? new PackDetail().price : f.price2) + f.unit + f.printType + c.count);
			}
		}
		assertEquals(items, each(set.packSetItemList, s -> s.setID + s.setItemName + s.setNote + s.setSumCount
				+ s.countMode + s.notShare));
		assertEquals(children, each(set.packDetailList, d -> d.setID + d.foodNo + d.foodName_Cha + d.foodName_Eng
				+ d.price + d.monad + d.printType + d.count));
	}

	@Test
	public void memberClerkWineAndBrowseRepliesLandInTheirFields() {
		Venue.Member m = venue.member("8002");
		GetVipInfoResult vip = ask(127, m.cardNo, "", "", m.password, "", "");
		// VIPMasterID is expected to equal the card number.
		assertEquals(Arrays.asList(m.cardNo, m.cardNo, m.typeName, m.name, m.phone, m.balance, reply.get(40)),
				Arrays.asList(vip.VIPMasterID, vip.CardNo, vip.TypeName, vip.GuestName, vip.MobileNo, vip.Balance, vip.PassWord));

		SelectClerkListResult clerks = ask(141, "0", "0", "0", "0", "0", "0", "1", "", "0", "", "", "", "", "");
		assertEquals(each(venue.promoters, p -> p.dangAnID + p.yiMing + p.xingMing + p.yuanGongBianHao),
				each(clerks.clerkList, c -> c.dangAnID + c.yiMing + c.xingMing + c.yuanGongBianHao));

		GetCanStoreWineListResult wines = ask(183, "A04", "01", "0", "0", "1");
		// Each wine's Chinese name comes from the food with the same foodNo.
		assertEquals(each(venue.wines, w -> w.foodNo + venue.food(w.foodNo).nameCha + w.inputCode + w.limitDays + w.limitDaysOfOpen),
				each(wines.wineList, w -> w.foodNo + w.foodName_Cha + w.inputCode + w.limitDays + w.limitDaysOfOpen));

		GetFoodBrowseItemResult pages = ask(221, "");
		assertEquals(each(venue.browsePages, p -> p.id + "|" + p.name + "|" + p.modifyTime),
				each(pages.foodBrowseItemList, p -> p.FBI_ID + "|" + p.FBI_Name + "|" + p.FBI_ImageModifTime));
		Venue.BrowseRect rect = venue.browseRects.get(1);
		Venue.Food f = venue.food(rect.foodNo);
		// Asking for the rect's page and x, y returns just the one food that the rect points at.
		GetFoodBrowseDetailResult detail = ask(222, rect.page, rect.x, rect.y, "2");
		assertEquals(Arrays.asList(f.foodNo + f.nameCha + f.inUse + f.price2 + f.unit + f.imageTime),
				each(detail.foodList, d -> d.foodNo + d.foodName_Cha + d.foodIfUsed + d.foodPrice + d.foodMonad
						+ d.foodImageModifyTime));
	}

	@Test
	public void errorsAndShortRepliesFillOnlyWhatTheyCarry() {
		// an error code: only the pair, whatever follows
		reply = venue.answer(90, Arrays.asList("dev1", "", "0", ""));
		reply.set(0, "1");
		// Clearing the clerk number first shows that an error reply leaves it unset.
		PubVariable.clerkNo = null;
		HallBoundResult bound = parse(90, reply);
		assertEquals("1", bound.errorCode);
		assertNull(bound.clerkNo);
		assertTrue(bound.roomTypeList.isEmpty() && bound.roomRegionList.isEmpty());
		assertNull(PubVariable.clerkNo);
		GetVipInfoResult vip = ask(127, "8001", "", "", "wrong", "", "");
		// A wrong password gives a reply of just the error code and message, which land in
		// errorCode and errorMsg.
		assertEquals(reply, Arrays.asList(vip.errorCode, vip.errorMsg));
		assertNull(vip.VIPMasterID);

		// cut short: the fields it holds are set, the later ones not, and the listener still hears it
		Venue.Room room = venue.room("B05");
		// Only the first 20 fields are kept. guestName lies within them, while lowLimitMoney and
		// roomNo do not.
		reply = venue.answer(119, Arrays.asList(room.roomNo, room.masterID, "0")).subList(0, 20);
		RoomStateAndInfoResult detail = parse(119, reply);
		assertEquals(room.guestName, detail.guestName);
		assertNull(detail.lowLimitMoney);
		assertNull(detail.roomNo);
		// Even an empty reply reaches the listener, with errorCode left null.
		assertNull(this.<RoomStateOfRefreshResult>parse(161, new ArrayList<>()).errorCode);

		// pay state: "0" first is paid, anything else not
		assertTrue(this.<NetPayStateResult>parse(205, Arrays.asList("0")).paySuccess);
		assertEquals(false, this.<NetPayStateResult>parse(203, Arrays.asList("1", "等待支付")).paySuccess);
	}
}
