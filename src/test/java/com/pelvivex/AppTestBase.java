package com.pelvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;

import com.pelvivex.activity.MainActivity;
import com.pelvivex.dialog.AlertActivity;
import com.pelvivex.utils.SystemInfo;
import com.pelvivex.utils.Tools;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BiFunction;

import host.AppStart;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import venueserver.Venue;
import venueserver.VenueServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against one stand-in venue server on free loopback ports, its state fresh for each
 * test; the app's own classes join as in the app, the tests play the user and the host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static VenueServer server;

	@Before
	public void freshVenue() throws Exception {
		if (server == null) {
			server = VenueServer.start(0, 0);
		} else {
			server.venue = new Venue(new File("stubs/server/venue.txt"), System.out::println);
		}
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// nothing left over from an earlier test
		}
		sinceLastTap();
		Field uuid = SystemInfo.class.getDeclaredField("uuid"); // as in a fresh process: read from ANDROID_ID again
		uuid.setAccessible(true);
		uuid.set(null, null);
	}

	/** A fresh venue whose answers go first through this one; it gives null to let the venue answer. */
	protected static void venue(BiFunction<Integer, List<String>, List<String>> first) throws Exception {
		server.venue = new Venue(new File("stubs/server/venue.txt"), System.out::println) {
			@Override
			public synchronized List<String> answer(int cmd, List<String> f) {
				List<String> r = first.apply(cmd, f);
				return r != null ? r : super.answer(cmd, f);
			}
		};
	}

	/** Closes a screen as the system does once it is finished. */
	protected static void close(Activity screen) {
		screen.finish();
		new Instrumentation().callActivityOnDestroy(screen);
	}

	/** Taps a view as a user would: a while after the previous tap (the app's double-tap guard). */
	protected static void tap(View view) throws Exception {
		sinceLastTap();
		view.performClick();
	}

	/** Lets the next tap count as a single tap: the app guards against double taps. */
	protected static void sinceLastTap() throws Exception {
		Field last = Tools.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0);
	}

	/** Binds the device in the settings screen and follows the app to the room board. */
	protected static MainActivity board() throws Exception {
		return next(AppStart.login(server), MainActivity.class);
	}

	/** The next screen that the app opens, created as the system would; it must be of this class. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		Activity next = AppStart.next(from, 10000);
		assertNotNull("no screen opened after " + from.getClass().getSimpleName(), next);
		assertEquals(cls, next.getClass());
		return cls.cast(next);
	}

	/** Whether the server logged a line that starts so. */
	protected static boolean logged(String start) {
		synchronized (server.venue.log) {
			return server.venue.log.stream().anyMatch(l -> l.startsWith(start));
		}
	}

	/** The message of the next alert that the app shows. */
	protected static String alert() throws Exception {
		Intent[] started = new Intent[1];
		AppStart.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
		assertNotNull("no alert", started[0]);
		assertEquals(AlertActivity.class.getName(), started[0].getComponent().getClassName());
		return started[0].getStringExtra("message");
	}
}
