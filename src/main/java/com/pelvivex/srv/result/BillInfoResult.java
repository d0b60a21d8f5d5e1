/*
 * Bill response for one stay. It holds staff names, money totals and time fields for the stay, all
 * as strings. The individual bill lines are in billList. Every amount is text and must be parsed
 * before any sum or comparison.
 */
package com.pelvivex.srv.result;

import com.pelvivex.entity.FoodBill;

import java.util.ArrayList;
import java.util.List;

public class BillInfoResult {
    public String zhiTaiFuWuYuan;//服侍员
    public String zhiTaiGongZhu1;//公主1
    public String zhiTaiGongZhu2;//公主2
    public String roomMoneyMode;//房费收取方式
    public String gongGuanLeaderName;//公关带队领导姓名
    public String reserveClerkGroup;    //	预订人分组
    public String huaDanMoney;  //	花单金额
    public String checkInDateTime;  //	客入住时间
    public String settleTime;   //	客离开时间
    public String totalWillPayMoney;    //	房费+消费总额+其他费用-优惠 = 总付款金额
    public String reserveClerk; //	预订员
    public String discountRate; //	会员折扣率（1.00为不打拆）
    public String discountClerk;    //	打折人编号
    public String buJiDiXiao;
    public String zuiDiXiaoFei; //	最低消费
    public String xiaoFeiJinE;  //	消费金额
    public String xiaoFeiShiChang;
    public String diXiaoNeiZheHouJinE;
    public String chaoChuDiXiaoJinE;
    public String cuXiaoTiXianJinE;//促销提现额
    public String cuXiaoTiXianShouXuFei;//促销提现手续费
    /**
     * This is a string, so callers compare it to "0" or parse it; nothing here ties it to
     * billList.size().
     */
    public String dataCount;//	账单数量，如果为0表示没有账单
    public String errorCode;
    public String noSettleFIDs; //	未结财主控帐号（多个用逗号分隔）
    public String errorMsg;
    /**
     * Created empty, so a bill with no lines gives an empty list rather than null at construction.
     */
    public List<FoodBill> billList = new ArrayList<>();  //	附加数据
}
