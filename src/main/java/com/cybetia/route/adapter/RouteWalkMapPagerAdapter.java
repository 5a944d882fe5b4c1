/*
 * Supplies swipeable walking route cards, one per RouteWalkData, by overriding getView and
 * getCount from RouteBasePagerAdapter. getView inflates a card when it is given no view, or reuses
 * the ViewHolder stored in its tag. It fills distance, time and names, then sets a click that
 * opens RouteDetailActivity for the card's position. setData swaps the list and calls
 * notifyDataSetChanged so the cards are redrawn.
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
import com.cybetia.route.bean.RouteWalkData;

import java.util.ArrayList;

public class RouteWalkMapPagerAdapter extends RouteBasePagerAdapter
{
	private Context context;

	/**
	 * Replaced by an empty list in the constructor, so getCount is 0 until setData. setData stores
	 * the caller's list itself, not a copy.
	 */
	private ArrayList<RouteWalkData> mArrayList = null;

	public RouteWalkMapPagerAdapter(Context context)
	{
		this.context = context;
		this.mArrayList = new ArrayList<RouteWalkData>();
	}

	public void setData(ArrayList<RouteWalkData> data)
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
			convertView = LayoutInflater.from(context).inflate(R.layout.route_viewpage_walk_item, container, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			// The tag was set when this card was inflated, so the cast returns its ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}

		RouteWalkData data = mArrayList.get(position);
		// A null entry skips the fill, so a reused card keeps its earlier content.
		if (data != null)
		{
			holder.setViewData(data);
		}

		// A new listener is set on every call so that a reused card opens the position it now
		// shows. position is final so the anonymous class can capture it.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 1: walk route type
				context.startActivity(RouteDetailActivity.createIntent(context,
						1,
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
		@Bind(R.id.distance_tv)
		TextView distance;
		@Bind(R.id.time_tv)
		TextView time;
		@Bind(R.id.name1)
		TextView name1;
		@Bind(R.id.name2)
		TextView name2;
		@Bind(R.id.divider_icon)
		ImageView dividericon;

		public ViewHolder(View view)
		{
			ButterKnife.bind(this, view);
		}

		void setViewData(RouteWalkData data)
		{
			distance.setText(data.getDistance());
			time.setText(data.getTime());

			// With no names the first name is blank. With several, the first and last are shown,
			// so A, B, C shows A and C.
			int nameCount = data.getNameList().size();
			// This is the one name check among these holders that guards an empty list before
			// reading entry 0.
			name1.setText(nameCount > 0 ? data.getNameList().get(0) : "");
			if (nameCount > 1)
			{
				name2.setText(data.getNameList().get(nameCount - 1));
				name2.setVisibility(View.VISIBLE);
				dividericon.setVisibility(View.VISIBLE);
				name2.setVisibility(View.VISIBLE);
			}
			else
			{
				name2.setVisibility(View.GONE);
				dividericon.setVisibility(View.GONE);
				name2.setVisibility(View.GONE);
			}
		}
	}
}
