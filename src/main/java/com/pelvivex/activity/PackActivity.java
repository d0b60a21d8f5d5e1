/*
 * Lets the user pick the child dishes inside a set meal or an auto-free package, then appends the
 * picks to shared order lists in PubVariable. onCreate requests the package structure from
 * DataCenter according to the "type" extra; the listener posts the result to mHandler, which
 * builds list_packfood. In list_packfood, set items come first and their details follow, each
 * scaled by the ordered count. CLICK_* messages carrying a Pack also arrive on mHandler: clickAdd
 * and clickMin change the selectedCount strings of a detail and its parent item together, and
 * refreshPackShow rebuilds the visible list. Confirm runs selectComplete and, if it passes, writes
 * SelectFood records and returns RESULT_OK.
 */
package com.pelvivex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupMenu;

import com.pelvivex.R;
import com.pelvivex.adapter.GridAdapter_PackFood;
import com.pelvivex.entity.Pack;
import com.pelvivex.entity.PackDetail;
import com.pelvivex.entity.PackSetItem;
import com.pelvivex.entity.SelectFood;
import com.pelvivex.srv.DataCenter;
import com.pelvivex.srv.result.PackChildResult;
import com.pelvivex.utils.PubVariable;
import com.pelvivex.utils.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PackActivity extends BaseActivity implements View.OnClickListener {

	private Button pack_confirm;
	private Button pack_cancel;

	/**
	 * Points at the most recently created instance while it lives, so other classes can reach this
	 * activity.
	 */
	public static PackActivity INSTANCE;

	private GridView gridView_packfood;
	private GridAdapter_PackFood gridAdapter_PackFood;
	/**
	 * Holds itemCount set items at indices 0..itemCount-1, then detailCount details at indices
	 * itemCount..itemCount+detailCount-1; every index loop in this class relies on that layout.
	 */
	private List<Pack> list_packfood = new ArrayList<>();
	/**
	 * The rows the grid shows: each set item followed by its details only while the item's
	 * openFlag is "1".
	 */
	private List<Pack> list_packfood_show = new ArrayList<>();

	/**
	 * These codes share mHandler's switch with DataCenter.rtPackChild and rtAutoFreeFood, so their
	 * values must differ from those, or the duplicate case labels will not compile.
	 */
	public static final int CLICK_ITEM = 1;
	public static final int CLICK_ADD = 2;
	public static final int CLICK_MIN = 3;
	public static final int CLICK_COUNT = 4;

	/**
	 * Parsed from the server's setItemsDataCount rather than taken from a list size, so it has to
	 * match packSetItemList's size for the index layout to hold.
	 */
	private int itemCount;
	private int detailCount;

	/**
	 * Activity-wide flag: 1 once some notShare item has been picked, 0 again when that item's
	 * count falls back to zero; while it is 1, clickAdd lets no other notShare item gain a count.
	 */
	private int isSelected = 0;

	/**
	 * Set to true by refreshPackShow when any set item has notShare "1"; selectComplete then
	 * demands exactly one picked notShare item.
	 */
	private boolean isHaveNotShare = false;

	/**
	 * Either "selectPack" or "selectAutoFreePack"; it picks the DataCenter request, the output
	 * list and the result extra's key.
	 */
	private String type;

	@Override
	protected void onDestroy() {
		// Clears INSTANCE only while it still points here, so destroying an older instance cannot
		// wipe a newer one.
		if (INSTANCE == this) INSTANCE = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pack);
		INSTANCE = this;

		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry a "type" extra; a switch on a null String throws
		// NullPointerException, and any other value sends no request, so the grid stays empty.
		type = bundle.getString("type");

		gridView_packfood = (GridView) findViewById(R.id.gridView_packfood);
		gridAdapter_PackFood = new GridAdapter_PackFood(this, list_packfood_show);
		gridView_packfood.setAdapter(gridAdapter_PackFood);

		pack_confirm = (Button) findViewById(R.id.pack_confirm);
		pack_cancel = (Button) findViewById(R.id.pack_cancel);
		pack_confirm.setOnClickListener(this);
		pack_cancel.setOnClickListener(this);

		switch (type){
			case "selectPack":
				// The listener only posts a message, so the list work happens in mHandler, which
				// was created on the main thread that owns the grid.
				DataCenter.getInstance().packChild(new DataCenter.PackChildListener() {
					@Override
					public void onResult(PackChildResult result) {
						Message msg = new Message();
						msg.what = DataCenter.rtPackChild;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				}, new ArrayList<String>(Arrays.asList(PubVariable.mFood.foodNo)));
				break;
			case "selectAutoFreePack":
				DataCenter.getInstance().autoFreeFood(new DataCenter.PackChildListener() {
					@Override
					public void onResult(PackChildResult result) {
						Message msg = new Message();
						msg.what = DataCenter.rtAutoFreeFood;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				}, new ArrayList<String>(Arrays.asList(PubVariable.selectFoodResult.multFreeItemsSetID,PubVariable.roomStateAndInfoResult.priceID)));
				break;
		}
	}

	public Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case CLICK_ITEM:
					Pack clickedPack = (Pack) msg.obj;
					// Toggles openFlag on the set item whose setID matches: "0" becomes "1", and
					// any other value becomes "0".
					for (int i = 0; i < itemCount; i++) {
						if (list_packfood.get(i).packSetItem.setID.equals(clickedPack.packSetItem.setID)){
							if (list_packfood.get(i).openFlag.equals("0")){
								list_packfood.get(i).openFlag = "1";
							}else {
								list_packfood.get(i).openFlag = "0";
							}
						}
					}
					refreshPackShow();
					break;
				case CLICK_ADD:
					clickAdd((Pack) msg.obj);
					refreshPackShow();
					break;
				case CLICK_MIN:
					clickMin((Pack) msg.obj);
					refreshPackShow();
					break;
				case CLICK_COUNT:
					clickCount((Pack) msg.obj);
					break;
				case DataCenter.rtPackChild:   //packChild
				case DataCenter.rtAutoFreeFood:
					// Quantities from the server are per single portion and are multiplied by the
					// ordered count: with count "2", a setSumCount of "3" becomes "6" and a detail
					// count of "1" becomes "2".
					int multiCount = 1;
					if (msg.what == DataCenter.rtPackChild){
						multiCount = Integer.parseInt(PubVariable.mFood.count);
					}else if (msg.what == DataCenter.rtAutoFreeFood){
						multiCount = Integer.parseInt(PubVariable.selectFoodResult.multFreeCount);
					}

					PackChildResult result = (PackChildResult) msg.obj;
					list_packfood.remove(list_packfood);

					for (int i = 0; i < result.packSetItemList.size(); i++) {
						Pack pack_i = new Pack();
						pack_i.packSetItem = result.packSetItemList.get(i);
						// Empty strings are left as they are, because Integer.parseInt would throw
						// on them.
						if (!pack_i.packSetItem.setSumCount.isEmpty()){
							pack_i.packSetItem.setSumCount =
									Integer.toString(Integer.parseInt(pack_i.packSetItem.setSumCount)*multiCount);
						}
						pack_i.isItems = "1";
						pack_i.openFlag = "0";
						pack_i.selectedCount = "0";
						// Only notShare items get isSelected set here, and selectComplete reads
						// isSelected only for those items.
						if (pack_i.packSetItem.notShare.equals("1")){
							pack_i.isSelected = "0";
						}
						list_packfood.add(pack_i);
					}

					for (int i = 0; i < result.packDetailList.size(); i++) {
						Pack pack_i = new Pack();
						pack_i.packDetail = result.packDetailList.get(i);
						if (!pack_i.packDetail.count.isEmpty()){
							pack_i.packDetail.count =
									Integer.toString(Integer.parseInt(pack_i.packDetail.count)*multiCount);
						}
						pack_i.isItems = "0";
						pack_i.selectedCount = "0";
						list_packfood.add(pack_i);
					}

					itemCount = Integer.parseInt(result.setItemsDataCount);
					detailCount = Integer.parseInt(result.detailDataCount);

					//初始化已点数量,selectCount存在Pack中
					for (int i = 0; i < itemCount; i++) {
						Pack itemPack = list_packfood.get(i);
						PackSetItem packSetItem = itemPack.packSetItem;
						// Preselects shared, countMode "0" items that have exactly one child: with
						// setSumCount "6" and one matching detail, both counts become "6", so the
						// user need not tap. Items with no child or with several children stay at
						// "0".
						if (packSetItem.countMode.equals("0") && packSetItem.notShare.equals("0")){
							int countSame = 0;   //setID相同的子项数量
							Pack onlyChild = null;
							for (int j = 0; j < detailCount; j++) {
								if (packSetItem.setID.equals(list_packfood.get(itemCount+j).packDetail.setID)){
									onlyChild = list_packfood.get(itemCount+j);
									countSame++;
								}
							}
							if (countSame == 1){   //套餐项只有一个子项时，已点数量直接等于套餐项总数
								onlyChild.selectedCount = packSetItem.setSumCount;
								itemPack.selectedCount = packSetItem.setSumCount;
							}
						}
					}

					refreshPackShow();
					break;
			}
		}
	};

	private void clickCount(Pack pack){
		// Anchors the menu at GridAdapter_PackFood.clickedCountView, a static view that must
		// already have been set to the tapped count view.
		PopupMenu popupMenu = new PopupMenu(PackActivity.this, GridAdapter_PackFood.clickedCountView);

		MenuInflater inflater = popupMenu.getMenuInflater();
		Tools.setIconEnable(popupMenu.getMenu(), true);
		inflater.inflate(R.menu.childcount, popupMenu.getMenu());

		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.item_maxCount:
						// Each clickAdd call stops at setSumCount, so up to 100 taps fill the
						// count to its limit; the minimum branch below empties the count to zero
						// the same way.
						for (int i = 0; i < 100; i++) {
							clickAdd(pack);
						}
						refreshPackShow();
						break;
					case R.id.item_minCount:
						for (int i = 0; i < 100; i++) {
							clickMin(pack);
						}
						refreshPackShow();
						break;
				}
				// Returning false leaves the click unconsumed; both branches have already
				// refreshed the grid themselves.
				return false;
			}
		});

		popupMenu.show();
	}

	/**
	 * The pack must be a detail row, since both lookups read its packDetail. Counts are stored as
	 * strings and are parsed on each call. For countMode "1", the child and the item are both set
	 * to the detail's full count, for example "2". Otherwise both grow by one while the item is
	 * below setSumCount: with a sum of 3, an item at 2 goes to 3, and a further tap changes
	 * nothing.
	 */
	private void clickAdd(Pack pack){
		int itemPosition = getlist_packfoodItemPositionbyChild(pack);
		int childPosition = getlist_packfoodChildPositionbyChild(pack);
		int childcount = Integer.parseInt(list_packfood.get(childPosition).selectedCount);
		int itemcount = Integer.parseInt(list_packfood.get(itemPosition).selectedCount);
		int itemsumcount = Integer.parseInt(list_packfood.get(itemPosition).packSetItem.setSumCount);

		// While no notShare item is picked, tapping one marks it as the picked group. Afterwards
		// only that marked item may still grow, and only when its countMode is not "1"; other
		// notShare items ignore taps.
		if (isSelected == 0) {   //若还没选过免共享类的菜
			if (list_packfood.get(itemPosition).packSetItem.notShare.equals("1")){
				isSelected = 1;
				list_packfood.get(itemPosition).isSelected = "1";
			}
			if (list_packfood.get(itemPosition).packSetItem.countMode.equals("1")){
				list_packfood.get(childPosition).selectedCount = list_packfood.get(childPosition).packDetail.count;
				list_packfood.get(itemPosition).selectedCount = list_packfood.get(childPosition).packDetail.count;
			}else if (itemcount < itemsumcount) {
				list_packfood.get(childPosition).selectedCount = Integer.toString(childcount + 1);
				list_packfood.get(itemPosition).selectedCount = Integer.toString(itemcount + 1);
			}
		} else {  //已选过免共享类的菜
			if (list_packfood.get(itemPosition).packSetItem.notShare.equals("1")){
				if (list_packfood.get(itemPosition).isSelected.equals("1")){   //不是第一次点选一类多项
					if (!list_packfood.get(itemPosition).packSetItem.countMode.equals("1")){
						if (itemcount < itemsumcount) {
							list_packfood.get(childPosition).selectedCount = Integer.toString(childcount + 1);
							list_packfood.get(itemPosition).selectedCount = Integer.toString(itemcount + 1);
						}
					}
				}
			}else {
				if (list_packfood.get(itemPosition).packSetItem.countMode.equals("1")){
					list_packfood.get(childPosition).selectedCount = list_packfood.get(childPosition).packDetail.count;
					list_packfood.get(itemPosition).selectedCount = list_packfood.get(childPosition).packDetail.count;
				}else if (itemcount < itemsumcount) {
					list_packfood.get(childPosition).selectedCount = Integer.toString(childcount + 1);
					list_packfood.get(itemPosition).selectedCount = Integer.toString(itemcount + 1);
				}
			}
		}
	}

	/**
	 * Acts only when the child has a count. countMode "1" zeroes the child and the item together.
	 * Otherwise both drop by one, for example from item 1 and child 1 to 0 and 0. For a notShare
	 * item, reaching zero also releases isSelected so another group can be picked.
	 */
	private void clickMin(Pack pack){
		int itemPosition = getlist_packfoodItemPositionbyChild(pack);
		int childPosition = getlist_packfoodChildPositionbyChild(pack);
		int childcount = Integer.parseInt(list_packfood.get(childPosition).selectedCount);
		int itemcount = Integer.parseInt(list_packfood.get(itemPosition).selectedCount);

		if (childcount > 0) {
			if (list_packfood.get(itemPosition).packSetItem.notShare.equals("1")){
				if (list_packfood.get(itemPosition).packSetItem.countMode.equals("1")){
					list_packfood.get(itemPosition).selectedCount = "0";
					list_packfood.get(childPosition).selectedCount = "0";
					isSelected = 0;
					list_packfood.get(itemPosition).isSelected = "0";
				}else {
					list_packfood.get(childPosition).selectedCount = Integer.toString(childcount - 1);
					list_packfood.get(itemPosition).selectedCount = Integer.toString(itemcount - 1);
					if ((itemcount-1) == 0){   //已全部减完，取消选中
						isSelected = 0;
						list_packfood.get(itemPosition).isSelected = "0";
					}
				}
			}else {
				if (list_packfood.get(itemPosition).packSetItem.countMode.equals("1")){
					list_packfood.get(childPosition).selectedCount = "0";
					list_packfood.get(itemPosition).selectedCount = "0";
				}else {
					list_packfood.get(childPosition).selectedCount = Integer.toString(childcount - 1);
					list_packfood.get(itemPosition).selectedCount = Integer.toString(itemcount - 1);
				}
			}
		}
	}

	/**
	 * Finds the first set item whose setID equals the detail's setID; returns 0 when none matches.
	 */
	private int getlist_packfoodItemPositionbyChild(Pack pack){  //通过套餐子项的list_packfood对应position计算出它属于套餐项的position
		for (int i = 0; i < itemCount; i++) {
			if (list_packfood.get(i).packSetItem.setID.equals(pack.packDetail.setID)){
				return i;
			}
		}
		return 0;
	}

	/**
	 * Matches on both setID and foodNo within the detail range; returns 0 when none matches.
	 */
	private int getlist_packfoodChildPositionbyChild(Pack pack){
		for (int i = itemCount; i < itemCount+detailCount; i++) {
			if (list_packfood.get(i).packDetail.setID.equals(pack.packDetail.setID) &
					(list_packfood.get(i).packDetail.foodNo.equals(pack.packDetail.foodNo))){
				return i;
			}
		}
		return 0;
	}

	private void refreshPackShow(){
		// The adapter was built around this same list object, so it is cleared and refilled in
		// place rather than replaced, and then the adapter is notified.
		list_packfood_show.removeAll(list_packfood_show);
		// Skips the index loops while nothing has loaded, for example when a click arrives before
		// the server result.
		if (list_packfood.size() > 0){
			for (int i = 0; i < itemCount; i++) {
				if (list_packfood.get(i).packSetItem.notShare.equals("1")){
					isHaveNotShare = true;
				}
				list_packfood_show.add(list_packfood.get(i));
				if (list_packfood.get(i).openFlag.equals("1")){
					for (int j = itemCount; j < list_packfood.size(); j++) {
						if (list_packfood.get(j).packDetail.setID.equals(list_packfood.get(i).packSetItem.setID)){
							list_packfood_show.add(list_packfood.get(j));
						}
					}
				}
			}
		}
		gridAdapter_PackFood.notifyDataSetChanged();
	}

	/**
	 * Shared items must be complete: countMode "0" needs selectedCount to equal setSumCount as a
	 * string ("6" against "6"), and countMode "1" needs a nonzero count. NotShare items are
	 * checked only when picked.
	 */
	private Boolean selectComplete(){

		int countNotShare = 0;   //已点的一类多项数

		for (int i = 0; i < itemCount; i++) {
			if (list_packfood.get(i).packSetItem.notShare.equals("1")){
				if (list_packfood.get(i).isSelected.equals("1")){
					countNotShare++;
					if (list_packfood.get(i).packSetItem.countMode.equals("0")){
						if (!list_packfood.get(i).selectedCount.equals(list_packfood.get(i).packSetItem.setSumCount)){
							return false;
						}
					}else {
						if (list_packfood.get(i).selectedCount.equals("0")){
							return false;
						}
					}
				}
			}else {
				if (list_packfood.get(i).packSetItem.countMode.equals("0")){
					if (!list_packfood.get(i).selectedCount.equals(list_packfood.get(i).packSetItem.setSumCount)){
						return false;
					}
				}else {
					if (list_packfood.get(i).selectedCount.equals("0")){
						return false;
					}
				}
			}
		}

		if (isHaveNotShare & countNotShare != 1){   //包含一类多项，且被点的不是恰好一项，不能点完
			return false;
		}

		return  true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.pack_confirm:
				if (selectComplete()) {
					// Only details with a positive count become order lines, and quantity carries
					// the chosen count string unchanged.
					for (int i = itemCount; i < (itemCount + detailCount); i++) {   //把点选的对象项写入selectPack
						Pack childPack = list_packfood.get(i);
						PackDetail packDetail = childPack.packDetail;
						if (Integer.parseInt(childPack.selectedCount) > 0) {
							SelectFood selectFood = new SelectFood();
							selectFood.foodNo = packDetail.foodNo;
							selectFood.foodName = packDetail.foodName_Cha;
							selectFood.price = "0";
							selectFood.quantity = childPack.selectedCount;
							selectFood.canDiscount = "0";
							selectFood.monad = packDetail.monad;
							selectFood.ifLowLimitPrice = "1";
							selectFood.printType = packDetail.printType;
							selectFood.overTimes = packDetail.overTimes;
							selectFood.parentFoodNo = PubVariable.selectFoodResult.selectFoodList.get(0).foodNo;  //selectFood.packChild需要父菜的foodNo
							selectFood.canReward = "0";
							selectFood.autoFreeSetIDOfMutilToOne = "";
							selectFood.limitDisRate = "1";
							selectFood.sendMobileMsgWhenFree = "";
							selectFood.vipPrice = "0";
							selectFood.useVipSpecialPrice = "0";
							selectFood.ifFlowerItem = "0";
							selectFood.retain1 = "";
							selectFood.retain2 = "";
							selectFood.retain3 = "";
							selectFood.retain4 = "";
							selectFood.groupID = PubVariable.selectFoodResult.groupID;

							// Auto-free picks are flagged "F" and marked as freed, with
							// autoFreeCount equal to the quantity; set-meal picks copy the parent
							// dish's flag and are marked as pack children.
							if (type.equals("selectAutoFreePack")){
								selectFood.flag = "F";
								selectFood.ifPack = "0";   //如果本菜点选的是套餐或免费套餐内的菜
								selectFood.ifPackChild = "0";
								selectFood.autoFreed = "1";
								selectFood.autoFreeCount = selectFood.quantity;  //免费的份数
								selectFood.note = "配送";
								PubVariable.selectAutoFreePack.add(selectFood);
							}else {
								selectFood.flag = PubVariable.selectFoodResult.selectFoodList.get(0).flag;
								selectFood.ifPack = "1";   //如果本菜点选的是套餐或免费套餐内的菜
								selectFood.ifPackChild = "1";
								selectFood.autoFreed = "0";
								selectFood.autoFreeCount = "0";
								selectFood.note = "套餐内项目";
								PubVariable.selectPack.add(selectFood);
							}
						}
					}
					// Reuses the launching intent and adds a true boolean under the type's name,
					// for example "selectPack", so the caller can tell which list was filled.
					Intent intent = getIntent();
					Bundle bundle = new Bundle();
					bundle.putBoolean(type, true);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}else {
					Tools.alert(this, "还有没点选的套餐子项!");
				}
				break;
			case R.id.pack_cancel:
				// Finishes without setResult, so the caller receives Android's default
				// RESULT_CANCELED and nothing is written to the shared lists.
				finish();
				break;
		}
	}
}
