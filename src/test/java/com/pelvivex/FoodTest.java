/*
 * Drives the food-ordering screens under Robolectric and checks what they show and put in the cart
 * against the data in server.venue. The helpers reach FoodActivity through the room board and its
 * menu, pick dishes by grid position or by pinyin, key counts into CountActivity, and pass each
 * finished child's result back to its parent through back. The cart is read from the static
 * PubVariable.selectedFoodList, and expected values are built from the venue data. Set meals and
 * gift choices go through PackActivity, whose rows are found by setID or foodNo. Browse mode is a
 * static flag that leaveBrowseMode resets after every test.
 */
package com.pelvivex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pelvivex.activity.FoodActivity;
import com.pelvivex.activity.MainActivity;
import com.pelvivex.activity.PackActivity;
import com.pelvivex.activity.RecommendFoodActivity;
import com.pelvivex.activity.SelectClerkActivity;
import com.pelvivex.dialog.CountActivity;
import com.pelvivex.dialog.RoomFunActivity;
import com.pelvivex.entity.Food;
import com.pelvivex.entity.FoodType;
import com.pelvivex.entity.Pack;
import com.pelvivex.entity.SelectFood;
import com.pelvivex.utils.PubVariable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import host.AppStart;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPopupMenu;
import venueserver.Venue;

/** Ordering food for a room: FoodActivity and the dialogs it opens. */
public class FoodTest extends AppTestBase {
	/**
	 * PubVariable.IsFoodBrowseMode is static and outlives a test, and
	 * browseModeSelectsTheDishTappedOnAPage turns it on. Resetting it after every test, including
	 * one that fails part way, starts the next test in list mode.
	 */
	@After
	public void leaveBrowseMode() {
		PubVariable.IsFoodBrowseMode = false;
	}

	// ---- helpers, shared with SendTest

	static void pick(AdapterView<?> g, int i) throws Exception {
		// Every synthetic tap here calls sinceLastTap first, as touch and RoomTest.menu also do.
		// performItemClick is given no view and uses i as both position and id, so i must be a
		// position the adapter holds.
		sinceLastTap();
		g.performItemClick(null, i, i);
	}

