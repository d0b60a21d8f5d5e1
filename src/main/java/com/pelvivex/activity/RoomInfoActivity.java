/*
 * Shows one room's details taken from the shared PubVariable state, and lets the user reveal the
 * guest's full phone number. onCreate binds every view and fills it from
 * PubVariable.roomStateAndInfoResult and PubVariable.mRoom. It then hides the reservation and
 * promotion sections depending on the room's state name. Both static objects must be set before
 * this activity starts, because every field is read from them without a check. The phone number
 * starts out masked by maskPhone, and onClick either swaps in the raw number or closes the screen.
 */
package com.pelvivex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvivex.R;
import com.pelvivex.utils.PubVariable;
import com.pelvivex.utils.Tools;

public class RoomInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Reservation and promotion sections, which onCreate hides or keeps depending on the room's
	 * state name.
	 */
	private LinearLayout roomInfo_yuDingXinXi;
	private LinearLayout roomInfo_cuXiaoXinXi;

	private TextView roomInfo_roomNo;
	private TextView roomInfo_roomType;
	private TextView roomInfo_lowLimitMoney;
	private TextView roomInfo_roomState;
	private TextView roomInfo_reserveClerk;
	private TextView roomInfo_reserveGroup;
	private TextView roomInfo_gongGuan;
	private TextView roomInfo_guestName;
	private TextView roomInfo_guestPhone;
	private TextView roomInfo_reserveTime;
	private TextView roomInfo_arriveTime;
	private TextView roomInfo_guestCount;

	private TextView roomInfo_gongGuanDaiWei;
	private TextView roomInfo_gongGuanCount;

	private ImageButton backBtn;

	// Keeps the first 3 and last 4 digits and replaces the rest with '*'
	private String maskPhone(String sphone) {
		// Trimming comes before the length test, so surrounding spaces neither count toward the 7
		// characters nor appear in the result.
		sphone = sphone.trim();
		String tmp;
		// Strings of 7 or fewer characters after trimming come back unchanged, apart from the
		// trim.
		if (!sphone.equals("") && sphone.length() > 7) {
			String first = sphone.substring(0, 3);
			String last = sphone.substring(sphone.length() - 4);
			tmp = "";
			// One star per character beyond 7: "13812345678" has 11 characters, so it gets 4 stars
			// and becomes "138****5678", while a 9-character string gets 2.
			for (int i = 0; i < sphone.length() - 7; i++) {
				tmp += "*";
			}
			sphone = first + tmp + last;
		}

		return sphone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roominfo);

		roomInfo_yuDingXinXi = (LinearLayout)findViewById(R.id.roomInfo_yuDingXinXi);
		roomInfo_cuXiaoXinXi = (LinearLayout)findViewById(R.id.roomInfo_cuXiaoXinXi);

		roomInfo_roomNo = (TextView)findViewById(R.id.roomInfo_roomNo);
		roomInfo_roomType = (TextView)findViewById(R.id.roomInfo_roomType);
		roomInfo_lowLimitMoney = (TextView)findViewById(R.id.roomInfo_lowLimitMoney);
		roomInfo_roomState = (TextView)findViewById(R.id.roomInfo_roomState);
		roomInfo_reserveClerk = (TextView)findViewById(R.id.roomInfo_reserveClerk);
		roomInfo_reserveGroup = (TextView)findViewById(R.id.roomInfo_reserveGroup);
		roomInfo_gongGuan = (TextView)findViewById(R.id.roomInfo_gongGuan);
		roomInfo_guestName = (TextView)findViewById(R.id.roomInfo_guestName);
		roomInfo_guestPhone = (TextView)findViewById(R.id.roomInfo_guestPhone);
		roomInfo_reserveTime = (TextView)findViewById(R.id.roomInfo_reserveTime);
		roomInfo_arriveTime = (TextView)findViewById(R.id.roomInfo_arriveTime);
		roomInfo_guestCount = (TextView)findViewById(R.id.roomInfo_guestCount);
		// The phone view is clickable so that onClick can replace the masked number with the raw
		// one.
		roomInfo_guestPhone.setOnClickListener(this);

		roomInfo_gongGuanDaiWei = (TextView)findViewById(R.id.roomInfo_gongGuanDaiWei);
		roomInfo_gongGuanCount = (TextView)findViewById(R.id.roomInfo_gongGuanCount);

		backBtn = (ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);

		roomInfo_roomNo.setText(PubVariable.roomStateAndInfoResult.roomNo);
		roomInfo_roomType.setText(PubVariable.roomStateAndInfoResult.roomType);
		roomInfo_lowLimitMoney.setText(PubVariable.roomStateAndInfoResult.lowLimitMoney);
		// The state text comes from getRoomStateName on mRoom, not from the result object, and the
		// same call drives the visibility switch below.
		roomInfo_roomState.setText(PubVariable.getRoomStateName(PubVariable.mRoom));
		roomInfo_reserveClerk.setText(PubVariable.roomStateAndInfoResult.reserveClerk);
		roomInfo_reserveGroup.setText(PubVariable.roomStateAndInfoResult.reserveClerkGroup);
		roomInfo_gongGuan.setText(PubVariable.roomStateAndInfoResult.rewardClerk);
		roomInfo_guestName.setText(PubVariable.roomStateAndInfoResult.guestName);
		// Only the displayed text is masked; the raw number stays in mRoom.guestPhone for onClick
		// to show later.
		roomInfo_guestPhone.setText(maskPhone(PubVariable.mRoom.guestPhone));
		// Reservation and arrival times are read from mRoom, while most other fields come from
		// roomStateAndInfoResult.
		roomInfo_reserveTime.setText(PubVariable.mRoom.reserveDateTime);
		roomInfo_arriveTime.setText(PubVariable.mRoom.arriveDateTime);
		roomInfo_guestCount.setText(PubVariable.roomStateAndInfoResult.manCount);
		roomInfo_gongGuanDaiWei.setText(PubVariable.roomStateAndInfoResult.gongGuanLeaderName);
		roomInfo_gongGuanCount.setText(PubVariable.roomStateAndInfoResult.gongGuanCount);

		// Four of the listed state names hide both sections, and "预定房" hides only the promotion
		// section so the reservation details stay visible. Any name not listed leaves both
		// sections as the layout defines them.
		switch (PubVariable.getRoomStateName(PubVariable.mRoom)) {
			case "清洁房":
				roomInfo_yuDingXinXi.setVisibility(View.GONE);
				roomInfo_cuXiaoXinXi.setVisibility(View.GONE);
				break;
			case "维修房":
				roomInfo_yuDingXinXi.setVisibility(View.GONE);
				roomInfo_cuXiaoXinXi.setVisibility(View.GONE);
				break;
			case "预定房":
				roomInfo_cuXiaoXinXi.setVisibility(View.GONE);
				break;
			case "可用房":
				roomInfo_yuDingXinXi.setVisibility(View.GONE);
				roomInfo_cuXiaoXinXi.setVisibility(View.GONE);
				break;
			case "带位房":
				roomInfo_yuDingXinXi.setVisibility(View.GONE);
				roomInfo_cuXiaoXinXi.setVisibility(View.GONE);
				break;
		}


	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.roomInfo_guestPhone:
				// The number is unmasked only when Tools.isFastClick() returns true; otherwise the
				// click has no effect. Once unmasked, it stays unmasked until the activity is
				// recreated.
				if (Tools.isFastClick())
					roomInfo_guestPhone.setText(PubVariable.mRoom.guestPhone);
				break;
			case R.id.backBtn:
				// Closes without setting a result.
				finish();
				break;

		}
	}
}
