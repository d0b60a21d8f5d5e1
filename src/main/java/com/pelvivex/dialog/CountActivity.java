/*
 * Quantity-entry dialog for the food item held in PubVariable.mFood: a digit keypad builds the
 * count, a grid offers add-info options fetched from DataCenter, and a free-text field can
 * override the grid choice. DataCenter listener results are wrapped in Messages and posted to
 * mHandler, which either refills the grid or, after a successful selectFood, stores the result in
 * PubVariable and returns RESULT_OK with "selectFood" set to true. Picking a grid item clears the
 * text field, and typing in the field clears the grid highlight. Cancel, or a tap on the root
 * area, finishes without setting a result.
 */
package com.pelvivex.dialog;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvivex.R;
import com.pelvivex.adapter.GridAdapter_AddInfo;
import com.pelvivex.entity.AddInfo;
import com.pelvivex.srv.DataCenter;
import com.pelvivex.srv.result.AddInfoOfFoodResult;
import com.pelvivex.srv.result.SelectFoodResult;
import com.pelvivex.utils.PubVariable;
import com.pelvivex.utils.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CountActivity extends Activity implements View.OnClickListener,TextWatcher{

	private GridAdapter_AddInfo gridAdapter_AddInfo;
	/**
	 * Backing list shared with gridAdapter_AddInfo; it is refilled in place when results arrive,
	 * so the adapter keeps pointing at the same list object.
	 */
	private List<AddInfo> list_AddInfo = new ArrayList<AddInfo>();
	
	private GridView gridview_addinfo;
	private Button count_confirmBtn;
	private Button count_cancelBtn;
	private TextView textview_foodcount_name;
	private TextView textview_foodcount_count;
	private EditText txtKouWei;
	
	/**
	 * Digits typed so far, kept as text; inputNum caps it at three characters.
	 */
	private String sfoodcount_count="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_count);
		getWindow().setLayout(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		initView();
	}
	
	private void initView(){
		
		LinearLayout rootlayout = ((LinearLayout)this.findViewById(R.id.root));
		rootlayout.setOnClickListener(this);
		
		LinearLayout dlglayout=(LinearLayout)findViewById(R.id.ll_dialog);
		dlglayout.setOnClickListener(this);
		
		
		
		textview_foodcount_name = ((TextView)this.findViewById(R.id.textview_foodcount_name));
		textview_foodcount_count = ((TextView)this.findViewById(R.id.textview_foodcount_count));
		txtKouWei = ((EditText)this.findViewById(R.id.txtKouWei));
		textview_foodcount_name.setText(PubVariable.mFood.foodName_Cha);
		// mFood is shared static state, so the chosen add-info name is reset here to keep a
		// previous dialog's choice from carrying over.
		PubVariable.mFood.addInfoName1 = "";
		textview_foodcount_count.setText(sfoodcount_count);
		txtKouWei.addTextChangedListener(this);
		this.findViewById(R.id.btn1).setOnClickListener(this);
		this.findViewById(R.id.btn2).setOnClickListener(this);
		this.findViewById(R.id.btn3).setOnClickListener(this);
		this.findViewById(R.id.btn4).setOnClickListener(this);
		this.findViewById(R.id.btn5).setOnClickListener(this);
		this.findViewById(R.id.btn6).setOnClickListener(this);
		this.findViewById(R.id.btn7).setOnClickListener(this);
		this.findViewById(R.id.btn8).setOnClickListener(this);
		this.findViewById(R.id.btn9).setOnClickListener(this);
		this.findViewById(R.id.btn0).setOnClickListener(this);
		this.findViewById(R.id.btnDel).setOnClickListener(this);
		this.findViewById(R.id.btnClear).setOnClickListener(this);
		
		gridview_addinfo =  (GridView) findViewById(R.id.gridview_addinfo);             
		gridAdapter_AddInfo = new GridAdapter_AddInfo(this,list_AddInfo); 
		gridview_addinfo.setAdapter(gridAdapter_AddInfo);
		
		gridview_addinfo.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Clearing the text fires afterTextChanged, which sets npositon to -1. npositon
				// must therefore be set after this line, or the new highlight would be wiped out.
				txtKouWei.setText("");
				gridAdapter_AddInfo.npositon = arg2;
			
				PubVariable.mFood.addInfoName1 = list_AddInfo.get(arg2).name;
				gridAdapter_AddInfo.notifyDataSetChanged();
			}
        });
		count_confirmBtn = (Button) findViewById(R.id.count_confirmBtn);
		count_cancelBtn = (Button) findViewById(R.id.count_cancelBtn);
		count_confirmBtn.setOnClickListener(CountActivity.this);
		count_cancelBtn.setOnClickListener(CountActivity.this);
		
		String tempAddNo = "";
		// Prefers addInfoNo1 and falls back to addInfoNo2. If both are empty, no request is made
		// and the grid stays empty. Both fields must be non-null, because equals is called on
		// them.
		if (!PubVariable.mFood.addInfoNo1.equals(""))
			tempAddNo = PubVariable.mFood.addInfoNo1;
		else if (!PubVariable.mFood.addInfoNo2.equals(""))
			tempAddNo = PubVariable.mFood.addInfoNo2;
		
		if (!tempAddNo.equals(""))
		{
			DataCenter.getInstance().addInfoOfFood(new DataCenter.AddInfoOfFoodListener(){
				@Override
				public void onResult(AddInfoOfFoodResult result) {
					// The result is posted to mHandler instead of touching views here, so grid and
					// dialog updates run on the thread that owns mHandler.
					Message message = new Message();
					message.what = DataCenter.rtAddInfoOfFood;
					message.obj = result;
					mHandler.sendMessage(message);
				}},
				new ArrayList<String>(Arrays.asList(tempAddNo)));
		}
	}
	 /**
	  * A Handler built without a Looper binds to the thread that constructs it. Here that is the
	  * thread creating the activity, the same one that later handles UI work.
	  */
	 private Handler mHandler = new Handler() {
	        public void handleMessage(Message msg) {
	                super.handleMessage(msg);
	                switch (msg.what) {
	                case DataCenter.rtSelectFood:
	                	SelectFoodResult selectFoodResult = (SelectFoodResult)msg.obj;
	                	// Only errorCode "0" counts as success. Any other code shows errorMsg and
	                	// leaves the dialog open, so the user can retry.
	                	if (selectFoodResult.errorCode.equals("0")) {
	                		PubVariable.selectFoodResult = selectFoodResult;
	                		// The launching Intent is reused as the result Intent. The extras
	                		// added here are merged into the ones it already carries.
	                		Intent intent = CountActivity.this.getIntent();
							Bundle bundle = new Bundle();
							bundle.putBoolean("selectFood", true);
							intent.putExtras(bundle);
							CountActivity.this.setResult(RESULT_OK, intent);
							CountActivity.this.finish();
	                	}
	    				else
	    				{
	    					Tools.alert(CountActivity.this, selectFoodResult.errorMsg);
	    				}
	                	break;
	                case DataCenter.rtAddInfoOfFood:
	                	// Any highlighted position refers to the old list, so the highlight is
	                	// cleared before the list is replaced.
	                	gridAdapter_AddInfo.npositon = -1;
	                	AddInfoOfFoodResult addInfoOfFoodResult = (AddInfoOfFoodResult)msg.obj;
	                	// Removing the list from itself empties it in place, which keeps the
	                	// adapter's reference to it valid.
	                	list_AddInfo.removeAll(list_AddInfo);
	                	
	    		    	for (int i = 0; i < addInfoOfFoodResult.addInfoList.size(); i ++) {
	    		    		list_AddInfo.add(addInfoOfFoodResult.addInfoList.get(i));
	    		    	}
	    		    	
	    		    	// Setting the adapter again makes the grid rebuild all its cells from the
	    		    	// refilled list.
	    		    	gridview_addinfo.setAdapter(gridAdapter_AddInfo);
	                	break;
	                }
	        }
	 };
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Typing only removes the grid highlight. addInfoName1 keeps the last grid choice until
		// confirm replaces it with non-empty typed text.
		gridAdapter_AddInfo.npositon = -1;
		gridAdapter_AddInfo.notifyDataSetChanged();
	}
	
	public void inputNum(String num){
		// Digits beyond the third are ignored. For example, "12" plus "5" gives "125", and further
		// presses leave it unchanged.
		if(sfoodcount_count.length()<3){
			sfoodcount_count += num;
			textview_foodcount_count.setText(sfoodcount_count);
		}
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.count_confirmBtn:
			// The tap is ignored whenever Tools.isFastClick() returns true.
			if(Tools.isFastClick()) {
        	     return;
        	}
			// Rejects an empty count and any count that parses to zero. For example, "000" parses
			// to 0, so it triggers the alert too.
			if(sfoodcount_count.equals("") || Integer.parseInt(sfoodcount_count) == 0){
				
				Tools.alert(this, "请输入数量！");
				return ;
			}
			else {
				if (Integer.parseInt(sfoodcount_count) > 1000) {
					Tools.alert(this, "数量最大值是1000！");
					return ;
				}
			}
			// When foodLimitFree is "1", the item cannot be ordered through this path, and the
			// alert names the food.
			if (PubVariable.mFood.foodLimitFree.equals("1")) {
				Tools.alert(this, PubVariable.mFood.foodName_Cha + "只允许赠送！");
				return;
			}
			// Typed text, if any, overrides the add-info name chosen from the grid. An empty field
			// keeps the grid choice.
			String tempAddInfo1 = txtKouWei.getText().toString().trim();
			if (!tempAddInfo1.equals(""))
				PubVariable.mFood.addInfoName1 = tempAddInfo1;
			PubVariable.mFood.count = sfoodcount_count;
			// The request list holds, in order, "0", the room number, the food number, the count,
			// the price id and the clerk number. The reply comes back through mHandler as
			// rtSelectFood.
			DataCenter.getInstance().selectFood(new DataCenter.SelectFoodListener(){
				@Override
				public void onResult(SelectFoodResult result) {
					Message message = new Message();
					message.what = DataCenter.rtSelectFood;
					message.obj = result;
					mHandler.sendMessage(message);
				}
			}, new ArrayList<String>(
	                Arrays.asList("0", PubVariable.mRoom.roomNo, PubVariable.mFood.foodNo, PubVariable.mFood.count, PubVariable.roomStateAndInfoResult.priceID, PubVariable.clerkNo)));
			
			break;
		case R.id.count_cancelBtn:
			finish();
			break;
		
		
		case R.id.btn9:
		case R.id.btn8:
		case R.id.btn7:
		case R.id.btn6:
		case R.id.btn5:
		case R.id.btn4:
		case R.id.btn3:
		case R.id.btn2:
		case R.id.btn1:
		case R.id.btn0:
			// The digit is read from the button's label, so each keypad button's text must be
			// exactly its digit.
			String inputKey = ((TextView)v).getText().toString();
			inputNum(inputKey);
			break;
		case R.id.btnDel:
			// Drops the last digit, e.g. "125" becomes "12". An already-empty count stays empty.
			if (sfoodcount_count.length() > 0) sfoodcount_count = sfoodcount_count.substring(0, sfoodcount_count.length()-1);
			else sfoodcount_count = "";
			textview_foodcount_count.setText(sfoodcount_count);
			break;
		case R.id.btnClear:
			sfoodcount_count = "";
			textview_foodcount_count.setText(sfoodcount_count);
			break;
		// A tap outside the dialog panel closes it without a result.
		case R.id.root:
			finish();
			break;
		}
	}
}
