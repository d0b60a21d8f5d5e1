/*
 * Wraps one private SharedPreferences file of app settings: the server address and ports, a
 * payment-choice switch, a trace counter and a stable device UUID. create must run before any
 * other method, because context and prefs stay null until then. Getters return a fixed default
 * when a key is absent. Setters write with commit, which stores the value before returning.
 */
package com.pelvivex.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class SystemInfo {
	private static Context context;
	private static SharedPreferences prefs;
	protected static UUID uuid;
	private static final String PREFS_FILE = "system_info.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	private static final String SERVER_IP = "server_ip";
	private static final String SERVER_PORT = "server_port";
	private static final String IIS_PORT = "iis_port";
	private static final String ConfirmInputFoodNeedChoicePayWay = "ConfirmInputFoodNeedChoicePayWay";	
	private static final String SaoBeiUnionPay_terminal_trace = "SaoBeiUnionPay_terminal_trace";

	public static void create(Context c) {
		context = c;
		prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public static UUID getUuid() {
		// The first call works out the UUID and caches it in the static field; later calls return
		// the cached value without touching storage.
		if(uuid == null) {
			synchronized (SystemInfo.class) {
				if(uuid == null) {
					// Re-reads prefs from the context, so this works even if create last assigned
					// it from another call path.
					prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
					String id = prefs.getString(PREFS_DEVICE_ID, null);
					// A stored id is reused, so the UUID stays the same across restarts.
					if(id != null) {
						uuid = UUID.fromString(id);
					} else {
						// With no stored id, a name-based UUID is built from the ANDROID_ID bytes,
						// so the same ANDROID_ID always gives the same UUID.
						final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
						try {
							uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
						} catch(UnsupportedEncodingException e) {
							throw new RuntimeException(e);
						}
						// The id is saved so later runs take the stored branch above.
						prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
					}
				}
			}
		}
		return uuid;
	}

	public static String getServerIp() {		
		return prefs.getString(SERVER_IP, "192.168.0.1");
	}

	public static void setServerIp(String ipAddr)
	{
		prefs.edit().putString(SERVER_IP, ipAddr).commit();
	}
	
	public static void setIisPort(String iisPort)
	{
		prefs.edit().putString(IIS_PORT, iisPort).commit();
	}
	
	public static void setConfirmInputFoodNeedChoicePayWay(boolean onOff)
	{
		prefs.edit().putBoolean(ConfirmInputFoodNeedChoicePayWay, onOff).commit();
	}
	
	public static void setSaoBeiUnionPay_terminal_trace(long no)
	{
		prefs.edit().putLong(SaoBeiUnionPay_terminal_trace, no).commit();
	}
	
	public static boolean getConfirmInputFoodNeedChoicePayWay() {
		return prefs.getBoolean(ConfirmInputFoodNeedChoicePayWay, false);
	}
	
	public static String getServerPort() {
		// The server port is kept as a string and defaults to "8765"; the IIS port below defaults
		// to "80".
		return prefs.getString(SERVER_PORT, "8765");
	}

	public static String getIisPort() {
		return prefs.getString(IIS_PORT, "80");		
	}
	
	public static long getSaoBeiUnionPay_terminal_trace() {
		// Returns 0 until setSaoBeiUnionPay_terminal_trace has stored a value.
		return prefs.getLong(SaoBeiUnionPay_terminal_trace, 0);		
	}
	
	public static void setServerPort(String serverPort)
	{
		prefs.edit().putString(SERVER_PORT, serverPort).commit();
	}
}
