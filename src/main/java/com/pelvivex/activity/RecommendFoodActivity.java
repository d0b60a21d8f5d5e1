/*
 * Shows PubVariable.recommendFoodList in a swipeable gallery, with a second gallery of indicator
 * dots and text fields for the centered food. The two galleries follow each other: selecting a dot
 * moves the food gallery, and selecting a food updates the dot adapter's static curSelect, the dot
 * gallery and the labels. The select button hands the centered food to FoodActivity.INSTANCE, and
 * activity results are forwarded back to it. FoodActivity.INSTANCE must therefore be alive while
 * this screen is open.
 */
package com.pelvivex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.pelvivex.R;
import com.pelvivex.adapter.GridAdapter_HotFood;
import com.pelvivex.adapter.GridAdapter_pointer;
import com.pelvivex.entity.Food;
import com.pelvivex.utils.PubVariable;
import com.pelvivex.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class RecommendFoodActivity extends BaseActivity implements View.OnClickListener {

	private TextView food_roomNo;
	private TextView food_reserveClerk;
	private TextView recommend_foodName;
	private TextView recommend_foodMonad;
	private TextView recommend_foodPrice;
	private TextView recommend_selectedCount;
	private Button recommend_select;
	private Button recommend_back;

	private GridAdapter_HotFood gridAdapter_HotFood;
	private GridAdapter_pointer gridAdapter_pointer;
	private Gallery gallery;
	private Gallery pointerGallery;

	/**
	 * Index of the centered food; it starts at 0, which matches the gallery's first item.
	 */
	private int selectPosition;

	private final int Refresh_HotFood = 1;

	private List<String> list_pointer = new ArrayList<>();
	private List<Food> list_hotFood = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommendfood);

		food_roomNo = (TextView) findViewById(R.id.food_roomNo);
		food_reserveClerk = (TextView) findViewById(R.id.food_reserveClerk);
		food_roomNo.setText(PubVariable.mRoom.roomNo);
		food_reserveClerk.setText(PubVariable.mRoom.reserveClerk);

		recommend_foodName = (TextView) findViewById(R.id.recommend_foodName);
		recommend_foodMonad = (TextView) findViewById(R.id.recommend_foodMonad);
		recommend_foodPrice = (TextView) findViewById(R.id.recommend_foodPrice);
		recommend_selectedCount = (TextView) findViewById(R.id.recommend_selectedCount);
		recommend_select = (Button) findViewById(R.id.recommend_select);
		recommend_back = (Button) findViewById(R.id.recommend_back);
		recommend_select.setOnClickListener(this);
		recommend_back.setOnClickListener(this);

		list_hotFood.removeAll(list_hotFood);
		list_pointer.removeAll(list_pointer);

		// Copies the recommended foods and adds one "0" per food to list_pointer, so there is
		// exactly one dot per food.
		for (int i = 0; i < PubVariable.recommendFoodList.size(); i++) {
			list_hotFood.add(PubVariable.recommendFoodList.get(i));
			list_pointer.add("0");
		}

        gallery = (Gallery) findViewById(R.id.gallery_hotFood);
		pointerGallery = (Gallery) findViewById(R.id.gallery_point);

		gridAdapter_pointer = new GridAdapter_pointer(this, list_pointer);
		pointerGallery.setAdapter(gridAdapter_pointer);
		pointerGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				gallery.setSelection(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// curSelect is static in GridAdapter_pointer, so it marks the highlighted dot for every
		// instance of that adapter.
		gridAdapter_pointer.curSelect = 0;

		gridAdapter_HotFood = new GridAdapter_HotFood(this, list_hotFood);
		gallery.setAdapter(gridAdapter_HotFood);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectPosition = position;

				GridAdapter_pointer.curSelect = position;
				gridAdapter_pointer.notifyDataSetChanged();
				pointerGallery.setSelection(position);

				Food food = list_hotFood.get(position);

				recommend_foodName.setText(food.foodName_Cha);
				recommend_foodMonad.setText(food.foodMonad);
				recommend_foodPrice.setText(food.foodPrice);
				recommend_selectedCount.setText(PubVariable.getSelectCount(food));

				// Each selection queues a redraw for 200 ms later. The first one handled drops any
				// redraws still queued, so a quick run of selections redraws the gallery once
				// rather than once per selection.
				mHandler.sendEmptyMessageDelayed(Refresh_HotFood, 200);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
    }

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Refresh_HotFood){
				mHandler.removeMessages(Refresh_HotFood);
				gridAdapter_HotFood.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Ignores the tap when Tools.isFastClick() reports a quick repeat, so one press does not
		// add the food twice.
		if (Tools.isFastClick()) return;
		switch (v.getId()) {
			case R.id.recommend_select:
				// Passes this activity along with the centered food, so FoodActivity's selection
				// flow runs from this screen.
				FoodActivity.INSTANCE.clickSelectFood(list_hotFood.get(selectPosition), this);
				break;
			case R.id.recommend_back:
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Lets FoodActivity process results started from here, then re-reads the centered food's
		// count so the label shows the new total.
		FoodActivity.INSTANCE.processActivityResult(requestCode, resultCode, data, this);
		recommend_selectedCount.setText(PubVariable.getSelectCount(list_hotFood.get(selectPosition)));
	}
}
