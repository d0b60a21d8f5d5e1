/*
 * Lists dishes chosen but not yet sent, one row each with name, quantity, price, a state note, the
 * line amount and a delete button. Delete only sends SendActivity.INSTANCE.mHandler a DELETE
 * message whose obj is the row position; this adapter removes nothing itself. Each getView call
 * inflates a new row, and price and quantity are parsed from strings on each call.
 */
package com.pelvivex.adapter;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvivex.R;
import com.pelvivex.activity.SendActivity;
import com.pelvivex.entity.SelectFood;

import java.util.List;

public class GridAdapter_WaitSendFood extends BaseAdapter {
	
	private Context context;
	private List<SelectFood> listWaitFood;

	public GridAdapter_WaitSendFood(Context c,List<SelectFood> lst) {
		context = c;
		listWaitFood = lst;
	}

	@Override
	public int getCount() {
		return listWaitFood.size();
	}

	@Override
	public Object getItem(int position) {
		return listWaitFood.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * p is final so the delete listener can capture it. The captured position matches the list as
	 * it stood when this row was built.
	 */
	@Override
	public View getView(final int p, View convertView, ViewGroup parent) {		
			View view = View.inflate(context, R.layout.griditem_waitsendfood, null);
			TextView textView_foodname = (TextView) view.findViewById(R.id.textview_waitsendfood_foodname);
			TextView textView_foodcount = (TextView) view.findViewById(R.id.textview_waitsendfood_foodcount);
			TextView textView_foodprice = (TextView) view.findViewById(R.id.textview_waitsendfood_foodprice);
			TextView textView_foodstate = (TextView) view.findViewById(R.id.textview_waitsendfood_foodstate);
			TextView textView_foodmoney = (TextView) view.findViewById(R.id.textview_waitsendfood_foodmoney);		
		

			SelectFood sf = listWaitFood.get(p);
			textView_foodname.setText(sf.foodName);
			textView_foodcount.setText(sf.quantity);
			// The price is truncated: "12.9" shows "12".
			String s=Integer.toString((int) Float.parseFloat(sf.price));
			textView_foodprice.setText(s);
			// An empty note on a gift line (flag "F") shows 赠送; in every other case the note
			// itself is shown, even when empty.
			if(sf.note.equals("")&&sf.flag.equals("F")){
				textView_foodstate.setText("赠送");
			}
			else{
				textView_foodstate.setText(sf.note);
			}
			// Quantity is parsed as an int, so a value like "1.5" throws. Quantity "3" and price
			// "12.9" give 38.7, shown as "38".
			String money = Integer.toString((int) (Integer.parseInt(sf.quantity)*Float.parseFloat(sf.price)));
			textView_foodmoney.setText(money);
			
			ImageButton imagebtn_delete = (ImageButton) view.findViewById(R.id.imagebtn_waitsendfood_deleteone);				
			// Gift lines and pack children hide the button with INVISIBLE, which keeps its space
			// in the row.
			if(sf.flag.equals("F") || sf.ifPackChild.equals("1")){			
				imagebtn_delete.setVisibility(android.view.View.INVISIBLE);
			}
			else{
				imagebtn_delete.setVisibility(android.view.View.VISIBLE);
			}
			imagebtn_delete.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {	
					
					Message message=new Message();
					message.what = SendActivity.DELETE;
					// The position is autoboxed to an Integer in obj.
					message.obj=p;
					SendActivity.INSTANCE.mHandler.sendMessage(message);
				}
			});
		
		return view;
	}

}
