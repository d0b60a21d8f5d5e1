/*
 * Lets the user pick one of two POS payment types in a full-screen dialog-style activity. Choosing
 * a button returns RESULT_OK with that button's view id under "id". Tapping the area around the
 * dialog closes it without a result. The inner panel also routes its clicks here, but it has no
 * case, so it only absorbs taps.
 */
package com.pelvivex.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelvivex.R;

public class PosPayTypeActivity extends Activity implements View.OnClickListener {
	private Button btnUnionPay;
	private Button btnErCodePay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pospaytype);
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
		
		this.btnUnionPay = (Button)this.findViewById(R.id.btnUnionPay);
		this.btnErCodePay = (Button)this.findViewById(R.id.btnErCodePay);
		
		this.btnUnionPay.setOnClickListener(this);
		this.btnErCodePay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId())
		 {
		 case R.id.btnErCodePay:
		 case R.id.btnUnionPay:
			//参数回传
			Intent intent = this.getIntent();
		    Bundle bundle = new Bundle();
		    // The caller identifies the choice by comparing this int with R.id.btnUnionPay or
		    // R.id.btnErCodePay.
		    bundle.putInt("id", v.getId());
		    intent.putExtras(bundle);
		    PosPayTypeActivity.this.setResult(RESULT_OK,intent); 	
		    this.finish();
		    break;
		 case R.id.root:
			 // No setResult call is made here, so the caller receives Activity's default
			 // RESULT_CANCELED.
			 this.finish();
			 break;
		 }
	}
}
