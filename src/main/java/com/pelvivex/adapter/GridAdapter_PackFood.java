/*
 * Shows a set meal as one grid that mixes two row kinds: group headers, where isItems is "1", and
 * dish rows with minus, plus and count controls. The rows hold no selection logic. Each tap builds
 * a Message carrying the tapped Pack and sends it to PackActivity.INSTANCE.mHandler as CLICK_ITEM,
 * CLICK_MIN, CLICK_ADD or CLICK_COUNT, so INSTANCE and its handler must be set before any row is
 * tapped. Views are inflated from the Pack fields on each call, so changes to selectedCount or
 * openFlag show only once the grid redraws.
 */
package com.pelvivex.adapter;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvivex.R;
import com.pelvivex.activity.PackActivity;
import com.pelvivex.entity.Pack;
import com.pelvivex.entity.PackDetail;
import com.pelvivex.entity.PackSetItem;

import java.util.List;

public class GridAdapter_PackFood extends BaseAdapter {
	Context context;
	List<Pack> listpackfood;
	/**
	 * The count TextView most recently tapped, stored just before CLICK_COUNT is sent so the
	 * handler can reach it. It is static, so every instance shares it and each later count tap
	 * overwrites it.
	 */
	public static View clickedCountView;
	
	
	public GridAdapter_PackFood(Context c,List<Pack> lst) {
		listpackfood = lst;
		context = c;
	}

	@Override
	public int getCount() {
		return listpackfood.size();
	}

	@Override
	public Object getItem(int position) {
		return listpackfood.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	


		// getItem returns the Pack from the list, so the cast matches it. The Pack is final so the
		// click listeners below can capture it.
		final Pack pack = (Pack)getItem(position);
		View view;
    	// Header rows read pack.packSetItem and dish rows read pack.packDetail; only the object
    	// matching isItems is used.
    	if(pack.isItems.equals("1")){
    		final PackSetItem packSetItem = pack.packSetItem; 
    	
    	
    	view = View.inflate(context, R.layout.griditem_packfoodtype, null);
    	ImageView imageview_open = (ImageView) view.findViewById(R.id.imageview_packfood_typeopen);
    	ImageView imageview_close = (ImageView) view.findViewById(R.id.imageview_packfood_typeclose);
    	TextView textview_itemtitle = (TextView)view.findViewById(R.id.textview_packfood_typename);
    	
    	ImageButton imagebtn_Item = (ImageButton) view.findViewById(R.id.imagebtn_packfood_type);
    	
    	// notShare "1" adds the "(多选一)" prefix to the header title.
    	String titlePrefix ="";
    	if(packSetItem.notShare.equals("1")){
    		titlePrefix = "(多选一)";
    	}    	
    	// For example, with notShare "1", setItemName "A", setSumCount "2" and selectedCount "1",
    	// countMode "1" gives "(多选一)A|子项目单计|已选(1)". Any other countMode gives
    	// "(多选一)A|累计可选(2)|已选(1)".
    	if(packSetItem.countMode.equals("1")){
    		textview_itemtitle.setText(titlePrefix+packSetItem.setItemName+"|"+"子项目单计"+"|已选("+pack.selectedCount+")");
    	}else{
    		textview_itemtitle.setText(titlePrefix+packSetItem.setItemName+"|"+"累计可选"+"("+packSetItem.setSumCount+")"+"|已选("+pack.selectedCount+")");
    	}
    	// The layout holds both icons. openFlag "1" keeps only the open icon, and any other value
    	// keeps only the close icon.
    	if(pack.openFlag.equals("1")){
    		imageview_close.setVisibility(View.GONE);
    	}else{
    		imageview_open.setVisibility(View.GONE);
    	}  
    	
    	// The header button only reports the tap; it does not change openFlag or the list here.
    	imagebtn_Item.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Message msgItemClick = new Message();
				msgItemClick.what = PackActivity.CLICK_ITEM;
				msgItemClick.obj = pack;
				PackActivity.INSTANCE.mHandler.sendMessage(msgItemClick);
				
			}
		});  

    	}else{    		
    		 PackDetail packDetail =pack.packDetail; 
    		view = View.inflate(context, R.layout.griditem_packfood, null);
    		TextView textView_foodNo=(TextView)view.findViewById(R.id.textview_packfood_foodno);
    		TextView textView_foodname=(TextView)view.findViewById(R.id.textview_packfood_foodname);
    		final TextView textView_foodCount=(TextView)view.findViewById(R.id.textview_packfood_foodcount);    		
    		
    		ImageButton imagebtn_packfoodDelete = (ImageButton)view.findViewById(R.id.imagebtn_packfood_delete);
    		ImageButton imagebtn_packfoodAdd = (ImageButton)view.findViewById(R.id.imagebtn_packfood_add);    		
    		    	
    		textView_foodNo.setText(packDetail.foodNo);
    		textView_foodname.setText(packDetail.foodName_Cha);
    		textView_foodCount.setText(pack.selectedCount);    		
    		
    		// Minus and plus only send CLICK_MIN or CLICK_ADD with the pack; the adapter does not
    		// change selectedCount itself.
    		imagebtn_packfoodDelete.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					Message msgDelete = new Message();
					msgDelete.what = PackActivity.CLICK_MIN;
					msgDelete.obj = pack;
					PackActivity.INSTANCE.mHandler.sendMessage(msgDelete);
				}
			});    		
    		
    		imagebtn_packfoodAdd.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					Message msgAdd = new Message();
					msgAdd.what = PackActivity.CLICK_ADD;
					msgAdd.obj = pack;
					PackActivity.INSTANCE.mHandler.sendMessage(msgAdd);
				}
			});
    		// clickedCountView is assigned before the message is sent, so the handler sees this
    		// view and not an earlier one.
    		textView_foodCount.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					clickedCountView=v;
					Message msgCount = new Message();
					msgCount.what = PackActivity.CLICK_COUNT;
					msgCount.obj = pack;
					PackActivity.INSTANCE.mHandler.sendMessage(msgCount);
				}
			});
    	}

		return view;
	}
}
