package com.pelvivex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvivex.R;

/**
 * Waiting dialog: a spinner, a message and a close button. closeBtn stays hidden until a caller
 * shows it, and the caller sets its click listener.
 */
public class LoadingProgress extends Dialog {
	public View closeBtn;
	private TextView loading_message;

	public LoadingProgress(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.layout_loading);
		loading_message = (TextView) findViewById(R.id.loading_message);
		closeBtn = findViewById(R.id.closeBtn);
	}

	public void setMessage(String message) {
		loading_message.setText(message);
	}
}
