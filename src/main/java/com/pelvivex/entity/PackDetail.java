package com.pelvivex.entity;

/**
 * Only price has a default. The other fields start as null and hold numbers as text.
 */
public class PackDetail {
    public String setID;    //套餐号
    public String foodNo;   //菜号
    public String foodName_Cha; //菜品名称（中文名）
    public String foodName_Eng; //菜品名称 (英文名）
    /**
     * Starts as "". Compare it as a string, not as a number.
     */
    public String price = "";   //套餐价格(价格（-1表示不在计算到账单，0表示免费）)
    public String monad;    //	单位
    public String count;    //数量（真实数量）
    public String overTimes;    //计算到账单的次数
    public String printType;    //出品类型
    public String retain1;  //保留字段1
    public String retain2;  //保留字段2
}
