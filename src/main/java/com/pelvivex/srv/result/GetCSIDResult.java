/*
 * Kitchen-area lookup result; every field starts as an empty string.
 */
package com.pelvivex.srv.result;

public class GetCSIDResult {
    public String errorCode = "";  //	=0表示下单
    public String errorMsg = "";
    public String csID = "";  //	厨房分区ID
    public String csName = "";    //	厨房分区的名称
}
