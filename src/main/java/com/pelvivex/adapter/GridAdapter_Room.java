/*
 * Draws the room status board, one tile per RoomState. Each tile shows the guest, the reserving
 * clerk, the room number with its minimum charge and the state code, and its background and
 * right-hand texts are chosen from the state. Tile height comes from PubVariable.gridHeight.
 * getView inflates a new layout on each call. isNewItem lets a caller compare an existing tile's
 * texts with the current data before redrawing.
 */
package com.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvivex.R;
import com.pelvivex.entity.RoomState;
import com.pelvivex.utils.PubVariable;

import java.util.List;

public class GridAdapter_Room extends BaseAdapter {
	Context context;
	List<RoomState> list;
	public List<RoomState> getList() {
		return list;
	}

	public void setList(List<RoomState> list) {
	}
	public GridAdapter_Room(Context c,List<RoomState> list) {
		context = c;
		this.list = list;
	
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the RoomState, so callers that need the record go
		// through getList().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Trims the input and keeps at most its last four characters behind "*": "13800001234" becomes
	 * "*1234", and "12" becomes "*12" because the start index is clamped to 0. A blank input comes
	 * back as "". A null input throws on trim.
	 */
	private String maskPhone(String ph){
		ph=ph.trim();
		if(!ph.equals("")){
		int phlen=ph.length(); 
		ph="*"+ph.substring((phlen-4>=0?phlen-4:0));
		}
		return ph;		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View view = View.inflate(context, R.layout.griditem_room, null);
		
		TextView textView_left_top = (TextView) view.findViewById(R.id.title_left_top);
		TextView textView_right_top = (TextView) view.findViewById(R.id.title_right_top);
		TextView textView_left_bottom=(TextView)view.findViewById(R.id.title_left_bottom);
		TextView textView_right_bottom = (TextView) view.findViewById(R.id.title_right_bottom);		
		TextView textView_center = (TextView) view.findViewById(R.id.title_center);	
		TextView textView_roomstate=(TextView)view.findViewById(R.id.title_roomstate);//房态
		RelativeLayout relativeLayout=(RelativeLayout)view.findViewById(R.id.relativeLayout);
		// For example, gridHeight 620 gives (620-20)/6 = 100 pixels per tile, so six tiles share
		// that height. Integer division drops any remainder.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(PubVariable.gridHeight-20)/6);
	    relativeLayout.setLayoutParams(layoutParams);
		ImageView imageView = (ImageView) view.findViewById(R.id.roombackground);		

		
		textView_left_top.setText(list.get(position).guestName);
		textView_left_bottom.setText(list.get(position).reserveClerk);
		textView_roomstate.setText(list.get(position).roomState);
		textView_center.setText(list.get(position).roomNo+"("+list.get(position).lowLimitMoney+")");		
		textView_right_top.setText("");
		textView_right_bottom.setText("");
		// The order of checks matters: roomFlag "1" overrides every state. ifBad is checked only
		// when the state is none of R, I, S, L or M. The null color is used only when nothing else
		// matches.
		if(list.get(position).roomFlag.equals("1")){
			imageView.setBackgroundResource(R.drawable.color_lead);
		}else
		
		if(list.get(position).roomState.equals("R")){// 预订
			imageView.setBackgroundResource(R.drawable.color_receive);		
			
			// Reserved tiles show the masked phone and the reservation time.
			textView_right_top.setText(maskPhone(list.get(position).guestPhone));
			textView_right_bottom.setText("订:"+list.get(position).reserveDateTime);
			
		}
		else if(list.get(position).roomState.equals("I")){//入住				
			imageView.setBackgroundResource(R.drawable.color_open);
			
			// Occupied tiles show the open time and the amount not yet settled.
			textView_right_top.setText("开:"+list.get(position).checkInDateTime);
			textView_right_bottom.setText("应收:"+list.get(position).noSettleMoney);	
		}
		else if(list.get(position).roomState.equals("S")){//结账
			imageView.setBackgroundResource(R.drawable.color_settle);		
		} 
		else if(list.get(position).roomState.equals("L")){//离店
			imageView.setBackgroundResource(R.drawable.color_leave);
		} 
		else if(list.get(position).roomState.equals("M")){//并台			
			imageView.setBackgroundResource(R.drawable.color_merger);
		}
		else if(list.get(position).ifBad.equals("1")){//坏桌
			imageView.setBackgroundResource(R.drawable.color_bad);
		} 
		else{
			imageView.setBackgroundResource(R.drawable.color_null);
		}
		return view;
	}

	
	/**
	 * 如果为新项目,则需要把内容在更新
	 * @param convertView
	 * @param position
	 * @return
	 */
	public Boolean isNewItem(View convertView,int position){
		// Returns false for a null convertView. Otherwise it returns true when any of the
		// room-number text, state text or bottom-left text differs from the item's
		// roomNo(lowLimitMoney), roomState or reserveClerk.
		Boolean b=false;		
		if(convertView!=null){			
			// convertView must have been inflated from griditem_room. Otherwise these lookups can
			// return null, and getText then throws.
			String oldroomno=((TextView) convertView.findViewById(R.id.title_center)).getText().toString();
			String oldroomstate = ((TextView) convertView.findViewById(R.id.title_roomstate)).getText().toString();
			String oldreceive = ((TextView) convertView.findViewById(R.id.title_left_bottom)).getText().toString();
			
			// The room text is rebuilt in the same roomNo(lowLimitMoney) form that getView writes,
			// such as "101(500)", so an unchanged tile compares equal.
			String newroomno=list.get(position).roomNo+"("+list.get(position).lowLimitMoney+")";
			String newroomstate =  list.get(position).roomState;
			String newreceive =  list.get(position).reserveClerk; 
			// The non-short-circuit & evaluates all three comparisons, which gives the same result
			// as &&.
			if(oldroomno.equals(newroomno)&oldroomstate.equals(newroomstate)&oldreceive.equals(newreceive)){
				return b;
			}else{
				return true;
			}
		}
		else{
			return b;
		}
		
	}
}
