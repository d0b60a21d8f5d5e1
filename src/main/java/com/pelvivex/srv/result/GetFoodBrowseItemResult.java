/*
 * The list of food-browse categories with error fields. The FBI_ID of each entry is the key passed
 * on to fetch its foods.
 */
package com.pelvivex.srv.result;

import com.pelvivex.entity.FoodBrowseItem;

import java.util.ArrayList;
import java.util.List;

public class GetFoodBrowseItemResult {
    public String errorCode = "0";  //找到>0返回0这个信息体表示错误编号
    public String errorMsg; //	找到>0返回0这个信息体表示错误原因
    /**
     * Starts empty rather than null.
     */
    public List<FoodBrowseItem> foodBrowseItemList = new ArrayList<>();  //	返回分类列表
    public String dataCount;    //	返回了数据记过, 如果为0表示没有数据返回了
}
