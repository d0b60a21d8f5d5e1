/*
 * Returns the added options for a food: a list of AddInfo entries plus a count held as text.
 */
package com.pelvivex.srv.result;

import com.pelvivex.entity.AddInfo;

import java.util.ArrayList;
import java.util.List;

public class AddInfoOfFoodResult {

    /**
     * Starts as an empty list, so looping over it works when no options are added.
     */
    public List<AddInfo> addInfoList = new ArrayList<>();  //	加项列表, 参考ClientDataTypes. AddFoodInfo
    public String dataCount;    //	加项个数
}
