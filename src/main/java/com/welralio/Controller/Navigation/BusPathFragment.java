/*
 * Bottom panel of the navigation screen that shows either a list of bus routes or four
 * driving-strategy check boxes. Which panel shows at view creation depends on NavigationFragment's
 * nav mode: 2 shows the strategy boxes, 6 the bus list, and anything else neither. Each box click
 * updates a boolean mirror and keeps high speed exclusive of both avoid-cost and no-high-speed.
 * Confirm writes the mirrors to preferences and asks NavigationFragment to start drive navigation.
 * onResume reads the same preference keys back, so it depends on initViews having found the boxes
 * first.
 */
package com.welralio.Controller.Navigation;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralio.Controller.BaseFragment;
import com.welralio.Controller.Navigation.bus.BusArrival;
import com.welralio.Controller.adapter.BusResultAdapter;
import com.welralio.FragmentFactory;
import com.welralio.R;
import com.welralio.Util.PreferenceUtils;
import com.welralio.View.SpaceItemDecoration;
import com.amap.api.services.route.BusRouteResult;

import java.util.List;

public class BusPathFragment extends BaseFragment implements View.OnClickListener {
    public LinearLayout driverStrategyLayout;
    private RecyclerView busResultRecycler;
    private TextView confirmButton;
    private BusResultAdapter busResultAdapter;
    private NavigationFragment searchHelper;
    /**
     * Mirrors of the four boxes and the values saveStrategy writes. setChecked does not fire the
     * boxes' click listener, so any handler that unchecks another box must refresh that box's
     * field itself.
     */
    private boolean avoidCongestion, cost, noHighSpeed, highSpeed;
    private CheckBox avoidCongestionBox, avoidCostBox, noHighSpeedBox, highSpeedBox;


    @Override
    public boolean useTopAnimations() {
        return false;
    }

