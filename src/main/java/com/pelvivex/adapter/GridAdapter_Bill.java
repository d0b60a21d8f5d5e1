/*
 * Renders one grid cell per FoodBill line: name, price times quantity with its unit, a state
 * label, the line amount, the input clerk and the input time, plus a checkbox. The static
 * showSettled flag decides for every instance whether checkboxes are visible, while each bill's
 * checked field decides the tick. Price, quantity and disRate are parsed from strings on each
 * getView call, so a non-numeric value throws from getView.
 */
package com.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvivex.R;
import com.pelvivex.entity.FoodBill;

import java.util.List;

public class GridAdapter_Bill extends BaseAdapter {

	private List<FoodBill> listbill;	
	private Context context;
	/**
	 * Shared across instances; "1" shows the checkboxes and any other value hides them with GONE.
	 */
	public static String showSettled="0";

	public GridAdapter_Bill(Context c, List<FoodBill> lstList) {
		context = c;
		listbill = lstList;
	}

	@Override
	public int getCount() {
		return listbill.size();
	}

	@Override
	public Object getItem(int position) {
		return listbill.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.griditem_bill, null);
		
		final CheckBox checkbox_bill = (CheckBox) view.findViewById(R.id.checkbox_bill);
		TextView textView_foodname = (TextView) view.findViewById(R.id.textview_bill_foodname);
		TextView textView_foodcount = (TextView) view.findViewById(R.id.textview_bill_foodcount);
		TextView textView_foodstate = (TextView) view.findViewById(R.id.textview_bill_foodstate);
		TextView textView_foodmoney = (TextView) view.findViewById(R.id.textview_bill_foodmoney);
		TextView textView_foodinputclerk = (TextView) view.findViewById(R.id.textview_bill_inputclerk);
		TextView textView_foodinputtime= (TextView) view.findViewById(R.id.textview_bill_inputtime);
		
		FoodBill fb=listbill.get(position);
		// Bill lines with packChildFlag "1" get a leading full-width space, so they sit indented
		// under their pack line.
		textView_foodname.setText((fb.packChildFlag.equals("1")?"　":"")+fb.foodName);		
		// The price is truncated, not rounded: price "12.5" with quantity "2" shows "12*2"
		// followed by the monad text.
		textView_foodcount.setText(Integer.toString((int)Float.parseFloat(fb.price))+"*"+fb.quantity+fb.monad);		
		// Flag "F" shows 赠送 and every other flag shows 点单.
		textView_foodstate.setText(fb.flag.equals("F")?"赠送":"点单");
		// The amount is price times quantity times disRate, truncated toward zero: 12.5*2*0.8 =
		// 20.0 gives "20", and 9.9*1*1 gives "9".
		textView_foodmoney.setText(Integer.toString((int)(Float.parseFloat(fb.price)*Float.parseFloat(fb.quantity)*Float.parseFloat(fb.disRate))));
		textView_foodinputclerk.setText(fb.inputClerk);
		textView_foodinputtime.setText(fb.inputTime);
		// Only a checked value of exactly "1" ticks the box.
		checkbox_bill.setChecked(listbill.get(position).checked.equals("1")?true:false);
		if(showSettled.equals("1")){
			checkbox_bill.setVisibility(View.VISIBLE);			
		}
		else{
			checkbox_bill.setVisibility(android.view.View.GONE);
		}
		return view;
	}

}
