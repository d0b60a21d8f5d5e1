/*
 * Checks the room board that follows binding against the venue server's own room list: the
 * per-state counts, the rooms spread over pager pages, region switching, and the loading and
 * polling driven by the board's clock. Expected values come from the server's data each time
 * rather than from fixed numbers, so the tests follow whatever rooms venue.txt holds. Private
 * fields of the activity and of ViewPager are read by reflection where the screen exposes no
 * getter. The seconds helper advances the main looper one second at a time so timer-driven polls
 * and their replies can interleave.
 */
package com.pelvivex;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvivex.activity.FoodMenuActivity;
import com.pelvivex.activity.MainActivity;
import com.pelvivex.adapter.GridAdapter_Room;
import com.pelvivex.entity.RoomState;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import host.AppStart;
import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

import venueserver.Venue.Room;

public class BoardTest extends AppTestBase {
	/**
	 * The ids of the count labels, in the same order as the rules in counts(); changing one list
	 * without the other makes every comparison fail.
	 */
	private static final int[] COUNTS = {R.id.txt_nullRoom, R.id.txt_leadRoom, R.id.txt_receiveRoom, R.id.txt_openRoom,
			R.id.txt_settleRoom, R.id.txt_clearRoom, R.id.txt_mergerRoom, R.id.txt_badRoom};

	/** The rooms of the region ("" for all) that each count of the board is of, in COUNTS' order. */
	private static List<String> counts(String region) {
		// Rule order: free (state N, not bad, no flag), flagged, then states R, I, S, L, M, then
		// bad; the bad rule ignores state, so a bad room is also counted under its state.
		List<Predicate<Room>> rules = Arrays.asList(r -> r.state.equals("N") && r.ifBad.equals("0") && !r.roomFlag.equals("1"),
				r -> r.roomFlag.equals("1"), r -> r.state.equals("R"), r -> r.state.equals("I"), r -> r.state.equals("S"),
				r -> r.state.equals("L"), r -> r.state.equals("M"), r -> r.ifBad.equals("1"));
		// Counts become strings so the list can be compared directly with the labels' texts.
		return rules.stream().map(p -> String.valueOf(rooms(region).stream().filter(p).count())).collect(Collectors.toList());
	}

	private static List<Room> rooms(String region) {
		return server.venue.rooms.stream().filter(r -> region.isEmpty() || r.region.equals(region)).collect(Collectors.toList());
	}

	private static List<String> shownCounts(MainActivity main) {
		return Arrays.stream(COUNTS).mapToObj(id -> ((TextView) main.findViewById(id)).getText().toString())
				.collect(Collectors.toList());
	}