    @Override
    public void initViews() {
        FrameLayout flFoot = (FrameLayout) findView(R.id.fl_navigation_select_foot);
        flFoot.setOnClickListener(this);
        busResultRecycler = (RecyclerView) findView(R.id.bus_result_recyclerview1);
        busResultRecycler.addItemDecoration(new SpaceItemDecoration(16));
        confirmButton = (TextView) findView(R.id.tv_strategy_confirm);
        driverStrategyLayout = (LinearLayout) findView(R.id.ll_driver_strategy);
        searchHelper = (NavigationFragment) FragmentFactory.getFragment(NavigationFragment.class.getName());
        // The panel for the mode as it is when the views are built; bus results, whenever they
        // come, show the list (showBusResult).
        if (searchHelper.getNavMode() == 2) {

            driverStrategyLayout.setVisibility(View.VISIBLE);
            busResultRecycler.setVisibility(View.GONE);
        } else if (searchHelper.getNavMode() == 6) {
            busResultRecycler.setVisibility(View.VISIBLE);
            driverStrategyLayout.setVisibility(View.GONE);
        } else {
            busResultRecycler.setVisibility(View.GONE);
            driverStrategyLayout.setVisibility(View.GONE);
        }
        avoidCongestionBox = (CheckBox) findView(R.id.cb_avoid_congestion);
        avoidCostBox = (CheckBox) findView(R.id.cb_avoid_cost);
        noHighSpeedBox = (CheckBox) findView(R.id.cb_no_high_speed);
        highSpeedBox = (CheckBox) findView(R.id.cb_high_speed);

        avoidCongestionBox.setOnClickListener(this);
        avoidCostBox.setOnClickListener(this);
        noHighSpeedBox.setOnClickListener(this);
        highSpeedBox.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public boolean isAnimationEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_navigation_foot;
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void initData() {

    }

    /**
     * Shows the bus list whatever the nav mode and sets a new layout manager and adapter on each
     * call, so a later result replaces the earlier one; BusPathsCallback receives this fragment
     * and the same result.
     */
    public void showBusResult(BusRouteResult result, List<BusArrival> arrivals) {
        busResultRecycler.setVisibility(View.VISIBLE);
        driverStrategyLayout.setVisibility(View.GONE);
        busResultRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        busResultAdapter = new BusResultAdapter(getActivity(), result, arrivals,
                new BusPathsCallback(this, result));
        busResultRecycler.setAdapter(busResultAdapter);
    }

    //驾车策略选择回调
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_avoid_congestion:
                updateAvoidCongestion();
                break;
            case R.id.cb_avoid_cost:
                updateCost();
                break;
            case R.id.cb_no_high_speed:
                updateNoHighSpeed();
                break;
            case R.id.cb_high_speed:
                updateHighSpeed();
                break;
            case R.id.tv_strategy_confirm:
                saveStrategy();
                break;
        }
    }

    private void updateAvoidCongestion() {
        avoidCongestion = avoidCongestionBox.isChecked();
    }

    private void updateCost() {
        // Only checking avoid-cost clears high speed; unchecking it leaves high speed as it was.
        // Example: with high speed on, tapping avoid cost gives cost true and highSpeed false.
        if (avoidCostBox.isChecked()) {
            highSpeedBox.setChecked(false);
            highSpeed = highSpeedBox.isChecked();
        }
        cost = avoidCostBox.isChecked();
    }

    private void updateNoHighSpeed() {
        // Same rule as updateCost: checking no-high-speed clears high speed, and unchecking
        // changes nothing else.
        if (noHighSpeedBox.isChecked()) {
            highSpeedBox.setChecked(false);
            highSpeed = highSpeedBox.isChecked();
        }
        noHighSpeed = noHighSpeedBox.isChecked();

    }

    private void updateHighSpeed() {
        //对于高速优先
        if (highSpeedBox.isChecked()) {
            // Checking high speed clears both conflicting boxes and their fields; avoid congestion
            // is independent of all three.
            noHighSpeedBox.setChecked(false);
            avoidCostBox.setChecked(false);
            noHighSpeed = noHighSpeedBox.isChecked();
            cost = avoidCostBox.isChecked();
        }
        highSpeed = highSpeedBox.isChecked();
    }

    private void saveStrategy() {
        // Keys must match those onResume reads. Preferences are written even when searchHelper is
        // null; only the navigation start is skipped.
        PreferenceUtils.putBooleanPref("avoid_congestion", avoidCongestion);
        PreferenceUtils.putBooleanPref("cost", cost);
        PreferenceUtils.putBooleanPref("no_high_speed", noHighSpeed);
        PreferenceUtils.putBooleanPref("high_speed", highSpeed);
        if (searchHelper != null) searchHelper.startDriveNavigation();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that comes before initViews found the views.
        if (busResultRecycler != null) {
            busResultRecycler.setVisibility(View.GONE);
        }
        if (driverStrategyLayout != null) {
            driverStrategyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        avoidCongestionBox.setChecked(PreferenceUtils.getBooleanPref("avoid_congestion", false));
        avoidCostBox.setChecked(PreferenceUtils.getBooleanPref("cost", false));
        noHighSpeedBox.setChecked(PreferenceUtils.getBooleanPref("no_high_speed", false));
        highSpeedBox.setChecked(PreferenceUtils.getBooleanPref("high_speed", false));
        // Reapplies the exclusivity rule to the stored values, with each test reading the
        // preference rather than the box. Example: with stored cost true and high_speed true, the
        // first test unchecks high speed. The second test still sees high_speed true and unchecks
        // avoid-cost and no-high-speed, leaving all three cleared.
        if (PreferenceUtils.getBooleanPref("cost", false) || PreferenceUtils.getBooleanPref("no_high_speed", false))
            highSpeedBox.setChecked(false);
        if (PreferenceUtils.getBooleanPref("high_speed", false)) {
            avoidCostBox.setChecked(false);
            noHighSpeedBox.setChecked(false);
        }
        // Fields are copied from the boxes after the rules, so the next saveStrategy writes the
        // corrected set rather than the raw stored values.
        avoidCongestion = avoidCongestionBox.isChecked();
        cost = avoidCostBox.isChecked();
        noHighSpeed = noHighSpeedBox.isChecked();
        highSpeed = highSpeedBox.isChecked();

    }


}
