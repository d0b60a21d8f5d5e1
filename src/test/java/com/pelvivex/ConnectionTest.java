/*
 * Checks that the app reconnects by itself after the server drops its connection, and that
 * requests from the board then use the new connection. The server's end of the app's socket is
 * found by reflection, pairing the local port of the app's MINA session with each server-side
 * socket's remote port. The expected open-room counts are always computed from the server's
 * current room states.
 */
package com.pelvivex;

import static org.junit.Assert.*;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvivex.activity.MainActivity;
import com.pelvivex.srv.DataCenter;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import host.AppStart;
import org.apache.mina.core.session.IoSession;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import venueserver.VenueServer;

public class ConnectionTest extends AppTestBase {
	@SuppressWarnings("unchecked")
	private static List<Socket> clients() throws Exception {
		Field f = VenueServer.class.getDeclaredField("clients");
		f.setAccessible(true);
		// The server's list of accepted sockets; each entry is the server's end of one client
		// connection.
		return (List<Socket>) f.get(server);
	}

	/** The server's end of the app's current connection. */
	private static Socket appClient() throws Exception {
		Field f = DataCenter.class.getDeclaredField("serverIoSession");
		f.setAccessible(true);
		int port = ((InetSocketAddress) ((IoSession) f.get(DataCenter.getInstance())).getLocalAddress()).getPort();
		// A server-side socket's remote port is the app's local port, which is how the app's
		// current connection is picked out; null when none matches.
		return clients().stream().filter(s -> s.getPort() == port).findFirst().orElse(null);
	}

	private static String opened(String region) {
		return String.valueOf(server.venue.rooms.stream().filter(r -> r.state.equals("I") && (region.isEmpty() || r.region.equals(region))).count());
	}

	@Test
	public void appReconnectsByItselfWhenTheConnectionDrops() throws Exception {
		MainActivity main = board();
		TextView open = main.findViewById(R.id.txt_openRoom);
		AppStart.idleUntil(() -> open.getText().toString().equals(opened("")), 10000);
		Socket old = appClient();
		assertNotNull(old);
		// Clears earlier toasts so only toasts raised after the drop are checked.
		ShadowToast.reset();
		old.close();
		assertTrue(AppStart.idleUntil(() -> "数据服务连接断开!".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The disconnect toast has to come first, then the reconnect toast, as the test waits for
		// them in that order.
		assertTrue(AppStart.idleUntil(() -> "数据服务连接成功!".equals(ShadowToast.getTextOfLatestToast()), 5000));
		Socket now = appClient();
		assertNotNull(now);
		assertNotSame(old, now);
		// a request from the screen goes over the new connection and is answered
		server.venue.room("A01").state = "I";
		server.venue.room("A02").state = "I";
		String region = server.venue.regions.get(0).id;
		tap(((RadioGroup) main.findViewById(R.id.rg_nav_content)).getChildAt(1));
		AppStart.idleUntil(() -> open.getText().toString().equals(opened(region)), 10000);
		assertEquals(opened(region), open.getText().toString());
	}
}
