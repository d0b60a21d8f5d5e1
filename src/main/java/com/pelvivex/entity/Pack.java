/*
 * Combines one set item and one set detail with selection and expand flags as strings. Both nested
 * objects are created with the Pack, so they are never null at construction.
 */
package com.pelvivex.entity;

public class Pack {
    public String isItems = "";     //是否是地址
    public String selectedCount = "";
    public String openFlag = "";//是否可以展开
    public String isSelected = "";//是否被选中
    public PackSetItem packSetItem = new PackSetItem();
    public PackDetail packDetail = new PackDetail();

}
