/*
 * Renders one grid cell per Food with its name, a "￥price/unit" label and a photo that xUtils
 * loads asynchronously from the server's GetPhoto.aspx. The server address and port come from
 * SystemInfo. Each getView call inflates a new layout and starts a new image bind.
 */
package com.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvivex.R;
import com.pelvivex.entity.Food;
import com.pelvivex.utils.SystemInfo;

import java.net.URLEncoder;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class GridAdapter_Food extends BaseAdapter {

	Context context;
	List<Food> list;
	
	public GridAdapter_Food(Context c, List<Food> lst) {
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
		View view = View.inflate(context, R.layout.griditem_food, null);
		TextView textView_foodname = (TextView) view.findViewById(R.id.foodName);
		TextView textView_price_Value = (TextView) view.findViewById(R.id.price_Value);
		textView_foodname.setText(list.get(position).foodName_Cha);
		// For example, price 38 and monad "kg" give "￥38/kg".
		textView_price_Value.setText("￥"+list.get(position).foodPrice+"/"+list.get(position).foodMonad);

		try {			
			ImageView imageview_foodphoto=(ImageView)view.findViewById(R.id.imageView_foodBackground);
			// The photo's modify time is URL-encoded into the time parameter. This keeps spaces
			// and colons from breaking the query and makes the URL differ whenever the modify time
			// differs.
			String url ="http://"+ SystemInfo.getServerIp()+":"+SystemInfo.getIisPort() +"/GetPhoto.aspx?Flag=00&id="+list.get(position).foodNo+"&height=600&time="+
			URLEncoder.encode(list.get(position).foodImageModifyTime, "UTF-8");
			System.out.println(url);
			// Corners are rounded by 5dp, converted to pixels, and the image is cropped and
			// stretched to fill. fooddefault is shown if the load fails.
			org.xutils.image.ImageOptions imageOptions=new ImageOptions.Builder()
			.setRadius(DensityUtil.dip2px(5))				
			.setCrop(true)
			.setImageScaleType(ImageView.ScaleType.FIT_XY)	
			.setFailureDrawableId(R.mipmap.fooddefault)	
			.build();
			x.image().bind(imageview_foodphoto, url,imageOptions);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	

}
