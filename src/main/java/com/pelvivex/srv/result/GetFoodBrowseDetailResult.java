/*
 * Foods for one browse category, chosen by the FBI_ID from FoodBrowseItem. Unlike FoodListResult,
 * it has no paging fields.
 */
package com.pelvivex.srv.result;

import com.pelvivex.entity.Food;

import java.util.ArrayList;
import java.util.List;

public class GetFoodBrowseDetailResult {
    public String errorCode = "0";  //找到>0回0这个信息体表示错误编号
    public String errorMsg; //找到>0回0这个信息体表示错误原因
    /**
     * Created empty, so a category with no foods gives an empty list.
     */
    public List<Food> foodList = new ArrayList<>();   //	附加数据
    public String dataCount;    //	返回了数据记过, 如果为0表示没有数据返回了


}
