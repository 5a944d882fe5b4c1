/*
 * Lists the stations of a bus line, showing each station's number and name and showing a location
 * marker only on the row whose name equals the selected station name given at construction.
 */
package com.welralio.Controller.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welralio.Model.BusStationModel;
import com.welralio.R;

import java.util.List;

public class BusStationAdapter extends BaseListAdapter<BusStationModel> {
  private String selectedStationName;

  public BusStationAdapter(List<BusStationModel> stations, String selectedStationName) {
    super(stations);
    this.selectedStationName = selectedStationName;
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.item_busallstation;
  }

  @Override
  protected void bindItem(int position, BusStationModel station, BaseViewHolder holder) {
    TextView tvNumber = holder.findView(R.id.tv_stationnum);
    ImageView ivLoc = holder.findView(R.id.iv_stationloc);
    TextView tvName = holder.findView(R.id.tv_stationname);
    tvNumber.setText(station.getStationNum());
    tvName.setText(toVerticalBrackets(station.getStationName()));
    // Compares against the raw name, before bracket conversion; selectedStationName must be
    // non-null because equals is called on it. INVISIBLE rather than GONE keeps the marker's
    // space, so rows stay aligned.
    if (selectedStationName.equals(station.getStationName())) {
      ivLoc.setVisibility(View.VISIBLE);
    } else {
      ivLoc.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Swaps full-width parentheses for their vertical presentation forms, e.g. "（A）" becomes "︵A︶".
   */
  private String toVerticalBrackets(String string) {
    return string.replace("（", "︵").replace("）", "︶");
  }
}
