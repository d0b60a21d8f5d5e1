/*
 * State and stay details for one room. It holds up to three dj staff and two servers, each as an
 * archive ID and a name. It also holds money figures, VIP and discount data, booking and transfer
 * room numbers, and an error code and message. Every field is a string with no default except
 * masterID, which starts empty. Parse money and rates before doing any arithmetic.
 */
package com.pelvivex.srv.result;

public class RoomStateAndInfoResult {
    /**
     * The slots dj1 to dj3 each pair an archive ID with a name. A slot that is not filled stays
     * null.
     */
    public String dj1_DangAnID;
    public String dj1_XingMing;
    public String dj2_DangAnID;
    public String dj2_XingMing;
    public String dj3_DangAnID;
    public String dj3_XingMing;
    public String server1_DangAnID;//服务员档案ID
    public String server1_Xingming; //服务员姓名
    public String server2_DangAnID; //服务员1档案ID
    public String server2_Xingming; //服务员1姓名
    /**
     * The two figures on this line and the next are separate texts. This class does not add them
     * together.
     */
    public String diXiaoNeiZheHouXiaoFeiJinE;   //底扣价消费额(打折消费额)
    public String diXiaoWaiJinE;    //底扣价外消费额
    public String vipPriceID;   //最低消价格ID
    public String ifVip;    //是否是VIP
    public String vipID;    //VIP宾客ID
    public String guestName;    //客人姓名
    public String lowLimitMoney;    //最低消费金额（最低限额）
    public String reserveFlag;
    /**
     * The discount rate is text, such as "1.00", and must be parsed before use.
     */
    public String disRate;  //折扣率
    public String gongGuanCount;  //公关数量
    public String rewardClerkNo;    //	奖励提成的员工编号
    public String rewardZhiWu; //	员工提成的职务
    public String disClerk; //	打折的员工
    public String roomType; //	房型ID
    public String roomMoneyMode;    //房费收取方式
    public String manCount; //	客人数量
    public String flag; //	是否允许点菜
    public String xiaoFeiJinE;   //公关的消费金额
    public String roomNo;   //房号
    public String masterLockFlag;   //主控帐是否锁住
    public String retain1;  //保留字段
    public String gongGuanLeaderNo; //公关领导ID编号
    public String gongGuanLeaderName;   //公关领导名称
    public String rewardClerk;  //奖励提成的员工名字
    /**
     * Starts as an empty string, so an empty value means no unsettled account was reported. If
     * several IDs come back, split them on commas.
     */
    public String masterID = "";    //检出时出现“未结主控帐”的主控帐编号（多个用逗号分隔）
    public String stateString;
    public String settleMode; //	结算方式（1：厅收，2：卧收，3：促销）；
    public String reserveClerk; //	预订员工编号；
    public String reserveClerkNo;   //	预订员工号
    public String reserveClerkGroup;    //	预订员工分组；
    public String preSettleFlag; //	是否已预结主控帐:0未预结,1预结
    public String printLocate;  //	打印机地址
    public String transOutRoomNo;   //	转走的房号
    public String transInRoomNo;    //	转入的房号
    public String priceID;  //	房型价格ID
    /**
     * Codes are strings, so compare them as text, for example "0" for no error or "2" for a locked
     * room. Positive codes report room, time and price checks. The negative codes -5 to -2 report
     * bill or data conditions, and -1 reports a server exception.
     */
    public String errorCode;    /*
                                               -1:服务器异常
                                               1:房间维修中
                                               2:房间已锁住
                                               3:房间上次入住时间与当前营业时间不同
                                               4:当前营业时间不允许开房
                                               5:当前时时间不允许开房
                                               6:没有对应的价格
                                              7:不是客满房态,不能用房态强制入住/预订操作
                                              8:没有更多房间
                                              9:当前主控账有历史欠账
                                              10:捉鬼未更新系统
                                              11:没有设置房型指定服务员
                                              12:Tab对象赋值出错
                                              13:获取房型价格或获取最低消费信息出错
                                              14:房间维修中欠账
                                              15:当前营业时间没有结算完成
                                              16:经理管理信息里设置"必须绑定区域和房类才能使用此功能！"时,未绑定
                                              -5:账单在系统中不存在
                                              -4:账单已被结算
                                            -3:账单已过期
                                            -2:没有服务器端数据
                                            0:无错误
                            */
    public String errorMsg; //	错误信息
}
