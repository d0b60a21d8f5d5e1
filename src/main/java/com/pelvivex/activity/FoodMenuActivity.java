/*
 * Drives a ViewPager over PubVariable.foodMenuList with a page counter kept in step with the
 * selected page, and a back button that finishes the activity. The adapter builds a fresh
 * ImageView for each page, loads it with Glide and removes it again when the pager drops it. Both
 * the adapter and the counter read the shared list's size on every call.
 */
package com.pelvivex.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvivex.R;
import com.pelvivex.utils.PubVariable;
import com.pelvivex.utils.SystemInfo;

/**
 * The drinks menu (酒牌). Each entry of PubVariable.foodMenuList is a picture's path on the
 * venue's web server; the pictures are shown one page each, swiped left and right.
 */
public class FoodMenuActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Swiping calls showPage through the page change listener added in onCreate.
	 */
	private ViewPager foodMenu_viewPager;
	private TextView foodMenu_page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foodmenu);

		Button foodMenu_back = (Button) findViewById(R.id.foodMenu_back);
		foodMenu_back.setOnClickListener(this);
		foodMenu_page = (TextView) findViewById(R.id.foodMenu_page);

		foodMenu_viewPager = (ViewPager) findViewById(R.id.foodMenu_viewPager);
		foodMenu_viewPager.setAdapter(new FoodMenuPagerAdapter());
		foodMenu_viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// Sets the counter for the first page, which no page change has selected yet.
		showPage(0);
	}

	/**
	 * Shows "page/pages", e.g. "1/3"; empty when there is no picture.
	 */
	private void showPage(int position) {
		int count = PubVariable.foodMenuList.size();
		// With 3 pictures, position 2 gives "3/3"; with no pictures the counter stays blank.
		foodMenu_page.setText(count > 0 ? (position + 1) + "/" + count : "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.foodMenu_back:
			finish();
			break;
		}
	}

	private class FoodMenuPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Reads the shared list's size live; nothing is copied into the adapter.
			return PubVariable.foodMenuList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page's view itself as its key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(FoodMenuActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// e.g. http://192.168.1.10:80/jiupai/1.jpg
			String url = "http://" + SystemInfo.getServerIp() + ":" + SystemInfo.getIisPort() + "/" + PubVariable.foodMenuList.get(position);
			// Glide loads the picture in the background into this view, tied to this activity.
			Glide.with(FoodMenuActivity.this).load(url).into(imageView);
			// The page is added to the container here, and destroyItem removes this same view.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view goes away with its page, so pages far from the current one hold no picture.
			container.removeView((View) object);
		}
	}
}
