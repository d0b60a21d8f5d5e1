/*
 * Hall binding for a clerk. It holds mode fields, clerk number and name, the room types and
 * regions as lists, each with its own count string, and the amount that can be taken as cash.
 */
package com.pelvivex.srv.result;

import com.pelvivex.entity.RoomRegion;
import com.pelvivex.entity.RoomType;

import java.util.ArrayList;
import java.util.List;

public class HallBoundResult {
    public String errorCode;    //	错误编号
    public String errorMsg; //	错误信息
    public String checkInRoomMode;
    public String boundType;
    public String showType;
    public String loginMode;
    public String clerkNo;  //	员工号
    public String clerkName;
    public String retain1;
    public String retain2;
    public String roomTypeCount;//系统代码的房类数量，直接取系统代码表里码类别表为1取方式0下的系统代码，roomNo为系统代码，roomName为系统名称。参见系统代码表里的码定义，赋值及修改
    /**
     * Starts empty. roomTypeCount is a separate string and is not worked out from this list's
     * size.
     */
    public List<RoomType> roomTypeList = new ArrayList<>(); //  房型列表
    public String roomRegionCount;//区域数量，直接取系统代码表里码类别表为2取方式0下的系统代码，roomNo为系统代码，roomName为系统名称。参见系统代码表里的码定义，赋值及修改
    /**
     * Starts empty. roomRegionCount is held on its own, like roomTypeCount.
     */
    public List<RoomRegion> roomRegionList = new ArrayList<>(); //区域列表
    public String canCashMoney;//当前可以收银的钱

}
