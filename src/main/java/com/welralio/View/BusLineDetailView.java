/*
 * Shows a bus line as a horizontal strip of stop items under three upcoming-arrival slots,
 * inflated from view_buslinedetail and sized to the screen width less 32dp. Callers feed it either
 * a real-time model, whose station map and arrival times rebuild the list, or an offline line
 * model, whose pass-through stops are appended to the shared stations list. Both setters record
 * which mode applies and then call refresh. refresh binds a fresh RecyclerAdapter over stations
 * and scrolls toward the stop matching stationName. setStationName only stores the name, so it has
 * to be called before a model setter for the highlight and scroll to use it.
 */
package com.welralio.View;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralio.Controller.adapter.BusStationAdapter;
import com.welralio.Controller.adapter.RecyclerAdapter;
import com.welralio.Model.BusLineInfoModel;
import com.welralio.Model.BusRealTimeModel;
import com.welralio.Model.BusStationModel;
import com.welralio.R;
import com.welralio.Util.ScreenUtils;
import com.welralio.Util.TimeFormatUtils;
import com.welralio.Widget.BaseHolder;
import com.welralio.Widget.item.BusStationHolder;
import com.amap.api.services.busline.BusStationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交线路详情
 */
public class BusLineDetailView extends LinearLayout {

    private RecyclerView stationList;

    private TextView busInfoText;

    private TextView firstTimeText;
    private TextView secondTimeText;
    private TextView thirdTimeText;

    private Context context;

    /**
     * Shared list behind the adapter. setModel appends to it without clearing, while refresh
     * rebuilds it from the real-time station map.
     */
    private List<BusStationModel> stations;

    private RecyclerAdapter<BusStationModel> stationAdapter;

    private LinearLayout busTimeLayout;

    private LinearLayout rootLayout;

    private ViewGroup parent = null;

    private BusStationAdapter stationHighlighter;

    private int mode = 0; //0表示实时公交，1表示离线公交

    private BusLineInfoModel busLineInfo;
    private BusRealTimeModel realTimeModel;

    private String stationName = null;

    /**
     * Station key of the stop whose name matches stationName; refresh turns it into a list
     * position before scrolling.
     */
    private int selectedIndex = 0;

    /**
     * Stores the container only after the chained constructor has already inflated the layout and
     * run refresh once over the empty list.
     */
    public BusLineDetailView(Context context, ViewGroup container) {
        this(context, null, 0);
        this.parent = container;

    }

