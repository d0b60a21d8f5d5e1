/*
 * Supplies one grid cell per AddInfo entry, showing its name, and restyles the cell whose position
 * equals the static npositon with the addinfo_selected style. getView inflates a new layout on
 * each call and ignores convertView, so a change to npositon shows only when the grid asks for its
 * cells again.
 */
package com.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvivex.R;
import com.pelvivex.entity.AddInfo;

import java.util.List;

public class GridAdapter_AddInfo extends BaseAdapter {
	
	private List<AddInfo>lstAddInfo;
	private Context context;
	/**
	 * Static, so one selected position is shared by every instance of this adapter; its default of
	 * 0 styles the first cell.
	 */
	public static int npositon;
	
	public GridAdapter_AddInfo(Context c,List<AddInfo>lst) {
		context = c;
		lstAddInfo = lst;					
	}
	@Override
	public int getCount() {
		return lstAddInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return lstAddInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int p, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.griditem_addinfo, null);
		final TextView textView_addinfo_name = (TextView) view.findViewById(R.id.textview_addinfoname);
		textView_addinfo_name.setText(lstAddInfo.get(p).name);
		// Only the matching cell gets a style call; the others keep the layout's own text
		// appearance.
		if(p == npositon){
			textView_addinfo_name.setTextAppearance(context,R.style.addinfo_selected);	
			
		}
		return view;
	}

}
