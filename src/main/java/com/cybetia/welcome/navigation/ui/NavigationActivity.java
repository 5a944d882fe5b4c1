/*
 * Shows a four-page swipeable intro and returns RESULT_OK when the fourth image is tapped.
 * WelcomeFragment starts it for a result and waits for that to continue startup. The back button
 * is disabled, and the indicator images in navigation_bottom follow the selected page.
 */
package com.cybetia.welcome.navigation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybetia.R;
import com.cybetia.frame.BaseActivity;
import com.cybetia.welcome.navigation.adapter.NavigationPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NavigationActivity extends BaseActivity {

	private ViewPager mViewPager;
	private LinearLayout mNavigationBottom;
	
	private List<View> mItems = new ArrayList<>();
	
	/**
	 * The empty override means back cannot close the intro; tapping the last page is the way out
	 * that reports a result.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcom_navigation);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mNavigationBottom = (LinearLayout) findViewById(R.id.navigation_bottom);
		((ImageView)mNavigationBottom.getChildAt(0)).setSelected(true);
		
		ImageView n1 = (ImageView) LayoutInflater.from(this).inflate(R.layout.layout_navigation_image, null);
		n1.setImageResource(R.mipmap.intro_1);
		ImageView n2 = (ImageView) LayoutInflater.from(this).inflate(R.layout.layout_navigation_image, null);
		n2.setImageResource(R.mipmap.intro_2);
		ImageView n3 = (ImageView) LayoutInflater.from(this).inflate(R.layout.layout_navigation_image, null);
		n3.setImageResource(R.mipmap.intro_3);
		ImageView n4 = (ImageView) LayoutInflater.from(this).inflate(R.layout.layout_navigation_image, null);
		n4.setImageResource(R.mipmap.intro_4);
		// Only the fourth page has a click listener, so tapping earlier pages does nothing.
		n4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		
		mItems.add(n1);
		mItems.add(n2);
		mItems.add(n3);
		mItems.add(n4);
		
		mViewPager.setAdapter(new NavigationPagerAdapter(mItems));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int idx) {
				// Each indicator child is selected only when its index equals the page. Example:
				// page 2 selects child 2 and clears children 0, 1 and 3. Every child is cast to
				// ImageView.
				for (int i = 0; i < mNavigationBottom.getChildCount(); i++) {
					ImageView iv = ((ImageView)mNavigationBottom.getChildAt(i));
					if (i == idx) {
						iv.setSelected(true);
					} else {
						iv.setSelected(false);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int idx, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int idx) {
			}
		});
	}
    
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, NavigationActivity.class);
		return intent;
	}
}
