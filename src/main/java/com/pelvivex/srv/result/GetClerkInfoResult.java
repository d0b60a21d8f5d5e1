/*
 * Staff profile and rights response. It holds identity and department, card balances, counts from
 * the previous day, month and day money limits, and a set of rights fields, all as strings. Only
 * rights_HallCash has a default. Every other field is null until filled, so check for null before
 * parsing any number.
 */
package com.pelvivex.srv.result;

public class GetClerkInfoResult {
    public String errorCode;//	错误编号
    public String errorMsg; //	错误信息
    /**
     * The rights_ fields are counts held as text; parse them before comparing.
     */
    public String rights_CanFree; //	昨日散客免单次数
    public String rights_CheckInRoom; //	昨日散客开房次数
    public String rights_HallInput;
    public String rights_RoomInput; //	昨日房内点菜次数（含被服务）
    public String rights_TransFood;
    public String kaoQinZhuangTai;
    public String clerkNo;  //	员工号
    public String clerkName;    //	员工名称
    public String benMing;
    public String buMenName;    //	部门名称
    public String ykt_ShiTang_Balance;
    public String ykt_Balance;  //一卡通余额
    public String yuanGongBianHao;
    /**
     * The month money fields each have a day field further down with the same suffix, for example
     * monthCanFreeMoney and dayCanFreeMoney.
     */
    public String monthFreeMoney;
    public String monthCanFreeMoney;    //	本月剩余免单额度
    public String monthEntertainedMoney;
    public String monthCanEntertainMoney;
    public String monthArrearAuthorizedMoney;
    public String monthCanArrearAuthorizeMoney;
    public String monthBalanceMoney;
    public String dayFreedMoney;
    public String dayCanFreeMoney;
    public String dayEntertainedMoney;
    public String dayCanEntertainMoney;
    public String dayArrearAuthorizedMoney;
    public String dayCanArrearAuthorizeMoney;
    public String dayBalanceMoney;
    public String hall_DefaultRights;
    public String hall_QueryRights;
    /**
     * The shouChiRights_ group is eight separate string flags and values, each read on its own.
     */
    public String shouChiRights_Hall;   //	厅房班次
    public String shouChiRights_Room;   //	房内班次
    public String shouChiRights_LeaderRoom;
    public String shouChiRights_YeWuQuery;
    public String shouChiRights_YeWuJingLiRights;
    public String shouChiRights_DJManager;
    public String shouChiRights_ManagerQuery;
    public String shouChiRights_DuCha;
    public String freeLevelID;
    public String ifLimitFreeLevel;
    public String yuanGongFenLei;
    /**
     * This is the only field with a default: it reads "0" unless the response sets it.
     */
    public String rights_HallCash = "0"; //	是否可以收银
}
