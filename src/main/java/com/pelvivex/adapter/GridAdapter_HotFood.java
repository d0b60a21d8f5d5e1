/*
 * Supplies a photo-only view per Food for a Gallery parent. Each call creates a new ImageView,
 * starts an xUtils load of the food's photo from the server's GetPhoto.aspx, and sizes the view to
 * fill its parent. The URL includes the encoded photo modify time, like the food grid's cells.
 */
package com.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.pelvivex.R;
import com.pelvivex.entity.Food;
import com.pelvivex.utils.SystemInfo;

import java.net.URLEncoder;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class GridAdapter_HotFood extends BaseAdapter {
	Context context;	
	List<Food> list_hotfoodmsg;
	
	public GridAdapter_HotFood(Context c,List<Food> foodmsg){
		context=c;
		list_hotfoodmsg=foodmsg;		
	}
	
	@Override
	public int getCount() {
		return list_hotfoodmsg.size();
	}

	@Override
	public Object getItem(int position) {
		return list_hotfoodmsg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		ImageView imageView = new ImageView(context);
		try{
			String url ="http://"+SystemInfo.getServerIp()+":"+SystemInfo.getIisPort()+"/GetPhoto.aspx?Flag=00&id="+list_hotfoodmsg.get(position).foodNo+"&height=600&time="+
					URLEncoder.encode(list_hotfoodmsg.get(position).foodImageModifyTime, "UTF-8");
			// The small default image is shown while the photo loads and if loading fails.
			org.xutils.image.ImageOptions imageOptions=new ImageOptions.Builder()		  
		    .setImageScaleType(ImageView.ScaleType.CENTER)	    
		    .setLoadingDrawableId(R.drawable.default_image_small)		    
		    .setFailureDrawableId(R.drawable.default_image_small)		    
		    .build();	
			x.image().bind(imageView, url,imageOptions);
		}
		catch(Exception e){
			e.printStackTrace();
		}		
		// This sets FIT_CENTER on the view itself, while the options above carry CENTER for
		// xUtils.
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);		
		// Gallery.LayoutParams match a Gallery parent, and MATCH_PARENT in both directions lets
		// each photo take the whole item area.
		imageView.setLayoutParams(new Gallery.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

}
