/*
 * Base screen that binds two remote AIDL services, one for transactions and one for the device,
 * and keeps their interfaces in static fields shared by every subclass. It also acts as the
 * data-server connection listener. On each resume it hands itself to DataCenter as that listener
 * and records its class name in PubVariable, so connection events reach the screen in front. The
 * static service fields stay null until bindDeviceService has been called and the matching
 * connection callback has run. Each connection callback posts its toast through runOnUiThread, so
 * it can be called from a non-UI thread.
 */
package com.pelvivex.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.icbc.smartpos.deviceservice.aidl.IDeviceService;
import com.icbc.smartpos.deviceservice.aidl.IPrinter;
import com.icbc.smartpos.transservice.aidl.ITransService;
import com.pelvivex.srv.DataCenter;
import com.pelvivex.srv.utils.ConnectListener;
import com.pelvivex.utils.PubVariable;

import org.apache.mina.core.session.IoSession;

public class BaseActivity extends AppCompatActivity implements ConnectListener {
	/**
	 * Static, so a printer obtained by one instance's device connection is reachable from every
	 * subclass instance; it is null until the device service connects and getPrinter succeeds.
	 */
	static IPrinter iPrinter;
	static IDeviceService ideviceService;
	static ITransService itransService;
	/**
	 * Set once both bind requests have been issued without an exception; unbindDeviceService
	 * checks it before unbinding.
	 */
	static boolean isBind = false;
	static final String APP_NAME = "点单支付";
	static final String AIDL_VER = "V0.0.10";
	/**
	 * Stores the transaction interface when the service connects; on disconnect it only shows a
	 * toast and leaves itransService untouched.
	 */
	ServiceConnection transServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Toast.makeText(BaseActivity.this, "支付服务中断", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			itransService = ITransService.Stub.asInterface(service);
		}
	};
	
	ServiceConnection deviceServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Toast.makeText(BaseActivity.this, "设备服务中断", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The printer is fetched right after the device service connects, so iPrinter is
			// usable only after this callback has run. A failure is reported in a toast and leaves
			// iPrinter unchanged.
			ideviceService = IDeviceService.Stub.asInterface(service);
			if (ideviceService != null) {
                try {
                    iPrinter = ideviceService.getPrinter();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(BaseActivity.this, "获取设备打印接口异常:"+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
		}
	};
	
	Bundle transResult;
	boolean hasTransResult;
	
	Bundle extraInfo;
	boolean hasExtraInfo;
	
	Bundle baseResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers on every resume, so the screen now in front receives the connect, close and
		// timeout callbacks.
		DataCenter.getInstance().changeConnectListener(this);
		PubVariable.activity = this.getClass().getName();
	}
	
	private String getTopActivityName() {
		ActivityManager act = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.RunningTaskInfo runningTaskInfo;

		runningTaskInfo = act.getRunningTasks(1).get(0);
		return runningTaskInfo.topActivity.getClassName();
	}
	
	/**
	 * Both bindings go through the application context, so they are not tied to this activity
	 * instance. The interfaces arrive later in the connection callbacks and are not usable as soon
	 * as this returns.
	 */
	public void bindDeviceService(){
		try {
			Intent intent = new Intent();
			// Each intent is explicit, naming an action plus a target package, which Android
			// requires for bindService.
			intent.setAction("com.icbc.smartpos.transservice.TransService");
			intent.setPackage("com.icbc.smartpos.bankpay");
			this.getApplicationContext().bindService(intent, transServiceConnection,
					Context.BIND_AUTO_CREATE);
			
			Intent intent2 = new Intent();
			intent2.setAction("com.icbc.smartpos.device_service");
			intent2.setPackage("com.icbc.smartpos.deviceservice");
			this.getApplicationContext().bindService(intent2, deviceServiceConnection,
					Context.BIND_AUTO_CREATE);
			
			// Reached only if neither bindService call threw; an exception skips it and is
			// printed.
			isBind = true;
		} catch (Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Unbinds both connections only when binding was requested. Any exception, such as unbinding a
	 * connection that is not registered, is printed and swallowed.
	 */
	public void unbindDeviceService(){
		try {
			if (isBind){
				this.getApplicationContext().unbindService(transServiceConnection);
				this.getApplicationContext().unbindService(deviceServiceConnection);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back finishes the activity explicitly, then the default key handling still runs and its
		// result is returned.
		if (keyCode== KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onConnected(IoSession session) {
		// Captured as final so the anonymous Runnable can use it as the toast context; the session
		// argument is not used on this screen.
		final BaseActivity activity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, "数据服务连接成功!", Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	@Override
	public void sessionClosed() {
		final BaseActivity activity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, "数据服务连接断开!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onConnectTimeOut() {
		final BaseActivity activity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, "数据服务连接失败!", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
