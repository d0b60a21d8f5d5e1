package com.pelvivex.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvivex.R;
import com.pelvivex.utils.Tools;

/**
 * Password prompt. Shows the "title" extra; confirm returns RESULT_OK with the password as "input"
 * and the caller's int "id" echoed back. Cancel, back or a tap outside returns RESULT_CANCELED
 * with no data.
 */
public class PassActivity extends Activity implements View.OnClickListener {
	private EditText pass_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pass);
		// Full-screen window so a tap outside the panel reaches root, which closes the dialog.
		getWindow().setLayout(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);

		this.initView();
	}

	private void initView(){
		LinearLayout rootlayout = ((LinearLayout)this.findViewById(R.id.root));
		rootlayout.setOnClickListener(this);
		//点击对话框不退出
		LinearLayout dlglayout = (LinearLayout)this.findViewById(R.id.ll_dialog);
		dlglayout.setOnClickListener(this);

		TextView pass_title = (TextView)this.findViewById(R.id.pass_title);
		String title = this.getIntent().getStringExtra("title");
		if (title != null) {
			pass_title.setText(title);
		}

		pass_input = (EditText)this.findViewById(R.id.pass_input);

		Button pass_confirmBtn = (Button)this.findViewById(R.id.pass_confirmBtn);
		Button pass_cancelBtn = (Button)this.findViewById(R.id.pass_cancelBtn);
		pass_confirmBtn.setOnClickListener(this);
		pass_cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pass_confirmBtn:
			String input = pass_input.getText().toString();
			if (input.equals("")) {
				Tools.alert(this, "请输入密码!");
				return;
			}
			//参数回传
			Intent intent = new Intent();
			intent.putExtra("input", input);
			intent.putExtra("id", this.getIntent().getIntExtra("id", 0));
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.pass_cancelBtn:
		case R.id.root:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
}
