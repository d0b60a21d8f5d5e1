/*
 * Startup screen that detects the terminal type, loads the saved server settings and connects to
 * the data server, either automatically or after the user edits the settings. The chain runs from
 * connectServer on a worker thread, to onConnected storing the session in DataCenter, then to
 * hallBound and getCSID, each saving its result in PubVariable. On success it opens LoginActivity
 * or MainActivity, depending on the bound result. A failure reveals the hidden settings panel. The
 * version-check button fetches a version file over HTTP from the IIS port and starts
 * DownloadApkService when the server has a newer version.
 */
package com.pelvivex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvivex.DownloadApkService;
import com.pelvivex.R;
import com.pelvivex.entity.Version;
import com.pelvivex.srv.DataCenter;
import com.pelvivex.srv.result.GetCSIDResult;
import com.pelvivex.srv.result.HallBoundResult;
import com.pelvivex.srv.utils.ConnectListener;
import com.pelvivex.utils.PubVariable;
import com.pelvivex.utils.SystemInfo;
import com.pelvivex.utils.Tools;
import com.pelvivex.widget.LoadingProgress;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.mina.core.session.IoSession;

public class BoundActivity extends Activity implements ConnectListener, View.OnClickListener {
	/**
	 * Created anew by connectServer on each attempt; the later steps and the close button reuse
	 * it, so they rely on connectServer having run first.
	 */
	private LoadingProgress mProDialog = null;
	private TextView txt_verName;

	private EditText txtSrvIP, txtSrvPort, txtIisPort;
	private Button btnExit, btnLogin, btnCheckVer;

