/*
 * Renders one step of a transit route as a list row by showing one section of a single inflated
 * layout: point, walk, bus or other. bind picks the step kind from the first true flag, stores the
 * step in lineInfo and calls showStep with a type code that shows and fills that section. The
 * static BusLineActivity.TYPE_LAST_VIEW is shared by all rows and written on each bind, so the
 * kind of the row bound just before decides whether a bus row shows its transfer section. An
 * optional listener gets the step when its walk section is clicked.
 */
package com.welralio.Widget.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralio.Controller.BusLine.BusLineActivity;
import com.welralio.Model.BusLineInfoModel;
import com.welralio.R;
import com.welralio.Util.ScreenUtils;
import com.welralio.Util.MapUtils;
import com.welralio.Util.TimeFormatUtils;
import com.welralio.Util.functional.Consumer;
import com.welralio.View.BusLineInfoView;
import com.welralio.Widget.BaseHolder;

public class BusStepHolder extends BaseHolder<BusLineInfoModel> {

    /**
     * May be null; then no click handler is set on the walk section.
     */
    private Consumer<BusLineInfoModel> walkListener;
    private LinearLayout root, pointLayout, container, footLayout, busLayout, otherLayout, footContent, changeLayout;
    private ImageView pointIcon, otherIcon;
    private TextView pointName, footText, footTimeText, otherText;
    private View topDivider;
    private BusLineInfoView lineView;
    /**
     * Holds the step bound last; showStep reads walk and bus data from it, so bind assigns it
     * before calling showStep.
     */
    private BusLineInfoModel lineInfo = new BusLineInfoModel();


    public BusStepHolder(Context context, Consumer<BusLineInfoModel> listener) {
        super(context, R.layout.item_busstep);
        walkListener = listener;
        initViews();
        applyScreenWidth();
    }

