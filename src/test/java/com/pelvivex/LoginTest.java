/*
 * Runs the clerk password login screen. loginScreen puts boundType and loginMode "0" into the
 * venue settings before AppStart.login, so the binding leads to LoginActivity. The tests then
 * check which alerts a bad password raises and which clerk is kept after a good one.
 */
package com.pelvivex;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.pelvivex.activity.LoginActivity;
import com.pelvivex.activity.MainActivity;
import com.pelvivex.utils.PubVariable;

import host.AppStart;
import org.junit.Test;

import venueserver.Venue;

/** The clerk login that a binding with boundType and loginMode "0" leads to. */
public class LoginTest extends AppTestBase {
	private static LoginActivity loginScreen() throws Exception {
		// These settings must be in place before login is called, since the binding reply that
		// leads to LoginActivity is built from them.
		server.venue.settings.put("boundType", "0");
		server.venue.settings.put("loginMode", "0");
		return next(AppStart.login(server), LoginActivity.class);
	}

	private static void enter(LoginActivity login, String password) throws Exception {
		((EditText) login.findViewById(R.id.txtClerkPw)).setText(password);
		tap(login.findViewById(R.id.btnPWLogin));
	}

	@Test
	public void clerkLogsInToTheRoomBoard() throws Exception {
		LoginActivity login = loginScreen();
		Venue.Clerk clerk = server.venue.clerks.get(1);
		enter(login, clerk.password);
		next(login, MainActivity.class);
		// A good password leaves that clerk's number and name in PubVariable.
		assertEquals(clerk.clerkNo, PubVariable.clerkNo);
		assertEquals(clerk.clerkName, PubVariable.clerkName);
	}

	@Test
	public void emptyOrWrongPasswordIsRefused() throws Exception {
		LoginActivity login = loginScreen();
		enter(login, "");
		assertEquals("请输入用户密码!", alert());
		// Adding a digit to a real clerk's password gives a wrong one.
		enter(login, server.venue.clerks.get(0).password + "9");
		assertEquals("密码错误", alert());
	}
}
