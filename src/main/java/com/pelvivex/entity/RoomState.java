package com.pelvivex.entity;

/**
 * Every state, count, money and date field is text and starts as null. Parse each value and
 * null-check it before comparing or summing.
 */
public class RoomState {
    public String roomNo;   //	房号
    /**
     * State codes are strings, so compare them with equals rather than as integers.
     */
    public String roomState;    //房态（1表示空房，2表示有人，3表示预订）
    public String roomType; //房型
    public String roomMoney;    //房费(折扣)
    public String guestCount;   //人数
    public String guestName;    //客人姓名
    public String guestPhone;   //客人电话
    public String checkInDateTime;  //入住日期时间
    public String checkOutDateTime; //离店日期时间
    public String reserveDateTime;  //预订时间
    public String arriveDateTime;   //预到日期时间
    public String reserveClerk; //	预订员工号
    public String foodMoney;    //累计消费金额
    public String roomFlag; //现为客房客人，或保留客，或维修
    public String masterID; //宾客主控帐ID号
    public String testFlag; //试房标志
    public String serviceFlag;  //服务房标志
    public String vipFlag;  //会员标志
    public String dinnerMoney;
    public String freeMoney;    //免单
    public String birthdayFlag; //客生日标志
    public String lockFlag; //房间是否被锁
    public String preSettleFlag;
    public String noSettleMoney;
    public String ifBad;    //是否是坏房
    public String lowLimitMoney;    //最低消费
    public String overLowLimitMoney;
}
