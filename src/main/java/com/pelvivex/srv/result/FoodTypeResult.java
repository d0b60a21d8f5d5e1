/*
 * One page of food types with error fields and page counters, all as strings.
 */
package com.pelvivex.srv.result;

import com.pelvivex.entity.FoodType;

import java.util.ArrayList;
import java.util.List;

public class FoodTypeResult {
    /**
     * Unlike FoodListResult, this has no default and is null until set.
     */
    public String errorCode;    // 找到>0回0这个信息体表示错误编号
    public String errorMsg; //	找到>0回0这个信息体表示错误原因
    public List<FoodType> foodTypeList = new ArrayList<>();   //	附加数据
    public String curPage;  //	当前的返回第几页
    public String totalPages;   //	共返回了几页
    public String dataCount;    //	返回了数据记过, 如果为0表示没有数据返回了
}
