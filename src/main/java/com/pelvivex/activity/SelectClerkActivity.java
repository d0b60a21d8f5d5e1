/*
 * Lets the user search for one clerk in a server-backed grid, pick them, and return the choice to
 * the caller. onCreate, and every later edit of the search box, calls getClerkList, which sends
 * the input text to DataCenter.selectClerkList. The callback posts the result to mHandler, which
 * refills clerkList and redraws the grid. The selected index lives in the static
 * GridAdapter_SelectClerk.npositon, which is shared with the adapter; grid taps set it, and it
 * resets to -1 whenever a new list arrives. Confirming with a valid index returns the clerk's
 * dangAnID and yiMing as RESULT_OK extras.
 */
package com.pelvivex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvivex.R;
import com.pelvivex.adapter.GridAdapter_SelectClerk;
import com.pelvivex.entity.Clerk;
import com.pelvivex.srv.DataCenter;
import com.pelvivex.srv.result.SelectClerkListResult;
import com.pelvivex.utils.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectClerkActivity extends BaseActivity implements View.OnClickListener {
    private TextView selectClerk_title;
    private EditText selectClerk_input;
    private GridView gridView_selectClerk;
    private Button selectClerk_confirm, selectClerk_cancel;
    /**
     * This is the list passed to the adapter, and the handler empties and refills this same object
     * in place.
     */
    private List<Clerk> clerkList = new ArrayList<Clerk>();
    private GridAdapter_SelectClerk gridAdapter_selectClerk;

    /**
     * A Handler built without an explicit Looper binds to the thread that constructs the activity.
     * As a result, the list changes and the grid redraw run on that thread, whatever thread the
     * DataCenter callback uses.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case DataCenter.rtSelectClerkList:
                    SelectClerkListResult selectClerkListResult = (SelectClerkListResult)msg.obj;
                    // The reset means an index chosen in the old list cannot point at a different
                    // clerk in the new one; the user must tap again before confirming.
                    GridAdapter_SelectClerk.npositon = -1;
                    // Removing the list from itself empties it before the new clerks are appended.
                    clerkList.removeAll(clerkList);
                    for (int i = 0 ; i < selectClerkListResult.clerkList.size() ; i++) {
                        clerkList.add(selectClerkListResult.clerkList.get(i));
                    }
                    gridAdapter_selectClerk.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectclerk);

        selectClerk_title = (TextView)findViewById(R.id.selectClerk_title);
        selectClerk_input = (EditText)findViewById(R.id.selectClerk_input);
        gridView_selectClerk = (GridView)findViewById(R.id.gridView_selectClerk);
        selectClerk_confirm = (Button)findViewById(R.id.selectClerk_confirm);
        selectClerk_cancel = (Button)findViewById(R.id.selectClerk_cancel);

        selectClerk_title.setText("选择促销员");
        selectClerk_confirm.setOnClickListener(this);
        selectClerk_cancel.setOnClickListener(this);

        gridAdapter_selectClerk = new GridAdapter_SelectClerk(this, clerkList);
        gridView_selectClerk.setAdapter(gridAdapter_selectClerk);
        gridView_selectClerk.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only records the position and redraws the grid; nothing is returned until
                // confirm.
                GridAdapter_SelectClerk.npositon = position;
                gridAdapter_selectClerk.notifyDataSetChanged();
            }
        });

        selectClerk_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change sends a new query with the whole current text, so typing two
                // characters sends two requests.
                getClerkList();
            }
        });

        getClerkList();
    }

    private void getClerkList() {
        // The query carries 14 strings, and the 8th of them is the current search text.
        DataCenter.getInstance().selectClerkList(new DataCenter.SelectClerkListListener() {
            @Override
            public void onResult(SelectClerkListResult selectClerkListResult) {
                Message msg = new Message();
                msg.what = DataCenter.rtSelectClerkList;
                msg.obj = selectClerkListResult;
                mHandler.sendMessage(msg);
            }
        }, new ArrayList<String>(Arrays.asList("0","0","0","0","0","0","1",selectClerk_input.getText().toString(),"0","","","","","")));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectClerk_confirm:
                // Both bounds are checked because npositon is -1 after a reload and could exceed
                // the list size. For example, npositon 5 with 3 clerks falls through to the alert.
                if (GridAdapter_SelectClerk.npositon >= 0 && clerkList.size() > GridAdapter_SelectClerk.npositon) {
                    // The launching intent is reused as the result carrier, with "selectClerk" set
                    // to true as a flag alongside the clerk's fields.
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("selectClerk", true);
                    bundle.putString("dangAnID", clerkList.get(GridAdapter_SelectClerk.npositon).dangAnID);
                    bundle.putString("yiMing", clerkList.get(GridAdapter_SelectClerk.npositon).yiMing);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else
                    Tools.alert(this, "请选择促销员!");
                break;
            case R.id.selectClerk_cancel:
                // Cancel finishes without calling setResult, so the caller receives Android's
                // default RESULT_CANCELED.
                finish();
                break;
        }
    }

}
