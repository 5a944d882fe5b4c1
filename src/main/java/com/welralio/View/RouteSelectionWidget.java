/*
 * A route summary card that inflates its header layout into itself and shows a route's mode,
 * travel time and distance. setData fills the three text views from a RouteInfo. setSelected swaps
 * backgrounds and text colours between a highlighted and a normal look.
 */
package com.welralio.View;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralio.Controller.Navigation.bus.RouteInfo;
import com.welralio.R;

public class RouteSelectionWidget extends LinearLayout {
    private TextView modeView;
    private TextView costTimeView;
    private TextView distanceView;
    private LinearLayout rootLayout;

    private Context context;

    public RouteSelectionWidget(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public RouteSelectionWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }


    private void initViews() {
        // Inflating with this as the parent attaches the layout as a child, so the returned view
        // is this widget itself.
        View view = View.inflate(context, R.layout.item_route_detail_header, this);
        rootLayout = view.findViewById(R.id.root);
        modeView = view.findViewById(R.id.mode);
        costTimeView = view.findViewById(R.id.cost_time);
        distanceView = view.findViewById(R.id.distance);
    }

    public void setData(RouteInfo item){
        modeView.setText(item.getMode());
        // The text size follows the length of getTime(): "12分钟" (4 chars) gets 18sp, anything over
        // 7 chars gets 14sp, even when "1分" is shown instead.
        if(item.getTime().length()> 7){
            costTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        }else{
            costTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        }

        // The kilometre suffix is removed before parsing. Any other text left over makes
        // Float.valueOf throw NumberFormatException, and a null distance throws
        // NullPointerException.
        float f = Float.valueOf(item.getDistance().replace("公里",""));
        // "0.5公里" parses to 0.5 and shows "1分"; "2.3公里" shows the route's own time.
        if(f < 0.6){
            costTimeView.setText("1分");
        }else{
            costTimeView.setText(item.getTime());
        }

        distanceView.setText(item.getDistance());
    }

    @Override
    public void setSelected(boolean isSelected){
        // The super call comes first, so the view's selected drawable state changes before the
        // colours are swapped.
        super.setSelected(isSelected);
        if(isSelected){
            modeView.setBackgroundResource(R.drawable.shape_text_click);
            modeView.setTextColor(context.getResources().getColor(R.color.color_white));
            costTimeView.setTextColor(context.getResources().getColor(R.color.colorBlue));
            distanceView.setTextColor(context.getResources().getColor(R.color.colorBlue));
            rootLayout.setBackgroundResource(R.drawable.shape_strategy_click);
        }else{
            modeView.setBackgroundResource(R.drawable.shape_text_normal);
            modeView.setTextColor(context.getResources().getColor(R.color.color_gray));
            costTimeView.setTextColor(context.getResources().getColor(R.color.color_black));
            distanceView.setTextColor(context.getResources().getColor(R.color.color_gray));
            rootLayout.setBackgroundResource(R.drawable.shape_strategy_normal);
        }
    }
}