    /**
     * Sets the root to the full screen width with wrap-content height.
     */
    private void applyScreenWidth() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenSize().x, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(params);
    }

    private void initViews() {
        root = findView(R.id.ll_item_root);
        pointLayout = findView(R.id.ll_view_point);
        footLayout = findView(R.id.ll_view_foot);
        footContent = findView(R.id.ll_foot_content);
        container = findView(R.id.ll_view_contair);
        changeLayout = findView(R.id.ll_view_change);
        busLayout = findView(R.id.ll_view_bus);
        otherLayout = findView(R.id.ll_view_other);
        pointIcon = (ImageView) itemView.findViewById(R.id.iv_bus_point);
        pointName = (TextView) itemView.findViewById(R.id.tv_bus_pointname);
        footText = (TextView) itemView.findViewById(R.id.tv_foot_text);
        footTimeText = (TextView) itemView.findViewById(R.id.tv_foot_text_time);
        otherIcon = (ImageView) itemView.findViewById(R.id.iv_other);
        otherText = (TextView) itemView.findViewById(R.id.tv_other);
    }


    /**
     * Every code shows one of the four sections and hides the other three: 0 start, 1 end, 2 walk,
     * 3 bus or subway, 4 railway, 5 taxi. Any other code changes nothing, so the row keeps what it
     * last showed.
     */
    private void showStep(int type) {
        switch (type) {
            case 0:
                pointLayout.setVisibility(View.VISIBLE);
                footLayout.setVisibility(View.GONE);
                busLayout.setVisibility(View.GONE);
                otherLayout.setVisibility(View.GONE);
                // Only this case looks up the top divider and shows it; other types leave it as it
                // was.
                topDivider = itemView.findViewById(R.id.view_topdivide);
                topDivider.setVisibility(View.VISIBLE);
                pointIcon.setImageResource(R.drawable.icon_bus_start);
                pointName.setText("我的位置");
                break;
            case 1:
                pointLayout.setVisibility(View.VISIBLE);
                footLayout.setVisibility(View.GONE);
                busLayout.setVisibility(View.GONE);
                otherLayout.setVisibility(View.GONE);
                pointIcon.setImageResource(R.drawable.icon_bus_stop);
                // The end name comes from the host activity, so this cast needs the holder's
                // context to be a BusLineActivity.
                pointName.setText(((BusLineActivity) context).endName);
                break;
            case 2:
                pointLayout.setVisibility(View.GONE);
                footLayout.setVisibility(View.VISIBLE);
                busLayout.setVisibility(View.GONE);
                otherLayout.setVisibility(View.GONE);
                // Distance and duration are cut to int before formatting, so a distance of 152.9
                // is formatted as 152.
                footText.setText("步行约" + MapUtils.formatDistance((int) lineInfo.getWalk().getDistance()));
                footTimeText.setText("约" + TimeFormatUtils.formatDuration((int) lineInfo.getWalk().getDuration()));
                break;
            case 3:
                pointLayout.setVisibility(View.GONE);
                footLayout.setVisibility(View.GONE);
                busLayout.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.GONE);
                // The line type's string picks the style: the subway label gives style 1 in orange
                // and stores 7, the regular bus label gives style 0 in blue and stores 3, and any
                // other type gives style 0 in blue and stores 8.
                if (lineInfo.getBusLine().getBusLineType().toString().equals("地铁线路")) {
                    container.setVisibility(View.VISIBLE);
                    changeLayout.setVisibility(View.GONE);
                    BusLineActivity.TYPE_LAST_VIEW = 7;
                    lineView = new BusLineInfoView(context, 1);
                    lineView.setLayoutBgColor(getContext().getResources().getColor(R.color.color_F7A14B), getContext().getResources().getColor(R.color.color_FFF0E0));
                } else if (lineInfo.getBusLine().getBusLineType().toString().equals("普通公交线路")) {
                    container.setVisibility(View.VISIBLE);
                    // The transfer section shows only when the row bound just before also stored
                    // 3, that is two regular bus legs in a row; after a walk row, which stores 2,
                    // it stays hidden.
                    if (BusLineActivity.TYPE_LAST_VIEW == 3) {
                        changeLayout.setVisibility(View.VISIBLE);
                    } else {
                        changeLayout.setVisibility(View.GONE);
                    }
                    BusLineActivity.TYPE_LAST_VIEW = 3;
                    lineView = new BusLineInfoView(context, 0);
                    lineView.setLayoutBgColor(getContext().getResources().getColor(R.color.color_4D8CEE), getContext().getResources().getColor(R.color.color_EEF5FF));
                } else {
                    container.setVisibility(View.VISIBLE);
                    changeLayout.setVisibility(View.GONE);
                    BusLineActivity.TYPE_LAST_VIEW = 8;
                    lineView = new BusLineInfoView(context, 0);
                    lineView.setLayoutBgColor(getContext().getResources().getColor(R.color.color_4D8CEE), getContext().getResources().getColor(R.color.color_EEF5FF));
                }
                lineView.setData(lineInfo);
                // Each bind builds a new line view and clears the container first, so a reused row
                // never holds two line views.
                container.removeAllViews();
                container.addView(lineView);
                break;
            case 4:
                pointLayout.setVisibility(View.GONE);
                footLayout.setVisibility(View.GONE);
                busLayout.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                changeLayout.setVisibility(View.GONE);
                // Railway steps use style 2 in green and always hide the transfer section.
                lineView = new BusLineInfoView(context, 2);
                lineView.setData(lineInfo);
                lineView.setLayoutBgColor(getContext().getResources().getColor(R.color.color_68D58E), getContext().getResources().getColor(R.color.color_EAF8EF));
                container.removeAllViews();
                container.addView(lineView);
                break;
            case 5:
                pointLayout.setVisibility(View.GONE);
                footLayout.setVisibility(View.GONE);
                busLayout.setVisibility(View.GONE);
                otherLayout.setVisibility(View.VISIBLE);
                otherIcon.setVisibility(View.GONE);
                // Taxi steps take the ride distance and duration from the step's walk data and
                // hide the other-section icon.
                otherText.setText("乘车前往 里程约" + MapUtils.formatDistance((int) lineInfo.getWalk().getDistance()) + "    约" + TimeFormatUtils.formatDuration((int) lineInfo.getWalk().getDuration()));
                break;
            default:
                break;
        }
    }

    @Override
    public void bind(BusLineInfoModel data, int position) {
        super.bind(data, position);
        // The lambda is set again on each bind, so a click reports the step the row shows now.
        if (walkListener != null) {
            footLayout.setOnClickListener((View v) -> onItemClick(data, v));
        }

        lineInfo = data;
        // The first true flag wins, so a step marked both start and walk shows as a start point; a
        // step with no flag updates lineInfo but leaves the row's view as it was.
        if (data.isStart()) {
            BusLineActivity.TYPE_LAST_VIEW = 0; //起点
            showStep(0);
        } else if (data.isBus()) { //公交
            showStep(3);
        } else if (data.isRailway()) { //火车
            BusLineActivity.TYPE_LAST_VIEW = 4; //乘坐火车
            showStep(4);
        } else if (data.isTaxi()) { //打车
            BusLineActivity.TYPE_LAST_VIEW = 5; //乘出租打车
            showStep(5);
        } else if (data.isWalk()) { //走路
            BusLineActivity.TYPE_LAST_VIEW = 2; //步行
            showStep(2);
        } else if (data.isEnd()) { //终点
            BusLineActivity.TYPE_LAST_VIEW = 1; //终点
            showStep(1);
        }
    }

    void onItemClick(BusLineInfoModel data, View view) {
        if (walkListener != null) {
            walkListener.consume(data);
        }
    }

}
