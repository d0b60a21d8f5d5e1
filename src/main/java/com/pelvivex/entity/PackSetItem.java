package com.pelvivex.entity;

/**
 * setNote starts as "". The counts and flags are text and start as null.
 */
public class PackSetItem {
    public String setID;    //	套餐号
    public String setNote = "";    //	套餐说明
    public String countMode;    //数量模式
    public String notShare;//共用标志（1为共用，0或空为不共用）
    public String setSumCount;//共用数量（notShare为1，表示多个菜品同属一个SetItemID并且为共用时此字段有效）
    public String setItemName;//套餐项名称（对应setID套餐号等于多个套餐项)
    public String retain1;//保留字段1
    public String retain2;  //保留字段2
}