    public BusLineDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // context must be set before initViews, which inflates with it. refresh then runs with no
        // model, binding an empty list and scrolling to 0.
        this.context = context;
        initViews();
        refresh();
    }

    public String getStationName() {
        return stationName;
    }

    /**
     * Colours the inflated inner root layout, not this LinearLayout itself.
     */
    public void setBgColor(int color) {
        rootLayout.setBackgroundColor(color);
    }

    /**
     * mode is switched to offline even when busLineInfo is null, though nothing is redrawn then.
     * Each stop gets an empty station number and is appended, so calling this twice lists every
     * stop twice.
     */
    public void setModel(BusLineInfoModel busLineInfo) {
        this.mode = 1;
        if (busLineInfo == null) return;
        this.busLineInfo = busLineInfo;
        for (BusStationItem item : busLineInfo.getBusLine().getPassStations()) {
            BusStationModel model = new BusStationModel();
            model.setStationName(item.getBusStationName());
            model.setStationNum("");
            stations.add(model);
        }
        refresh();
    }

    /**
     * A null model changes mode but keeps the previous realTimeModel and the current view
     * contents.
     */
    public void setRealTimeModel(BusRealTimeModel busLine) {
        this.mode = 0;
        if (busLine == null) return;
        this.realTimeModel = busLine;
        refresh();
    }

    /**
     * Only stored. The next refresh reads it for the highlight and scroll target, and holders
     * built later receive it.
     */
    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    /**
     * Fills up to three slots. A time of 3600 or more, or a line whose isActive is not 1, shows
     * "--", and unused slots show "--". A list longer than three shows its first three.
     * realTimeModel must be set whenever the list is non-empty. For example,
     * [300, 4000] gives "约" + formatDuration(300), then "--", then "--".
     */
    private void updateArrivalTimes(List<Integer> arrivalTimes) {
        switch (arrivalTimes.size()) {
            case 0:
                firstTimeText.setText("--");
                secondTimeText.setText("--");
                thirdTimeText.setText("--");
                break;
            case 1:
                firstTimeText.setText(arrivalTimes.get(0) < 3600 && realTimeModel.getIsActive() == 1 ? "约" + TimeFormatUtils.formatDuration(arrivalTimes.get(0)) : "--");
                secondTimeText.setText("--");
                thirdTimeText.setText("--");
                break;
            case 2:
                firstTimeText.setText(arrivalTimes.get(0) < 3600 && realTimeModel.getIsActive() == 1 ? "约" + TimeFormatUtils.formatDuration(arrivalTimes.get(0)) : "--");
                secondTimeText.setText(arrivalTimes.get(1) < 3600 && realTimeModel.getIsActive() == 1 ? "约" + TimeFormatUtils.formatDuration(arrivalTimes.get(1)) : "--");
                thirdTimeText.setText("--");
                break;
            case 3:
            default:
                firstTimeText.setText(arrivalTimes.get(0) < 3600 && realTimeModel.getIsActive() == 1 ? "约" + TimeFormatUtils.formatDuration(arrivalTimes.get(0)) : "--");
                secondTimeText.setText(arrivalTimes.get(1) < 3600 && realTimeModel.getIsActive() == 1 ? "约" + TimeFormatUtils.formatDuration(arrivalTimes.get(1)) : "--");
                thirdTimeText.setText(arrivalTimes.get(2) < 3600 && realTimeModel.getIsActive() == 1 ? "约" + TimeFormatUtils.formatDuration(arrivalTimes.get(2)) : "--");
                break;
        }
    }

    /**
     * Real time (mode 0) clears and refills the list from realTimeModel; offline (mode 1) shows the
     * stops setModel added. A new adapter is set on each call.
     */
    private void refresh() {
        if (mode == 0 || mode == 1) {
            // 实时公交
            if (realTimeModel != null) {
                // The arrival slots are left untouched when this list is null.
                if (realTimeModel.getArrivalTime() != null) {
                    updateArrivalTimes(realTimeModel.getArrivalTime());
                }
                // Returning here skips rebinding, so the list keeps its previous stations and
                // adapter.
                if (realTimeModel.getData() == null) return;

                // Map keys become station numbers. The last stop whose name equals stationName
                // sets selectedIndex to its key. selectedIndex is reset first, so with no match it
                // stays 0.
                this.selectedIndex = 0;
                stations.clear();
                for (int i : realTimeModel.getData().getStation().keySet()) {
                    BusStationModel model = new BusStationModel();
                    model.setStationNum(String.valueOf(i));
                    model.setStationName(realTimeModel.getData().getStation().get(i));
                    if (!TextUtils.isEmpty(getStationName())
                            && getStationName().equals(realTimeModel.getData().getStation().get(i))) {
                        this.selectedIndex = i;
                    }
                    model.setStartStop(false);
                    stations.add(model);
                }
            } else if (busLineInfo != null) {
                busLineInfo.getBusLine();
            }
            // Reached with either model, or with neither, in which case the empty list is bound.
            // Each holder comes from createStationWidget, so it takes the station name that is
            // current when that holder is made.
            stationAdapter = new RecyclerAdapter<>(() -> createStationWidget());
            stationHighlighter = new BusStationAdapter(stations, getStationName());
            stationAdapter.setData(stations);
            stationList.setAdapter(stationAdapter);

            // Converts the matched key to a zero-based position: a match on key 5 scrolls to
            // position 4, while 0 stays 0.
            if (selectedIndex >= 1) {
                selectedIndex--;
            }
            stationList.smoothScrollToPosition(selectedIndex);
            stationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holder factory called through the lambda that refresh passes to RecyclerAdapter.
     */
    BaseHolder createStationWidget() {
        return new BusStationHolder(context, getStationName());
    }

    private void initViews() {
        // attachToRoot is false; the inflated view is added as this layout's child at the end of
        // initViews.
        View busView = LayoutInflater.from(context).inflate(R.layout.view_buslinedetail, parent, false);

        rootLayout = (LinearLayout) busView.findViewById(R.id.ll_root_detail);
        busTimeLayout = (LinearLayout) busView.findViewById(R.id.ll_bus_time);

        busInfoText = (TextView) busView.findViewById(R.id.tv_businfo);
        firstTimeText = (TextView) busView.findViewById(R.id.tv_busfirst);
        secondTimeText = (TextView) busView.findViewById(R.id.tv_bussecond);
        thirdTimeText = (TextView) busView.findViewById(R.id.tv_busthird);
        stationList = (RecyclerView) busView.findViewById(R.id.rcv_bus);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        // Stops run left to right in a single scrolling row.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mLayoutManager.setAutoMeasureEnabled(true);
        stationList.setLayoutManager(mLayoutManager);

        stations = new ArrayList<>();

        // 宽度为屏幕宽度减去32dp
        LayoutParams breadcrumbsParams = new LayoutParams(ScreenUtils.getScreenSize().x - ScreenUtils.dpToPx(32.0F), LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(breadcrumbsParams);
        addView(busView);
    }
}
