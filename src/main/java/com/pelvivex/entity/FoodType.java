package com.pelvivex.entity;

/**
 * Codes and levels are held as text. Every field starts as null.
 */
public class FoodType {
    public String foodTypeNo;   //	类型编号
    public String foodTypeName; //	类型名称
    public String foodType1No;  //	大类编号（全模式为第1层，小类模式为第2层）
    public String foodLevel;    //	菜类级别（1级或2级或3级，1级为大类，2级是小类，3级是小小类)
    public String retain1;  //	保留字段1
    public String retain2;  //	保留字段2
    public String retain3;  //	保留字段3
}
