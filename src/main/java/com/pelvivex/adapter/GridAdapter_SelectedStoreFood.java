package com.pelvivex.adapter;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelvivex.R;
import com.pelvivex.activity.StoreWineActivity;
import com.pelvivex.entity.SelectedWine;

import java.util.List;

/**
 * Wines added to a store request: name, whole bottles or opened, and quantity. Deleting a row is
 * not done here; it is sent to StoreWineActivity's handler with the row's position.
 */
public class GridAdapter_SelectedStoreFood extends BaseAdapter {

	private Context context;
	private List<SelectedWine> listSelectedWine;

	public GridAdapter_SelectedStoreFood(Context c, List<SelectedWine> lst) {
		context = c;
		listSelectedWine = lst;
	}

	@Override
	public int getCount() {
		return listSelectedWine.size();
	}

	@Override
	public Object getItem(int position) {
		return listSelectedWine.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int p, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.griditem_selectedstorefood, null);
		TextView textView_foodname = (TextView) view.findViewById(R.id.textview_selectedstorefood_foodname);
		TextView textView_openflag = (TextView) view.findViewById(R.id.textview_selectedstorefood_openflag);
		TextView textView_quantity = (TextView) view.findViewById(R.id.textview_selectedstorefood_quantity);

		SelectedWine sw = listSelectedWine.get(p);
		textView_foodname.setText(sw.foodName);
		// openFlag "1" is opened wine, anything else whole bottles.
		textView_openflag.setText(sw.openFlag.equals("1") ? "开封" : "整瓶");
		textView_quantity.setText(sw.quantity);

		Button btn_delete = (Button) view.findViewById(R.id.btn_selectedstorefood_delete);
		btn_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Message message = new Message();
				message.what = StoreWineActivity.DELETE;
				// obj is the boxed position; the handler ignores one past the end of the list.
				message.obj = p;
				StoreWineActivity.INSTANCE.mHandler.sendMessage(message);
			}
		});
		return view;
	}

}