	/** The room numbers on the board's pages, swiping from the first page to the last. */
	private static List<String> shownRooms(ViewPager pager) throws Exception {
		// ViewPager keeps only the pages near the current one as children and records each child's
		// page index in this private LayoutParams field.
		Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
		position.setAccessible(true);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Selecting each page without smooth scrolling makes the pager build that page's child
			// at once.
			pager.setCurrentItem(i, false);
			for (int c = 0; c < pager.getChildCount(); c++) {
				// Neighbouring pages are also children, so only the child for page i is read;
				// otherwise rooms would be counted twice.
				if (position.getInt(pager.getChildAt(c).getLayoutParams()) != i) continue;
				GridView grid = pager.getChildAt(c).findViewById(R.id.gridViewRoom);
				for (RoomState r : ((GridAdapter_Room) grid.getAdapter()).getList()) shown.add(r.roomNo);
			}
		}
		// The pager is put back on the first page so later checks start from the default position.
		pager.setCurrentItem(0, false);
		return shown;
	}

	private static void showsRegion(MainActivity main, String region) throws Exception {
		List<String> expected = rooms(region).stream().map(r -> r.roomNo).collect(Collectors.toList());
		Field size = MainActivity.class.getDeclaredField("PAGESIZE");
		size.setAccessible(true);
		// Pages are the room count rounded up over PAGESIZE, e.g. 20 rooms with PAGESIZE 12 give
		// (20 + 11) / 12 = 2.
		int pages = (expected.size() + size.getInt(null) - 1) / size.getInt(null);
		ViewPager pager = main.findViewById(R.id.vPager);
		// Counts and page count arrive from the server asynchronously, so this waits for both
		// before asserting; the room order must then match the server's order.
		AppStart.idleUntil(() -> shownCounts(main).equals(counts(region)) && pager.getAdapter().getCount() == pages, 10000);
		assertEquals(counts(region), shownCounts(main));
		assertEquals(pages, pager.getAdapter().getCount());
		assertEquals(expected, shownRooms(pager));
	}

	@Test
	public void boardShowsRegionsCountsAndRoomsThenSwitchesRegion() throws Exception {
		// one more page of rooms: a copy of each room with another number
		for (Room r : new ArrayList<>(server.venue.rooms)) {
			Room copy = new Room();
			// Copies every public field, so a copy counts under the same rules and region as the
			// room it came from.
			for (Field f : Room.class.getFields()) f.set(copy, f.get(r));
			copy.roomNo = "C" + r.roomNo;
			server.venue.rooms.add(copy);
		}
		MainActivity main = board();
		RadioGroup regions = main.findViewById(R.id.rg_nav_content);
		// The first entry is the fixed all-regions button, followed by the server's region names
		// in order.
		List<String> names = new ArrayList<>(Arrays.asList("全部区域"));
		server.venue.regions.forEach(g -> names.add(g.name));
		assertEquals(names, AppStart.visibleTexts(regions));
		showsRegion(main, "");

		String region = server.venue.regions.get(0).id;
		// Child 1 is the button for the first server region, as index 0 is the all-regions entry.
		tap(regions.getChildAt(1));
		showsRegion(main, region);
	}

	/** Runs the board's clock on by the given seconds, one at a time, the server's replies arriving in between. */
	private static void seconds(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// Each second of looper time lets timers due in that second run, then the short idle
			// lets the server's replies come back before the next second.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			AppStart.idle(100);
		}
	}

	private static Dialog loading(MainActivity main) {
		try {
			Field dialog = MainActivity.class.getDeclaredField("mProDialog");
			dialog.setAccessible(true);
			return (Dialog) dialog.get(main);
		} catch (ReflectiveOperationException e) {
			// A missing or renamed field fails the test as an assertion rather than as an
			// unchecked reflection error.
			throw new AssertionError(e);
		}
	}

	private static long polls() {
		// The server's threads append to this log while the test reads it, so the stream is read
		// while holding the list's monitor.
		synchronized (server.venue.log) {
			// Log lines starting with this prefix are 161 requests the server received, the
			// board's poll.
			return server.venue.log.stream().filter(l -> l.startsWith("<- 161")).count();
		}
	}

	@Test
	public void aFailedFirstLoadIsRetriedUntilTheLoadingDialogCloses() throws Exception {
		int[] failures = {1};
		// Only the first 161 gets an error reply: the check reads 1 and leaves 0, after which 0 >
		// 0 is false and null lets the server answer normally.
		venue((cmd, f) -> cmd == 161 && failures[0]-- > 0 ? Arrays.asList("1", "数据库忙") : null);
		MainActivity main = board();
		assertTrue(AppStart.idleUntil(() -> failures[0] == 0, 10000)); // the first load is refused
		// The retry has to come from the board's own clock, so the test advances time rather than
		// reopening the screen.
		seconds(12);
		assertFalse(loading(main).isShowing());
		assertEquals(counts(""), shownCounts(main));
	}

	@Test
	public void aReplyAfterTheBoardClosesStartsNoPolling() throws Exception {
		CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
		AtomicBoolean hold = new AtomicBoolean();
		venue((cmd, f) -> {
			// While hold is set, each poll's reply is delayed up to 10 seconds, so a reply can be
			// made to land after the screen has closed.
			if (cmd == 161 && hold.get()) {
				asked.countDown();
				try {
					answer.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
			return null;
		});
		MainActivity main = board();
		// Holding starts only after the first load, so the board opens normally.
		assertTrue(AppStart.idleUntil(() -> !loading(main).isShowing(), 10000));
		hold.set(true);
		seconds(5); // the next poll goes out, and its reply waits
		assertTrue(asked.await(10, TimeUnit.SECONDS));
		close(main);
		// Counts the polls received so far, before the delayed reply is released.
		long polls = polls();
		answer.countDown();
		seconds(20);
		// Twenty seconds after the late reply, no further poll has reached the server, so the
		// reply did not restart polling on the closed board.
		assertEquals(polls, polls());
	}

	@Test
	public void drinksMenuOpensItsPages() throws Exception {
		MainActivity main = board();
		View button = main.findViewById(R.id.btnEleFood);
		// The button becomes visible only after the menu pages load, so it is waited for before
		// tapping.
		AppStart.idleUntil(() -> button.getVisibility() == View.VISIBLE, 10000);
		tap(button);
		FoodMenuActivity menu = next(main, FoodMenuActivity.class);
		ViewPager pages = menu.findViewById(R.id.foodMenu_viewPager);
		// One pager page for each comma-separated entry in the server's jiupai setting.
		assertEquals(server.venue.settings.get("jiupai").split(",").length, pages.getAdapter().getCount());
		AppStart.idleUntil(() -> pages.getChildCount() > 0, 5000);
		assertTrue(pages.getChildAt(0) instanceof ImageView);
	}

	@Test
	public void drinksMenuStaysHiddenWithoutPages() throws Exception {
		server.venue.settings.put("jiupai", "");
		MainActivity main = board();
		// Waits until the board has actually asked for the menu photos, so the hidden button
		// reflects the empty reply rather than a request still pending.
		AppStart.idleUntil(() -> logged("web GET /GetPhoto.aspx?Flag=11"), 10000);
		AppStart.idle(500);
		assertNotEquals(View.VISIBLE, main.findViewById(R.id.btnEleFood).getVisibility());
	}
}
