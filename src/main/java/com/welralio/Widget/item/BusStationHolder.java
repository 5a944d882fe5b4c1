/*
 * Binds one bus station row: the station number, the name with full-width parentheses swapped for
 * vertical forms, and a location icon shown only for the station whose name equals the one given
 * at construction.
 */
package com.welralio.Widget.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welralio.Model.BusStationModel;
import com.welralio.R;
import com.welralio.Widget.BaseHolder;

public class BusStationHolder extends BaseHolder<BusStationModel> {

    private ImageView locIcon;
    private TextView stationNumText, stationNameText;
    private String selectedStationName = null;

    public BusStationHolder(Context context, String selectedItem) {
        super(context, R.layout.item_busallstation);
        locIcon = findView(R.id.iv_stationloc);
        stationNumText = findView(R.id.tv_stationnum);
        stationNameText = findView(R.id.tv_stationname);
        selectedStationName = selectedItem;
    }

    /**
     * Only the full-width parentheses are replaced and ASCII ones are left alone, so X（Y） becomes
     * X︵Y︶.
     */
    private String formatStationName(String name) {
        String temp;

        //---使用特殊文字
        temp = name.replace("（", "︵");
        temp = temp.replace("）", "︶");
        return temp;
    }

    @Override
    public void bind(BusStationModel data, int position) {
        super.bind(data, position);
        stationNumText.setText(data.getStationNum());
        stationNameText.setText(" " + formatStationName(data.getStationName()));

        if (selectedStationName.equals(data.getStationName())) {
            locIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so selected and unselected rows
            // line up.
            locIcon.setVisibility(View.INVISIBLE);
        }
    }
}
