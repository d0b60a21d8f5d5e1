/*
 * One page of foods. It holds error code and message, the Food entries and the page counters, each
 * counter held as text.
 */
package com.pelvivex.srv.result;

import com.pelvivex.entity.Food;

import java.util.ArrayList;
import java.util.List;

public class FoodListResult {
    /**
     * Defaults to the string "0" rather than null.
     */
    public String errorCode = "0";  //找到>0回0这个信息体表示错误编号
    public String errorMsg; //找到>0回0这个信息体表示错误原因
    /**
     * Starts empty, so a page with no foods gives an empty list.
     */
    public List<Food> foodList = new ArrayList<>();   //	附加数据
    public String curPage;  //	当前的返回第几页
    public String totalPages;   //	共返回了几页
    public String dataCount;    //	返回了数据记过, 如果为0表示没有数据返回了

}
