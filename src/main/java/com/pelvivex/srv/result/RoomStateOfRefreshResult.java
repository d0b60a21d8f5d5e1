/*
 * One refresh page of room states. It holds counts of rooms by status, paging fields and the
 * RoomState entries, with all counts held as strings.
 */
package com.pelvivex.srv.result;

import com.pelvivex.entity.RoomState;

import java.util.ArrayList;
import java.util.List;

public class RoomStateOfRefreshResult {
    public String errorCode;
    public String errorMsg; //	错误信息
    public String retainCount;  // 	//	保留房总数
    public String mergerCount;  //  // 	并房数
    public String leadCount;    //	领导房总数
    public String nullCount;    //		空房数量
    public String inCount;  //	现有间数
    public String reserveCount; //		预订房
    public String settleCount;  //		已结账房
    public String badCount; //	坏房间数量
    public String retain1;  //  	//不要用
    public String retain2;  //	不要用
    public String retain3;  //  	//不要用
    public String retain4;  //	不要用
    public String retain5;  //  	//不要用
    /**
     * curPage, pageSize and pageCount are separate strings. None of them is worked out from
     * roomList.
     */
    public String curPage;  //	当前的返回第几页
    public String pageSize;
    public String pageCount;    //	共有了多少页
    public String dataCount;    // 	//返回了数据记过,如果没有数据返回了表示没有房态信息

    /**
     * Created empty, so a response with no rooms gives an empty list at construction.
     */
    public List<RoomState> roomList = new ArrayList<>();




}
