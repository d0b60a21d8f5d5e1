/*
 * Result of sending a member password: error fields plus the member account ID and the guest name.
 */
package com.pelvivex.srv.result;

public class VipSendPassWordResult {
    public String errorCode;    //找到>0回0这个信息体表示错误编号
    public String errorMsg; //找到>0回0这个信息体表示错误原因
    public String vipID;    //会员主控帐
    public String vipName;  //客人姓名
}
