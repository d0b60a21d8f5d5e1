/*
 * Drives the food-ordering screen for one room. It loads food categories, then a category's dishes
 * or a pinyin search, from DataCenter; it can instead show a banner of menu images where a tap is
 * mapped to image pixels and looked up as a dish. Every DataCenter callback posts a Message to
 * mHandler, and each result is applied to the views there. Choosing a dish starts a chain of
 * activities for result (count, then pack or clerk, then free items). Only when that chain ends
 * are the chosen rows appended to the shared PubVariable.selectedFoodList, whose size is shown as
 * a badge on the wait-send button.
 */
package com.pelvivex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvivex.R;
import com.pelvivex.adapter.GridAdapter_Food;
import com.pelvivex.adapter.GridAdapter_FoodType;
import com.pelvivex.dialog.CountActivity;
import com.pelvivex.entity.Food;
import com.pelvivex.entity.FoodBrowseItem;
import com.pelvivex.entity.FoodType;
import com.pelvivex.entity.SelectFood;
import com.pelvivex.srv.DataCenter;
import com.pelvivex.srv.result.FoodListResult;
import com.pelvivex.srv.result.FoodTypeResult;
import com.pelvivex.srv.result.GetFoodBrowseDetailResult;
import com.pelvivex.srv.result.GetFoodBrowseItemResult;
import com.pelvivex.srv.result.SelectFoodResult;
import com.pelvivex.utils.PubVariable;
import com.pelvivex.utils.SystemInfo;
import com.pelvivex.utils.Tools;
import com.pelvivex.widget.LoadingProgress;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

/**
 * Acts as its own click listener for the buttons and as the TextWatcher of the pinyin box, so
 * typing re-runs the dish search.
 */
