/*
 * Supplies swipeable driving route cards, one per RouteDriveData, by overriding getView and
 * getCount from RouteBasePagerAdapter. getView inflates a card when it is given no view, or reuses
 * the ViewHolder in the view's tag. It fills distance, time and the first and last names, and sets
 * a click that opens RouteDetailActivity with the card's position. setData replaces the list and
 * calls notifyDataSetChanged.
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
import com.cybetia.route.bean.RouteDriveData;

import java.util.ArrayList;

public class RouteDriveMapPagerAdapter extends RouteBasePagerAdapter
{
	private Context context;

	/**
	 * The constructor replaces the null with an empty list, so getCount is 0 before setData.
	 * setData keeps the caller's list itself.
	 */
	private ArrayList<RouteDriveData> mArrayList = null;

	public RouteDriveMapPagerAdapter(Context context)
	{
		this.context = context;
		this.mArrayList = new ArrayList<RouteDriveData>();
	}

	public void setData(ArrayList<RouteDriveData> data)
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
			convertView = LayoutInflater.from(context).inflate(R.layout.route_viewpage_drive_item, container, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			// The tag holds the ViewHolder set when this card was inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		RouteDriveData data = mArrayList.get(position);
		if (data != null)
		{
			holder.setViewData(data);
		}

		// The listener is reset on each call so a reused card opens the position it is now
		// showing. position is final for capture by the anonymous class.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 3: drive route type
				context.startActivity(RouteDetailActivity.createIntent(context,
						3,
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

		void setViewData(RouteDriveData data)
		{
			distance.setText(data.getDistance());
			time.setText(data.getTime());

			name1.setText(data.getNameList().get(0));
			int nameCount = data.getNameList().size();
			// The last name, not the second, is shown beside the first: with three names, entries
			// 0 and 2. Both branches set the divider and second name, so reused cards do not keep
			// old visibility.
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
