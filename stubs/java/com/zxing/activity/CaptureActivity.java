// A stand-in for the QR-scanner module's CaptureActivity (com.zxing.activity), written for this
// app: the camera scan is replaced by typing the code's text.
package com.zxing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Returns RESULT_OK with the extra "result" holding the text entered, as a scan would give it.
 * Leaving with back returns no result.
 */
public class CaptureActivity extends AppCompatActivity {
    /** Shown at the top; callers set it before starting the screen. */
    public static String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(20);
        layout.addView(titleView);

        final EditText codeText = new EditText(this);
        codeText.setHint("二维码内容");
        layout.addView(codeText);

        Button okButton = new Button(this);
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("result", codeText.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(okButton);

        setContentView(layout);
    }
}
