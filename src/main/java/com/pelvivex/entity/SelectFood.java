package com.pelvivex.entity;

/**
 * Quantities, prices and rates are carried as text, and most fields start as null. The last five
 * start as empty strings, so they can be joined or checked for emptiness without a null check.
 */
public class SelectFood {
    public String foodNo;   //		菜号
    public String foodName; //	菜名(中文)
    public String monad;    //	单位
    public String quantity; //	数量（数量为1 的为不转单等特殊码，或含有套项含有单项时）
    public String price;    //	价格
    public String note; //	备注
    public String useVipSpecialPrice;   //	已经由服务端判断是使用原价还是会员价：0为原价
    public String vipPrice; //	会员价格(原价)
    public String canDiscount;  //	是否可以打折, 0 表示不能打折
    public String canReward;
    public String sendMobileMsgWhenFree;    //	是否因免单向店长等人员发送短信（""为未发）
    public String autoFreed;    //	是否已经免过该菜单食品
    public String ifPack;   //	套， 只显示免
    public String ifPackChild;  //	是否是包内项, 显示为  ↓
    public String ifFlowerItem; //	是否是厅房5208码项， 不做处理
    public String printType;    //	是否是备菜
    public String ifLowLimitPrice;  //	是否可以最低消费， 不做处理
    public String overTimes;    //	套内项是否已经免超（用于已结账在加菜等情况）
    public String retain1;  //	保留字段1
    public String retain2;  //	保留字段2
    public String retain3;  //	保留字段3
    public String retain4;  //	保留字段4
    public String autoFreeSetIDOfMutilToOne;    //	主项含有的多个免单菜单的员工自选免单套ID
    public String autoFreeCount;    //	主项最多可免进内项的总数
    public String limitDisRate;
    public String parentFoodNo;
    public String flag;
    /**
     * These five fields default to "", unlike the fields above them.
     */
    public String flowCXMTName ="";   //    服务端放回会员消费特殊码的名字
    public String flowCXMTNo ="";     //    服务端放回会员消费特殊码的编号
    /**
     * This field is separate from SelectFoodResult.groupID. Here it starts as "", while that one
     * starts as null.
     */
    public String groupID = "";
    public String adds1Name = ""; //	点菜带特征项时返回
    public String adds2Name = ""; //	点菜带特征项时返回
}
