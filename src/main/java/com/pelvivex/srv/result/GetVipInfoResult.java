/*
 * Member-card details. It holds account and card IDs, balances split by funding source, password
 * requirement flags, points balances by area, limit dates and card state, all as strings with no
 * defaults. Field names begin upper-case, unlike most classes here. Any binding by field name
 * therefore has to use that exact casing.
 */
package com.pelvivex.srv.result;

public class GetVipInfoResult {
    public String errorCode;    //找到>0回0这个信息体表示错误编号
    public String errorMsg; //找到>0回0这个信息体表示错误原因
    public String VIPMasterID;  //会员主控帐
    public String TypeNo;   //会员类型编号
    public String TypeName; //会员类型名称
    public String GuestName;    //宾客名称
    public String MobileNo; //手机号码
    public String CardNo;   //会员卡号
    /**
     * The two fields below hold what can be paid from gifted funds and from topped-up funds. Each
     * is text and is parsed separately.
     */
    public String Balance;  //账户金额
    public String BalanceOfPayFreeed;   //可支付赠送的卡中金额
    public String BalanceOfPayed;   //可支付充值的卡中金额
    public String EndDate;
    public String LimitEndDate;
    public String TotalConsume; //累计消费
    public String Birthday; //客人生日
    public String SaleBranchNo; //发卡机构号
    public String SaleBranchName;   //发卡机构名称
    public String SaleClerkName;    //发卡员工名称
    public String PassWord; //密码
    public String PassWordMode; //密码模式
    /**
     * The NeedPassWord fields are separate flags for discount, exchange and payment, so each
     * action checks its own field.
     */
    public String DiscountNeedPassWord; //打折是否需要密码
    public String DuiHuanNeedPassWord;  //兑换是否需要密码
    public String PayNeedPassWord;  //支付是否需要密码
    public String DaZheBuXiaZhang;  //打折是否下账
    public String KaZengKeDiXiaoFei;
    public String KaZengKeDiFangFei;
    public String FangFeiXianKouKaZeng;
    public String CanPayServiceMoney;
    /**
     * The JiFenYuE_ fields are independent strings. Nothing in this class links one to another.
     */
    public String JiFenYuE_ZiZhuCan;
    public String JiFenYuE_FangFei;
    public String JiFenYuE_JiuBa;
    public String JiFenYuE_ChaoShi;
    public String JiFenYuE_BaoFang;
    public String JiFenYuE_ChongZhi;
    public String JiFenYuE_Zong;
    public String ChongZhiXianFaKaFenDian;
    public String KaZengLimitEndDate;
    public String KaZengEndDate;
    public String KaZengJiFen;
    public String KaZengJiTiCheng;
    /**
     * Card state is text; callers compare it as a string.
     */
    public String VipState; //会员卡状态
}
