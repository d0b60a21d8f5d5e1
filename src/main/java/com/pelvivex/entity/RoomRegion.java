/*
 * Pairs a region code with its name, as listed in HallBoundResult.
 */
package com.pelvivex.entity;

public class RoomRegion {
    public String id;   //区域编码ID
    public String name; //区域名称
}
