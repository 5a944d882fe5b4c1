package com.cybetia.welcome.navigation.adapter;

import android.view.View;

import com.cybetia.frame.SearchPagerAdapter;

import java.util.List;

/**
 * Pages the intro views it is given, as SearchPagerAdapter pages its views.
 */
public class NavigationPagerAdapter extends SearchPagerAdapter {

	public NavigationPagerAdapter(List<View> items) {
		super(items);
	}
}
