/*
 * One page of wines that can be stored, with error fields and page counters as strings.
 */
package com.pelvivex.srv.result;

import com.pelvivex.entity.Wine;

import java.util.ArrayList;
import java.util.List;

public class GetCanStoreWineListResult {
    public String errorCode;//	找到>0返回0这个信息体表示错误编号
    public String errorMsg; //	找到>0返回0这个信息体表示错误原因
    public List<Wine> wineList = new ArrayList<>();    //	附加数据（为一个集合）
    public String curPage;  //	当前的返回第几页
    /**
     * This class calls the page total pageCount, where FoodListResult calls it totalPages.
     */
    public String pageCount;    //	共返回了几页
    public String dataCount;    //	返回了数据记过, 如果为0表示没有数据返回了
}
