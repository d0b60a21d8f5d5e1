/*
 * Shows a full-screen dialog-style activity that displays the "message" string extra from its
 * launching Intent. It closes when the confirm button or the surrounding root area is tapped. The
 * inner dialog panel also sends its clicks to onClick, but its id has no case there, so a tap
 * inside the dialog does nothing.
 */
package com.pelvivex.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvivex.R;

public class AlertActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alert);
		// Stretching the window to the whole screen lets the root layout cover everything around
		// the dialog, so a tap outside the panel lands on R.id.root and closes it.
		getWindow().setLayout(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);

		this.initView();
	}
	
	private void initView(){
		
		LinearLayout rootlayout = ((LinearLayout)this.findViewById(R.id.root));
		rootlayout.setOnClickListener(this);
		
		LinearLayout dlglayout=(LinearLayout)findViewById(R.id.ll_dialog);
		// Making the panel clickable means it consumes its own taps, so they do not reach the root
		// layout and close the dialog.
		dlglayout.setOnClickListener(this);
		
		

		Button alert_confirmBtn = ((Button) this.findViewById(R.id.alert_confirm));
		alert_confirmBtn.setOnClickListener(this);
		
		String message = this.getIntent().getStringExtra("message");
		TextView alert_message=(TextView)this.findViewById(R.id.alert_message);
		alert_message.setText(message);
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.alert_confirm:
			finish();
			break;
		case R.id.root:
			finish();
			break;
		}
	}
}
