/*
 * Clerk password login screen, opened by BoundActivity when the bound result requires a password.
 * The entered password goes to DataCenter.getClerkInfo together with the device UUID. An error
 * code of "0" stores the clerk info in PubVariable and replaces this screen with MainActivity. Any
 * other code shows the server's message and keeps the user here to retry.
 */
package com.pelvivex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvivex.R;
import com.pelvivex.srv.DataCenter;
import com.pelvivex.srv.result.GetClerkInfoResult;
import com.pelvivex.utils.PubVariable;
import com.pelvivex.utils.SystemInfo;
import com.pelvivex.utils.Tools;

import java.util.ArrayList;
import java.util.Arrays;

public class LoginActivity extends Activity implements View.OnClickListener{
    private EditText txtClerkPw;
    private Button btnPWLogin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);

        txtClerkPw = (EditText)findViewById(R.id.txtClerkPw);
        btnPWLogin = (Button)findViewById(R.id.btnPWLogin);
        btnPWLogin.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // Taps that Tools.isFastClick flags are ignored, so a quick double press sends one
        // request.
        if (Tools.isFastClick()) {
            return;
        }

        switch (view.getId()){
            case R.id.btnPWLogin:
                final String password = txtClerkPw.getText().toString();
                // An empty field is rejected locally and no request is sent; whitespace alone
                // still counts as a password.
                if (password.isEmpty()){
                    Tools.alert(this, "请输入用户密码!");
                    return;
                }

                DataCenter.getInstance().getClerkInfo(new DataCenter.GetClerkInfoListener() {
                    @Override
                    public void onResult(GetClerkInfoResult result) {
                        if (result.errorCode.equals("0")){
                            // Stored only on success and before MainActivity starts, so the clerk
                            // info is in place when that screen opens.
                            PubVariable.getClerkInfoResult = result;

                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }else{
                            Tools.alert(LoginActivity.this, result.errorMsg);
                        }
                    }
                }, new ArrayList<>(Arrays.asList("0", SystemInfo.getUuid().toString(), "1", password)));
                break;
        }
    }
}
