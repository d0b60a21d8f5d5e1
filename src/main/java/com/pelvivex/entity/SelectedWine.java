package com.pelvivex.entity;

/**
 * quantity and openFlag are text. All fields start as null.
 */
public class SelectedWine {
    public String foodNo;   //	酒水编码
    public String foodName; //	品名
    public String openFlag; //是否是启封的标志（1为启封，0为未启封）
    public String quantity; //	数量
}
