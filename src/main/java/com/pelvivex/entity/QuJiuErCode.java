/*
 * Holds a system ID and a deposit WeChat ID, both starting as empty strings.
 */
package com.pelvivex.entity;

public class QuJiuErCode {
    public String ktvID= "";  //客系统编号
    public String swID= ""; //寄存微信编号
}
