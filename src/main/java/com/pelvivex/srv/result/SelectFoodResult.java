package com.pelvivex.srv.result;

import com.pelvivex.entity.SelectFood;

import java.util.ArrayList;
import java.util.List;

/**
 * selectFoodList starts empty. The counts and IDs are text and start as null.
 */
public class SelectFoodResult {

    public String errorCode;    //找到>0回0这个信息体表示错误编号
    public String errorMsg; //找到>0回0这个信息体表示错误原因
    public List<SelectFood> selectFoodList = new ArrayList<>();   //附加数据
    public String dataCount;    //	返回了数据记过, 如果为0表示没有数据返回了
    public String hasMultFreeItems; //	单品是换 只做套餐
    public String multFreeCount;
    public String multFreeItemsSetID;   //	免单时, 多免单/免超的话得到多个ID, 客户端记录此ID在处理免单超等处理的groupID. 如果一对一的话不处理只要有值就可以了
    /**
     * Separate from each SelectFood.groupID. This field starts as null, while those start as "".
     */
    public String groupID;
}
