package com.pelvivex.entity;

/**
 * The day limits are stored as text, so parse them before comparing.
 */
public class Wine {
    public String foodNo;   //	酒水编码
    public String foodName_Cha;   //	品名（中文）
    public String foodName_Eng;   //品名（英文）
    public String inputCode;    //助记码
    public String limitDays;    //	最高保存天数
    public String limitDaysOfOpen;  //	开封后最高保存天数
    public String retain1;//保留字段1
    public String retain2;//保留字段2
}
