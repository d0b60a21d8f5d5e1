package com.pelvivex.entity;

/**
 * Every field is text. Only packChildFlag and checked have defaults; the rest start as null.
 */
public class FoodBill {
    public String flag;  //	标识（-1 都不显示  1 只显示自已的单  2显示自已所有的单）
    public String folioID;   //	账单号
    public String foodName; //	菜品名称
    public String quantity; //	数量
    public String price;    //	价格
    public String monad;    //	单位
    public String disRate;  //	会员折扣率（1.00为不打折）
    public String freeClerk;    //	免单人编号
    public String settleFlag;   //	结账标志（0正常可加菜   1代表有单已让结账不能再加菜）
    public String returnFlag;   //	点菜退菜标志 （0代表正常点菜未退过菜   1 代表全部退掉   9表示部分退掉）
    public String inputClerk;   //	点菜员工号
    public String inputTime;    //	日期时间
    public String note; //	菜品附加说明
    public String retain1;
    public String retain2;
    public String packChildFlag = "";//是否是套餐子项(Y是)
    /**
     * Starts as "0", so a new bill line already has a value to compare against.
     */
    public String checked = "0"; //是否已经选中
}
