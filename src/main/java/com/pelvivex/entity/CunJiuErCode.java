/*
 * Holds a system ID, a WeChat OpenID and a depositor nickname, each starting as an empty string
 * rather than null.
 */
package com.pelvivex.entity;

public class CunJiuErCode {
    public String ktvID = "";  //	客系统编号
    public String openID = ""; //	微信公众号的OpenID
    public String nickName = "";   //	寄存人微信昵称
}
