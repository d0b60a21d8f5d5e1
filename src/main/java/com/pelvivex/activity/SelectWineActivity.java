/*
 * Lets the user pick a wine from a grid filtered by food type, then returns it to the caller.
 * onCreate resets the static GridAdapter_FoodType.nSelectedPosition to 0 and calls initFoodType.
 * When the type list arrives through mHandler, it refills list_FoodType and chains into
 * initFoodList, which asks DataCenter.getCanStoreWineList for the selected type in the current
 * room. Tapping another type updates the same static index and repeats that request. Tapping a
 * wine returns its foodNo and foodName_Cha as RESULT_OK extras and closes the screen.
 */
package com.pelvivex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.pelvivex.R;
import com.pelvivex.adapter.GridAdapter_FoodType;
import com.pelvivex.adapter.GridAdapter_Wine;
import com.pelvivex.entity.FoodType;
import com.pelvivex.entity.Wine;
import com.pelvivex.srv.DataCenter;
import com.pelvivex.srv.result.FoodTypeResult;
import com.pelvivex.srv.result.GetCanStoreWineListResult;
import com.pelvivex.utils.PubVariable;
import com.pelvivex.utils.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectWineActivity extends BaseActivity implements View.OnClickListener{
    private GridView gridView_foodtype, gridView_food;
    private GridAdapter_FoodType gridAdapter_FoodType;
    private GridAdapter_Wine gridAdapter_Wine;
    private List<FoodType> list_FoodType = new ArrayList<FoodType>();
    /**
     * Items shown in the lower grid, filled only by rtGetCanStoreWineList results.
     */
    private List<Wine> list_Food = new ArrayList<Wine>();
    private Button food_back;

    /**
     * As with any Handler built without a Looper, messages run on the thread that created the
     * activity, so both lists change and the grids redraw there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case DataCenter.rtFoodType:
                    FoodTypeResult foodTypeResult = (FoodTypeResult)msg.obj;
                    // Only errorCode "0" counts as success. Any other code shows errorMsg, keeps
                    // the previous type list, and sends no wine request.
                    if (foodTypeResult.errorCode.equals("0")) {
                        list_FoodType.removeAll(list_FoodType);
                        for (int i = 0; i < foodTypeResult.foodTypeList.size(); i++) {
                            list_FoodType.add(foodTypeResult.foodTypeList.get(i));
                        }

                        gridAdapter_FoodType.notifyDataSetChanged();
                        // The wine request is chained here so it runs only once types exist;
                        // before that, initFoodList's guard would return because the list is
                        // empty.
                        initFoodList();
                    }
                    else {
                        Tools.alert(SelectWineActivity.this, foodTypeResult.errorMsg);
                    }
                    break;
                case DataCenter.rtGetCanStoreWineList:
                    GetCanStoreWineListResult getCanStoreWineListResult = (GetCanStoreWineListResult)msg.obj;
                    if (getCanStoreWineListResult.errorCode.equals("0")) {
                        list_Food.removeAll(list_Food);
                        for (int i = 0; i < getCanStoreWineListResult.wineList.size(); i++) {
                            list_Food.add(getCanStoreWineListResult.wineList.get(i));
                        }
                        // The same adapter is set again instead of calling notifyDataSetChanged,
                        // so the grid rebuilds from the refilled list_Food.
                        gridView_food.setAdapter(gridAdapter_Wine);
                    }
                    else {
                        // On failure, the grid is emptied rather than left showing the previous
                        // type's wines, and no message is shown.
                        list_Food.removeAll(list_Food);
                        gridView_food.setAdapter(gridAdapter_Wine);
                    }
                    break;
            }
        }
    };

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectwine);

        gridView_foodtype = (GridView) findViewById(R.id.gridView_foodtype);
        gridView_food = (GridView) findViewById(R.id.gridView_food);
        food_back = (Button) findViewById(R.id.food_back);
        food_back.setOnClickListener(this);

        gridAdapter_FoodType = new GridAdapter_FoodType(this, list_FoodType);
        gridView_foodtype.setAdapter(gridAdapter_FoodType);
        gridView_foodtype.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored in the static field so that the adapter can highlight it
                // and initFoodList can read which type to query.
                GridAdapter_FoodType.nSelectedPosition = position;
                gridAdapter_FoodType.notifyDataSetChanged();
                initFoodList();
            }
        });

        gridAdapter_Wine = new GridAdapter_Wine(this, list_Food);
        gridView_food.setAdapter(gridAdapter_Wine);

        gridView_food.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list_Food directly, because that list backs the grid being
                // tapped.
                Wine food = list_Food.get(position);
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putString("foodNo", food.foodNo);
                bundle.putString("foodName", food.foodName_Cha);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();

            }
        });



        // The reset comes before the request, so the first type is the default and an index left
        // from an earlier visit cannot point at a different type.
        GridAdapter_FoodType.nSelectedPosition = 0;
        initFoodType();
    }

    private void initFoodType() {
        // The request includes PubVariable.clerkNo and the current room's number, so mRoom must
        // already be set.
        DataCenter.getInstance().foodType(new DataCenter.FoodTypeListener() {
            @Override
            public void onResult(FoodTypeResult foodTypeResult) {
                Message msg = new Message();
                msg.what = DataCenter.rtFoodType;
                msg.obj = foodTypeResult;
                mHandler.sendMessage(msg);
            }
        }, new ArrayList<String>(Arrays.asList("0","100","0",PubVariable.clerkNo,"","2","",PubVariable.mRoom.roomNo)));
    }

    private void initFoodList() {
        // No food type to query when the type list is empty
        if (GridAdapter_FoodType.nSelectedPosition >= list_FoodType.size()) {
            return;
        }
        // The arguments are the room number and the selected type's foodTypeNo, followed by three
        // fixed values.
        DataCenter.getInstance().getCanStoreWineList(new DataCenter.GetCanStoreWineListListener() {
            @Override
            public void onResult(GetCanStoreWineListResult getCanStoreWineListResult) {
                Message msg = new Message();
                msg.what = DataCenter.rtGetCanStoreWineList;
                msg.obj = getCanStoreWineListResult;
                mHandler.sendMessage(msg);
            }
        }, new ArrayList<String>(Arrays.asList(PubVariable.mRoom.roomNo,
                list_FoodType.get(GridAdapter_FoodType.nSelectedPosition).foodTypeNo,
                "0","0","1")));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.food_back:
                // Closes without a result, so the caller receives RESULT_CANCELED.
                finish();
                break;
        }
    }
}
