/*
 * Runs the main room-status board: it shows the rooms of the selected region as pages of grids,
 * keeps them current by polling the server, and routes each room action through a chain of child
 * dialogs. Polling is a message loop on mHandler. A SendGetRoomStatesCmd message starts
 * roomStateOfRefresh, its listener posts rtRoomStatesOfRefresh back, and that reply updates the
 * counts and roomList and then schedules the next poll. Tapping a room stores it in
 * PubVariable.mRoom and opens RoomFunActivity. The chosen button id is kept in
 * PubVariable.funBtnID and carried through the password dialog, the clerk check, and either a
 * server action whose result returns through mHandler or a QR scan checked by checkScanChangSuoID.
 * roomList, curPage, PAGESIZE and adapterMap are shared by the handler and the pager adapter.
 */
package com.pelvivex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvivex.R;
import com.pelvivex.adapter.GridAdapter_Room;
import com.pelvivex.dialog.PassActivity;
import com.pelvivex.dialog.RoomFunActivity;
import com.pelvivex.entity.CunJiuErCode;
import com.pelvivex.entity.QuJiuErCode;
import com.pelvivex.entity.RoomRegion;
import com.pelvivex.entity.RoomState;
import com.pelvivex.srv.DataCenter;
import com.pelvivex.srv.result.GetClerkInfoResult;
import com.pelvivex.srv.result.GetStoreWineMainByOpenidResult;
import com.pelvivex.srv.result.RoomStateAndInfoResult;
import com.pelvivex.srv.result.RoomStateOfRefreshResult;
import com.pelvivex.utils.PubVariable;
import com.pelvivex.utils.SystemInfo;
import com.pelvivex.utils.Tools;
import com.pelvivex.widget.LoadingProgress;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends BaseActivity  implements View.OnClickListener{
	/**
	 * Set in onCreate; the resume-wine callback uses it as the context for its success alert.
	 */
	public static  MainActivity INSTANCE; // 主界面实例
	/**
	 * One handler serves both the polling loop and the results of room actions; DataCenter
	 * listeners post their results into it, so the work runs on the thread that created it.
	 */
	public  Handler mHandler;
	private LoadingProgress mProDialog; // 加载等待对话框

	/*  开始滚动条   */
	private RadioGroup rg_nav_content;   

	/**
	 * Request codes tell onActivityResult which child activity is returning.
	 */
	private final int RequestCode_RoomFunActivity = 1;
	private final int RequestCode_PassActivity = 2;
	private final int RequestCode_CaptureActivity = 3;
	/**
	 * Message code for a poll request; its obj is an Integer page size, where 0 asks for the full
	 * room list and PAGESIZE asks only for the current page.
	 */
	private final int SendGetRoomStatesCmd = 1;
	/**
	 * Both values are recomputed from the screen width in onCreate.
	 */
	private static int NumColumns = 2; //一行显示多少条记录
	private static int PAGESIZE=12;   // 每页房台的个数
	private Button btnEleFood;

	@Override
	protected void onDestroy() {
		System.out.println("---MainActivity onDestroy");
		// Drops queued poll messages so that none of them fire on a destroyed board.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Precondition: PubVariable.mRoom and the matching scanned code (mQuJiuErCode or
	 * mCunJiuErCode) are set. A scanned venue ID that differs from PubVariable.getCSIDResult.csID
	 * stops the flow with an alert; otherwise the step depends on PubVariable.funBtnID.
	 */
	private  void checkScanChangSuoID(String ktvID) {
		if(ktvID.equals(PubVariable.getCSIDResult.csID) == false){
			Tools.alert(this, "不是本场所二维码!");
			return;
		}
		switch (PubVariable.funBtnID) {
		case R.id.btnScanResume: //取酒
			// The room number is captured before the asynchronous call, so the alert names the
			// room that made the request even if mRoom changes in the meantime.
			final String roomNo = PubVariable.mRoom.roomNo;
			DataCenter.getInstance().resumeWine(new DataCenter.ResumeWineListener() {
				public void onResult(List<String> resultParam) {
					// The reply list holds "0" on success; any other code shows element 1 as the
					// message.
					if (resultParam.get(0).equals("0")) {
						Tools.alert(INSTANCE,"<房台:" + roomNo+ ">请求取酒成功，等待吧台确认!");
					}
					else {
						Tools.alert(MainActivity.this,resultParam.get(1));
					}
				}		        	
			},new ArrayList<String>(Arrays.asList(PubVariable.mQuJiuErCode.swID, PubVariable.clerkNo,PubVariable.clerkName,PubVariable.mRoom.roomNo,PubVariable.mRoom.masterID)));
			break;
		case R.id.btnScanStore:  //存酒
			DataCenter.getInstance().getStoreWineMainByOpenid(new DataCenter.GetStoreWineMainByOpenidListener() {
				public void onResult(GetStoreWineMainByOpenidResult result) {	
					// An empty guest name falls back to the nickname taken from the QR code.
					if(result.guestName.equals("")) {
						result.guestName = PubVariable.mCunJiuErCode.nickName;
					}
					// The result is stored globally before the error check, so StoreWineActivity
					// can read it on success.
					PubVariable.getStoreWineMainByOpenidResult = result;
					if (result.errorCode.equals("0")) {
						Intent intent=new Intent(MainActivity.this,StoreWineActivity.class);
						startActivity(intent);
					}
					else {
						Tools.alert(MainActivity.this,result.errorMsg);
					}
				}		        	
			}, new ArrayList<String>(Arrays.asList(PubVariable.mCunJiuErCode.openID)));
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.closeBtn:
			mProDialog.dismiss();
			break;
		case R.id.mainTopLinearLayout:
			// 只有快速连续点击才返回绑定界面
			if (!Tools.isFastClick())
				return;
			intent = new Intent(this,BoundActivity.class);
			intent.putExtra("NotAutoLogin", "1");
			startActivity(intent);
			finish();
			break;
		case R.id.btnEleFood:
			intent=new Intent(this,FoodMenuActivity.class);
			startActivity(intent);
			break;
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("---MainActivity onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		INSTANCE = this;
		// Columns are the screen width divided by 400: for example, 1080 px gives 2 and 1600 px
		// gives 4. A result of 0 becomes 1 and a result of 1 becomes 2. A 1080 px screen therefore
		// gets 2 × 6 = 12 rooms per page.
		NumColumns = PubVariable.screenWidth/400;
		if (NumColumns == 0 || NumColumns ==1) {
			NumColumns++;
		}
		PAGESIZE=NumColumns*6;   // 每页房台的个数
		pageAdapter_Room = new MyViewPagerAdapter();     //ViewPager滚动Adapter
		viewPager = (ViewPager) findViewById(R.id.vPager);
		/*   得到控件高度，为各控件尺寸处理提供依据   */
		ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				PubVariable.gridHeight = viewPager.getHeight();
				viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		};
		viewPager.getViewTreeObserver().addOnGlobalLayoutListener(listener);
		viewPager.setAdapter( pageAdapter_Room);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// curPage is 1-based while arg0 is 0-based. Polling and grid taps both read
				// curPage.
				curPage = arg0+1;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { }
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		// 初始化
		mProDialog = new LoadingProgress(this,R.style.MyDialogActivityTheme);
		// The dialog stays up until a full-load reply (pageSize 0) dismisses it.
		mProDialog.show();
		mProDialog.setMessage("加载中...");
		mProDialog.setCancelable(false);
		mProDialog.setCanceledOnTouchOutside(false);

		/*	房态刷新及房台操作结果处理句柄 */
		mHandler = new Handler()   {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case DataCenter.rtRoomStatesOfRefresh:   // 得到房态信息
					// A reply that arrives after the board is destroyed starts no new polling.
					if (isDestroyed()) break;
					// Cancels the 10-second fallback poll that was queued when the request was
					// sent, so only the rescheduled poll below remains.
					mHandler.removeMessages(SendGetRoomStatesCmd);
					RoomStateOfRefreshResult roomStateOfRefreshResult = (RoomStateOfRefreshResult) msg.obj;
					if (roomStateOfRefreshResult.errorCode.equals("0")) { // 如果成功
						//显示房态统计
						((TextView)findViewById(R.id.txt_nullRoom)).setText(roomStateOfRefreshResult.nullCount); //空闲
						((TextView)findViewById(R.id.txt_leadRoom)).setText(roomStateOfRefreshResult.leadCount); //领房
						((TextView)findViewById(R.id.txt_receiveRoom)).setText(roomStateOfRefreshResult.reserveCount);// 预订
						((TextView)findViewById(R.id.txt_openRoom)).setText(roomStateOfRefreshResult.inCount);// 在用
						((TextView)findViewById(R.id.txt_settleRoom)).setText(roomStateOfRefreshResult.settleCount);// 已结待清
						((TextView)findViewById(R.id.txt_clearRoom)).setText(roomStateOfRefreshResult.retainCount);//留房
						((TextView)findViewById(R.id.txt_mergerRoom)).setText(roomStateOfRefreshResult.mergerCount); // 并网
						((TextView)findViewById(R.id.txt_badRoom)).setText(roomStateOfRefreshResult.badCount);// 坏房
						//显示每页房台信息
						int listTmpCount=roomStateOfRefreshResult.roomList.size();
						int roomListCount=roomList.size();
						// A pageSize of 0 means the reply carries the whole list; any other value
						// means it carries only page curPage.
						int pageSize=Integer.parseInt(roomStateOfRefreshResult.pageSize);
						int page=Integer.parseInt(roomStateOfRefreshResult.curPage);
						if (listTmpCount>0) {	
						    if (pageSize==0) {       // 如果全部更新
						    	// For a full load, roomList is emptied and refilled, and the
						    	// adapter is set again so all pages are rebuilt for the new page
						    	// count.
						    	roomList.removeAll(roomList);
						    	for(int i=0;i<roomStateOfRefreshResult.roomList.size();i++){
						    		roomList.add(roomStateOfRefreshResult.roomList.get(i));
						    	}
								viewPager.setAdapter( pageAdapter_Room);
						    }
						    else {
						    	// For a page load, only existing slots of that page are
						    	// overwritten. Example: page 2, pageSize 12, 20 rooms gives i from
						    	// 12 to 19 and n from 0 to 7, and the loop also stops when the
						    	// reply runs out; roomList never grows here.
						    	int n=0;
						    	//更新当前页, 如果超页面也不修改roomList
						    	for(int i=(page-1)*pageSize;n<listTmpCount&&i<page*pageSize&&i<roomListCount;i++,n++) {
						    		roomList.set(i, roomStateOfRefreshResult.roomList.get(n));
						    	}
						    	// Refreshes only the grid of curPage through the overridden
						    	// notifyDataSetChanged.
						    	pageAdapter_Room.notifyDataSetChanged();
						    }
						}
						else {
							// An empty reply clears the board.
							roomList.removeAll(roomList);
							pageAdapter_Room.notifyDataSetChanged();
						}
						
						if (pageSize==0)        // 除去启动时加载小窗口
						    mProDialog.dismiss();	
					}
					// Polling continues after a failed reply too; while the loading dialog is up,
					// the retry is a full load again, so that its reply can close the dialog.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(SendGetRoomStatesCmd, mProDialog.isShowing()?0:PAGESIZE),5000);  // 每隔5秒执行一次
					break;
				case DataCenter.rtLeadRoom:
				case DataCenter.rtCancelLeadRoom:
					// Success "0" triggers an immediate refresh of the current page, failure "1"
					// shows element 1, and any other code does nothing.
					List<String> listRoom=(List<String>)msg.obj;
					if (listRoom.get(0).equals("0")) {      // 成功
						mHandler.sendMessage(mHandler.obtainMessage(SendGetRoomStatesCmd, PAGESIZE));
					}
					else if (listRoom.get(0).equals("1")) { // 失败
						Tools.alert(MainActivity.this, listRoom.get(1));
					}
					break;
				case DataCenter.rtPleaseClearRoom:
					List<String> list=(List<String>)msg.obj;
					if (list.get(0).equals("0")) {      // 成功
						// A successful clear-room request may carry a message in element 1; it is
						// shown only when it is present and non-empty.
						if (list.size()>1 && msg.what==DataCenter.rtPleaseClearRoom && !list.get(1).equals("") ) {
							Tools.alert(MainActivity.this, list.get(1));
						}
						mHandler.sendMessage(mHandler.obtainMessage(SendGetRoomStatesCmd, PAGESIZE));
					}
					else if (list.get(0).equals("1")) { // 失败
						Tools.alert(MainActivity.this, list.get(1));
					}
					break;
				case SendGetRoomStatesCmd:  //得到房态信息
					// Removes queued polls so only one chain of polls runs.
					mHandler.removeMessages(SendGetRoomStatesCmd);
					int ps = (Integer)msg.obj;
					// The board polls only while PubVariable.activity names this activity;
					// otherwise it checks again every 5 seconds. Before sending a request, a
					// 10-second fallback is queued so polling resumes even if no reply arrives.
					if (PubVariable.activity.equals("com.pelvivex.activity.MainActivity")) {
						mHandler.sendMessageDelayed(mHandler.obtainMessage(SendGetRoomStatesCmd, ps),10000);  // 最大间隔10秒执行一次
						DataCenter.getInstance().roomStateOfRefresh(new DataCenter.RoomStateOfRefreshListener(){
							@Override
							public void onResult(RoomStateOfRefreshResult result) {
								Message message = new Message();
								message.what = DataCenter.rtRoomStatesOfRefresh;
								message.obj = result;
								mHandler.sendMessage(message);
							}	
						}, new ArrayList<String>(Arrays.asList(
								PubVariable.hallBoundResult.showType,
								String.valueOf(ps),
								String.valueOf(curPage),
								PubVariable.clerkNo,
								"",
								!roomRegionID.equals("0")?roomRegionID:""))
								);
					}
					else {
						mHandler.sendMessageDelayed(mHandler.obtainMessage(SendGetRoomStatesCmd, PAGESIZE),5000);  // 每隔5秒执行一次
					}
					break;

				}
			}
		};

		btnEleFood=(Button)findViewById(R.id.btnEleFood);
		btnEleFood.setOnClickListener(this);
		// The first region is selected and a full load is requested. With no regions, no poll is
		// started here.
		if (PubVariable.hallBoundResult.roomRegionList.size()>0) {
			curPage = 1;
			roomRegionID=PubVariable.hallBoundResult.roomRegionList.get(0).id;
			mHandler.sendMessage(mHandler.obtainMessage(SendGetRoomStatesCmd, 0));
		}
		//动态生成选择区域按钮
		rg_nav_content = (RadioGroup) this.findViewById(R.id.rg_nav_content);
		// 单选按钮
		RadioButton rb;
		for (RoomRegion rp : PubVariable.hallBoundResult.roomRegionList) {
			rb = (RadioButton)LayoutInflater.from(this).inflate(R.layout.layout_radiobtn, null);
			rb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			rb.setText(rp.name);
			// Each button's view id is the region id parsed as an integer, so region ids must be
			// numeric; onCheckedChanged turns the id back into a string.
			rb.setId(Integer.parseInt(rp.id));
			rg_nav_content.addView(rb);// 动态添加单选按钮

		}		
		// The first button is checked before the listener below is attached, so this does not send
		// a second full load.
		if (rg_nav_content.getChildCount() > 0) {		
			RadioButton rbt=(RadioButton) rg_nav_content.getChildAt(0);// 获取第0个RadioButton
			rbt.setChecked(true);
		}

		// 用RadioGroup的事件监听来响应页面变化
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				System.out.println("---roomRegionID:"+checkedId);
				// A region switch shows the dialog, returns to page 1 and requests a full load,
				// whose reply closes the dialog.
				mProDialog.show(); 
				curPage = 1;
				roomRegionID=Integer.toString(checkedId);
				mHandler.sendMessage(mHandler.obtainMessage(SendGetRoomStatesCmd, 0));
			}
		});
		LinearLayout mainTopLinearLayout = (LinearLayout) findViewById(R.id.mainTopLinearLayout);
		mainTopLinearLayout.setOnClickListener(this);

		String extra = "jiupai";
		
		// The date parameter carries the current time to the minute.
		String url = "http://"+SystemInfo.getServerIp()+":"+SystemInfo.getIisPort()+"/GetPhoto.aspx?Flag=11&id="+extra+"&date="+Tools.dateToTime(new Date(), "yyyyMMddHHmm");
		RequestParams  params=new RequestParams(url);
		x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>(){
			@Override
			public void onSuccess(String result) {
				System.out.println("onSuccess---"+result);
				// A non-empty reply is split on commas into PubVariable.foodMenuList, and only
				// then is the menu button shown. An empty or failed reply leaves the button
				// unchanged.
				if (!result.equals("")){
					String []ss = result.split(",");
					PubVariable.foodMenuList.clear();
					for (String s : ss) {
						PubVariable.foodMenuList.add(s);
					}
					btnEleFood.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				
			}
			
			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
				
			}
		});
	}

	@Override
	/*  子级Activity返回主级Activity  */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without extras are ignored.
		if (resultCode != RESULT_OK) {
			return;
		}
		Bundle bundle = data.getExtras();
		if (bundle == null) {
			return ;
		}
		Intent intent;
		switch (requestCode) {
		case RequestCode_RoomFunActivity:  // 是RoomFunActivity返回数据
			// The button id is kept globally because the password, clerk-check and scan steps read
			// it after further round trips.
			PubVariable.funBtnID = bundle.getInt("id");
			final int id = PubVariable.funBtnID;
			switch (PubVariable.funBtnID) {
			case R.id.btnShenQingQingTai: // 申请清台
			case R.id.btnCancelDaiWei: // 取消带位
			case R.id.btnDaiWei: // 带位
			case R.id.btnScanStore: // 扫码存酒
			case R.id.btnScanResume: // 扫码取酒	
				// Password-protected actions go through PassActivity with a title chosen for the
				// action; its result comes back as RequestCode_PassActivity.
				intent = new Intent(this, PassActivity.class);
				intent.putExtra("id", PubVariable.funBtnID);
				String title= "";
				if(PubVariable.funBtnID==R.id.btnScanStore)
					title = "请输入密码后扫描存酒二维码";
				else if(PubVariable.funBtnID==R.id.btnScanResume)
					title = "请输入密码后扫码取酒二维码";
				else if(PubVariable.funBtnID==R.id.btnDaiWei)
					title = "请输入密码(房台带位)";
				else if(PubVariable.funBtnID==R.id.btnCancelDaiWei)
					title = "请输入密码(取消带位)";
				else if(PubVariable.funBtnID==R.id.btnShenQingQingTai)
					title = "请输入密码(申请清台)";
				intent.putExtra("title", title);
				startActivityForResult(intent, RequestCode_PassActivity);
				break;
			case R.id.btnRoomInfo:  // 房台信息
			case R.id.btnInputFood: // 菜品点单
			case R.id.btnGuestFood: // 客显点单	
				// Clears the selected food and fetches room details (room number, master ID, "0").
				// Food buttons then open FoodActivity, and the room-info button opens
				// RoomInfoActivity.
				PubVariable.selectedFoodList.clear();
				DataCenter.getInstance().roomStateAndInfo(new DataCenter.RoomStateAndInfoListener(){
					@Override
					public void onResult(RoomStateAndInfoResult result) {
						PubVariable.roomStateAndInfoResult = result;
						Intent intent = new Intent(MainActivity.this, id == R.id.btnInputFood||id == R.id.btnGuestFood
								? FoodActivity.class : RoomInfoActivity.class);
								startActivity(intent);						
					}	
				}, new ArrayList<String>(Arrays.asList(PubVariable.mRoom.roomNo,PubVariable.mRoom.masterID,"0")));
				break;				
			case R.id.btnBill:  // 账单
				intent = new Intent(this, BillActivitiy.class);
				startActivity(intent);
				break;
			}
			break;
		case RequestCode_PassActivity:  //  是PassActivity返回数据
			if (bundle.getString("input") != null) {
				final String passWord = bundle.getString("input");
				// The password is verified by getClerkInfo with "0", the device UUID, "1" and the
				// password. Only on success does the pending action run.
				DataCenter.getInstance().getClerkInfo(new DataCenter.GetClerkInfoListener() {
					@Override
					public void onResult(GetClerkInfoResult result) {
						if (result.errorCode.equals("0")) { // 如果成功
							PubVariable.getClerkInfoResult = result;
							switch (PubVariable.funBtnID) {
							case R.id.btnCancelDaiWei:  // 取消带位
								// Action results are posted to mHandler, whose lead-room,
								// cancel-lead and clear-room cases refresh or alert.
								DataCenter.getInstance().cancelDaiWei(new DataCenter.CancelDaiWeiListener(){
									@Override
									public void onResult(List<String> result) {
										Message message = new Message();
										message.what = DataCenter.rtCancelLeadRoom;
										message.obj = result;
										mHandler.sendMessage(message);
										
									}		        	
								},Arrays.asList("3",PubVariable.clerkNo,passWord,PubVariable.mRoom.roomNo));
								break;
							case R.id.btnDaiWei:  // 带位
								DataCenter.getInstance().daiWei(new DataCenter.DaiWeiListener(){
									@Override
									public void onResult(List<String> result) {
										Message message = new Message();
										message.what = DataCenter.rtLeadRoom;
										message.obj = result;
										mHandler.sendMessage(message);
									}		        	
								},Arrays.asList("3",PubVariable.clerkNo,passWord,PubVariable.mRoom.roomNo));
								break;

							case R.id.btnScanStore: // 扫码存酒
							case R.id.btnScanResume: // 扫码取酒
								if (PubVariable.funBtnID == R.id.btnScanStore) {
									CaptureActivity.title = "扫码存酒";
								}
								else if (PubVariable.funBtnID == R.id.btnScanResume) {
									CaptureActivity.title = "扫码取酒";
								}
								// Changing PubVariable.activity pauses polling, because the poll
								// case runs only when it names MainActivity.
								PubVariable.activity = "CaptureActivity";
								Intent openCameraIntent = new Intent(MainActivity.this,CaptureActivity.class);
								startActivityForResult(openCameraIntent, RequestCode_CaptureActivity);
								break;
							case R.id.btnShenQingQingTai: // 申请清台
								DataCenter.getInstance().clearRoom(new DataCenter.ClearRoomListener(){
									@Override
									public void onResult(List<String> result) {
										Message message = new Message();
										message.what = DataCenter.rtPleaseClearRoom;
										message.obj = result;
										mHandler.sendMessage(message);
									}		        	
								},Arrays.asList("3",PubVariable.clerkNo,passWord,PubVariable.mRoom.roomNo));
								break;
							}
						}
						else { // 如果失败
							Tools.alert(MainActivity.this,result.errorMsg);
						}
					}		        	
				},new ArrayList<String>(Arrays.asList("0",SystemInfo.getUuid().toString(), "1",passWord)));
			}
			break;
		case RequestCode_CaptureActivity:
			String scanResult = bundle.getString("result");
			String ary[];
			CunJiuErCode cunJiuErCode;
			QuJiuErCode quJiuErCode;
			switch (PubVariable.funBtnID) {
			case R.id.btnScanStore: // 扫码存酒
				// A store QR code is expected as ktvID|openID|nickName. Fewer than three parts,
				// for example "a|b", is rejected.
				ary = scanResult.split("\\|");
				if(ary.length < 3){ 
					Tools.alert(this, "请扫描存酒二维码!");
					break;
				}
				cunJiuErCode = new CunJiuErCode();
				cunJiuErCode.ktvID = ary[0];
				cunJiuErCode.openID = ary[1];
				cunJiuErCode.nickName = ary[2];
				PubVariable.mCunJiuErCode = cunJiuErCode;
				checkScanChangSuoID(cunJiuErCode.ktvID);	 //验证场所ID
				break;
			case R.id.btnScanResume: // 扫码取酒
				// A resume QR code is expected as ktvID|swID. Fewer than two parts is rejected.
				ary = scanResult.split("\\|");
				if(ary.length < 2){ 
					Tools.alert(this, "请扫描取酒二维码!");
					break;
				}
				quJiuErCode = new QuJiuErCode();
				quJiuErCode.ktvID = ary[0];
				quJiuErCode.swID = ary[1];
				PubVariable.mQuJiuErCode = quJiuErCode;
				checkScanChangSuoID(quJiuErCode.ktvID);	 //验证场所ID
				break;
			}
			break;
		}
	}


	/*   ViewPager滚动Adapter   */
	HashMap<Integer, GridAdapter_Room> adapterMap = new HashMap<Integer, GridAdapter_Room>();
	private MyViewPagerAdapter pageAdapter_Room;
	private ViewPager viewPager;
	private List<RoomState> roomList=new ArrayList<RoomState>();
	private int curPage=1;
	private String roomRegionID="";		
	public class MyViewPagerAdapter extends PagerAdapter {
		@Override
		public void notifyDataSetChanged() {
			// Rebuilds the current page's slice from roomList. For example, curPage 2 with
			// PAGESIZE 12 copies indexes 12 to 23, bounded by the list size. Nothing happens if
			// that page is not instantiated.
			GridAdapter_Room adapter= adapterMap.get(curPage-1);
			if (adapter != null) {
				List<RoomState> list=adapter.getList();
				list.removeAll(list);
				for (int i=(curPage-1)*PAGESIZE;i<curPage*PAGESIZE && i<roomList.size();i++)
					list.add(roomList.get(i));
				adapter.notifyDataSetChanged();
			}
			// The super call lets the ViewPager recheck getCount. Because getItemPosition keeps
			// the default, existing pages are kept rather than recreated.
			super.notifyDataSetChanged();
		}  

		@Override  
		public void destroyItem(ViewGroup container, int position,Object object) {
			container.removeView((View) object);
			adapterMap.remove(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View pageView = getLayoutInflater().inflate(R.layout.layout_roomgridview, null);
			GridView gridView=(GridView)pageView.findViewById(R.id.gridViewRoom);
			gridView.setNumColumns(NumColumns);   // 设置一行多少列
			List<RoomState> list=new ArrayList<RoomState>();
			// Page position p shows rooms from p*PAGESIZE up to the smaller of (p+1)*PAGESIZE and
			// the list size.
			for (int i=PAGESIZE*position;i<((position + 1)*PAGESIZE>roomList.size()?roomList.size():(position+1)*PAGESIZE);i++)
				list.add(roomList.get(i));
			final GridAdapter_Room gridAdapter=new GridAdapter_Room(MainActivity.this,list);
			gridView.setAdapter(gridAdapter);
			container.addView(pageView);
			adapterMap.put(position, gridAdapter);
			/*  房台Grid选择事件   */
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3){
					if (Tools.isFastClick())
						return;
					// The tapped index is mapped into roomList through curPage, so it assumes the
					// tapped grid is the current page. An index past the end of the list is
					// ignored.
					int pos = ((curPage-1)*PAGESIZE)+arg2;
					if (pos>=roomList.size())
						return;
					PubVariable.mRoom = roomList.get(pos);
					Intent intent=new Intent(MainActivity.this,RoomFunActivity.class);
					startActivityForResult(intent,RequestCode_RoomFunActivity);
				}  
			});
			return pageView;  
		}

		@Override
		public int getCount() {
			// The page count rounds up: 25 rooms with 12 per page gives 3 pages, and an empty list
			// gives 0 pages.
			return (int) Math.ceil((float)roomList.size()/PAGESIZE);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}


}
