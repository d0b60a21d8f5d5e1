/*
 * Renders one grid cell per Wine with its name, its valid-day limit and its opened valid-day
 * limit, plus a photo that xUtils loads from the server's GetPhoto.aspx. The server address and
 * port come from SystemInfo. Each getView call inflates a new layout and starts a new image bind.
 */
package com.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvivex.R;
import com.pelvivex.entity.Wine;
import com.pelvivex.utils.SystemInfo;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class GridAdapter_Wine extends BaseAdapter {
	Context context;
	List<Wine> list;
	
	public GridAdapter_Wine(Context c,List<Wine> lst) {
		context = c;
		list = lst;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.griditem_wine, null);
		TextView textView_foodname = (TextView) view.findViewById(R.id.foodName);
		TextView wineValidDay = (TextView) view.findViewById(R.id.wineValidDay);
		TextView wineOpenValidDay = (TextView) view.findViewById(R.id.wineOpenValidDay);
		textView_foodname.setText(list.get(position).foodName_Cha);
		wineValidDay.setText(list.get(position).limitDays);
		wineOpenValidDay.setText(list.get(position).limitDaysOfOpen);
		try {			
			ImageView imageview_foodphoto=(ImageView)view.findViewById(R.id.imageView_foodBackground);
			// The time parameter is left empty, so for a given foodNo the URL is the same on every
			// load. The URL is printed to standard output for each cell.
			String url ="http://"+ SystemInfo.getServerIp()+":"+SystemInfo.getIisPort() +"/GetPhoto.aspx?Flag=00&id="+list.get(position).foodNo+"&height=600&time=";
			System.out.println(url);
			// The small default image is shown while the photo loads and if loading fails, and the
			// loaded photo is centered without scaling.
			org.xutils.image.ImageOptions imageOptions=new ImageOptions.Builder()		  
		    .setImageScaleType(ImageView.ScaleType.CENTER)	    
		    .setLoadingDrawableId(R.drawable.default_image_small)		    
		    .setFailureDrawableId(R.drawable.default_image_small)		    
		    .build();	
			x.image().bind(imageview_foodphoto, url,imageOptions);			
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return view;
	}

}
