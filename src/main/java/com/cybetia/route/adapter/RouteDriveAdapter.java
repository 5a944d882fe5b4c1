/*
 * Feeds a list of driving route options, one row per RouteDriveData. setData swaps the list and
 * asks the view to redraw. getView inflates a row only when it is given no view to reuse and keeps
 * the row's ViewHolder in the tag. The holder writes the distance and time, a label for the
 * route's mode, and the first and last names with a divider between them.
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
import com.cybetia.libmap.search.structs.RouteDrive;
import com.cybetia.route.bean.RouteDriveData;

import java.util.ArrayList;

public class RouteDriveAdapter extends BaseAdapter
{
	private Context context;
	private Logger logger = Logger.getLogger(RouteDriveAdapter.class);
	/**
	 * Empty until setData, so getCount is 0 at first. setData keeps the caller's list rather than
	 * a copy.
	 */
	private ArrayList<RouteDriveData> mDataArrayList;

	public RouteDriveAdapter(Context context)
	{
		this.context = context;
		this.mDataArrayList = new ArrayList<RouteDriveData>();
	}

	public void setData(ArrayList<RouteDriveData> data)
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
		// The id equals the position, so it follows the row's place in the list, not the route.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.route_drive_list_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			// The tag was set by the branch above, so any row this adapter inflated casts back to
			// its ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}

		RouteDriveData data = mDataArrayList.get(position);
		// A null entry skips the fill and leaves a reused row's old content in place.
		if (data != null)
		{
			holder.setViewData(data);
		}
		return convertView;
	}

	class ViewHolder
	{
		@Bind(R.id.distance_tv)
		TextView distance;
		@Bind(R.id.time_tv)
		TextView time;
		@Bind(R.id.mode_tv)
		TextView mode;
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

			// getModeStr gives a label or null. On null the text is also cleared, not just hidden,
			// so a reused row holds no stale label.
			String temp = getModeStr(data.getMode());
			if (temp != null)
			{
				mode.setText(temp);
				mode.setVisibility(View.VISIBLE);
			}
			else
			{
				mode.setText(null);
				mode.setVisibility(View.GONE);
			}

			// Unlike the bus rows, the second name is the last entry, not entry 1: with four
			// names, entries 0 and 3 are shown.
			name1.setText(data.getNameList().get(0));
			int nameCount = data.getNameList().size();
			if (nameCount > 1)
			{
				name2.setText(data.getNameList().get(nameCount - 1));
				name2.setVisibility(View.VISIBLE);
				dividericon.setVisibility(View.VISIBLE);
				name2.setVisibility(View.VISIBLE);
			}
			else
			{
				// Both branches set the same views, so a reused row's divider and second name
				// match the current route.
				name2.setVisibility(View.GONE);
				dividericon.setVisibility(View.GONE);
				name2.setVisibility(View.GONE);
			}

			time.setText(data.getTime());
		}

		/**
		 * Maps three modes to fixed labels. Any other mode matches no case and leaves str null,
		 * which makes the caller hide the mode view.
		 */
		String getModeStr(RouteDrive.Mode mode)
		{
			String str = null;

			switch (mode)
			{
				case less_freeway:
				{
					str = "少走高速";
				}
				break;
				case recommend:
				{
					str = "推荐路线";
				}
				break;
				case shortest: // 最短路程
				{
					str = "最短路程";
				}
				break;
			}
			return str;
		}
	}
}