	private LinearLayout boundLayout;
	private CheckBox cbConfirmInputFoodNeedChoicePayWay;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bound);

		// The terminal type is inferred from the environment, one flag from a running transaction
		// service and one from an installed package. Both flags are kept in PubVariable for other
		// screens.
		PubVariable.DeviceIsICBC_A90POS = Tools.isServiceRunning(BoundActivity.this, "com.icbc.smartpos.transservice.TransService");
		PubVariable.DeviceIsSaoBei_A8POS = Tools.isHasPackage(BoundActivity.this, "cn.lcsw.lcpos");
		System.out.println("---DeviceIsICBC_A90POS:"+PubVariable.DeviceIsICBC_A90POS);
		System.out.println("---DeviceIsSaoBei_A8POS:"+PubVariable.DeviceIsSaoBei_A8POS);

		// The default display's size in pixels is stored globally for other screens.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		PubVariable.screenWidth = dm.widthPixels;
		PubVariable.screenHeight = dm.heightPixels;
		System.out.println("---分辨率:"+PubVariable.screenWidth+"*"+PubVariable.screenHeight);

		boundLayout = (LinearLayout)findViewById(R.id.boundLayout);
		// The settings panel starts hidden. It is shown when auto-login is turned off, or when
		// connecting, binding or fetching the place id fails.
		boundLayout.setVisibility(View.INVISIBLE);

		txt_verName = (TextView) findViewById(R.id.txt_verName);
		txtSrvIP = (EditText) findViewById(R.id.txtSrvIP);
		txtSrvPort = (EditText) findViewById(R.id.txtSrvPort);
		txtIisPort = (EditText) findViewById(R.id.txtIisPort);
		cbConfirmInputFoodNeedChoicePayWay = (CheckBox)findViewById(R.id.cbConfirmInputFoodNeedChoicePayWay);

		btnExit = (Button) findViewById(R.id.btnExit);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnCheckVer = (Button)findViewById(R.id.btnCheckVer);

		// Prefilled from SystemInfo, so the saved values are reused; checkInput writes any edits
		// back before connecting.
		txtSrvIP.setText(SystemInfo.getServerIp());
		txtSrvPort.setText(SystemInfo.getServerPort());
		txtIisPort.setText(SystemInfo.getIisPort());
		cbConfirmInputFoodNeedChoicePayWay.setChecked(SystemInfo.getConfirmInputFoodNeedChoicePayWay());

		btnExit.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnCheckVer.setOnClickListener(this);

		// A failed package lookup only leaves the version label unset.
		PackageInfo pkg = null;
		try {
			pkg = getPackageManager().getPackageInfo(getPackageName(), 0);
			txt_verName.setText("当前版本 V" + pkg.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent intent = getIntent();
		// Auto-login is skipped only when the NotAutoLogin extra is exactly "1". A missing intent,
		// missing extras or any other value fires the login button's handler at once, which still
		// passes through the fast-click guard, then validates and connects.
		if (intent!=null && intent.getExtras() != null && intent.getExtras().getString("NotAutoLogin") != null && intent.getExtras().getString("NotAutoLogin").equals("1")){
			boundLayout.setVisibility(View.VISIBLE);
		}else{
			btnLogin.callOnClick();
		}
	}

	/**
	 * Shows a non-cancellable progress dialog whose close button routes to onClick, then connects
	 * on a new thread to keep the work off the UI thread. The port string has already been checked
	 * by Tools.isNumeric in checkInput before Integer.valueOf parses it.
	 */
	private void connectServer() {
		mProDialog = new LoadingProgress(this, R.style.dialog);
		mProDialog.show();
		mProDialog.setMessage("正在连接服务器...");
		mProDialog.setCancelable(false);
		mProDialog.setCanceledOnTouchOutside(false);
		mProDialog.closeBtn.setVisibility(View.VISIBLE);
		mProDialog.closeBtn.setOnClickListener(this);

		new Thread(new Runnable() {
			@Override
			public void run() {
				DataCenter.getInstance().connectServer(SystemInfo.getServerIp(), Integer.valueOf(SystemInfo.getServerPort()), BoundActivity.this);
			}
		}).start();
	}

	@Override
	public void onConnected(IoSession session) {
		// Stored before connectSuccess starts the bound request, so DataCenter already holds the
		// session when that request is made.
		DataCenter.getInstance().setServerIoSession(session);
		connectSuccess();
	}

	@Override
	public void sessionClosed() {

	}

	@Override
	public void onConnectTimeOut() {
		// Back on the UI thread, the dialog is dismissed and the settings panel is shown so the
		// user can correct the address.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BoundActivity.this, "连接失败!", Toast.LENGTH_SHORT).show();
				mProDialog.dismiss();
				boundLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	private void connectSuccess(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BoundActivity.this, "连接成功!", Toast.LENGTH_SHORT).show();
				hallBound();
			}
		});
	}

	/**
	 * Sends the device UUID as the first of four arguments. An error code of "0" moves on to
	 * getCSID on the UI thread; any other code shows the server's message and the settings panel.
	 */
	private void hallBound(){
		mProDialog.setMessage("正在绑定...");
		DataCenter.getInstance().hallBound(new DataCenter.HallBoundListener() {
			@Override
			public void onResult(final HallBoundResult result) {
				// Saved before the error check, so the global result is replaced even on failure;
				// getCSID later reads its bound type and login mode.
				PubVariable.hallBoundResult = result;

				if (result.errorCode.equals("0")){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getCSID();
						}
					});
				}
				else{
					mProDialog.dismiss();
					Tools.alert(BoundActivity.this, result.errorMsg);
					boundLayout.setVisibility(View.VISIBLE);
				}
			}
		}, new ArrayList<>(Arrays.asList(SystemInfo.getUuid().toString(), "", "0", "")));
	}

	/**
	 * Requests the place id with a single empty argument; on success, the stored bound result
	 * picks the next screen.
	 */
	private  void getCSID(){
		mProDialog.setMessage("正在获取场所id...");
		DataCenter.getInstance().getCSID(new DataCenter.GetCSIDListener() {
			@Override
			public void onResult(GetCSIDResult result) {
				PubVariable.getCSIDResult = result;
				mProDialog.dismiss();
				if (result.errorCode.equals("0")){
					// A clerk password login is required only when the bound type and the login
					// mode are both "0"; any other pair goes straight to MainActivity. This screen
					// finishes either way, so Back does not return here.
					if (PubVariable.hallBoundResult.boundType.equals("0") && PubVariable.hallBoundResult.loginMode.equals("0")) {
						Intent intent = new Intent(BoundActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(BoundActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				}
				else{
					Tools.alert(BoundActivity.this, result.errorMsg);
					boundLayout.setVisibility(View.VISIBLE);
				}
			}
		}, new ArrayList<>(Arrays.asList("")));
	}

	/**
	 * Checks the IP, then the data port, then the IIS port, stopping at the first failure with a
	 * toast. Only when all three pass are the values and the checkbox saved to SystemInfo, which
	 * the connect and version-check code then read.
	 */
	private boolean checkInput(){
		if (Tools.isIP(txtSrvIP.getText().toString()) == false) {
			Toast.makeText(this, "服务器ip地址输入不合法!", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (Tools.isNumeric(txtSrvPort.getText().toString()) == false) {
			Toast.makeText(this, "酒水服务端口必须为数字!", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (Tools.isNumeric(txtIisPort.getText().toString()) == false) {
			Toast.makeText(this, "IIS端口必须为数字!", Toast.LENGTH_SHORT).show();
			return false;
		}

		SystemInfo.setServerIp(txtSrvIP.getText().toString());
		SystemInfo.setServerPort(txtSrvPort.getText().toString());
		SystemInfo.setIisPort(txtIisPort.getText().toString());
		SystemInfo.setConfirmInputFoodNeedChoicePayWay(cbConfirmInputFoodNeedChoicePayWay.isChecked());

		return true;
	}

	/**
	 * Posted to the UI thread because the version-check worker thread calls it.
	 */
	private void setBtnEnable(final boolean enable){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				btnCheckVer.setEnabled(enable);
				btnLogin.setEnabled(enable);
				btnExit.setEnabled(enable);
			}
		});
	}

	/**
	 * Passes the download address to DownloadApkService as the "url" extra, starting the service
	 * from the UI thread.
	 */
	private void startDownApkService(final String url){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(BoundActivity.this, DownloadApkService.class);
				intent.putExtra("url", url);
				startService(intent);
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Taps that Tools.isFastClick flags are dropped for every button, including the automatic
		// login call from onCreate.
		if (Tools.isFastClick()) {
			return;
		}

		switch (view.getId()){
			case R.id.btnCheckVer:
				if (!checkInput()){
					return;
				}

				setBtnEnable(false);

				// The network work runs off the UI thread. Each failure path and the up-to-date
				// path re-enable the buttons; the update path leaves them disabled.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String checkVerStr = String.format("http://%s/%s", SystemInfo.getServerIp() + ":" + SystemInfo.getIisPort(), "checkNewHallOrder.js");
						try{
							URL ChecekVerUrl = new URL(checkVerStr);
							HttpURLConnection connection = (HttpURLConnection)ChecekVerUrl.openConnection();
							InputStream is = connection.getInputStream();
							try {
								String s = Tools.toStringBuffer(is).toString();
								Version latestVersion = Tools.parser(s);

								PackageInfo pkg = getPackageManager().getPackageInfo(getPackageName(), 0);
								String currentVersionName = pkg.versionName;
								// A positive comparison means the server's published version name
								// is newer than the installed one.
								if (Tools.compareVersion(latestVersion.name, currentVersionName) > 0) {
									// targetUrl is a format string whose placeholder is filled
									// with the same ip:port host as the version file.
									String url = String.format(latestVersion.targetUrl, SystemInfo.getServerIp() + ":" + SystemInfo.getIisPort());
									try{
										URL apkUrl = new URL(url);
										connection = (HttpURLConnection)apkUrl.openConnection();
										// Only a 404 response counts as a missing apk; any other
										// status code goes on to the download.
										if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
											throw new Exception("fail!");
										}
									}catch (Exception e){
										Tools.alert(BoundActivity.this, "读取要更新的apk文件失败:"+url);
										setBtnEnable(true);
										return;
									}

									startDownApkService(url);
								} else {
									Tools.alert(BoundActivity.this, "当前已经是最新版本!");
									setBtnEnable(true);
								}
							}finally {
								is.close();
								connection.disconnect();
							}

						}catch (Exception e){
							Tools.alert(BoundActivity.this, "读取版本检测文件失败:"+checkVerStr);
							setBtnEnable(true);
						}
					}
				}).start();
				break;
			case R.id.btnExit:
				finish();
				break;
			case R.id.btnLogin:
				if (checkInput()) {
					connectServer();
				}
				break;
			// The progress dialog's close button dismisses the dialog and shows the settings
			// panel; it does not stop the connect thread.
			case R.id.closeBtn:
				mProDialog.dismiss();
				boundLayout.setVisibility(View.VISIBLE);
				break;
		}
	}
}
