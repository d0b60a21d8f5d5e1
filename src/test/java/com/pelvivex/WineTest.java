/*
 * Stores and takes back wine by QR code from the board. scan() goes through the room's menu with
 * the clerk's password and hands the code to CaptureActivity's result. Codes start with the
 * venue's csID from the server settings, then "|"-separated parts: an openID and a nickname to
 * store, or a swID to take back. storeWine builds the list with add(), attaches a camera photo,
 * and fails once on an unreachable upload port. It then checks the server's stored rows and the
 * uploaded file.
 */
package com.pelvivex;

import static com.pelvivex.RoomTest.back;
import static com.pelvivex.RoomTest.pass;
import static com.pelvivex.RoomTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import com.pelvivex.activity.MainActivity;
import com.pelvivex.activity.SelectWineActivity;
import com.pelvivex.activity.StoreWineActivity;
import com.pelvivex.entity.Wine;
import com.pelvivex.utils.PubVariable;
import com.pelvivex.utils.SystemInfo;
import com.zxing.activity.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import host.AppStart;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import venueserver.Venue;

/**
 * Native graphics give the photo Bitmap real pixels, so its PNG bytes can be compared with the
 * uploaded file.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WineTest extends AppTestBase {
	static final String ROOM = "A04";

	/** From the room's menu: the scan button, the clerk's password, then the scanner reads the code. */
	static void scan(MainActivity main, int button, String code) throws Exception {
		pass(main, ROOM, button, server.venue.clerk(PubVariable.clerkNo).password);
		CaptureActivity scanner = next(main, CaptureActivity.class);
		// The scanner title depends on which scan button was used.
		assertEquals(button == R.id.btnScanStore ? "扫码存酒" : "扫码取酒", CaptureActivity.title);
		shadowOf(main).receiveResult(scanner.getIntent(), Activity.RESULT_OK, new Intent().putExtra("result", code));
	}

	static String csID() {
		return server.venue.settings.get("csID");
	}

	/** Picks the wine in SelectWineActivity's grid and adds it to the list as whole or opened. */
	static void add(StoreWineActivity store, String foodNo, boolean opened, String count) throws Exception {
		tap(store.findViewById(R.id.storeWine_foodName));
		SelectWineActivity select = next(store, SelectWineActivity.class);
		GridView wines = select.findViewById(R.id.gridView_food);
		// The result of the wait is ignored; if the grid stays empty, no wine is clicked.
		AppStart.idleUntil(() -> wines.getAdapter().getCount() > 0, 10000);
		// The loop does not stop at a match, so every item with this foodNo is clicked.
		for (int i = 0; i < wines.getAdapter().getCount(); i++) {
			if (((Wine) wines.getAdapter().getItem(i)).foodNo.equals(foodNo)) {
				wines.performItemClick(null, i, i);
			}
		}
		back(store, select);
		EditText countText = store.findViewById(R.id.storeWine_countText);
		// radioBtn2 marks an opened bottle and radioBtn1 a whole one.
		tap(store.findViewById(opened ? R.id.storeWine_radioBtn2 : R.id.storeWine_radioBtn1));
		countText.setText(count);
		tap(store.findViewById(R.id.storeWine_addToListBtn));
	}

	@Test
	public void storeWine() throws Exception {
		MainActivity main = board();
		Venue.WineGuest guest = server.venue.wineGuests.get(0);
		scan(main, R.id.btnScanStore, csID() + "|" + guest.openID + "|微信昵称");
		StoreWineActivity store = next(main, StoreWineActivity.class);
		assertEquals(guest.name, text(store, R.id.storeWine_nickName));
		assertEquals(guest.phone, text(store, R.id.storeWine_phone));
		tap(store.findViewById(R.id.storeWine_radioBtn2)); // no field has the focus yet
		assertTrue(((RadioButton) store.findViewById(R.id.storeWine_radioBtn2)).isChecked());
		add(store, "0103", false, "2");
		add(store, "0102", false, "1");
		add(store, "0101", true, "0.5");
		GridView rows = store.findViewById(R.id.gridView_selectedStoreFood);
		assertEquals(3, rows.getAdapter().getCount());
		// Row 1 is 0102, so 0103 and 0101 are left, matching the expected rows below.
		tap(rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_selectedstorefood_delete));
		AppStart.idleUntil(() -> rows.getAdapter().getCount() == 2, 5000);
		assertEquals(2, rows.getAdapter().getCount());

		// External storage is reported as mounted before the photo button is tapped.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(store.findViewById(R.id.storeWine_photoBtn));
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		Bitmap photo = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 40, 90));
		// The photo comes back as the "data" extra of the capture result.
		shadowOf(store).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		String iisPort = SystemInfo.getIisPort();
		// The socket takes a free port and closes at the end of the block, so nothing listens on
		// that port.
		try (ServerSocket gone = new ServerSocket(0)) {
			SystemInfo.setIisPort(String.valueOf(gone.getLocalPort())); // the photo cannot be uploaded
		}
		tap(store.findViewById(R.id.storeWine_ok));
		assertEquals("上传图片失败,请重试!", alert());
		// A failed upload must stop the store request (212) from being sent.
		assertFalse(logged("<- 212"));
		SystemInfo.setIisPort(iisPort);
		int before = server.venue.storedWines.size();
		tap(store.findViewById(R.id.storeWine_ok));
		assertEquals("<房台:" + ROOM + ">请求存酒成功,等待吧台确认!", alert());
		assertTrue(store.isFinishing());
		List<Venue.StoredWine> stored = server.venue.storedWines.subList(before, server.venue.storedWines.size());
		// Columns are foodNo, openFlag, bottles, openedAmount: 2 whole 0103 bottles, and 0.5 of an
		// opened 0101.
		String[][] expected = {{"0103", "0", "2", "0"}, {"0101", "1", "0", "0.5"}};
		assertEquals(expected.length, stored.size());
		for (int i = 0; i < expected.length; i++) {
			Venue.StoredWine w = stored.get(i);
			assertArrayEquals(expected[i], new String[] {w.foodNo, w.openFlag, w.bottles, w.openedAmount});
			assertEquals(List.of(guest.openID, guest.name, guest.phone, ROOM, server.venue.food(w.foodNo).nameCha),
					List.of(w.openID, w.guestName, w.guestPhone, w.roomNo, w.foodName));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The uploaded file must equal the photo compressed as PNG.
		assertArrayEquals(png.toByteArray(), Files.readAllBytes(new File(server.uploadDir, stored.get(0).imageName).toPath()));
	}

	@Test
	public void takeWineBack() throws Exception {
		MainActivity main = board();
		Venue.StoredWine wine = server.venue.storedWines.get(0);
		scan(main, R.id.btnScanResume, csID() + "|" + wine.swID);
		assertEquals("<房台:" + ROOM + ">请求取酒成功，等待吧台确认!", alert());
		// The server marks the stored wine as taken ("1").
		assertEquals("1", wine.taken);
		// the same code again: the server refuses
		scan(main, R.id.btnScanResume, csID() + "|" + wine.swID);
		// The alert must equal the second field of the server's answer to request 201 for this
		// swID.
		assertEquals(server.venue.answer(201, List.of(wine.swID)).get(1), alert());
	}

	@Test
	public void codesNotForThisVenueAreRefusedUnsent() throws Exception {
		MainActivity main = board();
		Venue.StoredWine wine = server.venue.storedWines.get(0);
		// Appending "0" to csID makes it another venue's code.
		scan(main, R.id.btnScanResume, csID() + "0|" + wine.swID);
		assertEquals("不是本场所二维码!", alert());
		// csID alone has no swID part.
		scan(main, R.id.btnScanResume, csID());
		assertEquals("请扫描取酒二维码!", alert());
		// Neither bad code may reach the server, and the wine stays untaken.
		assertFalse(logged("<- 201"));
		assertEquals("0", wine.taken);
	}
}
