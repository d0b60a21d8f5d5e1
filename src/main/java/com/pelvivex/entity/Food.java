package com.pelvivex.entity;

/**
 * Price, unit and limit values are kept as text, so parse them before doing any arithmetic. Fields
 * without an initializer start as null.
 */
public class Food {
    public String foodNo;   //	菜号
    public String foodName_Cha = "";   //	品名(中文名)
    public String foodName_Eng = "";   //品名（英文名）
    public String foodPrice;    //菜的价格
    public String foodMonad;    //菜的单位
    public String foodStand;    //菜的规格
    public String foodImageModifyTime;  //最后的图片变更时间
    /**
     * Starts as the string "1" rather than null, so an unset item still carries a value.
     */
    public String foodIfUsed = "1"; //是否停用（1为停用，0为可用)
    public String ifPack;   //是否是套餐的主项
    public String ifFlowerItem; //是否是厅房5208的特殊码
    public String foodLimitFree;    //菜品允许茶房经理免单的次数 （0为不能免单，-1为不限次数，其他值为用户定义的次数）
    public String addInfoNo1;    //特征1编号（用|分隔）
    public String addInfoNo2;
    public String addInfoName1 = ""; //客下单时，选择的“加项（特征项）1”
    public String count = "";  //数量
    public String retain1;  //保留字段1
    public String retain2;  //保留字段2
    public String retain3;  //保留字段3
    public String retain4;  //保留字段4
}