	/** Hands the finished child's result back to the parent that started it. */
	static void back(Activity parent, Activity child) throws Exception {
		// The child's result is only final once it has called finish, so this waits up to 10000 ms
		// for that before reading it.
		AppStart.idleUntil(child::isFinishing, 10000);
		// Robolectric does not deliver onActivityResult by itself. receiveResult matches the
		// child's starting intent to the parent's request and passes on the result code and data
		// the child set.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Board: taps the room, then 点单 in its menu; the app asks 119 and opens the menu. */
	static FoodActivity food(String roomNo) throws Exception {
		MainActivity main = board();
		GridView[] g = new GridView[1];
		// The one-element array lets the lambda keep the grid it finds. The wait ends once the
		// room grid exists and holds at least one room.
		assertTrue(AppStart.idleUntil(() -> (g[0] = main.findViewById(R.id.gridViewRoom)) != null && g[0].getCount() > 0, 10000));
		pick(g[0], server.venue.rooms.indexOf(server.venue.room(roomNo))); // region 1's rooms come first
		RoomFunActivity fun = next(main, RoomFunActivity.class);
		// The menu's choice reaches main only through back, and only after that does main start
		// FoodActivity.
		tap(fun.findViewById(R.id.btnInputFood));
		back(main, fun);
		return next(main, FoodActivity.class);
	}

	/**
	 * Lists the foodNo of each grid item in adapter order. The tests use it both to wait for a
	 * dish and to turn a foodNo into a grid position.
	 */
	static List<String> foodNos(GridView g) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < g.getCount(); i++) r.add(((Food) g.getItemAtPosition(i)).foodNo);
		return r;
	}

	/** Types the pinyin, taps the dish and keys the count into CountActivity. */
	static void choose(FoodActivity f, String pinyin, String foodNo, String count) throws Exception {
		((EditText) f.findViewById(R.id.txtInputPinYin)).setText(pinyin);
		GridView g = f.findViewById(R.id.gridView_food);
		// The grid fills only after the text change has been handled, so this waits until the dish
		// is listed. The position is looked up only after the wait because the old items are still
		// in place before it.
		assertTrue(AppStart.idleUntil(() -> foodNos(g).contains(foodNo), 10000));
		pick(g, foodNos(g).indexOf(foodNo));
		confirm(f, next(f, CountActivity.class), count);
	}

	/** Taps the dish at this place in the grid and, in the CountActivity it opens, the first add-info. */
	static CountActivity pickFirstAddInfo(FoodActivity f, GridView foods, int dish) throws Exception {
		// The dialog is returned still open, so the caller decides whether to cancel it or key a
		// count and confirm.
		pick(foods, dish);
		CountActivity c = next(f, CountActivity.class);
		GridView adds = c.findViewById(R.id.gridview_addinfo);
		// Add-infos load after the dialog opens, and position 0 is only valid once the grid has at
		// least one.
		assertTrue(AppStart.idleUntil(() -> adds.getCount() > 0, 10000));
		pick(adds, 0);
		return c;
	}

	static void confirm(Activity from, CountActivity c, String count) throws Exception {
		// Each character names a keypad button, whose id is looked up by name. For example, "12"
		// taps btn1 and then btn2, and the line is stored with quantity 12.
		for (char d : count.toCharArray()) tap(c.findViewById(c.getResources().getIdentifier("btn" + d, "id", c.getPackageName())));
		tap(c.findViewById(R.id.count_confirmBtn));
		back(from, c);
	}

	static List<String> cart() {
		// Each line becomes "foodNo flag quantity", for example "0301 N 2". The tests expect N on
		// ordered lines and F on gift lines.
		return PubVariable.selectedFoodList.stream().map(s -> s.foodNo + " " + s.flag + " " + s.quantity).collect(Collectors.toList());
	}

	// ---- set meals and gift choices (PackActivity)

	static Pack pack(PackActivity p, String key) {
		GridView g = p.findViewById(R.id.gridView_packfood);
		for (int i = 0; i < g.getCount(); i++) {
			Pack k = (Pack) g.getItemAtPosition(i);
			// A row with isItems "1" is a set item and is keyed by its setID. Any other row is a
			// child and is keyed by its foodNo. The first match wins, and null is returned when
			// nothing matches.
			if (key.equals(k.isItems.equals("1") ? k.packSetItem.setID : k.packDetail.foodNo)) return k;
		}
		return null;
	}

	/** Taps a control in the row of a set item (by setID) or a child (by foodNo). */
	static void press(PackActivity p, String key, int control) throws Exception {
		GridView g = p.findViewById(R.id.gridView_packfood);
		// A fresh row is built from the adapter at the item's position, with no view to reuse, so
		// its controls carry the listeners that getView attaches even for rows the grid has not
		// laid out.
		View row = g.getAdapter().getView(indexOf(g, pack(p, key)), null, g);
		tap(row.findViewById(control));
		// Gives the app 50 ms to handle the tap before the caller reads the counts.
		AppStart.idle(50);
	}

	static int indexOf(GridView g, Object item) {
		// Matches by identity, because pack hands back the very object the adapter holds. Returns
		// -1 when the item is absent.
		for (int i = 0; i < g.getCount(); i++) if (g.getItemAtPosition(i) == item) return i;
		return -1;
	}

	static void countMenu(PackActivity p, String foodNo, int item) throws Exception {
		press(p, foodNo, R.id.textview_packfood_foodcount);
		// Tapping the count text opens a PopupMenu. The item's click listener is then called
		// directly with the chosen menu item, taken from the latest popup that Robolectric
		// recorded.
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
		AppStart.idle(50);
	}

	/** Opens the PackActivity the app started and waits for its set items, all expanded. */
	static PackActivity packOf(FoodActivity f, String owner) throws Exception {
		PackActivity p = next(f, PackActivity.class);
		// Set items belong to an owner, which is either the meal's foodNo or a dish's giftSet id.
		List<String> sets = server.venue.setItems.stream().filter(s -> s.owner.equals(owner)).map(s -> s.setID).collect(Collectors.toList());
		// Until they are expanded, the grid shows one row per set item. The wait ends once the row
		// count equals the number of sets.
		assertTrue(AppStart.idleUntil(() -> ((GridView) p.findViewById(R.id.gridView_packfood)).getCount() == sets.size(), 10000));
		// Tapping each set's type button expands it, so its children become rows that pack can
		// find by foodNo.
		for (String s : sets) press(p, s, R.id.imagebtn_packfood_type);
		return p;
	}

	static int sum(String setID) {
		// Adds up the sumCount of every set item with this setID, parsing each from text.
		return server.venue.setItems.stream().filter(s -> s.setID.equals(setID)).mapToInt(s -> Integer.parseInt(s.sumCount)).sum();
	}

	@Test
	public void orderingADishFromTheMenuAddsItWithItsGift() throws Exception {
		Venue.Room room = server.venue.room("A01");
		// Setting priceID "2" before the room is opened makes the menu show each food's price2, as
		// the checks below expect.
		room.priceID = "2";
		FoodActivity f = food("A01");
		GridView types = f.findViewById(R.id.gridView_foodtype), foods = f.findViewById(R.id.gridView_food);
		assertTrue(AppStart.idleUntil(() -> types.getCount() > 0, 10000));
		List<String> typeNames = new ArrayList<>();
		for (int i = 0; i < types.getCount(); i++) typeNames.add(((FoodType) types.getItemAtPosition(i)).foodTypeName);
		// The types must appear in the venue's order.
		assertEquals(server.venue.foodTypes.stream().map(t -> t.typeName).collect(Collectors.toList()), typeNames);

		pick(types, 0);
		String typeNo = server.venue.foodTypes.get(0).typeNo;
		// The first type should list only its foods with inUse "1", each shown with its name and
		// price2, in venue order.
		List<String> expected = server.venue.foods.stream().filter(x -> x.typeNo.equals(typeNo) && x.inUse.equals("1"))
				.map(x -> x.nameCha + " " + x.price2).collect(Collectors.toList());
		assertTrue(AppStart.idleUntil(() -> foods.getCount() == expected.size(), 10000));
		for (int i = 0; i < expected.size(); i++) {
			Food x = (Food) foods.getItemAtPosition(i);
			assertEquals(expected.get(i), x.foodName_Cha + " " + x.foodPrice);
		}

		// an add-info picked and cancelled is not kept: keypad 1, 2 at the second opening gives no add-info
		Venue.Food beer = server.venue.food(foodNos(foods).get(0));
		CountActivity c = pickFirstAddInfo(f, foods, 0);
		tap(c.findViewById(R.id.count_cancelBtn));
		back(f, c);
		pick(foods, 0);
		confirm(f, next(f, CountActivity.class), "12");
		SelectFood line = PubVariable.selectedFoodList.get(0);
		// The line's price is price2 because of the room's priceID. The expected text ends in a
		// space, so adds1Name must be empty.
		assertEquals(beer.foodNo + " N 12 " + beer.price2 + " ", cart().get(0) + " " + line.price + " " + line.adds1Name);
		// the next dish with the first add-info of its group picked: the line carries it
		Venue.Food tea = server.venue.food(foodNos(foods).get(1));
		confirm(f, pickFirstAddInfo(f, foods, 1), "1");
		// The first add-info listed is the first one in the venue whose group equals the dish's
		// addInfo1.
		String add = server.venue.addInfos.stream().filter(a -> a.group.equals(tea.addInfo1)).findFirst().get().name;
		assertEquals(tea.foodNo + " N 1 " + add, cart().get(1) + " " + PubVariable.selectedFoodList.get(1).adds1Name);

		// pinyin initials search every type
		((EditText) f.findViewById(R.id.txtInputPinYin)).setText("B");
		List<String> byPinyin = server.venue.foods.stream().filter(x -> x.pinyin.startsWith("B") && x.inUse.equals("1"))
				.map(x -> x.foodNo).collect(Collectors.toList());
		// The letter must match dishes of more than one type, so the check below covers a search
		// across types.
		assertTrue(byPinyin.stream().map(n -> server.venue.food(n).typeNo).distinct().count() > 1);
		assertTrue(AppStart.idleUntil(() -> foodNos(foods).equals(byPinyin), 10000));

		// a dish with a fixed gift adds the gift as a free row of the same count
		Venue.Food gifted = server.venue.foods.stream().filter(x -> !x.gift.isEmpty()).findFirst().get();
		choose(f, gifted.pinyin, gifted.foodNo, "2");
		// The gift follows its dish as its own row, with flag F and the same count, 2.
		assertEquals(List.of(beer.foodNo + " N 12", tea.foodNo + " N 1", gifted.foodNo + " N 2", gifted.gift + " F 2"), cart());

		// a single dish already in the cart is not taken twice
		pick(foods, foodNos(foods).indexOf(gifted.foodNo));
		assertEquals("已经点选了此菜品!", alert());
	}

	@Test
	public void setMealCountsItsChoicesByTheSetRules() throws Exception {
		FoodActivity f = food("A01");
		Venue.Food meal = server.venue.food("0301");
		choose(f, meal.pinyin, meal.foodNo, "2");
		PackActivity p = packOf(f, meal.foodNo);
		// S1: two shared children, up to sumCount x 2 in all; max/min through the count menu
		int s1 = sum("S1") * 2;
		// Max gives 0101 the whole allowance, and the S1 row shows the same total.
		countMenu(p, "0101", R.id.item_maxCount);
		assertEquals(s1 + " " + s1, pack(p, "0101").selectedCount + " " + pack(p, "S1").selectedCount);
		press(p, "0102", R.id.imagebtn_packfood_add);
		// With S1's allowance used up, adding 0102 leaves it at 0.
		assertEquals("0", pack(p, "0102").selectedCount);
		countMenu(p, "0101", R.id.item_minCount);
		press(p, "0102", R.id.imagebtn_packfood_add);
		countMenu(p, "0101", R.id.item_maxCount);
		// After min, 0102 takes 1, so a second max can give 0101 only the rest. With s1 = 6, 0101
		// ends at 5 and 0102 at 1.
		assertEquals((s1 - 1) + " 1", pack(p, "0101").selectedCount + " " + pack(p, "0102").selectedCount);
		// S2 and S3 are notShare: exactly one of them is to be picked
		tap(p.findViewById(R.id.pack_confirm));
		// Confirming is refused while S2 and S3 are both still unpicked.
		assertEquals("还有没点选的套餐子项!", alert());
		press(p, "0201", R.id.imagebtn_packfood_add); // countMode 1: taken whole, count x 2
		press(p, "0204", R.id.imagebtn_packfood_add);
		press(p, "0103", R.id.imagebtn_packfood_add); // S6 is shared and countMode 1: taken whole as well
		String whole = server.venue.setChildren.stream().filter(x -> x.foodNo.equals("0201")).findFirst().get().count;
		// Only one of the two notShare sets may be taken, so 0204 stays at 0 once 0201 holds its
		// whole count times 2.
		assertEquals((Integer.parseInt(whole) * 2) + " 0", pack(p, "0201").selectedCount + " " + pack(p, "0204").selectedCount);
		String drinks = server.venue.setChildren.stream().filter(x -> x.setID.equals("S6")).findFirst().get().count;
		assertEquals(String.valueOf(Integer.parseInt(drinks) * 2), pack(p, "0103").selectedCount);
		press(p, "0201", R.id.imagebtn_packfood_delete);
		press(p, "0204", R.id.imagebtn_packfood_add);
		// Deleting 0201 frees the choice, and 0204 then takes 2.
		assertEquals("0 2", pack(p, "0201").selectedCount + " " + pack(p, "0204").selectedCount);

		tap(p.findViewById(R.id.pack_confirm));
		back(f, p);
		// The meal line comes first and its chosen children follow; items left at 0 are not in the
		// cart.
		assertEquals(List.of("0301 N 2", "0101 N " + (s1 - 1), "0102 N 1", "0204 N 2", "0103 N " + Integer.parseInt(drinks) * 2), cart());
		// Each of the four child lines is marked as a pack child of 0301.
		for (SelectFood s : PubVariable.selectedFoodList.subList(1, 5)) assertEquals("1 0301", s.ifPackChild + " " + s.parentFoodNo);
	}

	@Test
	public void aDishWithAChoiceOfGiftsAsksForTheGifts() throws Exception {
		FoodActivity f = food("A01");
		Venue.Food dish = server.venue.foods.stream().filter(x -> !x.giftSet.isEmpty()).findFirst().get();
		choose(f, dish.pinyin, dish.foodNo, "2");
		// The choice of gifts opens in PackActivity keyed by the dish's giftSet rather than its
		// foodNo.
		PackActivity p = packOf(f, dish.giftSet);
		String setID = server.venue.setItems.stream().filter(s -> s.owner.equals(dish.giftSet)).findFirst().get().setID;
		List<String> kids = server.venue.setChildren.stream().filter(x -> x.setID.equals(setID)).map(x -> x.foodNo).collect(Collectors.toList());
		press(p, kids.get(0), R.id.imagebtn_packfood_add);
		tap(p.findViewById(R.id.pack_confirm));
		assertEquals("还有没点选的套餐子项!", alert()); // gifts: sumCount x the count ordered
		press(p, kids.get(1), R.id.imagebtn_packfood_add);
		tap(p.findViewById(R.id.pack_confirm));
		back(f, p);
		// Each chosen gift becomes a line with flag F and quantity 1.
		assertEquals(List.of(dish.foodNo + " N 2", kids.get(0) + " F 1", kids.get(1) + " F 1"), cart());
		// The first gift line also carries the note and the autoFreed flag "1".
		assertEquals("配送 1", PubVariable.selectedFoodList.get(1).note + " " + PubVariable.selectedFoodList.get(1).autoFreed);
	}

	@Test
	public void aFlowerItemIsCreditedToAPromoter() throws Exception {
		FoodActivity f = food("A01");
		Venue.Food flower = server.venue.foods.stream().filter(x -> x.ifFlowerItem.equals("1")).findFirst().get();
		choose(f, flower.pinyin, flower.foodNo, "1");
		// Choosing a flower item opens the promoter picker.
		SelectClerkActivity s = next(f, SelectClerkActivity.class);
		GridView g = s.findViewById(R.id.gridView_selectClerk);
		assertTrue(AppStart.idleUntil(() -> g.getCount() == server.venue.promoters.size(), 10000));
		tap(s.findViewById(R.id.selectClerk_confirm));
		// Confirming without a promoter selected is refused.
		assertEquals("请选择促销员!", alert());
		pick(g, 1);
		tap(s.findViewById(R.id.selectClerk_confirm));
		back(f, s);
		Venue.Promoter promoter = server.venue.promoters.get(1);
		SelectFood line = PubVariable.selectedFoodList.get(0);
		// The cart line records the second promoter's dangAnID and yiMing as its flower promoter
		// number and name.
		assertEquals(flower.foodNo + " " + promoter.dangAnID + " " + promoter.yiMing, line.foodNo + " " + line.flowCXMTNo + " " + line.flowCXMTName);
	}

	/** Robolectric's AbsSpinner fires onItemSelected inside setSelection, which the two galleries
	 * answer with each other's setSelection forever; a device selects on layout. */
	@Implements(AbsSpinner.class)
	public static class DeviceSpinner extends org.robolectric.shadows.ShadowAdapterView<android.widget.SpinnerAdapter> {
	}

	@Test
	@Config(shadows = DeviceSpinner.class)
	public void recommendedDishesCanBeOrdered() throws Exception {
		FoodActivity f = food("A01");
		tap(f.findViewById(R.id.food_recommend));
		RecommendFoodActivity r = next(f, RecommendFoodActivity.class);
		Gallery gallery = r.findViewById(R.id.gallery_hotFood);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < gallery.getCount(); i++) shown.add(((Food) gallery.getItemAtPosition(i)).foodNo);
		List<Venue.Food> recommended = server.venue.foods.stream().filter(x -> x.recommended.equals("1") && x.inUse.equals("1")).collect(Collectors.toList());
		assertEquals(recommended.stream().map(x -> x.foodNo).collect(Collectors.toList()), shown);
		// The dish must be neither a pack nor one with a gift set, so selecting it opens
		// CountActivity directly, with no PackActivity in between.
		Venue.Food plain = recommended.stream().filter(x -> x.ifPack.equals("0") && x.giftSet.isEmpty()).findFirst().get();
		gallery.setSelection(shown.indexOf(plain.foodNo));
		// The selection is handled only after the app idles, and only then does the name label
		// show the selected dish.
		AppStart.idle(300);
		assertEquals(plain.nameCha, ((TextView) r.findViewById(R.id.recommend_foodName)).getText().toString());
		tap(r.findViewById(R.id.recommend_select));
		confirm(r, next(r, CountActivity.class), "3");
		assertEquals(List.of(plain.foodNo + " N 3"), cart());
		// The screen's selected count follows the cart and shows the 3 just ordered.
		assertEquals("3", ((TextView) r.findViewById(R.id.recommend_selectedCount)).getText().toString());
	}

	@Test
	public void browseModeSelectsTheDishTappedOnAPage() throws Exception {
		FoodActivity f = food("A01");
		// Tapping the room number toggles browse mode, and a second tap further down turns it off
		// again.
		tap(f.findViewById(R.id.food_roomNo));
		assertTrue(PubVariable.IsFoodBrowseMode);
		View banner = f.findViewById(R.id.banner);
		assertEquals(View.INVISIBLE, f.findViewById(R.id.layout_FoodList).getVisibility());
		assertEquals(View.VISIBLE, banner.getVisibility());
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) ((android.view.ViewGroup) banner).getChildAt(0);
		// touch needs the page's drawable for the image's pixel size, so the wait lasts until the
		// pager has a page with an image loaded.
		assertTrue(AppStart.idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0
				&& ((ImageView) pager.getChildAt(0)).getDrawable() != null, 10000));
		assertEquals(server.venue.browsePages.size(), pager.getAdapter().getCount());

		ImageView page = (ImageView) pager.getChildAt(0);
		Venue.BrowseRect sold = null, sale = null;
		// Only the first page's rects are used. sold ends as the last one whose food has inUse
		// "0", and sale is the first whose food is in use with limitFree "0".
		for (Venue.BrowseRect b : server.venue.browseRects) {
			Venue.Food x = server.venue.food(b.foodNo);
			if (!b.page.equals(server.venue.browsePages.get(0).id)) continue;
			if (x.inUse.equals("0")) sold = b;
			else if (sale == null && x.limitFree.equals("0")) sale = b;
		}
		touch(page, sold);
		// A sold-out dish gives an alert that starts with its name, and no count dialog opens.
		assertEquals(server.venue.food(sold.foodNo).nameCha + " 已经售罄!", alert());
		touch(page, sale);
		CountActivity c = next(f, CountActivity.class);
		// An available dish opens CountActivity with that dish's name.
		assertEquals(server.venue.food(sale.foodNo).nameCha, ((TextView) c.findViewById(R.id.textview_foodcount_name)).getText().toString());

		tap(f.findViewById(R.id.food_roomNo));
		assertFalse(PubVariable.IsFoodBrowseMode);
		assertEquals(View.VISIBLE, f.findViewById(R.id.layout_FoodList).getVisibility());
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	/** Taps the centre of the rectangle, mapped from the image's pixels to the fitted view's. */
	static void touch(ImageView v, Venue.BrowseRect b) throws Exception {
		int bw = v.getDrawable().getIntrinsicWidth(), bh = v.getDrawable().getIntrinsicHeight();
		// Works out where the rect lands, taking the image as drawn scaled to fit and centred. For
		// example, a 400x400 image in an 800x600 view gives ratio 1.5, is drawn 600 wide and so
		// shifts right by 100. A rect at x 100 and w 40 then has its centre at 120 x 1.5 + 100 =
		// 280.
		float ratio = Math.min((float) v.getWidth() / bw, (float) v.getHeight() / bh);
		float x = (Integer.parseInt(b.x) + Integer.parseInt(b.w) / 2f) * ratio + (v.getWidth() - bw * ratio) / 2;
		float y = (Integer.parseInt(b.y) + Integer.parseInt(b.h) / 2f) * ratio + (v.getHeight() - bh * ratio) / 2;
		sinceLastTap();
		long t = SystemClock.uptimeMillis();
		// Only ACTION_UP is sent, at the mapped centre, with down and event time both set to now.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}
}
