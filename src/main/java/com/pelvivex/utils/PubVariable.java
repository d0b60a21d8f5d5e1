/*
 * Keeps app-wide state in public static fields that any class can read or change: the selected
 * room and dish, cached server results, selection lists, clerk and screen data, and device flags.
 * Nothing here is synchronized or persisted, so values last only as long as the process.
 * getSelectCount finds how many of a dish are already in selectedFoodList. getRoomStateName turns
 * a room's flag, state and fault codes into one of the eight room-state name constants.
 */
package com.pelvivex.utils;

import com.pelvivex.entity.CunJiuErCode;
import com.pelvivex.entity.Food;
import com.pelvivex.entity.QuJiuErCode;
import com.pelvivex.entity.RoomState;
import com.pelvivex.entity.SelectFood;
import com.pelvivex.srv.result.GetCSIDResult;
import com.pelvivex.srv.result.GetClerkInfoResult;
import com.pelvivex.srv.result.GetStoreWineMainByOpenidResult;
import com.pelvivex.srv.result.GetVipInfoResult;
import com.pelvivex.srv.result.HallBoundResult;
import com.pelvivex.srv.result.RoomStateAndInfoResult;
import com.pelvivex.srv.result.SelectFoodResult;

import java.util.ArrayList;
import java.util.List;

public class PubVariable {

	//当前选中的房间对象
	public static RoomState mRoom;
	//当前点击的菜名对象
	public static Food mFood;
	public static int funBtnID;
	public static String activity;
	public static HallBoundResult hallBoundResult = new HallBoundResult();
	public static RoomStateAndInfoResult roomStateAndInfoResult = new RoomStateAndInfoResult();
	public static SelectFoodResult selectFoodResult = new SelectFoodResult();
	public static GetClerkInfoResult getClerkInfoResult;
	public static List<SelectFood> selectPack = new ArrayList<SelectFood>();
	public static List<SelectFood> selectAutoFreePack = new ArrayList<SelectFood>();//自动续费菜牌
	public static List<SelectFood> selectedFoodList = new ArrayList<SelectFood>();
	public static List<Food> recommendFoodList = new ArrayList<Food>();	//推送菜列表
	public static List<String> foodMenuList = new ArrayList<String>();
	
	/**
	 * These two values equal the names of the selectPack and selectAutoFreePack fields.
	 */
	public static final String PACK_TYPE_Input = "selectPack";
	public static final String PACK_TYPE_AuoFree = "selectAutoFreePack";
	
	/**
	 * A compile-time constant, so any branch on it is fixed when built.
	 */
	public static final boolean POS_TestPay = false;
	
	public static GetVipInfoResult getVipInfoResult;
	public static String clerkNo;
	public static String clerkName;
	public static int screenWidth;
	public static int screenHeight;
	public static int gridHeight;

	public static QuJiuErCode mQuJiuErCode;
	public static CunJiuErCode mCunJiuErCode;
	public static GetCSIDResult getCSIDResult;
	
	//菜单浏览模式，true：浏览，flase：选菜
	public static boolean IsFoodBrowseMode = false;
	//扫码设备类型
	public static boolean DeviceIsICBC_A90POS = false;
	public static boolean DeviceIsSaoBei_A8POS = false;
	//检测升级JS文件所使用的名字
	public static final String checkVerFile = "checkNewHallOrder.js";
	public static GetStoreWineMainByOpenidResult getStoreWineMainByOpenidResult;
	//房间状态名称
	public static final String KeYongFang = "可用房";
	public static final String YuDingFang = "预定房";
	public static final String JieZhangFang = "结账房";
	public static final String QingJieFang = "清洁房";
	public static final String WeiXiuFang = "维修房";
	public static final String BingTaiFang = "并台房";
	public static final String YiKaiFang = "已开房";
	public static final String DaiWeiFang = "带位房";
	
	/**
	 * Returns the quantity string of the first entry whose flag is "N", whose ifPackChild is "0"
	 * and whose foodNo matches, or "0" if none matches.
	 */
	public static String getSelectCount(Food food) {
		
		String selectCount = "0";
		
		for(int i = 0;i < PubVariable.selectedFoodList.size(); i++){
			SelectFood selectFood = PubVariable.selectedFoodList.get(i);
			// Pack children and entries with any other flag are never counted. flag and
			// ifPackChild must not be null, or equals throws.
			if(selectFood.flag.equals("N") && selectFood.ifPackChild.equals("0"))
				if(selectFood.foodNo.equals(food.foodNo)) {
					selectCount = selectFood.quantity;
					break;
				}
		}
		
		return selectCount;
	}
	
	/**获取房间状态名称*/
	public static String getRoomStateName(RoomState room) {
		String roomStateName;
		// Writes the room to standard output on every call.
		System.out.println(room.toString());
			
		// The order sets priority. A roomFlag of "1" wins over any state. ifBad is checked only
		// when roomState is none of R, I, S, L, M or N, so a room in state "N" with ifBad "1"
		// still shows as available. Unknown codes also fall back to available.
		if(room.roomFlag.equals("1"))
			roomStateName = DaiWeiFang;
		else if(room.roomState.equals("R"))
			roomStateName = YuDingFang;
		else if(room.roomState.equals("I"))
			roomStateName = YiKaiFang;
		else if(room.roomState.equals("S"))
			roomStateName = JieZhangFang;
		else if(room.roomState.equals("L"))
			roomStateName = QingJieFang;
		else if(room.roomState.equals("M"))
			roomStateName = BingTaiFang;
		else if(room.roomState.equals("N"))
			roomStateName = KeYongFang;
		else if(room.ifBad.equals("1"))
			roomStateName = WeiXiuFang;
		else
			roomStateName = KeYongFang;
		
		return roomStateName;
	}
}
