/*
 * Supplies swipeable bus route cards, one per RouteBusData, by overriding getView and getCount
 * from RouteBasePagerAdapter. getView inflates a card when it is given no view, and otherwise
 * takes the ViewHolder stored in that view's tag. It fills the card from the entry at the position
 * and attaches a click that opens RouteDetailActivity for that position. setData replaces the list
 * and calls notifyDataSetChanged so the cards are rebuilt.
 */
package com.cybetia.route.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cybetia.R;
import com.cybetia.route.RouteDetailActivity;
import com.cybetia.route.bean.RouteBusData;

import java.util.ArrayList;

public class RouteBusMapPagerAdapter extends RouteBasePagerAdapter
{
	private Context context;
	/**
	 * Replaced by an empty list in the constructor, so getCount is 0 until setData. setData then
	 * keeps the caller's list itself, not a copy.
	 */
	private ArrayList<RouteBusData> mArrayList = null;

	public RouteBusMapPagerAdapter(Context context)
	{
		this.context = context;
		this.mArrayList = new ArrayList<RouteBusData>();
	}

	public void setData(ArrayList<RouteBusData> data)
	{
		this.mArrayList = data;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup container)
	{
		ViewHolder holder;
		if (convertView == null)
		{

			convertView = LayoutInflater.from(context).inflate(R.layout.route_viewpage_bus_item, container, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			// The tag was set when the card was inflated above, so the cast to ViewHolder holds
			// for any view this adapter made.
			holder = (ViewHolder) convertView.getTag();
		}
		RouteBusData data = mArrayList.get(position);
		if (data != null)
		{
			holder.setViewData(data);
		}

		// The listener is set again on every call so that a reused card opens the position it now
		// shows. position is final so the anonymous class can capture it.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 2: bus route type
				context.startActivity(RouteDetailActivity.createIntent(context,
						2,
						position));
			}
		});

		return convertView;
	}

	@Override
	public int getCount()
	{
		return mArrayList.size();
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
			// The summary is time, stop count and distance joined by pipes, e.g. A, B, C give "A |
			// B | C".
			bottomtext.setText(data.getTime() + " | " + data.getTotalStop() + " | " + data.getDistance());
			busname1.setText(data.getNameList().get(0));

			// Only names 0 and 1 are shown. A single name hides the second name, divider and
			// second icon. Both branches set all three views so a reused card cannot keep the last
			// route's state.
			if (data.getNameList().size() > 1)
			{
				busname2.setText(data.getNameList().get(1));
				busname2.setVisibility(View.VISIBLE);
				dividericon.setVisibility(View.VISIBLE);
				busicon2.setVisibility(View.VISIBLE);
			}
			else
			{
				busname2.setVisibility(View.GONE);
				dividericon.setVisibility(View.GONE);
				busicon2.setVisibility(View.GONE);
			}

		}
	}
}
