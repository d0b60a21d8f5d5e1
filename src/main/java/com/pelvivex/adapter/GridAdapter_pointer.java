/*
 * Draws a row of page-indicator dots, one per list entry, using 20 by 20 pixel ImageViews. The dot
 * whose position equals the static curSelect uses point_select and all others use point_normal.
 * getView reads only the position, not the strings.
 */
package com.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.pelvivex.R;

import java.util.List;

public class GridAdapter_pointer extends BaseAdapter {
	Context context;	
	List<String> list_pointer;
	/**
	 * Shared by every instance. A new value takes effect on the next getView calls.
	 */
	public static int curSelect=0;
	
	public GridAdapter_pointer(Context c,List<String> pointer){
		context=c;
		list_pointer=pointer;		
	}
	
	@Override
	public int getCount() {
		return list_pointer.size();
	}

	@Override
	public Object getItem(int position) {
		return list_pointer.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ImageView imageView = new ImageView(context);
		
		
		
		// The 20 by 20 size is in raw pixels, not dp, so the dots look smaller on denser screens.
		imageView.setLayoutParams(new Gallery.LayoutParams(
				20,20));
		if(curSelect==position){
			imageView.setImageResource(R.drawable.point_select);
		}else{
			imageView.setImageResource(R.drawable.point_normal);
		}
		
	
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);		
		return imageView;
	}
	

}
