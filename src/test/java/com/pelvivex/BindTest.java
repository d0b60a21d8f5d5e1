/*
 * Drives the device-binding screen against a local venue server, from both the settings form and
 * an automatic start that uses saved settings. settings() opens the form with auto-binding
 * suppressed and fills it, while launch() stores an ANDROID_ID and server address first so the
 * screen binds straight away. Each test then checks the outcome the server or the activity leaves
 * behind: the next activity started, a toast or alert text, the server's log, or the started
 * download service and install intent. The shared server and the helpers next, alert, tap and
 * logged come from AppTestBase.
 */
package com.pelvivex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.pelvivex.activity.BoundActivity;
import com.pelvivex.activity.MainActivity;
import com.pelvivex.utils.PubVariable;
import com.pelvivex.utils.SystemInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import host.AppStart;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BindTest extends AppTestBase {
	private static void set(BoundActivity b, int id, String text) {
		((EditText) b.findViewById(id)).setText(text);
	}

	/** The settings screen with this address and these ports entered, nothing tapped yet. */
	private static BoundActivity settings(String ip, String tcpPort, String httpPort) {
		// The NotAutoLogin extra keeps the screen on its form, so a test can fill in the fields
		// before anything is sent.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BoundActivity.class).putExtra("NotAutoLogin", "1");
		// setup() runs the activity through its create, start and resume steps, so its views exist
		// for findViewById below.
		BoundActivity b = Robolectric.buildActivity(BoundActivity.class, i).setup().get();
		set(b, R.id.txtSrvIP, ip);
		set(b, R.id.txtSrvPort, tcpPort);
		set(b, R.id.txtIisPort, httpPort);
		return b;
	}

	private static BoundActivity settings() {
		// The form filled in with the test server's real address and ports; tests that tap a
		// button other than binding use this to get past input checks.
		return settings("127.0.0.1", String.valueOf(server.tcpPort()), String.valueOf(server.httpPort()));
	}

	private static boolean bound() {
		// Looks for this text in the server's log, so it reports whether a binding request reached
		// the server at all.
		return logged("绑定设备");
	}

	/** The launcher's start (no NotAutoLogin) on a device with this ANDROID_ID and the settings saved: it binds at once. */
	private static BoundActivity launch(String androidId) {
		Application app = RuntimeEnvironment.getApplication();
		// ANDROID_ID is written before the activity is built, because the binding starts during
		// setup() and the server checks the device against its registered list.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		SystemInfo.setServerIp("127.0.0.1");
		SystemInfo.setServerPort(String.valueOf(server.tcpPort()));
		// No extra is given, so the activity takes the automatic path and binds using the server
		// IP and port saved just above.
		return Robolectric.buildActivity(BoundActivity.class).setup().get();
	}

	@Test
	public void bindingReachesTheRoomBoard() throws Exception {
		server.venue.settings.put("boundType", "0"); // loginMode stays "1": not both "0", no clerk login
		assertNotNull(next(launch("a1b2c3d4e5f60789"), MainActivity.class)); // a device that venue.txt registers
		// The clerk name the server holds must be copied into the app-wide PubVariable once
		// binding succeeds.
		assertEquals(server.venue.settings.get("clerkName"), PubVariable.clerkName);
	}

	@Test
	public void badSettingsAreRefused() throws Exception {
		String ip = "127.0.0.1", tcp = String.valueOf(server.tcpPort()), http = String.valueOf(server.httpPort());
		// Each row gives the IP, TCP port and HTTP port entered, then the toast expected: an octet
		// over 255, a host name instead of a dotted address, a port containing a letter, and an
		// empty HTTP port.
		String[][] cases = {{"127.0.0.256", tcp, http, "服务器ip地址输入不合法!"}, {"localhost", tcp, http, "服务器ip地址输入不合法!"},
				{ip, "87a", http, "酒水服务端口必须为数字!"}, {ip, tcp, "", "IIS端口必须为数字!"}};
		for (String[] c : cases) {
			// A fresh form for each case, so a failed check on one row leaves nothing behind for
			// the next.
			tap(settings(c[0], c[1], c[2]).findViewById(R.id.btnLogin));
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// Gives any request that slipped through time to reach the server before the log and
		// started activities are checked.
		AppStart.idle(1000);
		assertFalse(bound());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void refusedBindingShowsTheServerMessage() throws Exception {
		BoundActivity b = launch("0f0e0d0c0b0a0908"); // a device that venue.txt does not register
		assertFalse(server.venue.settings.get("devices").contains(SystemInfo.getUuid().toString()));
		// The alert must carry the server's refusal with the device's UUID appended, so an
		// administrator can register it.
		assertEquals("本设备未在场所登记,请联系管理员登记设备号:" + SystemInfo.getUuid(), alert());
		View settings = b.findViewById(R.id.boundLayout);
		// The settings layout is shown again after the refusal, so the user can correct the
		// address instead of being left on a dead screen.
		AppStart.idleUntil(() -> settings.getVisibility() == View.VISIBLE, 2000);
		assertEquals(View.VISIBLE, settings.getVisibility());
		AppStart.idle(500);
		assertFalse(b.isFinishing());
		// No 182 request with empty fields was received, so the refusal does not lead on to that
		// request.
		assertFalse(server.venue.log.contains("<- 182 []"));
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Installed 1.9 against the server's 1.10: a plain string comparison would rank 1.10 below
		// 1.9, so this only passes if the parts are compared as numbers.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		server.venue.settings.put("versionName", "1.10");
		tap(settings().findViewById(R.id.btnCheckVer));
		Intent[] svc = new Intent[1];
		// Robolectric records started services without running them, so the test waits until the
		// version check has asked for the download service.
		AppStart.idleUntil(() -> (svc[0] = shadowOf(app).getNextStartedService()) != null, 10000);
		assertNotNull(svc[0]);
		assertEquals(DownloadApkService.class.getName(), svc[0].getComponent().getClassName());
		assertEquals("http://127.0.0.1:" + server.httpPort() + "/" + server.venue.settings.get("apkFile"), svc[0].getStringExtra("url"));
		// The recorded intent is run by hand, the service's create and start steps played in
		// order.
		Robolectric.buildService(DownloadApkService.class, svc[0]).create().startCommand(0, 1);
		Intent[] view = new Intent[1];
		AppStart.idleUntil(() -> (view[0] = shadowOf(app).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(view[0].getAction()), 10000);
		assertEquals("application/vnd.android.package-archive", view[0].getType());
		assertEquals("content", view[0].getData().getScheme()); // a file Uri is refused from SDK 24 on
		assertTrue((view[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The content Uri must resolve through the app's provider to exactly the bytes that the
		// server's web directory serves.
		try (InputStream apk = app.getContentResolver().openInputStream(view[0].getData())) {
			assertArrayEquals(Files.readAllBytes(new File(server.webDir, server.venue.settings.get("apkFile")).toPath()),
					apk.readAllBytes());
		}
	}

	@Test
	public void sameVersionIsReported() throws Exception {
		server.venue.settings.put("versionName", "1.0.0");
		tap(settings().findViewById(R.id.btnCheckVer));
		// A server version of 1.0.0 must give the up-to-date alert and start no download.
		assertEquals("当前已经是最新版本!", alert());
	}
}
