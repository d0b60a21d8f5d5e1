package com.pelvivex.entity;

/**
 * A plain holder. Every field is a String and starts as null.
 */
public class Clerk {
    public String xingMing; //员工的名称，
    public String dangAnID; //员工的档案ID
    public String yuanGongBianHao;  //员工的编号
    public String yiMing;   //员工的艺名，
    public String retain1;  //保留字段1
    public String retain2;  //保留字段2
    public String retain3;  //保留字段3
    public String retain4;  //保留字段4
}
