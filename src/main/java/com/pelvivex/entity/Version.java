package com.pelvivex.entity;

/**
 * The newest app version read from checkNewHallOrder.js. Both fields start as null.
 */
public class Version {
    public String name; //	版本名称,与当前versionName按各段数字比较
    public String targetUrl;    //	apk下载地址,含一个%s,由"ip:port"替换
}
