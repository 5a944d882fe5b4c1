/*
 * Feeds a list of bus route options to a list view, one row per RouteBusData. setData swaps in a
 * new list and asks the attached view to redraw. getView inflates a row only when it is given no
 * view to reuse, and keeps that row's ViewHolder in the view's tag. The holder then writes the
 * summary line and shows or hides the second bus line.
 */
package com.cybetia.route.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cybetia.R;
import com.valvaria.libutils.log.Logger;
import com.cybetia.route.bean.RouteBusData;

import java.util.ArrayList;

/**
 * 路径规划 列表显示
 */
public class RouteBusAdapter extends BaseAdapter
{
	private Context context;
	private Logger logger = Logger.getLogger(RouteBusAdapter.class);
	/**
	 * Starts as an empty list so getCount returns 0 before setData is called. setData then keeps
	 * the caller's list itself rather than a copy.
	 */
	private ArrayList<RouteBusData> mDataArrayList;

	public RouteBusAdapter(Context context)
	{
		this.context = context;
		this.mDataArrayList = new ArrayList<RouteBusData>();
	}

	public void setData(ArrayList<RouteBusData> data)
	{
		this.mDataArrayList = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mDataArrayList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mDataArrayList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so the same route gets a different id if its place in the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.route_bus_list_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			// A reused row was built by the branch above, so its tag holds the ViewHolder stored
			// there; the cast relies on that.
			holder = (ViewHolder) convertView.getTag();
		}

		RouteBusData data = mDataArrayList.get(position);
		// A null entry skips the fill, so a reused row keeps showing the route it last held.
		if (data != null)
		{
			holder.setViewData(data);
		}

		return convertView;
	}

	class ViewHolder
	{
		@Bind(R.id.bus_icon1)
		ImageView busicon1; // 公交图标
		@Bind(R.id.bus_icon2)
		ImageView busicon2; // 公交图标
		@Bind(R.id.divider_icon)
		ImageView dividericon; // 分隔图标
		@Bind(R.id.bus_name_1)
		TextView busname1; // 公交名字
		@Bind(R.id.bus_name_2)
		TextView busname2; // 公交名字
		@Bind(R.id.bottom_text)
		TextView bottomtext; // 底部信息文字

		public ViewHolder(View view)
		{
			ButterKnife.bind(this, view);
		}

		void setViewData(RouteBusData data)
		{
			// Joins three values with pipes: values A, B and C give "A | B | C".
			bottomtext.setText(data.getTime() + " | " + data.getTotalStop() + " | " + data.getDistance());
			busname1.setText(data.getNameList().get(0));

			// Only the first two names are used: with one name the second name, divider and second
			// icon are hidden, and a third name is never shown. Both branches set all three views
			// because a reused row may still carry the previous route's visibility.
			if(data.getNameList().size()>1){
				busname2.setText(data.getNameList().get(1));
				busname2.setVisibility(View.VISIBLE);
				dividericon.setVisibility(View.VISIBLE);
				busicon2.setVisibility(View.VISIBLE);
			}else{
				busname2.setVisibility(View.GONE);
				dividericon.setVisibility(View.GONE);
				busicon2.setVisibility(View.GONE);
			}

		}
	}

}
