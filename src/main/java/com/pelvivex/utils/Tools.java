package com.pelvivex.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;

import com.pelvivex.dialog.AlertActivity;
import com.pelvivex.entity.Version;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {
	private static final int FAST_CLICK_TIME = 500;	// 两次点击间隔(毫秒)
	private static long lastClickTime = 0;

	/**
	 * True when the previous call was less than 500 ms ago. Every call records its time, so a
	 * single tap gives false and the second tap of a double tap gives true.
	 */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		boolean fast = time - lastClickTime < FAST_CLICK_TIME;
		lastClickTime = time;
		return fast;
	}

	/**
	 * Shows the message in AlertActivity. May be called from any thread; a context that is not an
	 * activity starts it in a new task.
	 */
	public static void alert(Context context, String message) {
		Intent intent = new Intent(context, AlertActivity.class);
		intent.putExtra("message", message);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Whether a service with this class name is running.
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
		if (serviceList == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : serviceList) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether an app with this package name is installed.
	 */
	public static boolean isHasPackage(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * A dotted IPv4 address: four numbers of 1 to 3 digits, each 0 to 255.
	 */
	public static boolean isIP(String str) {
		if (str == null) {
			return false;
		}
		String[] parts = str.split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String part : parts) {
			if (part.length() > 3 || !isNumeric(part) || Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Digits only and not empty.
	 */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * Compares two version names part by part, digits as numbers (1.10 is newer than 1.9) and
	 * other parts as text; a missing part counts as 0.
	 */
	public static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			int c = isNumeric(p) && isNumeric(q) ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
			if (c != 0) return c;
		}
		return 0;
	}

	/**
	 * Reads the stream as UTF-8 text, line by line. Each line is followed by "\n".
	 */
	public static StringBuffer toStringBuffer(InputStream is) throws IOException {
		StringBuffer buffer = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null) {
			buffer.append(line).append("\n");
		}
		return buffer;
	}

	/**
	 * Reads checkNewHallOrder.js: the JSON object from the first '{' to the last '}', e.g.
	 * {"name": "1.0.1", "targetUrl": "http://%s/app/diandan.apk"}. Any script around it is
	 * ignored.
	 */
	public static Version parser(String str) throws JSONException {
		int start = str.indexOf('{');
		int end = str.lastIndexOf('}');
		if (start < 0 || end < start) {
			throw new JSONException("版本文件中没有版本信息");
		}
		JSONObject json = new JSONObject(str.substring(start, end + 1));
		Version version = new Version();
		version.name = json.getString("name");
		version.targetUrl = json.getString("targetUrl");
		return version;
	}

	public static String dateToTime(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Makes a PopupMenu show its items' icons, through the menu's hidden
	 * setOptionalIconsVisible(boolean).
	 */
	public static void setIconEnable(Menu menu, boolean enable) {
		try {
			Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
			m.setAccessible(true);
			m.invoke(menu, enable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Printed width of the text: an ASCII character counts 1, any other (Chinese) character 2.
	 */
	public static int strLength(String str) {
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			len += str.charAt(i) < 128 ? 1 : 2;
		}
		return len;
	}
}
