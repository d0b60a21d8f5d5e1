/*
 * Describes one food-browse category by its ID, its name and the time its image last changed.
 */
package com.pelvivex.entity;

public class FoodBrowseItem {
    public String FBI_ID;  //	浏览分类号（该参数在GetFoodBrowseDetail用到）
    public String FBI_Name; //浏览分类名称
    public String FBI_ImageModifTime; //图片修改时间（HH:MM:SS_YYYYMMDD格式），系统在没有图片时使用该字段
}
