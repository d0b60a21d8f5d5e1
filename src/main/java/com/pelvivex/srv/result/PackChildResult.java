/*
 * Set-meal contents. The set items and their details are in two lists, each with its own count
 * string, where "0" means none.
 */
package com.pelvivex.srv.result;

import com.pelvivex.entity.PackDetail;
import com.pelvivex.entity.PackSetItem;

import java.util.ArrayList;
import java.util.List;

public class PackChildResult {
    public String errorCode;
    public String errorMsg;
    public String setItemsDataCount;    //套餐项数量, 如果为0表示没有套餐项
    /**
     * PackSetItem and PackDetail both carry setID, which is the field the two lists share.
     */
    public List<PackSetItem> packSetItemList = new ArrayList<>();      //附加数据
    public String detailDataCount;  //套餐明细数量, 如果为0表示没有套餐明细
    /**
     * Created empty, like packSetItemList, so neither list is null at construction.
     */
    public List<PackDetail> packDetailList = new ArrayList<>();    //附加数据
}
