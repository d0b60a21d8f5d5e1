/*
 * Pairs a room-type code with its name, as listed in HallBoundResult.
 */
package com.pelvivex.entity;

public class RoomType {
    public String id;   //房型编码ID
    public String name; //房型名称
}
