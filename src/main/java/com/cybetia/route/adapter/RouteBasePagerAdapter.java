package com.cybetia.route.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * A pager adapter that builds its pages like a list adapter: getView gets a page removed before
 * to refill, or null. Every page is rebuilt on notifyDataSetChanged.
 */
public abstract class RouteBasePagerAdapter extends PagerAdapter
{
	private LinkedList<View> mRecycled = new LinkedList<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = getView(position, mRecycled.poll(), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		View view = (View) object;
		container.removeView(view);
		mRecycled.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}
}
