/*
 * Guest name and phone found for a wine deposit, with error fields; all start as empty strings.
 */
package com.pelvivex.srv.result;

public class GetStoreWineMainByOpenidResult {
    public String errorCode = "";//	找到>0返回0这个信息体表示错误编号
    public String errorMsg = "";     //	找到>0返回0这个信息体表示错误原因
    public String guestName = "";
    public String guestPhone = "";
}
