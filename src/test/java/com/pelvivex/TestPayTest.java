/*
 * Runs TestPayActivity against BillTest's POS twice, first unpaid and then paid, and compares its
 * four result fields. Afterwards, closing the activity must leave no receiver registered for the
 * TransOver broadcast.
 */
package com.pelvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelvivex.activity.TestPayActivity;

import java.util.Arrays;
import java.util.List;

import host.AppStart;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TestPayTest extends AppTestBase {
	@Test
	public void testPayShowsTheTransServicesAnswer() throws Exception {
		BillTest.Pos pos = BillTest.pos();
		TestPayActivity a = Robolectric.buildActivity(TestPayActivity.class).setup().get();
		// Idling once lets the services' connections be delivered before the first tap.
		shadowOf(Looper.getMainLooper()).idle(); // the services connect
		tap(a.findViewById(R.id.testPay));
		// Waits until the result field shows any text at all.
		assertTrue(AppStart.idleUntil(() -> fields(a).get(0).length() > 0, 10000));
		assertEquals(Arrays.asList("失败", "未支付", "0", ""), fields(a));
		pos.paid = true;
		tap(a.findViewById(R.id.testPay));
		assertTrue(AppStart.idleUntil(() -> fields(a).get(0).equals("成功"), 10000));
		// The amount field must show pos.amount as a string.
		assertEquals(Arrays.asList("成功", "交易成功", String.valueOf(pos.amount), "银行卡消费"), fields(a));
		close(a);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
				new Intent("com.landicorp.admin.call_icbcapp_demo.TransOver")).isEmpty());
	}

	private static List<String> fields(TestPayActivity a) {
		return Arrays.asList(text(a, R.id.txtResult), text(a, R.id.txtDescription), text(a, R.id.txtAmount),
				text(a, R.id.txtPayType));
	}

	private static String text(TestPayActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
