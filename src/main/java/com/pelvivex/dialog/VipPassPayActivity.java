/*
 * Collects a VIP card number and a dynamic password, then checks through DataCenter.getVipInfo
 * that the card's balance covers payMoney. It returns RESULT_OK with the card number and password
 * on success, or with empty strings when the user cancels. A second button asks
 * DataCenter.vipSendPassWord to send a password for the typed card. While a request is pending,
 * setOpEnable disables every control, and each failure path turns them back on.
 */
package com.pelvivex.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelvivex.R;
import com.pelvivex.srv.DataCenter;
import com.pelvivex.srv.result.GetVipInfoResult;
import com.pelvivex.srv.result.VipSendPassWordResult;
import com.pelvivex.utils.PubVariable;
import com.pelvivex.utils.Tools;

import java.util.Arrays;

public class VipPassPayActivity extends Activity implements View.OnClickListener {
	/**
	 * Amount to pay, read from the "payMoney" int extra. It is 0 when the extra is absent, and any
	 * balance of 0 or more then passes the check.
	 */
	private int payMoney;
	private EditText vip_cardNo;
	private EditText vip_pw;
	private Button vip_sendPwBtn;
	private Button vip_payBtn;
	private Button vip_cancelBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_vippasspay);
		getWindow().setLayout(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		
		payMoney = this.getIntent().getIntExtra("payMoney", 0);
		
		this.initView();
	}
	
	private void initView(){
		//点击退出按钮
		LinearLayout rootlayout = ((LinearLayout)this.findViewById(R.id.root));
		rootlayout.setOnClickListener(this);
		//点击对话框不退出
		LinearLayout dlglayout = (LinearLayout)this.findViewById(R.id.ll_dialog);
		dlglayout.setOnClickListener(this);
		
		this.vip_cardNo = (EditText)this.findViewById(R.id.vip_cardNo);
		this.vip_pw = (EditText)this.findViewById(R.id.vip_pw);
		this.vip_sendPwBtn = (Button)this.findViewById(R.id.vip_sendPwBtn);
		this.vip_payBtn = (Button)this.findViewById(R.id.vip_payBtn);
		this.vip_cancelBtn = (Button)this.findViewById(R.id.vip_cancelBtn);
		
		this.vip_sendPwBtn.setOnClickListener(this);
		this.vip_payBtn.setOnClickListener(this);
		this.vip_cancelBtn.setOnClickListener(this);
	}
	
	/**
	 * Changes to the controls are posted with runOnUiThread, so DataCenter callbacks can call this
	 * from any thread.
	 */
	private void setOpEnable(final boolean enable) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				vip_sendPwBtn.setEnabled(enable);
				vip_payBtn.setEnabled(enable);
				vip_cancelBtn.setEnabled(enable);
				vip_cardNo.setEnabled(enable);
				vip_pw.setEnabled(enable);
			}
		});
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId())
		 {
		 // Cancel still reports RESULT_OK, with empty card number and password, so the caller must
		 // treat an empty "vipCardNo" as no payment.
		 case R.id.vip_cancelBtn :
			//参数回传
				Intent intent = this.getIntent();
			    Bundle bundle = new Bundle();
			    bundle.putString("vipCardNo", "");
			    bundle.putString("vipCardPw", "");
			    intent.putExtras(bundle);
			    VipPassPayActivity.this.setResult(RESULT_OK,intent); 	
			    this.finish();
			    break;
		 case R.id.vip_payBtn :
			 final String no = this.vip_cardNo.getText().toString().trim();
			 final String pw = this.vip_pw.getText().toString().trim();
			 if (no.equals("")) {
				 Tools.alert(this, "请输入会员卡号!");
				 return;
			 }
			 
			 if (pw.equals("")) {
				 Tools.alert(this, "请输入动态密码!");
				 return;
			 }
			 
			 // Disabling the controls blocks a second submit while the lookup is in flight. On
			 // success the activity finishes, so they are only re-enabled on failure.
			 this.setOpEnable(false);
			 
			 DataCenter.getInstance().getVipInfo(new DataCenter.GetVipInfoListener() {  
		    	   public void onResult(GetVipInfoResult theResult) {	    		   
			         if (theResult.errorCode.equals("0")) {
			        	 PubVariable.getVipInfoResult = theResult;
			        	 
			        	 
			        	 // The Balance string is parsed as a float and compared with the int
			        	 // amount. For example, a balance of "49.5" against a payMoney of 50 is
			        	 // refused. A Balance that is not numeric makes parseFloat throw.
			        	 if (Float.parseFloat(theResult.Balance) < payMoney) {
			        		 Tools.alert(VipPassPayActivity.this, "余额不够,无法支付!");
			        		 setOpEnable(true);
			        		 
			        		 return;
			        	 }

			        	//参数回传
							Intent intent = VipPassPayActivity.this.getIntent();
						    Bundle bundle = new Bundle();
						    bundle.putString("vipCardNo", no);
						    bundle.putString("vipCardPw", pw);
						    intent.putExtras(bundle);
						    VipPassPayActivity.this.setResult(RESULT_OK,intent); 	
						    VipPassPayActivity.this.finish();
			         }
			         else {
			        	 Tools.alert(VipPassPayActivity.this, theResult.errorMsg);
			        	 
		        		 setOpEnable(true);
			         }
		           }
		          }, Arrays.asList(no, "", "", pw, "", ""));
			break;
		 case R.id.vip_sendPwBtn :
			 final String cardNo = vip_cardNo.getText().toString().trim();
			 
			 if (cardNo.equals("")) {
				 Tools.alert(this, "请输入会员卡号!");
				 return;
			 }
			 
			 this.setOpEnable(false);
			 DataCenter.getInstance().vipSendPassWord(new DataCenter.VipSendPassWordListener() {

		            public void onResult(VipSendPassWordResult theResult) {
		            	if (theResult.errorCode.equals("0"))
		    			{
		    				Tools.alert(VipPassPayActivity.this, "密码已发送!");
		    			}
		    			else
		    			{
		    				Tools.alert(VipPassPayActivity.this, theResult.errorMsg);
		    			}
		            	
		            	// The controls are re-enabled whether or not the send succeeded, so the
		            	// user can resend or go on to pay.
		            	setOpEnable(true);
		            }

		        },
		                Arrays.asList(cardNo, "", PubVariable.roomStateAndInfoResult.masterID, ""));
			 
			 break;
		 }
	}
}
