// The stand-in of the venue's server for runs and tests here: its state, loaded from venue.txt,
// and the answer to every command of the TCP protocol, computed from that state and the request.
package venueserver;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class Venue {
	// Rows of the data file. Every column is a public String field of the same name.
	public static class Named { public String id, name; }
	public static class Room {
		public String roomNo, type, region, state, roomFlag, ifBad, lockFlag, guestName, guestPhone, guestCount,
				reserveClerk, reserveDateTime, arriveDateTime, checkInDateTime, lowLimitMoney, roomMoney,
				roomMoneyMode, masterID, priceID, printLocate, reserveClerkGroup, rewardClerk, gongGuanLeaderName,
				gongGuanCount, settleTime = "";
		public List<BillLine> bill = new ArrayList<>();
	}
	public static class Clerk {
		public String clerkNo, clerkName, password, rights_RoomInput, rights_HallInput, rights_HallCash,
				yuanGongBianHao, buMenName;
	}
	public static class FoodType { public String typeNo, typeName; }
	public static class Food {
		public String foodNo, nameCha, nameEng, pinyin, typeNo, price1, price2, unit, stand, ifPack, ifFlowerItem,
				limitFree, inUse, addInfo1, addInfo2, recommended, printType, imageTime, gift, giftSet, photo;
	}
	public static class AddInfo { public String group, name; }
	public static class SetItem { public String owner, setID, name, note, sumCount, countMode, notShare; }
	public static class SetChild { public String setID, foodNo, count; }
	/** One line of a room's bill; folioID is given by the server, settleFlag "1" once paid. */
	public static class BillLine {
		public String roomNo, foodNo, foodName, price, quantity, monad, flag, disRate = "1", packChildFlag = "0",
				returnFlag = "0", inputClerk, inputTime, freeClerk = "", note = "", folioID, settleFlag = "0",
				groupID = "", parentFoodNo = "", printType = "";
	}
	public static class Promoter { public String dangAnID, yiMing, xingMing, yuanGongBianHao; }
	public static class Wine { public String foodNo, inputCode, limitDays, limitDaysOfOpen; }
	public static class WineGuest { public String openID, name, phone; }
	public static class StoredWine {
		public String swID, openID, guestName, guestPhone, roomNo, clerkNo, foodNo, foodName, openFlag, bottles,
				openedAmount, imageName, taken = "0";
	}
	public static class Member {
		public String cardNo, name, phone, password, balance, payCode, typeName;
		/** Made by command 159 and "sent by SMS" (written to the log); null until then. */
		public String dynamicPassword;
	}
	public static class BrowsePage { public String id, name, image, modifyTime; }
	public static class BrowseRect { public String page, x, y, w, h, foodNo; }
	/**
	 * A WeChat or Alipay payment waiting for the payer. Only a test sets paid; the next pay-state poll
	 * (205/203) then answers paid and the order (168) or settlement (171) takes effect.
	 */
	public static class PayOrder {
		public String orderNo, kind, payType, code;
		public List<String> request;
		public volatile boolean paid;
		public boolean done;
	}

	public final Map<String, String> settings = new LinkedHashMap<>();
	public List<Named> roomTypes, regions;
	public List<Room> rooms;
	public List<Clerk> clerks;
	public List<FoodType> foodTypes;
	public List<Food> foods;
	public List<AddInfo> addInfos;
	public List<SetItem> setItems;
	public List<SetChild> setChildren;
	public List<Promoter> promoters;
	public List<Wine> wines;
	public List<WineGuest> wineGuests;
	public List<StoredWine> storedWines;
	public List<Member> members;
	public List<BrowsePage> browsePages;
	public List<BrowseRect> browseRects;
	public final List<PayOrder> payOrders = new ArrayList<>();
	/** Every line the server printed: requests, replies and events (SMS, stored wine, uploads). */
	public final List<String> log = Collections.synchronizedList(new ArrayList<>());

	private int nextMaster = 5101, nextFolio = 1, nextGroup = 1, nextSw = 9101, nextOrder = 1;
	private final SecureRandom random = new SecureRandom();
	private final Consumer<String> out;

	public Venue(File dataFile, Consumer<String> out) throws IOException {
		this.out = out;
		Map<String, List<String>> sections = new HashMap<>();
		List<String> lines = null;
		for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			if (line.startsWith("[")) {
				sections.put(line.substring(1, line.length() - 1), lines = new ArrayList<>());
			} else {
				lines.add(line);
			}
		}
		for (String line : sections.get("settings")) {
			int eq = line.indexOf('=');
			settings.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
		roomTypes = table(sections, "roomTypes", Named.class);
		regions = table(sections, "regions", Named.class);
		rooms = table(sections, "rooms", Room.class);
		clerks = table(sections, "clerks", Clerk.class);
		foodTypes = table(sections, "foodTypes", FoodType.class);
		foods = table(sections, "foods", Food.class);
		addInfos = table(sections, "addInfos", AddInfo.class);
		setItems = table(sections, "setItems", SetItem.class);
		setChildren = table(sections, "setChildren", SetChild.class);
		promoters = table(sections, "promoters", Promoter.class);
		wines = table(sections, "wines", Wine.class);
		wineGuests = table(sections, "wineGuests", WineGuest.class);
		storedWines = table(sections, "storedWines", StoredWine.class);
		members = table(sections, "members", Member.class);
		browsePages = table(sections, "browsePages", BrowsePage.class);
		browseRects = table(sections, "browseRects", BrowseRect.class);
		for (BillLine l : table(sections, "bill", BillLine.class)) {
			Room room = room(l.roomNo);
			Food food = food(l.foodNo);
			l.foodName = food.nameCha;
			l.monad = food.unit;
			l.price = l.flag.equals("F") ? "0" : price(food, room.priceID);
			l.folioID = String.valueOf(nextFolio++);
			room.bill.add(l);
		}
	}

	private static <T> List<T> table(Map<String, List<String>> sections, String name, Class<T> type) {
		List<T> rows = new ArrayList<>();
		List<String> lines = sections.get(name);
		String[] columns = lines.get(0).split("\\|");
		try {
			for (String line : lines.subList(1, lines.size())) {
				String[] cells = line.split("\\|", -1);
				T row = type.getDeclaredConstructor().newInstance();
				for (int i = 0; i < columns.length; i++) {
					type.getField(columns[i].trim()).set(row, i < cells.length ? cells[i].trim() : "");
				}
				rows.add(row);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("venue.txt [" + name + "]: " + e, e);
		}
		return rows;
	}

	void log(String line) {
		log.add(line);
		out.accept(line);
	}

	/** The reply to one request, or null for none. */
	public synchronized List<String> answer(int cmd, List<String> f) {
		switch (cmd) {
		case 90: return hallBound(f);
		case 182: return ok(settings.get("csID"), settings.get("csName"));
		case 102: return clerkByPassword(f);
		case 161: return roomBoard(f);
		case 119: return roomDetail(f);
		case 109: return bill(f);
		case 103: return foodTypes();
		case 104: return foodList(f);
		case 106: return addInfoNames(f);
		case 105: return selectFood(f);
		case 107: return setChildren(at(f, 0), null);
		case 108: return setChildren(at(f, 0), at(f, 1));
		case 114: return order(cmd, f, 11, at(f, 8));
		case 199: return order(cmd, f, 11, at(f, 8));
		case 168: return order(cmd, f, 12, at(f, 7));
		case 198: return settle(f, "");
		case 171: return settle(f, at(f, 4));
		case 205: return payState(f, "1");
		case 203: return payState(f, "2");
		case 96: case 97: case 162: return roomAction(cmd, f);
		case 159: return memberPassword(f);
		case 127: return memberInfo(f);
		case 141: return promoterList(f);
		case 213: return wineGuest(f);
		case 183: return storableWines(f);
		case 212: return storeWine(f);
		case 201: return takeBackWine(f);
		case 221: return browsePages();
		case 222: return browseFoods(f);
		default: return err("未知命令:" + cmd);
		}
	}

	// ---- look-ups and helpers

	static String at(List<String> f, int i) {
		return i < f.size() ? f.get(i) : "";
	}

	static List<String> ok(Object... fields) {
		List<String> r = new ArrayList<>(Arrays.asList("0", ""));
		for (Object o : fields) r.add(String.valueOf(o));
		return r;
	}

	static List<String> err(String msg) {
		return new ArrayList<>(Arrays.asList("1", msg));
	}

	static String money(double d) {
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public Room room(String roomNo) {
		for (Room r : rooms) if (r.roomNo.equals(roomNo)) return r;
		return null;
	}

	public Food food(String foodNo) {
		for (Food f : foods) if (f.foodNo.equals(foodNo)) return f;
		return null;
	}

	public Clerk clerk(String clerkNo) {
		for (Clerk c : clerks) if (c.clerkNo.equals(clerkNo)) return c;
		return null;
	}

	public Member member(String cardNo) {
		for (Member m : members) if (m.cardNo.equals(cardNo)) return m;
		return null;
	}

	Clerk clerkWithPassword(String password) {
		for (Clerk c : clerks) if (c.password.equals(password)) return c;
		return null;
	}

	static String price(Food food, String priceID) {
		return "2".equals(priceID) ? food.price2 : food.price1;
	}

	static String typeName(List<Named> list, String id) {
		for (Named n : list) if (n.id.equals(id)) return n.name;
		return id;
	}

	static double amount(BillLine l) {
		return num(l.price) * num(l.quantity) * num(l.disRate);
	}

	static double total(Room room, boolean unsettledOnly) {
		double sum = 0;
		for (BillLine l : room.bill) if (!unsettledOnly || l.settleFlag.equals("0")) sum += amount(l);
		return sum;
	}

	boolean passwordOk(Member m, String password) {
		return m.password.equals(password) || password.equals(m.dynamicPassword);
	}

	// ---- binding, clerks, room board

	private List<String> hallBound(List<String> f) {
		log("绑定设备 " + at(f, 0));
		if (!Arrays.asList(settings.get("devices").split("\\s*,\\s*")).contains(at(f, 0)))
			return err("本设备未在场所登记,请联系管理员登记设备号:" + at(f, 0));
		List<String> r = ok(settings.get("clerkNo"), settings.get("clerkName"), settings.get("showType"),
				settings.get("canCashMoney"), settings.get("boundType"), settings.get("loginMode"),
				settings.get("checkInRoomMode"), "", "", roomTypes.size(), regions.size());
		for (Named t : roomTypes) Collections.addAll(r, t.id, t.name);
		for (Named g : regions) Collections.addAll(r, g.id, g.name);
		return r;
	}

	private List<String> clerkByPassword(List<String> f) {
		Clerk c = clerkWithPassword(at(f, 3));
		if (c == null) return err("密码错误");
		List<String> r = ok(c.clerkNo, c.clerkName, "1", c.rights_RoomInput, c.rights_HallInput);
		Collections.addAll(r, "1", "1", "0", "1", "1");                // TransFood .. hall_QueryRights
		Collections.addAll(r, "1", "1", "1", "0", "0", "0", "0", "0");   // shouChiRights_*
		for (int i = 0; i < 16; i++) r.add("0");                          // money limits, ykt balances
		Collections.addAll(r, "0", "", c.yuanGongBianHao, c.clerkName, c.buMenName, "", c.rights_HallCash);
		return r;
	}

	private List<String> roomBoard(List<String> f) {
		int pageSize, curPage;
		try {
			pageSize = Integer.parseInt(at(f, 1));
			curPage = Math.max(1, Integer.parseInt(at(f, 2)));
		} catch (NumberFormatException e) {
			return err("页码错误");
		}
		String region = at(f, 5);
		List<Room> sel = new ArrayList<>();
		int[] counts = new int[8];
		for (Room r : rooms) {
			if (!region.isEmpty() && !region.equals("0") && !r.region.equals(region)) continue;
			sel.add(r);
			if (r.roomFlag.equals("1")) counts[1]++;
			else if (r.state.equals("N") && !r.ifBad.equals("1")) counts[0]++;
			counts[2] += r.state.equals("R") ? 1 : 0;
			counts[3] += r.state.equals("I") ? 1 : 0;
			counts[4] += r.state.equals("S") ? 1 : 0;
			counts[5] += r.state.equals("L") ? 1 : 0;
			counts[6] += r.state.equals("M") ? 1 : 0;
			counts[7] += r.ifBad.equals("1") ? 1 : 0;
		}
		int n = sel.size();
		int pageCount = pageSize <= 0 ? 1 : (n + pageSize - 1) / pageSize;
		List<Room> page = pageSize <= 0 ? sel
				: sel.subList(Math.min(n, (curPage - 1) * pageSize), Math.min(n, curPage * pageSize));
		List<String> r = ok(pageSize, curPage, pageCount, n);
		for (int c : counts) r.add(String.valueOf(c));
		Collections.addAll(r, "", "", "", "", "");
		for (Room room : page) {
			double food = total(room, false), low = num(room.lowLimitMoney);
			Collections.addAll(r, room.roomNo, typeName(roomTypes, room.type), room.state, room.roomFlag, room.ifBad,
					room.reserveClerk, room.guestName, room.guestCount, "0", room.reserveDateTime, room.arriveDateTime,
					room.checkInDateTime, room.lowLimitMoney, money(food), money(Math.max(0, food - low)),
					money(total(room, true)), room.masterID, "", "0", room.roomMoney, "0", "0", "0", "0", "0",
					room.lockFlag, room.guestPhone, "", "", "", "", "", "", "");
		}
		return r;
	}

	private List<String> roomDetail(List<String> f) {
		Room room = room(at(f, 0));
		if (room == null) return err("房台不存在");
		double food = total(room, false), low = num(room.lowLimitMoney);
		List<String> r = ok(room.state, room.roomFlag, typeName(roomTypes, room.type), room.masterID, room.priceID,
				"1", "", room.state.equals("R") ? "1" : "0", "", room.reserveClerk, room.reserveClerkGroup, "",
				room.gongGuanLeaderName, room.gongGuanCount, room.guestName, room.guestCount, "", room.rewardClerk, "", "", "",
				room.lowLimitMoney, money(food), money(food),
				money(Math.max(0, food - low)), "0", "", room.roomMoneyMode, "0");
		for (int i = 0; i < 10; i++) r.add("");                           // dj1..3, server1..2
		Collections.addAll(r, room.printLocate, "", room.lockFlag, "0", "", room.roomNo);
		return r;
	}

	private List<String> bill(List<String> f) {
		Room room = room(at(f, 0));
		if (room == null) return err("房台不存在");
		boolean unsettledOnly = at(f, 7).equals("1");
		double food = total(room, false), low = num(room.lowLimitMoney), flowers = 0;
		List<String> open = new ArrayList<>();
		for (BillLine l : room.bill) {
			if (l.settleFlag.equals("0")) open.add(l.folioID);
			Food item = food(l.foodNo);
			if (item != null && item.ifFlowerItem.equals("1")) flowers += amount(l);
		}
		String minutes = "";
		try {
			long in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(room.checkInDateTime).getTime();
			minutes = ((System.currentTimeMillis() - in) / 60000) + "分钟";
		} catch (ParseException e) {
			// not open
		}
		List<String> lines = new ArrayList<>();
		for (BillLine l : room.bill) {
			if (unsettledOnly && !l.settleFlag.equals("0")) continue;
			Collections.addAll(lines, l.foodName, l.price, l.quantity, l.monad, l.flag, l.disRate, l.packChildFlag,
					l.returnFlag, l.inputClerk, l.inputTime, l.freeClerk, l.note, l.folioID, l.settleFlag, "", "");
		}
		List<String> r = ok(room.reserveClerk, "", room.checkInDateTime, "", "1", room.roomMoney, money(food),
				money(Math.max(0, low - food)), money(food), money(Math.max(0, food - low)), minutes, "",
				money(flowers), "0", "0", (long) total(room, true), room.roomMoneyMode, "", room.settleTime,
				String.join(",", open), "", "", lines.size() / 16);
		r.addAll(lines);
		return r;
	}

	// ---- foods

	private List<String> foodTypes() {
		List<String> r = ok("1", "1", foodTypes.size());
		for (FoodType t : foodTypes) Collections.addAll(r, t.typeNo, t.typeName, "1", "", "", "", "");
		return r;
	}

	private List<String> foodList(List<String> f) {
		String typeNo = at(f, 1), priceID = at(f, 2), pinyin = at(f, 12).toUpperCase();
		boolean recommended = at(f, 9).equals("1");
		List<String> rows = new ArrayList<>();
		for (Food food : foods) {
			if (!food.inUse.equals("1")) continue;
			boolean match = recommended ? food.recommended.equals("1")
					: !pinyin.isEmpty() ? food.pinyin.startsWith(pinyin) : food.typeNo.equals(typeNo);
			if (!match) continue;
			Collections.addAll(rows, food.foodNo, food.nameCha, food.nameEng, price(food, priceID), food.unit,
					food.stand, food.limitFree, food.ifPack, food.ifFlowerItem, food.addInfo1, food.addInfo2,
					food.imageTime, "", "", "", "");
		}
		List<String> r = ok("1", "1", rows.size() / 16);
		r.addAll(rows);
		return r;
	}

	private List<String> addInfoNames(List<String> f) {
		List<String> names = new ArrayList<>();
		for (AddInfo a : addInfos) if (a.group.equals(at(f, 0))) names.add(a.name);
		names.add(0, String.valueOf(names.size()));
		return names;
	}

	private List<String> selectFood(List<String> f) {
		Food food = food(at(f, 2));
		if (food == null) return err("菜品不存在");
		if (!food.inUse.equals("1")) return err(food.nameCha + " 已经售罄!");
		if (food.limitFree.equals("1")) return err(food.nameCha + " 为非卖品!");
		int count;
		try {
			count = Integer.parseInt(at(f, 3));
		} catch (NumberFormatException e) {
			count = 0;
		}
		if (count <= 0) return err("请输入数量!");
		List<String> rows = selectRow(food, price(food, at(f, 4)), "N", count, "", "");
		if (!food.gift.isEmpty()) rows.addAll(selectRow(food(food.gift), "0", "F", count, food.foodNo, "赠送"));
		boolean choice = !food.giftSet.isEmpty();
		List<String> r = ok(choice ? "1" : "0", choice ? count : "0", food.giftSet, nextGroup++, rows.size() / 27);
		r.addAll(rows);
		return r;
	}

	private static List<String> selectRow(Food food, String price, String flag, int count, String parent, String note) {
		boolean free = flag.equals("F");
		return new ArrayList<>(Arrays.asList(food.foodNo, food.nameCha, price, flag, String.valueOf(count),
				free ? "0" : "1", food.unit, "1", food.printType, "0", food.ifPack, "0", free ? "1" : "0",
				free ? String.valueOf(count) : "0", parent, free ? "0" : "1", "", "1", "0", note, price, "0",
				food.ifFlowerItem, "", "", "", ""));
	}

	/** 107 (priceID null): a set meal's items and children; 108: a gift set's, with notes and prices. */
	private List<String> setChildren(String owner, String priceID) {
		List<String> items = new ArrayList<>(), children = new ArrayList<>();
		int childCount = 0;
		for (SetItem s : setItems) {
			if (!s.owner.equals(owner)) continue;
			items.add(s.setID);
			items.add(s.name);
			if (priceID != null) items.add(s.note);
			Collections.addAll(items, s.sumCount, s.countMode, s.notShare, "", "");
			for (SetChild c : setChildren) {
				if (!c.setID.equals(s.setID)) continue;
				Food food = food(c.foodNo);
				Collections.addAll(children, c.setID, food.foodNo, food.nameCha, food.nameEng);
				if (priceID != null) children.add(price(food, priceID));
				Collections.addAll(children, food.unit, food.printType, "0", c.count, "", "");
				childCount++;
			}
		}
		if (items.isEmpty()) return err("没有套餐内容");
		List<String> r = ok(items.size() / (priceID == null ? 7 : 8), childCount);
		r.addAll(items);
		r.addAll(children);
		return r;
	}

	// ---- orders and settling

	/**
	 * 114 leaves the lines unsettled, 199 (paid by cash or POS) settles them, 168 pays by code:
	 * payType 1/2 waits for the payer, 3/4 pays from a member card. The lines start at index start.
	 */
	private List<String> order(int cmd, List<String> f, int start, String checkInRoomMode) {
		Room room = room(at(f, 0));
		if (room == null) return err("房台不存在");
		Clerk clerk = clerk(at(f, 3));
		if (clerk == null || !clerk.password.equals(at(f, 4))) return err("密码错误");
		int n = f.size() - start;
		if (n <= 0 || n % 30 != 0) return err("点单数据错误");
		for (int i = start; i < f.size(); i += 30) {
			if (food(f.get(i)) == null) return err("菜品不存在:" + f.get(i));
		}
		String refused = canOrder(room, checkInRoomMode);
		if (refused != null) return err(refused);
		if (cmd == 168) {
			String payType = at(f, 10);
			switch (payType) {
			case "1": case "2":
				return waitForPayer(f, "168", payType, at(f, 11));
			case "3": case "4":
				List<String> refusal = payByMember(payType, at(f, 11), "", "", num(at(f, 9)));
				if (refusal != null) return refusal;
				break;
			default:
				return err("支付方式错误");
			}
		}
		addLines(room, clerk, f, start, cmd != 114);
		return new ArrayList<>(Arrays.asList("0"));
	}

	private static String canOrder(Room room, String checkInRoomMode) {
		if (room.ifBad.equals("1")) return "维修房不能点单";
		switch (room.state) {
		case "I": return null;
		case "N": return checkInRoomMode.equals("2") ? null : "可用房不能直接点单开房";
		case "R": return checkInRoomMode.equals("1") || checkInRoomMode.equals("2") ? null : "预定房不能直接点单开房";
		default: return "该房台状态不能点单";
		}
	}

	private void addLines(Room room, Clerk clerk, List<String> f, int start, boolean settled) {
		if (!room.state.equals("I")) {
			room.state = "I";
			room.roomFlag = "0";
			room.masterID = String.valueOf(nextMaster++);
			room.checkInDateTime = now();
			room.settleTime = "";
			room.bill.clear();
			log("开房 " + room.roomNo + " masterID=" + room.masterID);
		}
		for (int i = start; i + 30 <= f.size(); i += 30) {
			BillLine l = new BillLine();
			l.roomNo = room.roomNo;
			l.foodNo = f.get(i);
			l.foodName = f.get(i + 1);
			l.price = f.get(i + 2);
			l.flag = f.get(i + 3);
			l.quantity = f.get(i + 4);
			l.monad = f.get(i + 8);
			l.printType = f.get(i + 10);
			l.packChildFlag = f.get(i + 13).equals("1") ? "1" : "0";
			l.groupID = f.get(i + 16);
			l.parentFoodNo = f.get(i + 17);
			List<String> notes = new ArrayList<>();
			for (String s : new String[] {f.get(i + 6), f.get(i + 7), f.get(i + 20), f.get(i + 21)}) {
				if (!s.isEmpty() && !s.equals("null")) notes.add(s);
			}
			l.note = String.join(" ", notes);
			l.inputClerk = clerk.clerkName;
			l.inputTime = now();
			l.freeClerk = l.flag.equals("F") ? clerk.clerkName : "";
			l.folioID = String.valueOf(nextFolio++);
			l.settleFlag = settled ? "1" : "0";
			room.bill.add(l);
		}
	}

	/** 198 (payType ""): paid elsewhere; 171: 1/2 waits for the payer, 3 pays from a member card. */
	private List<String> settle(List<String> f, String payType) {
		Room room = room(at(f, 0));
		if (room == null) return err("房台不存在");
		if (clerkWithPassword(at(f, 11)) == null) return err("密码错误");
		List<String> ids = Arrays.asList(at(f, 8).split(","));
		boolean any = false;
		for (BillLine l : room.bill) any |= l.settleFlag.equals("0") && ids.contains(l.folioID);
		if (!any) return err("没有可结算的消费");
		switch (payType) {
		case "": break;
		case "1": case "2": return waitForPayer(f, "171", payType, at(f, 5));
		case "3":
			List<String> refusal = payByMember(at(f, 9).isEmpty() ? "3" : "4", at(f, 5), at(f, 9), at(f, 10), num(at(f, 3)));
			if (refusal != null) return refusal;
			break;
		default: return err("支付方式错误");
		}
		settleLines(room, ids);
		return new ArrayList<>(Arrays.asList("0"));
	}

	private void settleLines(Room room, List<String> ids) {
		boolean left = false;
		for (BillLine l : room.bill) {
			if (ids.contains(l.folioID)) l.settleFlag = "1";
			left |= l.settleFlag.equals("0");
		}
		if (!left) {
			room.state = "S";
			room.settleTime = now();
		}
		log("结算 " + room.roomNo + " folioIDs=" + ids + (left ? "" : ",房台已结账"));
	}

	/** Member payment: type 3 by the member's code, 4 by card and password. Null when paid. */
	private List<String> payByMember(String type, String code, String cardNo, String password, double money) {
		Member m = null;
		if (type.equals("3")) {
			for (Member c : members) if (c.payCode.equals(code)) m = c;
			if (m == null) return err("会员码无效");
		} else {
			if (cardNo.isEmpty() && code.contains(",")) {
				cardNo = code.substring(0, code.indexOf(','));
				password = code.substring(code.indexOf(',') + 1);
			}
			m = member(cardNo);
			if (m == null) return err("会员卡不存在");
			if (!passwordOk(m, password)) return err("密码错误");
		}
		double balance = num(m.balance);
		if (balance < money) return err("余额不足");
		m.balance = money(balance - money);
		log("会员 " + m.cardNo + " 扣款 " + money(money) + " 余额 " + m.balance);
		return null;
	}

	private List<String> waitForPayer(List<String> f, String kind, String payType, String code) {
		if (code.isEmpty()) return err("付款码为空");
		PayOrder o = new PayOrder();
		o.orderNo = (payType.equals("1") ? "WX" : "ALI") + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ String.format("%04d", nextOrder++);
		o.kind = kind;
		o.payType = payType;
		o.code = code;
		o.request = new ArrayList<>(f);
		payOrders.add(o);
		log("待支付 " + o.orderNo + " (" + (payType.equals("1") ? "微信" : "支付宝") + ", 命令" + kind + ")");
		return new ArrayList<>(Arrays.asList("2", "", o.orderNo));
	}

	private List<String> payState(List<String> f, String payType) {
		PayOrder o = null;
		for (PayOrder p : payOrders) if (p.orderNo.equals(at(f, 0)) && p.payType.equals(payType)) o = p;
		if (o == null) return err("订单不存在");
		if (!at(f, 1).equals(settings.get("csID"))) return err("场所ID错误");
		if (!o.paid) return err("未支付");
		if (!o.done) {
			o.done = true;
			log("已支付 " + o.orderNo);
			Room room = room(at(o.request, 0));
			if (o.kind.equals("168")) {
				addLines(room, clerk(at(o.request, 3)), o.request, 12, true);
			} else {
				settleLines(room, Arrays.asList(at(o.request, 8).split(",")));
			}
		}
		return new ArrayList<>(Arrays.asList("0"));
	}

	// ---- lead, cancel lead, clear

	private List<String> roomAction(int cmd, List<String> f) {
		Room room = room(at(f, 3));
		if (room == null) return err("房台不存在");
		Clerk clerk = clerk(at(f, 1));
		if (!at(f, 2).isEmpty() && (clerk == null || !clerk.password.equals(at(f, 2)))) return err("密码错误");
		if (cmd == 96) {
			if (!room.roomFlag.equals("0") || room.ifBad.equals("1") || !(room.state.equals("N") || room.state.equals("R"))) {
				return err("该房台不能带位");
			}
			room.roomFlag = "1";
			return new ArrayList<>(Arrays.asList("0"));
		}
		if (cmd == 97) {
			if (!room.roomFlag.equals("1")) return err("该房台不是带位房");
			room.roomFlag = "0";
			return new ArrayList<>(Arrays.asList("0"));
		}
		switch (room.state) {
		case "I":
			if (total(room, true) > 0) return err("房台还有未结消费,不能清台");
			// nothing left to pay: cleared like a settled room
		case "R": case "S":
			room.state = "L";
			room.roomFlag = "0";
			return ok();
		case "L":
			return new ArrayList<>(Arrays.asList("0", "房台已在清理中"));
		default:
			return err("该房台状态不能申请清台");
		}
	}

	// ---- members

	private List<String> memberPassword(List<String> f) {
		Member m = member(at(f, 0));
		if (m == null) return err("会员卡不存在");
		m.dynamicPassword = String.format("%06d", random.nextInt(1000000));
		log("短信 " + m.phone + ": 会员卡" + m.cardNo + "的动态密码 " + m.dynamicPassword);
		return ok(m.cardNo, m.name);
	}

	private List<String> memberInfo(List<String> f) {
		Member m = member(at(f, 0));
		if (m == null) return err("会员卡不存在");
		if (!passwordOk(m, at(f, 3))) return err("密码错误");
		List<String> r = ok(m.cardNo, m.cardNo, "1", "1", m.typeName, m.name, "", m.phone, m.balance, m.balance, "0", "0");
		for (int i = 0; i < 9; i++) r.add("0");                          // JiFen..KaZengJiTiCheng
		Collections.addAll(r, "0", "1", "0", "1", "", "", "", "", "", "", "", "0", "1", "0", "0", "0", "0", "");
		return r;
	}

	// ---- promoters, wine

	private List<String> promoterList(List<String> f) {
		String text = at(f, 7);
		List<String> rows = new ArrayList<>();
		for (Promoter p : promoters) {
			if (!(p.dangAnID + p.yiMing + p.xingMing + p.yuanGongBianHao).contains(text)) continue;
			Collections.addAll(rows, p.dangAnID, p.yiMing, p.xingMing, p.yuanGongBianHao, "", "", "", "");
		}
		List<String> r = ok("1", rows.size() / 8);
		r.addAll(rows);
		return r;
	}

	private List<String> wineGuest(List<String> f) {
		for (WineGuest g : wineGuests) if (g.openID.equals(at(f, 0))) return ok(g.name, g.phone);
		return ok("", "");
	}

	private List<String> storableWines(List<String> f) {
		List<String> rows = new ArrayList<>();
		for (Wine w : wines) {
			Food food = food(w.foodNo);
			if (!food.typeNo.equals(at(f, 1))) continue;
			Collections.addAll(rows, w.foodNo, food.nameCha, food.nameEng, w.inputCode, w.limitDays, w.limitDaysOfOpen, "", "");
		}
		List<String> r = ok("1", "1", rows.size() / 8);
		r.addAll(rows);
		return r;
	}

	private List<String> storeWine(List<String> f) {
		if (room(at(f, 3)) == null) return err("房台不存在");
		int count = (int) num(at(f, 8));
		if (count <= 0 || f.size() < 9 + 5 * count) return err("没有存酒项目");
		for (int i = 0; i < count; i++) {
			if (food(f.get(9 + 5 * i)) == null) return err("酒水不存在:" + f.get(9 + 5 * i));
		}
		String openID = at(f, 4), name = at(f, 5), phone = at(f, 6);
		WineGuest guest = null;
		for (WineGuest g : wineGuests) if (g.openID.equals(openID)) guest = g;
		if (guest == null) {
			guest = new WineGuest();
			guest.openID = openID;
			wineGuests.add(guest);
		}
		guest.name = name;
		guest.phone = phone;
		for (int i = 0; i < count; i++) {
			StoredWine w = new StoredWine();
			w.swID = String.valueOf(nextSw++);
			w.openID = openID;
			w.guestName = name;
			w.guestPhone = phone;
			w.roomNo = at(f, 3);
			w.clerkNo = at(f, 1);
			w.imageName = at(f, 7);
			w.foodNo = f.get(9 + 5 * i);
			w.foodName = f.get(10 + 5 * i);
			w.openFlag = f.get(11 + 5 * i);
			w.bottles = f.get(12 + 5 * i);
			w.openedAmount = f.get(13 + 5 * i);
			storedWines.add(w);
			log("存酒 swID=" + w.swID + " " + w.foodName + " 客人" + name + ", 取酒码 " + settings.get("csID") + "|" + w.swID);
		}
		return new ArrayList<>(Arrays.asList("0"));
	}

	private List<String> takeBackWine(List<String> f) {
		for (StoredWine w : storedWines) {
			if (!w.swID.equals(at(f, 0))) continue;
			if (w.taken.equals("1")) return err("该存酒已经取走");
			w.taken = "1";
			log("取酒 swID=" + w.swID + " 房台" + at(f, 3) + " 经手" + at(f, 2));
			return new ArrayList<>(Arrays.asList("0"));
		}
		return err("存酒记录不存在");
	}

	// ---- food browse pages

	private List<String> browsePages() {
		List<String> r = ok(browsePages.size());
		for (BrowsePage p : browsePages) Collections.addAll(r, p.id, p.name, p.modifyTime);
		return r;
	}

	private List<String> browseFoods(List<String> f) {
		int x, y;
		try {
			x = Integer.parseInt(at(f, 1));
			y = Integer.parseInt(at(f, 2));
		} catch (NumberFormatException e) {
			return err("坐标错误");
		}
		List<String> rows = new ArrayList<>();
		for (BrowseRect b : browseRects) {
			int bx = Integer.parseInt(b.x), by = Integer.parseInt(b.y);
			if (!b.page.equals(at(f, 0)) || x < bx || y < by || x >= bx + Integer.parseInt(b.w) || y >= by + Integer.parseInt(b.h)) {
				continue;
			}
			Food food = food(b.foodNo);
			Collections.addAll(rows, food.foodNo, food.nameCha, food.inUse, price(food, at(f, 3)), food.unit, food.stand,
					food.limitFree, food.ifPack, food.ifFlowerItem, food.addInfo1, food.addInfo2, food.imageTime);
		}
		List<String> r = ok(rows.size() / 12);
		r.addAll(rows);
		return r;
	}
}
