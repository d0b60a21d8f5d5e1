/*
 * Online payment request result: error fields, an order number and a QR code string.
 */
package com.pelvivex.srv.result;

public class NetPayErCodeResult {
    public String errorCode;
    public String errorMsg;
    public String orderNo;
    public String qrCode;
}
