package com.pelvivex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvivex.R;
import com.pelvivex.entity.FoodType;

import java.util.List;

/**
 * Grid of food type names. The row at the shared nSelectedPosition index is drawn highlighted.
 */
public class GridAdapter_FoodType extends BaseAdapter {

	private List<FoodType> lstFoodType;
	private Context context;
	/**
	 * This is static, so every instance shares the one selected index; -1 selects none.
	 */
	public static int nSelectedPosition;

	public GridAdapter_FoodType(Context c, List<FoodType> lst) {
		context = c;
		lstFoodType = lst;
	}

	@Override
	public int getCount() {
		return lstFoodType.size();
	}

	@Override
	public Object getItem(int position) {
		return lstFoodType.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int p, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.griditem_foodtype, null);
		TextView textView_foodtypename = (TextView) view.findViewById(R.id.textview_foodtypename);
		textView_foodtypename.setText(lstFoodType.get(p).foodTypeName);
		// 选中的类别: 橙底白字, 其它保持布局的默认样式
		if (p == nSelectedPosition) {
			textView_foodtypename.setBackgroundColor(Color.rgb(0xFF, 0x98, 0x00));
			textView_foodtypename.setTextColor(Color.WHITE);
		}
		return view;
	}

}