public class FoodActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Set in onCreate and cleared in onDestroy; clickSelectFood is called with it as the activity
     * that receives the count result.
     */
    public static FoodActivity INSTANCE;
    /**
     * Request codes used by processActivityResult to tell which step of the selection chain has
     * just returned.
     */
    private final int RequestCode_CountActivity = 1;
    private final int RequestCode_PackActivity = 2;
    private final int RequestCode_SelectClerkActivity = 3;
    private Button food_back, food_bill, food_recommend, food_waitSend;
    private TextView food_roomNo, food_reserveClerk;
    private GridView gridView_food, gridView_foodtype;
    private List<FoodType> list_FoodType = new ArrayList<>();
    private List<Food> list_Food = new ArrayList<>();
    private GridAdapter_FoodType gridAdapter_FoodType;
    private GridAdapter_Food gridAdapter_Food;
    private QBadgeView badgeView;
    private EditText txtInputPinYin;

    // 点餐资料浏览
    private ArrayList<String> list_path = new ArrayList<>();
    private Banner banner;
    private MyLoader myLoader = new MyLoader();

    @Override
    protected void onResume() {
        super.onResume();

        refreshBadgeCount();
    }

    /**
     * Banner image loader: fetches each page as a Bitmap through Glide and attaches a touch
     * handler that turns a tap into a dish lookup.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load((String) path)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {

                            // The bitmap's own pixel size is captured here, because the touch math
                            // below must map view coordinates back to image pixels.
                            final int realWidth = resource.getWidth();
                            final int realHeight = resource.getHeight();

                            imageView.setImageBitmap(resource);

                            // Returns true for every event, so the image view consumes all touches
                            // it receives; only ACTION_UP does any work.
                            imageView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {

                                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                                        // When Tools.isFastClick() returns true the tap is
                                        // consumed without sending a request.
                                        if (Tools.isFastClick()) {
                                            return true;
                                        }

                                        int x, y;

                                        // The math assumes the bitmap is scaled to fit the view
                                        // and centred. The smaller ratio is the one that fits, and
                                        // the other axis is padded equally on both sides.
                                        float widthRatio = (float) view.getWidth() / (float) realWidth;
                                        float heightRatio = (float) view.getHeight() / (float) realHeight;

                                        // Example: view 800x600 and image 1000x500 give widthRatio
                                        // 0.8 and heightRatio 1.2, so ratio 0.8. The image is
                                        // drawn 800x400 with (600-400)/2 = 100 px above it, and a
                                        // tap at (400,300) maps to x = 400/0.8 = 500 and y =
                                        // (300-100)/0.8 = 250.
                                        if (widthRatio < heightRatio) {
                                            float ratio = widthRatio;

                                            x = (int)(motionEvent.getX() / ratio);
                                            y = (int)((motionEvent.getY() - ((float)view.getHeight() - (realHeight * ratio))/ 2) / ratio);

                                        }
                                        else {
                                            // Height is the limiting axis here, so the padding is
                                            // horizontal and is taken off x before dividing by the
                                            // ratio.
                                            float ratio = heightRatio;

                                            y = (int)(motionEvent.getY() / ratio);
                                            x = (int)((motionEvent.getX() - ((float)view.getWidth() - (realWidth * ratio)) / 2) / ratio);
                                        }

                                        // The request carries the ID of the banner page currently
                                        // shown (tracked by onPageSelected), the image pixel x and
                                        // y as strings, and the room's price ID.
                                        getFoodBrowseDetail(new ArrayList<>(Arrays.asList(mFoodBrowseItems.get(mFoodBrowseIndex).FBI_ID, x + "", y + "", PubVariable.roomStateAndInfoResult.priceID)));
                                    }

                                    return true;
                                }
                            });

                        }
                    });


        }
    }

    /**
     * Index of the banner page on screen. It is reset to 0 when a new item list arrives and
     * updated on each page change.
     */
    private int mFoodBrowseIndex;
    private List<FoodBrowseItem> mFoodBrowseItems = new ArrayList<>();

    // 点餐资料浏览
    private LinearLayout layout_FoodList;

    /**
     * Swaps between the dish grid and the image banner. The list is made invisible rather than
     * gone, so its layout space is kept. The mode flag lives in PubVariable, so it carries over to
     * the next time this screen is created.
     */
    private void checkFoodBrowseMode() {
        if (PubVariable.IsFoodBrowseMode) {
            layout_FoodList.setVisibility(View.INVISIBLE);

            banner.setVisibility(View.VISIBLE);

            // The banner items are fetched each time browse mode is entered.
            getFoodBrowserItem();
        }
        else {
            layout_FoodList.setVisibility(View.VISIBLE);

            banner.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the loading dialog and requests the browse items. The dialog is dismissed in the
     * rtGetFoodBrowseItem case of mHandler.
     */
    private void getFoodBrowserItem() {
        mProDialog.show();

        DataCenter.getInstance().getFoodBrowserItem(new DataCenter.GetFoodBrowserItemListener() {
            @Override
            public void onResult(GetFoodBrowseItemResult result) {
                Message message = new Message();
                message.what = DataCenter.rtGetFoodBrowseItem;
                message.obj = result;
                mHandler.sendMessage(message);
            }
        }, new ArrayList<>(Arrays.asList("")));
    }

    /**
     * Shows the loading dialog and asks which dish lies under the tapped point. The result arrives
     * as rtGetFoodBrowseDetail and may start the dish selection flow.
     */
    private void getFoodBrowseDetail(ArrayList<String> lst) {
        mProDialog.show();

        DataCenter.getInstance().getFoodBrowseDetail(new DataCenter.GetFoodBrowseDetailListener() {
            @Override
            public void onResult(GetFoodBrowseDetailResult result) {
                Message message = new Message();
                message.what = DataCenter.rtGetFoodBrowseDetail;
                message.obj = result;
                mHandler.sendMessage(message);
            }
        }, lst);
    }


    /**
     * Created on the activity's thread without an explicit Looper, so every result is applied
     * there. That is why the DataCenter callbacks only wrap their result in a Message instead of
     * touching views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 菜品类别
                case DataCenter.rtFoodType:
                    mProDialog.dismiss();

                    FoodTypeResult foodTypeResult = (FoodTypeResult)msg.obj;

                    // An errorCode of "0" means success in every result handled below; any other
                    // code shows the server's errorMsg.
                    if (foodTypeResult.errorCode.equals("0")) {
                        // Removing a list from itself empties it. The list is refilled in place,
                        // not replaced, because this same object was given to the adapter's
                        // constructor in onCreate.
                        list_FoodType.removeAll(list_FoodType);
                        for (int i=0; i<foodTypeResult.foodTypeList.size(); i++) {
                            list_FoodType.add(foodTypeResult.foodTypeList.get(i));
                        }

                        gridAdapter_FoodType.notifyDataSetChanged();
                    }
                    else {
                        Tools.alert(FoodActivity.this, foodTypeResult.errorMsg);
                    }

                    break;

                // 菜品列表
                case DataCenter.rtFoodList:
                    FoodListResult foodListResult = (FoodListResult)msg.obj;

                    // On failure the dish list is emptied rather than left showing the previous
                    // category's dishes.
                    if (foodListResult.errorCode.equals("0")) {
                        list_Food.removeAll(list_Food);

                        for (int i=0; i<foodListResult.foodList.size(); i++) {
                            list_Food.add(foodListResult.foodList.get(i));
                        }

                        // Setting the same adapter again makes the grid rebuild from the refilled
                        // list_Food.
                        gridView_food.setAdapter(gridAdapter_Food);

                    }
                    else {
                        list_Food.removeAll(list_Food);
                        gridView_food.setAdapter(gridAdapter_Food);
                    }
                    mProDialog.dismiss();
                    break;

                // 推荐菜品
                case DataCenter.rtRecommendFoodList:
                    FoodListResult recommendListResult = (FoodListResult)msg.obj;

                    // An empty successful list is treated the same as a failure and only shows the
                    // "no recommendations" alert.
                    if (recommendListResult.errorCode.equals("0") && recommendListResult.foodList.size() > 0) {
                        // Passed through the shared PubVariable to RecommendFoodActivity, not
                        // through Intent extras.
                        PubVariable.recommendFoodList = recommendListResult.foodList;

                        Intent intent = new Intent(FoodActivity.this, RecommendFoodActivity.class);
                        startActivity(intent);
                    }
                    else {
                        Tools.alert(FoodActivity.this, "暂时没有推荐菜品!");
                    }
                    break;

                // 点餐资料浏览
                case DataCenter.rtGetFoodBrowseItem:
                    mProDialog.dismiss();

                    GetFoodBrowseItemResult getFoodBrowseItemResult = (GetFoodBrowseItemResult)msg.obj;
                    if (getFoodBrowseItemResult.errorCode.equals("0")) {
                        // The result's list replaces the field outright; it is not copied into the
                        // existing list.
                        mFoodBrowseItems = getFoodBrowseItemResult.foodBrowseItemList;

                        mFoodBrowseIndex = 0;

                        if (mFoodBrowseItems.size() > 0) {
                            list_path.clear();

                            for (int i = 0; i < mFoodBrowseItems.size(); i++) {
                                try {
                                    // Each URL puts the item ID and its URL-encoded image
                                    // modification time into the query. The catch exists only
                                    // because URLEncoder.encode declares the checked exception,
                                    // and UTF-8 is a standard charset on every Java platform.
                                    list_path.add("http://" + SystemInfo.getServerIp() + ":" + SystemInfo.getIisPort() + "/GetPhoto.aspx?Flag=01&id=" + mFoodBrowseItems.get(i).FBI_ID + "&time=" + URLEncoder.encode(mFoodBrowseItems.get(i).FBI_ImageModifTime, "UTF-8"));

                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                //设置图片加载器
                                banner.setImageLoader(myLoader);
                                //设置图片集合

                                banner.setImages(list_path).start();
                            }
                        }
                        else {
                            // Reached when the server succeeds but returns no browse items; the
                            // banner keeps whatever images it had before.
                            Tools.alert(FoodActivity.this, "暂时没有酒牌!");
                        }
                    }
                    else {
                        Tools.alert(FoodActivity.this, getFoodBrowseItemResult.errorMsg);
                    }

                    break;

                // 点击图片对应的菜品
                case DataCenter.rtGetFoodBrowseDetail:
                    mProDialog.dismiss();

                    GetFoodBrowseDetailResult getFoodBrowseDetailResult = (GetFoodBrowseDetailResult)msg.obj;

                    if (getFoodBrowseDetailResult.errorCode.equals("0")) {
                        // Only the first returned dish is used. An empty successful list does
                        // nothing beyond dismissing the dialog.
                        if (getFoodBrowseDetailResult.foodList.size() > 0) {
                            Food food = getFoodBrowseDetailResult.foodList.get(0);

                            // A sold-out or not-for-sale dish stops here, and the return leaves
                            // handleMessage without reaching the break.
                            if (food.foodIfUsed.equals("0")) { // 已售罄
                                Tools.alert(FoodActivity.this, food.foodName_Cha + " 已经售罄!");
                                return;
                            }

                            if (food.foodLimitFree.equals("1")) { // 非卖品
                                Tools.alert(FoodActivity.this, food.foodName_Cha + " 为非卖品!");
                                return;
                            }

                            // The same entry point the dish grid uses, so a tapped image goes
                            // through the duplicate check and the count screen like a grid tap.
                            clickSelectFood(food, INSTANCE);
                        }
                    }
                    else {
                        Tools.alert(FoodActivity.this, getFoodBrowseDetailResult.errorMsg);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Created in onCreate before anything that shows it; its close button is routed to onClick so
     * the user can hide it while a request is pending.
     */
    private LoadingProgress mProDialog;

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so a newer instance that already set INSTANCE is
        // not wiped out.
        if (INSTANCE == this) INSTANCE = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food);

        INSTANCE = this;

        food_roomNo = (TextView) findViewById(R.id.food_roomNo);
        food_reserveClerk = (TextView) findViewById(R.id.food_reserveClerk);
        gridView_foodtype = (GridView) findViewById(R.id.gridView_foodtype);
        gridView_food = (GridView) findViewById(R.id.gridView_food);
        food_bill = (Button) findViewById(R.id.food_bill);
        food_recommend = (Button) findViewById(R.id.food_recommend);
        food_waitSend = (Button) findViewById(R.id.food_waitSend);
        food_back = (Button) findViewById(R.id.food_back);
        txtInputPinYin = (EditText)findViewById(R.id.txtInputPinYin);
        // Every edit of the box ends in afterTextChanged, which reloads the dish list.
        txtInputPinYin.addTextChangedListener(this);

        food_roomNo.setText(PubVariable.mRoom.roomNo);
        food_reserveClerk.setText(PubVariable.mRoom.reserveClerk);

        food_bill.setOnClickListener(this);
        food_recommend.setOnClickListener(this);
        food_waitSend.setOnClickListener(this);
        food_back.setOnClickListener(this);
        food_roomNo.setOnClickListener(this);

        txtInputPinYin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        txtInputPinYin.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Badge on the wait-send button; refreshBadgeCount writes the cart size into it.
        badgeView = new QBadgeView(this);
        badgeView.setBadgeBackgroundColor(Color.GREEN);
        badgeView.setBadgeTextColor(Color.BLACK);
        badgeView.bindTarget(food_waitSend);

        gridAdapter_FoodType = new GridAdapter_FoodType(FoodActivity.this, list_FoodType);
        gridView_foodtype.setAdapter(gridAdapter_FoodType);

        gridView_foodtype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected category is kept in a static field on the adapter. initFoodList
                // reads it to choose which category to request.
                GridAdapter_FoodType.nSelectedPosition = position;

                gridAdapter_FoodType.notifyDataSetChanged();

                // Clearing a non-empty search box fires afterTextChanged with "", which calls
                // initFoodList(""). Either branch therefore loads the tapped category exactly
                // once.
                String pinYin = txtInputPinYin.getText().toString();
                if (!pinYin.isEmpty()) {
                    txtInputPinYin.setText("");
                }
                else {
                    initFoodList("");
                }
            }
        });

        gridAdapter_Food = new GridAdapter_Food(FoodActivity.this, list_Food);
        gridView_food.setAdapter(gridAdapter_Food);

        gridView_food.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (Tools.isFastClick())
                    return;

                // The position indexes list_Food directly, because the grid's adapter was built on
                // that list.
                clickSelectFood(list_Food.get(i), INSTANCE);
            }
        });

        mProDialog = new LoadingProgress(this, R.style.MyDialogActivityTheme);
        // This first show covers the category request started by initFoodType below; the
        // rtFoodType case dismisses it.
        mProDialog.show();
        mProDialog.setMessage("加载中...");
        mProDialog.setCancelable(false);
        mProDialog.setCanceledOnTouchOutside(false);
        mProDialog.closeBtn.setVisibility(View.VISIBLE);
        mProDialog.closeBtn.setOnClickListener(this);

        // 默认
        GridAdapter_FoodType.nSelectedPosition = -1;
        initFoodType();

        // 点餐资料浏览
        layout_FoodList = (LinearLayout)findViewById(R.id.layout_FoodList);
        // The banner and list layout must be found before checkFoodBrowseMode runs at the end of
        // onCreate, which changes their visibility.
        banner = (Banner)findViewById(R.id.banner);
        // Banner style 2 is the style constant of the banner library.
        banner.setBannerStyle(2);

        // 监听翻页
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the page index in step with the page on screen, so a tap looks up the
                // right FBI_ID.
                mFoodBrowseIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Runs last, so mProDialog, banner and layout_FoodList are all ready when browse mode
        // starts its request.
        checkFoodBrowseMode();
    }

    /**
     * Starts selecting one dish. It resets the shared selection state in PubVariable, refuses a
     * single dish already in the cart, and otherwise opens CountActivity for result. The result
     * goes to the passed activity, which must forward it to processActivityResult for the dish to
     * be added; this class does that in onActivityResult.
     */
    public void clickSelectFood(Food food, Activity activity) {
        // 清空
        PubVariable.selectFoodResult = new SelectFoodResult();
        // Leftover pack and free-item choices from an earlier selection are discarded so they
        // cannot be added with this dish.
        PubVariable.selectPack.clear();
        PubVariable.selectAutoFreePack.clear();
        PubVariable.mFood = food;

        // 查看单品在购物车是否存在, 存在就不能点选
        boolean IsContainSingle = false;
        // Only rows with flag "N" that are not pack children count as duplicates. The same dish
        // inside a pack, or a row with another flag, does not block it.
        for (int i =0; i < PubVariable.selectedFoodList.size(); i++) {
            SelectFood selectFood = PubVariable.selectedFoodList.get(i);

            if (selectFood.flag.equals("N")) {
                if (selectFood.ifPackChild.equals("0")) {
                    if (selectFood.foodNo.equals(PubVariable.mFood.foodNo)) {
                        // 单品存在
                        IsContainSingle = true;
                        break;
                    }
                }
            }
        }

        if (IsContainSingle) {
            Tools.alert(FoodActivity.this, "已经点选了此菜品!");
        }
        else {
            // The count screen is launched from the given activity, so it receives the result.
            Intent intent = new Intent(activity, CountActivity.class);
            activity.startActivityForResult(intent, RequestCode_CountActivity);
        }
    }

    /**
     * Requests the category list with a fixed positional argument list. The last entry is "1" only
     * when the function button that opened this screen was btnGuestFood.
     */
    private void initFoodType() {
        DataCenter.getInstance().foodType(new DataCenter.FoodTypeListener() {
            @Override
            public void onResult(FoodTypeResult result) {
                Message message = new Message();
                message.what = DataCenter.rtFoodType;
                message.obj = result;
                mHandler.sendMessage(message);
            }
        }, new ArrayList<>(Arrays.asList("0","100","0", PubVariable.clerkNo, "", "2","", PubVariable.mRoom.roomNo, PubVariable.funBtnID == R.id.btnGuestFood ? "1" : "0")));
    }

    /**
     * Loads dishes for the selected category when pinYin is empty, or searches all categories by
     * pinyin otherwise. Only the category path shows the loading dialog; search results still
     * dismiss it in mHandler.
     */
    private void initFoodList(String pinYin) {
        if (pinYin.isEmpty()) {
            // 未选类别时清空菜品列表
            if (GridAdapter_FoodType.nSelectedPosition < 0) {
                // With no category selected, no request is sent. An empty FoodListResult is posted
                // instead, so the rtFoodList case clears the grid.
                Message message = new Message();
                message.what = DataCenter.rtFoodList;
                message.obj = new FoodListResult();
                mHandler.sendMessage(message);

                return;
            }

            mProDialog.show();
        }

        // The second entry is the selected category's number only for an empty search. A non-empty
        // pinYin sends an empty category and puts the text in the thirteenth entry.
        DataCenter.getInstance().foodList(new DataCenter.FoodListListener() {
            @Override
            public void onResult(FoodListResult result) {
                Message message = new Message();
                message.what = DataCenter.rtFoodList;
                message.obj = result;
                mHandler.sendMessage(message);
            }
        }, new ArrayList<>(Arrays.asList("0", pinYin.isEmpty() ? list_FoodType.get(GridAdapter_FoodType.nSelectedPosition).foodTypeNo : "", PubVariable.roomStateAndInfoResult.priceID, "0", "1", PubVariable.clerkNo, "", "1", PubVariable.mRoom.roomNo, "0", "2", "2", pinYin, PubVariable.funBtnID == R.id.btnGuestFood ? "1" : "0")));
    }

    @Override
    public void onClick(View view) {
        // When Tools.isFastClick() returns true the click is ignored, for every button here
        // including the dialog's close button.
        if (Tools.isFastClick())
            return;

        switch (view.getId()) {
            case R.id.closeBtn:
                mProDialog.dismiss();
                break;

            case R.id.food_back:
                finish();
                break;

            case R.id.food_bill:
                Intent intent0 = new Intent(this, BillActivitiy.class);
                startActivity(intent0);
                break;

            case R.id.food_recommend:
                // Same argument list as initFoodList, except the category and pinyin are empty and
                // the tenth entry is "1" instead of "0". The result goes to rtRecommendFoodList,
                // which opens the recommendation screen.
                DataCenter.getInstance().foodList(new DataCenter.FoodListListener() {
                    @Override
                    public void onResult(FoodListResult result) {
                        Message message = new Message();
                        message.what = DataCenter.rtRecommendFoodList;
                        message.obj = result;
                        mHandler.sendMessage(message);
                    }
                }, new ArrayList<>(Arrays.asList("0", "", PubVariable.roomStateAndInfoResult.priceID, "0", "1", PubVariable.clerkNo, "", "1", PubVariable.mRoom.roomNo, "1", "2", "2", "", PubVariable.funBtnID == R.id.btnGuestFood ? "1" : "0")));
                break;

            case R.id.food_roomNo:
                // Tapping the room number flips the shared browse-mode flag, and the view swap
                // follows at once.
                PubVariable.IsFoodBrowseMode = !PubVariable.IsFoodBrowseMode;

                checkFoodBrowseMode();
                break;

            case R.id.food_waitSend:
                Intent intent = new Intent(this, SendActivity.class);
                startActivity(intent);

                break;
        }
    }

    private void processSelectFoodResult(Activity activity) {
        // Reads the result that clickSelectFood reset and the count step is expected to fill. If
        // its list is still empty the selection ends with nothing added.
        if (PubVariable.selectFoodResult.selectFoodList.size() == 0) {
            return;
        }

        SelectFood selectFood = PubVariable.selectFoodResult.selectFoodList.get(0);
        // Copies the first add-info name from the dish being selected onto the first result row.
        selectFood.adds1Name = PubVariable.mFood.addInfoName1;
        // Only the first row decides the next step. A flower item needs a clerk first, a pack
        // needs its children chosen, and a plain dish is added at once unless several free items
        // must be chosen.
        if (selectFood.ifPack.equals("0")) { // 单菜
            if (selectFood.ifFlowerItem.equals("1")) {// 鲜花单菜
                Intent intent = new Intent(activity, SelectClerkActivity.class);
                activity.startActivityForResult(intent, RequestCode_SelectClerkActivity);
            }
            else { // 普通单菜
                if (PubVariable.selectFoodResult.hasMultFreeItems.equals("1")) { // 询问是否需要点选赠品
                    Intent intent = new Intent(activity, PackActivity.class);
                    intent.putExtra("type", "selectAutoFreePack");
                    activity.startActivityForResult(intent, RequestCode_PackActivity);
                }
                else { // 不需要点选赠品或者只有一样赠品
                    // Every row of the result is added, not just the first, and the badge is
                    // refreshed after the cart grows.
                    for (int i = 0; i < PubVariable.selectFoodResult.selectFoodList.size(); i++) {
                        PubVariable.selectedFoodList.add(PubVariable.selectFoodResult.selectFoodList.get(i));
                    }

                    refreshBadgeCount();
                }
            }
        }
        else { // 套菜
            Intent intent = new Intent(activity, PackActivity.class);
            intent.putExtra("type", "selectPack");
            activity.startActivityForResult(intent, RequestCode_PackActivity);
        }
    }

    /**
     * Posted to the UI thread so it can be called from any thread; the badge shows the total
     * number of cart rows.
     */
    private void refreshBadgeCount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                badgeView.setBadgeNumber(PubVariable.selectedFoodList.size());
            }
        });
    }

    /**
     * Continues the selection chain from the result of each launched screen; anything but
     * RESULT_OK, or an Intent without extras, ends the chain with nothing added. After a pack is
     * chosen, a second PackActivity round for free items may follow. The final commit appends main
     * rows, then pack children, then free items to PubVariable.selectedFoodList.
     */
    public void processActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                switch (requestCode) {
                    case RequestCode_CountActivity:
                        // The count screen returns true under "selectFood" when the user confirmed
                        // the quantity.
                        if (extras.getBoolean("selectFood") == true) {
                            processSelectFoodResult(activity);
                        }
                        break;
                    case RequestCode_PackActivity:
                        if (extras.getBoolean("selectPack") == true) {
                            // If free items must still be chosen, the commit waits for the
                            // selectAutoFreePack round, where main rows, pack children and free
                            // items are added together.
                            if (PubVariable.selectFoodResult.hasMultFreeItems.equals("1")) { // 是否需要弹出赠品框
                                Intent intent = new Intent(activity, PackActivity.class);
                                intent.putExtra("type", "selectAutoFreePack");
                                activity.startActivityForResult(intent, RequestCode_PackActivity);
                            }
                            else {
                                // 主菜
                                for (int i = 0; i < PubVariable.selectFoodResult.selectFoodList.size(); i++) {
                                    PubVariable.selectedFoodList.add(PubVariable.selectFoodResult.selectFoodList.get(i));
                                }

                                // 套菜子菜
                                for (int i = 0; i < PubVariable.selectPack.size(); i++) {
                                    PubVariable.selectedFoodList.add(PubVariable.selectPack.get(i));
                                }

                                refreshBadgeCount();
                            }
                        }
                        else if (extras.getBoolean("selectAutoFreePack") == true) {
                            // 主菜
                            for (int i = 0; i < PubVariable.selectFoodResult.selectFoodList.size(); i++) {
                                PubVariable.selectedFoodList.add(PubVariable.selectFoodResult.selectFoodList.get(i));
                            }

                            // 套菜
                            for (int i = 0; i < PubVariable.selectPack.size(); i++) {
                                PubVariable.selectedFoodList.add(PubVariable.selectPack.get(i));
                            }

                            // 赠品
                            for (int i = 0; i < PubVariable.selectAutoFreePack.size(); i++) {
                                PubVariable.selectedFoodList.add(PubVariable.selectAutoFreePack.get(i));
                            }

                            refreshBadgeCount();
                        }
                        break;

                    case RequestCode_SelectClerkActivity:
                        // The clerk screen's "dangAnID" and "yiMing" extras are stored on the
                        // first result row before all rows are added to the cart.
                        if (extras.getBoolean("selectClerk") == true) {
                            PubVariable.selectFoodResult.selectFoodList.get(0).flowCXMTNo = extras.getString("dangAnID");
                            PubVariable.selectFoodResult.selectFoodList.get(0).flowCXMTName = extras.getString("yiMing");

                            for (int i = 0; i < PubVariable.selectFoodResult.selectFoodList.size(); i++) {
                                PubVariable.selectedFoodList.add(PubVariable.selectFoodResult.selectFoodList.get(i));
                            }

                            refreshBadgeCount();
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes this activity as the one to continue the chain from, so any further screens
        // report back here.
        processActivityResult(requestCode, resultCode, data, FoodActivity.this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Reads the whole box rather than the Editable, which holds the same text. An empty box
        // falls back to the selected category, or to an empty list if none is selected.
        String pinYin = txtInputPinYin.getText().toString();

        initFoodList(pinYin);
    }
}
