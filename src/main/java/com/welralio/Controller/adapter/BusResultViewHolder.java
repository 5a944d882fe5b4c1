/*
 * Holds the six text views and two layouts of a bus result row, each looked up once by id in the
 * constructor so that binding code can set them directly without further lookups.
 */
package com.welralio.Controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welralio.R;

public class BusResultViewHolder extends RecyclerView.ViewHolder {
  TextView busName;
  TextView busLineInfo;
  TextView allTimeBusName;
  TextView allTimeTime;
  TextView allTimeArrive;
  TextView allTimeAim;
  RelativeLayout busResultLayout;
  LinearLayout timeLayout;

  public BusResultViewHolder(View rootView) {
    super(rootView);
    busName = (TextView) rootView.findViewById(R.id.tv_bus_name);
    busLineInfo = (TextView) rootView.findViewById(R.id.tv_busline_info);
    allTimeBusName = (TextView) rootView.findViewById(R.id.tv_all_time_busname);
    allTimeTime = (TextView) rootView.findViewById(R.id.tv_all_time_time);
    allTimeArrive = (TextView) rootView.findViewById(R.id.tv_all_time_arrive);
    allTimeAim = (TextView) rootView.findViewById(R.id.tv_all_time_aim);
    busResultLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bus_result);
    timeLayout = (LinearLayout) rootView.findViewById(R.id.ll_time);
  }
}
