/*
 * The host's part of a start of the app on this machine. The app is hosted by Robolectric, which
 * stands in for the device: this class starts the stand-in venue server (stubs/server) on
 * 127.0.0.1, gives the device an ANDROID_ID, opens the launcher activity's settings, enters this
 * machine's server as a user would, taps the login button and follows the app from screen to
 * screen, then prints the screen it reached and writes a PNG of it under target/.
 * Run by stubs/start; its static helpers also serve the tests.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvivex.R;
import com.pelvivex.activity.BoundActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import venueserver.VenueServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		VenueServer server = VenueServer.start(0, 0);
		try {
			Activity screen = next(login(server), 15000);
			for (Activity more = screen; more != null; more = next(screen, 3000)) {
				screen = more;
			}
			idle(3000);
			System.out.println("screen: " + screen.getClass().getName());
			System.out.println("texts: " + visibleTexts(screen.getWindow().getDecorView()));
			File png = new File("target/start-screen.png");
			savePng(screen, png);
			System.out.println("picture: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/** Opens the settings of BoundActivity, enters the server's address and ports and taps login. */
	public static BoundActivity login(VenueServer server) {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
		Intent intent = new Intent(app, BoundActivity.class).putExtra("NotAutoLogin", "1");
		BoundActivity bound = Robolectric.buildActivity(BoundActivity.class, intent).setup().get();
		((EditText) bound.findViewById(R.id.txtSrvIP)).setText("127.0.0.1");
		((EditText) bound.findViewById(R.id.txtSrvPort)).setText(String.valueOf(server.tcpPort()));
		((EditText) bound.findViewById(R.id.txtIisPort)).setText(String.valueOf(server.httpPort()));
		bound.findViewById(R.id.btnLogin).performClick();
		return bound;
	}

	/**
	 * Waits for the next activity that the app starts and creates it as the system would, with the
	 * intent it was started with; null when none is started in time.
	 */
	@SuppressWarnings("unchecked")
	public static Activity next(Activity from, long timeoutMillis) throws Exception {
		Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
				timeoutMillis);
		if (started[0] == null) {
			return null;
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, started[0]).setup().get();
	}

	/** Runs the main looper's work, as the device would, until the condition holds or time is up. */
	public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper's work for the given time. */
	public static void idle(long millis) throws InterruptedException {
		idleUntil(() -> false, millis);
	}

	/** The texts of the shown TextViews (buttons and fields included) below root, in order. */
	public static List<String> visibleTexts(View root) {
		List<String> texts = new ArrayList<>();
		if (root.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
			texts.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.addAll(visibleTexts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return texts;
	}

	/** Draws the activity's window into a PNG file. */
	public static void savePng(Activity activity, File png) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 320), Math.max(decor.getHeight(), 470),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
