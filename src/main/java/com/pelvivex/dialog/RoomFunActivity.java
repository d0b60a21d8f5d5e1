/*
 * Shows a menu of actions for the room in PubVariable.mRoom, together with its number and state
 * name. Each button is enabled or disabled from the state name returned by
 * PubVariable.getRoomStateName and, for ordering, from
 * PubVariable.hallBoundResult.checkInRoomMode. Any enabled button returns RESULT_OK with its view
 * id under "id". A tap outside the dialog panel closes without a result.
 */
package com.pelvivex.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvivex.R;
import com.pelvivex.utils.PubVariable;

public class RoomFunActivity extends Activity implements View.OnClickListener {
	private Button btnInputFood;
	private Button btnGuestFood;
	private Button btnBill;
	private Button btnScanStore;
	private Button btnScanResume;
	private Button btnRoomInfo;
	private Button btnDaiWei;
	private Button btnCancelDaiWei;
	private Button btnShenQingQingTai;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_roomfun);
		getWindow().setLayout(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		
		
		
		this.initView();
	}
	
	private void initView(){
		//点击退出按钮
		LinearLayout rootlayout = ((LinearLayout)this.findViewById(R.id.root));
		rootlayout.setOnClickListener(this);
		//点击对话框不退出
		LinearLayout dlglayout = (LinearLayout)this.findViewById(R.id.ll_dialog);
		dlglayout.setOnClickListener(this);
		
		
		
		TextView txtRoomNo = ((TextView)this.findViewById(R.id.txtRoomNo));
		txtRoomNo.setText(PubVariable.mRoom.roomNo);
		
		// The same state name drives both the displayed description and every enable/disable rule
		// below. The rules compare it against fixed strings, so a state name outside that set
		// disables every rule-controlled button.
		String roomState = PubVariable.getRoomStateName(PubVariable.mRoom);
		TextView txtRoomDes = ((TextView)this.findViewById(R.id.txtRoomDes));
		txtRoomDes.setText("房台状态:" + roomState);
		
		this.btnInputFood = (Button)this.findViewById(R.id.btnInputFood);
	    this.btnGuestFood = (Button)this.findViewById(R.id.btnGuestFood);
	    this.btnBill = (Button)this.findViewById(R.id.btnBill);
	    this.btnScanStore = (Button)this.findViewById(R.id.btnScanStore);
	    this.btnScanResume = (Button)this.findViewById(R.id.btnScanResume);
	    this.btnRoomInfo = (Button)this.findViewById(R.id.btnRoomInfo);
	    this.btnDaiWei = (Button)this.findViewById(R.id.btnDaiWei);
	    this.btnCancelDaiWei = (Button)this.findViewById(R.id.btnCancelDaiWei);
	    this.btnShenQingQingTai = (Button)this.findViewById(R.id.btnShenQingQingTai);
		
	    btnInputFood.setOnClickListener(this);
	    btnGuestFood.setOnClickListener(this);
	    btnBill.setOnClickListener(this);
	    btnScanStore.setOnClickListener(this);
	    btnScanResume.setOnClickListener(this);
	    btnRoomInfo.setOnClickListener(this);
	    btnDaiWei.setOnClickListener(this);
	    btnCancelDaiWei.setOnClickListener(this);
	    btnShenQingQingTai.setOnClickListener(this);
	    
	    //点菜
	    if (roomState.equals("可用房") && PubVariable.hallBoundResult.checkInRoomMode.equals("2"))
	    {
	    	// Both order buttons are enabled in three cases: an available room when
	    	// checkInRoomMode is "2", a reserved room when the mode is "1" or "2", and an opened
	    	// room in any mode.
	    	btnInputFood.setEnabled(true);
		    btnGuestFood.setEnabled(true);
	    }
	    else if (roomState.equals("预定房") && (PubVariable.hallBoundResult.checkInRoomMode.equals("1") || PubVariable.hallBoundResult.checkInRoomMode.equals("2")))
	    {
	    	btnInputFood.setEnabled(true);
		    btnGuestFood.setEnabled(true);
	    }
	    else if (roomState.equals("已开房"))
	    {
	    	btnInputFood.setEnabled(true);
		    btnGuestFood.setEnabled(true);
	    }
	    else
	    {
	    	// Every other case disables both buttons. For example, a "可用房" room with mode "1"
	    	// lands here.
	    	btnInputFood.setEnabled(false);
		    btnGuestFood.setEnabled(false);
	    }
	    //结账
	    if (roomState.equals("已开房") || roomState.equals("结账房") || roomState.equals("并台房"))
	    {
	    	// Billing is allowed only for the "已开房", "结账房" and "并台房" states.
	    	btnBill.setEnabled(true);
	    }
	    else
	    {
	    	btnBill.setEnabled(false);
	    }
	    //开房领位
	    if (roomState.equals("可用房") || roomState.equals("预定房"))
	    {
	    	// Seating is offered only for rooms in the "可用房" or "预定房" state.
	    	btnDaiWei.setEnabled(true);
	    }
	    else
	    {
	    	btnDaiWei.setEnabled(false);
	    }
	    //取消领位
	    if (roomState.equals("带位房"))
	    {
	    	// Cancelling seating is offered only for a room in the "带位房" state.
	    	btnCancelDaiWei.setEnabled(true);
	    }
	    else
	    {
	    	btnCancelDaiWei.setEnabled(false);
	    }
	    //申请清台
	    if (roomState.equals("预定房") || roomState.equals("已开房") || roomState.equals("结账房") || roomState.equals("清洁房"))
	    {
	    	// Requesting a table clear is allowed for the "预定房", "已开房", "结账房" and "清洁房" states.
	    	// btnScanStore, btnScanResume and btnRoomInfo are never toggled here, so they keep
	    	// their layout's enabled state.
	    	btnShenQingQingTai.setEnabled(true);
	    }
	    else
	    {
	    	btnShenQingQingTai.setEnabled(false);
	    }
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId())
		 {
		 case R.id.btnInputFood:
		 case R.id.btnGuestFood:
		 case R.id.btnBill:
		 case R.id.btnScanStore:
		 case R.id.btnScanResume:
		 case R.id.btnRoomInfo:
		 case R.id.btnDaiWei:
		 case R.id.btnCancelDaiWei:
		 case R.id.btnShenQingQingTai:
		 
			 //参数回传
			 Intent intent = this.getIntent();
		     Bundle bundle = new Bundle();
		     // The caller tells the chosen action apart by comparing this view id with the R.id
		     // button constants.
		     bundle.putInt("id", v.getId());
		     intent.putExtras(bundle);
		     RoomFunActivity.this.setResult(RESULT_OK,intent); 	
		     this.finish();
		     break;
		 case R.id.root:
			 // Closing without setResult leaves the caller with RESULT_CANCELED.
			 this.finish();
			 break;
		 }
	}
}
