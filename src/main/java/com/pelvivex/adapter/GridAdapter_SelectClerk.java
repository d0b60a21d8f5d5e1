/*
 * Adapts a list of Clerk objects to a grid, inflating a new row for every position and filling in
 * three texts. The static npositon is set outside this class and marks at most one row as
 * selected. Rows are never reused, so every row that is not selected shows the layout's default
 * colors.
 */
package com.pelvivex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvivex.R;
import com.pelvivex.entity.Clerk;

import java.util.List;

/**
 * Clerk rows: stage name, real name and clerk number. The row at the shared npositon index is
 * drawn highlighted.
 */
public class GridAdapter_SelectClerk extends BaseAdapter {

	/**
	 * The caller's list is held by reference, not copied.
	 */
	private List<Clerk> lstClerk;
	private Context context;
	/**
	 * This is static, so every instance shares the one selected index; -1 selects none.
	 */
	public static int npositon = -1;

	public GridAdapter_SelectClerk(Context c, List<Clerk> lst) {
		context = c;
		lstClerk = lst;
	}

	@Override
	public int getCount() {
		return lstClerk.size();
	}

	@Override
	public Object getItem(int position) {
		return lstClerk.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int p, View convertView, ViewGroup parent) {
		// convertView is ignored and each call inflates a new row, so highlight colors from an
		// earlier row can never carry over into another position.
		View view = View.inflate(context, R.layout.griditem_selectclerk, null);
		LinearLayout layout_selectclerk = (LinearLayout) view.findViewById(R.id.layout_selectclerk);
		TextView textView_yiming = (TextView) view.findViewById(R.id.textview_selectclerk_yiming);
		TextView textView_xingming = (TextView) view.findViewById(R.id.textview_selectclerk_xingming);
		TextView textView_bianhao = (TextView) view.findViewById(R.id.textview_selectclerk_bianhao);

		Clerk clerk = lstClerk.get(p);
		textView_yiming.setText(clerk.yiMing);
		textView_xingming.setText(clerk.xingMing);
		textView_bianhao.setText(clerk.yuanGongBianHao);
		// 选中的员工: 橙底白字
		if (p == npositon) {
			// The background is set on the row layout and the color on all three texts. With
			// npositon at -1 (its starting value) or out of range, no row matches.
			layout_selectclerk.setBackgroundColor(Color.rgb(0xFF, 0x98, 0x00));
			textView_yiming.setTextColor(Color.WHITE);
			textView_xingming.setTextColor(Color.WHITE);
			textView_bianhao.setTextColor(Color.WHITE);
		}
		return view;
	}

}
