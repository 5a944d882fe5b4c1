/*
 * Card view that shows one transit line from a BusLineInfoModel, in one of three layouts picked by
 * lineType at construction. The constructor inflates the layout and binds the default model.
 * setData swaps in a real model and binds again, filling the title, end stations, times and
 * station count. For lineType 0, bindData starts an async BusApi query, and its onRealTimeResult
 * callback fills the first and last times from the loader. Tapping the arrow row toggles isUp and
 * rebuilds a BusLineDetailView in the container using the colour stored by setLayoutBgColor, so
 * that method should be called before expanding.
 */
package com.welralio.View;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralio.Controller.BusLine.BusLineActivity;
import com.welralio.Controller.Navigation.NavigationFragment;
import com.welralio.Model.BusLineInfoModel;
import com.welralio.Model.BusRealTimeModel;
import com.welralio.R;
import com.welralio.Util.AppContext;
import com.welralio.Util.ScreenUtils;
import com.welralio.Util.ToastUtils;
import com.welralio.Util.TimeFormatUtils;
import com.welralio.api.BusApi;
import com.welralio.data.CacheWriter;
import com.amap.api.services.route.RouteRailwayItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BusLineInfoView extends LinearLayout {
    private Context context;

    private View contentView;
    private LinearLayout rootLayout, topLayout, contentLayout, lineInfoContainer, arrowLayout;
    private int lineType, bgColor;
    private TextView titleView, upStationView, firstTimeView, endTimeView, stationNumView, downStationView,
            railTimeView;
    private ImageView upStationIcon, arrowView, downStationIcon;
    private LinearLayout lineTimeLayout;
    /**
     * True while the station list is expanded; both click handlers flip it.
     */
    private boolean isUp = false;

    private BusLineInfoModel busLineInfo = new BusLineInfoModel();
    /**
     * Replaced by the loader's model only when a query succeeds; a failed query leaves the earlier
     * value, and its error message is what gets shown.
     */
    private BusRealTimeModel realTimeModel = new BusRealTimeModel();
    /**
     * Passed to BusApi.queryBusDetail and read back in onRealTimeResult once the query reports
     * code 1.
     */
    private CacheWriter loader = new CacheWriter();
    /**
     * Set by setRealTimeData to the line name used for the query, and reused in the failure toast.
     */
    String lineName;

    public BusLineInfoView(Context context, int lineType) {
        super(context);
        this.context = context;
        this.lineType = lineType;
        // initViews must run first, because bindData writes into the views it looks up.
        initViews();
        bindData();
    }

    private void initViews() {
        contentView = View.inflate(context, R.layout.view_buslineinfo, null);
        rootLayout = (LinearLayout) contentView.findViewById(R.id.ll_view_root);
        topLayout = (LinearLayout) contentView.findViewById(R.id.ll_top);
        titleView = (TextView) contentView.findViewById(R.id.tv_bustitle);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_content);
        upStationIcon = (ImageView) contentView.findViewById(R.id.iv_up);
        upStationView = (TextView) contentView.findViewById(R.id.tv_upstation);
        lineTimeLayout = (LinearLayout) contentView.findViewById(R.id.ll_line_time);
        railTimeView = (TextView) contentView.findViewById(R.id.tv_rail_time);
        firstTimeView = (TextView) contentView.findViewById(R.id.tv_firsttime);
        endTimeView = (TextView) contentView.findViewById(R.id.tv_endtime);
        stationNumView = (TextView) contentView.findViewById(R.id.tv_stationnum);
        arrowView = (ImageView) contentView.findViewById(R.id.iv_arrow);
        lineInfoContainer = (LinearLayout) contentView.findViewById(R.id.ll_lineinfo_contair);
        downStationIcon = (ImageView) contentView.findViewById(R.id.iv_downstation);
        downStationView = (TextView) contentView.findViewById(R.id.tv_downstation);
        arrowLayout = (LinearLayout) contentView.findViewById(R.id.ll_arrow);

        addView(contentView);
    }

    private void bindData() {
        // Card width is the screen width less 32dp converted by ScreenUtils, with the height
        // wrapping the content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenSize().x - ScreenUtils.dpToPx(32.0F), LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(params);
        if (busLineInfo != null) {
            // 0: bus line with real-time data, 1: bus line, 2: railway
            switch (lineType) {
                case 0:
                    if (busLineInfo.getBusLine() != null && !TextUtils.isEmpty(busLineInfo.getBusLine().getBusLineName().toString())) {
                        // Starts the async query; the first and last times are filled in later by
                        // onRealTimeResult.
                        setRealTimeData();
                        lineTimeLayout.setVisibility(VISIBLE);
                        railTimeView.setVisibility(GONE);
                        titleView.setText(buildDirectionTitle(busLineInfo.getBusLine().getBusLineName(), 0));
                        upStationView.setText(busLineInfo.getBusLine().getDepartureBusStation().getBusStationName());
                        downStationView.setText(busLineInfo.getBusLine().getArrivalBusStation().getBusStationName());
                        // The expression is evaluated left to right, so 1 is added as a number
                        // before the text is joined; for example, 5 passed stations shows 6站.
                        stationNumView.setText(busLineInfo.getBusLine().getPassStationNum() + 1 + "站");
                        arrowLayout.setOnClickListener(v -> onUpClick());
                    }
                    break;
                case 1:
                    if (busLineInfo.getBusLine() != null && !TextUtils.isEmpty(busLineInfo.getBusLine().getBusLineName().toString())) {
                        lineTimeLayout.setVisibility(VISIBLE);
                        railTimeView.setVisibility(GONE);
                        titleView.setText(buildDirectionTitle(busLineInfo.getBusLine().getBusLineName(), 1));
                        upStationView.setText(busLineInfo.getBusLine().getDepartureBusStation().getBusStationName());
                        downStationView.setText(busLineInfo.getBusLine().getArrivalBusStation().getBusStationName());
                        // Dashes replace both labels only when both times are missing; if just one
                        // is missing, formatTime shows -- after that label.
                        if (busLineInfo.getBusLine().getFirstBusTime() == null && busLineInfo.getBusLine().getLastBusTime() == null) {
                            firstTimeView.setText("--");
                            endTimeView.setText("--");
                        } else {
                            firstTimeView.setText("首班 "
                                    + formatTime(busLineInfo.getBusLine().getFirstBusTime()));
                            endTimeView.setText("末班 "
                                    + formatTime(busLineInfo.getBusLine().getLastBusTime()));
                        }
                        // The count is written only for zero passed stations, shown as 1站, and the
                        // arrow is hidden because there is nothing to expand.
                        if (busLineInfo.getBusLine().getPassStationNum() == 0) {
                            stationNumView.setText(busLineInfo.getBusLine().getPassStationNum() + 1 + "站");
                            arrowView.setVisibility(INVISIBLE);
                        }
                        // Without a pass-station list no click handler is set, so the row cannot
                        // expand.
                        if (busLineInfo.getBusLine().getPassStations() != null) {
                            arrowLayout.setOnClickListener(v -> onDownClick());
                        }
                    }
                    break;
                case 2:
                    if (busLineInfo.getRailway() != null && !TextUtils.isEmpty(busLineInfo.getRailway().getName().toString())) {
                        // Writes the static city name that setRealTimeData later reads for its
                        // queries.
                        BusLineActivity.cityName = NavigationFragment.aimCity;
                        lineTimeLayout.setVisibility(GONE);
                        railTimeView.setVisibility(VISIBLE);
                        titleView.setText(buildDirectionTitle(busLineInfo.getRailway().getName(), 2));
                        upStationView.setText(busLineInfo.getRailway().getDeparturestop().getName());
                        downStationView.setText(busLineInfo.getRailway().getArrivalstop().getName());
                        RouteRailwayItem railwayItem = busLineInfo.getRailway();
                        // The railway time string is parsed with Integer.valueOf, so a non-numeric
                        // value throws NumberFormatException.
                        railTimeView.setText("约" + TimeFormatUtils.formatDuration(Integer.valueOf(railwayItem.getTime())));
                        // Railway cards hide the arrow row, so they never expand.
                        arrowLayout.setVisibility(GONE);
                    }
                    break;
            }
        }
    }

    /**
     * onDownClick serves plain bus lines and onUpClick serves real-time lines; both do the same
     * thing.
     */
    private void onDownClick() {
        isUp = !isUp;
        updateExpanded(isUp);
    }

    private void onUpClick() {
        isUp = !isUp;
        updateExpanded(isUp);
    }

    /**
     * A fresh BusLineDetailView is built on each call, so it picks up the current bgColor.
     * Collapsing only clears the container and resets the arrow.
     */
    private void updateExpanded(boolean isUp) {
        if (lineInfoContainer != null) {
            BusLineDetailView stationWidget = new BusLineDetailView(context, lineInfoContainer);
            if (isUp) {
                arrowView.setImageResource(R.drawable.icon_arrow_up);
                switch (lineType) {
                    case 0:
                        // The real-time list is attached only when data has arrived; without it
                        // the arrow still turns up over an unchanged container.
                        if (realTimeModel != null && realTimeModel.getData() != null) {
                            lineInfoContainer.removeAllViews();
                            lineInfoContainer.addView(stationWidget);
                            stationWidget.setStationName(busLineInfo.getBusLine().getDepartureBusStation().getBusStationName());
                            stationWidget.setRealTimeModel(realTimeModel);
                        }
                        stationWidget.setBgColor(bgColor);
                        break;
                    case 1:
                        lineInfoContainer.removeAllViews();
                        lineInfoContainer.addView(stationWidget);
                        stationWidget.setStationName(busLineInfo.getBusLine().getDepartureBusStation().getBusStationName());
                        stationWidget.setModel(busLineInfo);
                        stationWidget.setBgColor(bgColor);
                        break;
                }
            } else {
                lineInfoContainer.removeAllViews();
                arrowView.setImageResource(R.drawable.icon_arrow_down);
            }
        }
    }

    /**
     * Joins the base name with the text between the last '-' and the last ')'; for example,
     * 12路(火车站-大学城) gives 12路 (开往大学城方向). The name must contain ')' after its last '-', otherwise
     * substring throws.
     */
    private String buildDirectionTitle(String name, int lineType) {
        String baseName = null;
        switch (lineType) {
            case 0:
            case 1:
                baseName = busLineInfo.getBusLine().getBusLineType().toString().equals("机场大巴") ?
                        "机场大巴" : getBaseName(name);
                break;
            case 2:
                baseName = getBaseName(name);
                break;
        }
        return baseName + " (开往" + name.substring(name.lastIndexOf("-") + 1, name.lastIndexOf(")")) + "方向)";
    }

    /**
     * Cuts at the first '/' if there is one, otherwise at the first '('; for example, K1/K2(A-B)
     * gives K1 and 12(A-B) gives 12.
     */
    private String getBaseName(String name) {
        if (name.indexOf("/") != -1) {
            return name.substring(0, name.indexOf("/"));
        } else if (name.indexOf("(") != -1) {
            return name.substring(0, name.indexOf("("));
        }
        return name;
    }

    /**
     * Returns the text from just after '(' up to the first '-'; for example, 12(A-B) gives A. With
     * several '(' it starts after the second, so 3(N)(A-B) also gives A. With no '(' or no '-', or
     * when the only '(' comes after the '-', the whole name is returned.
     */
    private String getStationRange(String name) {
        int start = name.indexOf("(");
        int end = name.lastIndexOf("(");
        int to = name.indexOf("-");
        if (start == -1 || end == -1 || to == -1) return name;
        if (start == end) {
            if (start + 1 > to) {
                return name;
            }
            return name.substring(start + 1, to);
        }
        return name.substring(indexOfNth(name, "(", 2) + 1, to);
    }

    /**
     * Matches only the first character of token; returns 0 when there are fewer than n matches.
     */
    private int indexOfNth(String str, String token, int n) {
        char[] chars = str.toCharArray();
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (chars[i] == token.charAt(0)) {
                count++;
                if (count == n) {
                    return i;
                }
            }
        }
        return 0;
    }

    private String formatTime(Date date) {
        if (date != null) {
            // Uses 24-hour hours and minutes, so 7:05 pm shows as 19:05.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            return format.format(date);
        }
        return "--";
    }

    private void setRealTimeData() {
        // The full name feeds getStationRange before it is shortened below.
        lineName = busLineInfo.getBusLine().getBusLineName().toString();
        String buslineId = getStationRange(lineName);
        // Airport-bus lines query by their type string. Other names are cut at their last '(', so
        // they must contain one.
        if (busLineInfo.getBusLine().getBusLineType().toString().equals("机场大巴")) {
            lineName = busLineInfo.getBusLine().getBusLineType();
        } else lineName = lineName.substring(0, lineName.lastIndexOf("("));
        String stationName = busLineInfo.getBusLine().getDepartureBusStation().getBusStationName();
        // getBaseName also cuts at '/', so K1/K2(A-B) queries K1 with range A, together with the
        // departure station and the static city name.
        BusApi.queryBusDetail(loader, getBaseName(lineName), buslineId, stationName,
                BusLineActivity.cityName, this::onRealTimeResult);
    }

    private void onRealTimeResult(Integer code) {
        // The loading indicator is dismissed on every outcome.
        AppContext.dismissLoading();
        // Code 1 counts as success. Any other code shows a toast, hides the arrow and falls back
        // to dashes.
        if (code == 1) {
            realTimeModel = loader.getModel();
            // The arrow is shown only when line basics exist, since updateExpanded needs this data
            // to attach the list.
            if (realTimeModel != null && realTimeModel.getData() != null &&
                    realTimeModel.getData().getLineBasic() != null) {
                arrowView.setVisibility(VISIBLE);
                firstTimeView.setText("首班 " + realTimeModel.getData().getLineBasic().getFirstTime());
                endTimeView.setText("末班 " + realTimeModel.getData().getLineBasic().getLastTime());
            } else {
                arrowView.setVisibility(INVISIBLE);
                firstTimeView.setText("--");
                endTimeView.setText("--");
            }
        } else {
            // realTimeModel was not replaced on failure, so any error message comes from the
            // previously held model.
            if (realTimeModel != null && realTimeModel.getErrMsg() != null) {
                ToastUtils.showShort(realTimeModel.getErrMsg().toString());
            } else ToastUtils.showShort("暂无" + lineName + "信息");
            arrowView.setVisibility(INVISIBLE);
            firstTimeView.setText("--");
            endTimeView.setText("--");
        }
    }

    public void setData(BusLineInfoModel model) {
        // A null model is ignored and the current binding is kept.
        if (model == null) return;
        this.busLineInfo = model;
        bindData();
    }

    /**
     * contentBgColor is also stored and passed to each detail list built on expansion.
     */
    public void setLayoutBgColor(int topBgColor, int contentBgColor) {
        topLayout.setBackgroundColor(topBgColor);
        contentLayout.setBackgroundColor(contentBgColor);
        bgColor = contentBgColor;
    }
}
