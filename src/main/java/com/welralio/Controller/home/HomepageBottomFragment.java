/*
 * Bottom panel of the home screen with two image buttons: one recenters the map on the user
 * through the hosting MainActivity, the other switches the screen into route planning. initViews
 * looks up the buttons and initData attaches their listeners, so initViews has to run first. Route
 * planning creates one NavigationFragment and one BusPathFragment on first use and keeps them in
 * fields. Each later click reuses those instances and swaps them into the activity's containers in
 * a single transaction.
 */
package com.welralio.Controller.home;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.welralio.Controller.BaseFragment;
import com.welralio.Controller.Navigation.BusPathFragment;
import com.welralio.Controller.Navigation.NavigationFragment;
import com.welralio.FragmentFactory;
import com.welralio.MainActivity;
import com.welralio.R;
import com.welralio.Util.FragmentTransactionHelper;
import com.welralio.Util.NetworkUtil;
import com.welralio.Util.PreferenceUtils;
import com.welralio.Util.ScreenUtils;
import com.amap.api.services.core.LatLonPoint;

public class HomepageBottomFragment extends BaseFragment {

    MainActivity activity;
    private NavigationFragment extraFragment;
    private BusPathFragment mainFragment;
    private ImageView locationButton, routeButton;
    private FragmentTransactionHelper mapHelper;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_homepage_bottom;
    }

    @Override
    public void initViews() {
        // The cast assumes the host is always MainActivity; any other host throws
        // ClassCastException here.
        activity = (MainActivity) getActivity();
        mapHelper = FragmentTransactionHelper.getInstance(activity);
        locationButton = (ImageView) findView(R.id.iv_location);
        routeButton = (ImageView) findView(R.id.iv_route);
    }

    @Override
    public boolean useTopAnimations() {
        return false;
    }

    @Override
    public void onRelease() {

    }

    @Override
    public boolean isAnimationEnabled() {
        return true;
    }

    @Override
    public void initData() {

        // The buttons are fields found in initViews; if this ran first they would be null.
        locationButton.setOnClickListener(view -> onLocationClick(view));
        routeButton.setOnClickListener(view -> onRouteClick(view));
    }

    void onLocationClick(View v) {
        activity.moveToMyLocation();
    }

    // Opens route planning from the last known location to an empty destination
    void onRouteClick(View v) {
        // When offline, only the message dialog is shown and no fragment or activity state
        // changes.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ScreenUtils.showMessageDialog(activity, "当前网络不可用,请检查网络");
        } else {
            activity.setHeadExpanded(true);
            // Kept in a field, so repeated clicks reuse one instance and overwrite its start and
            // aim points.
            if (extraFragment == null) {
                extraFragment = (NavigationFragment) FragmentFactory.getFragment(NavigationFragment.class.getName());
            }
            // navMode is static, so this value is seen through the class by every reader, not just
            // extraFragment.
            NavigationFragment.navMode = -1;
            // The destination is reset to (0,0) with an empty name, so planning opens with no
            // target set and no fare.
            extraFragment.getAimPoint().point = new LatLonPoint(0.0,0.0);
            extraFragment.getAimPoint().name = "";
            // With no destination there is no fare to show, so the cost text is filled with the
            // "--" placeholder.
            activity.getTaxiButton().setText(String.format(getResources().getString(R.string.cost), "--"));
            extraFragment.getStartPoint().name = "您的位置";
            // The start comes from the coordinates last saved under loc_lat and loc_lng, not a
            // fresh location fix.
            extraFragment.getStartPoint().point = new LatLonPoint(PreferenceUtils.getFloatPref("loc_lat"),PreferenceUtils.getFloatPref("loc_lng"));
            FragmentTransaction transaction = mapHelper.beginTransaction();
            // The head container is cleared in the same transaction that fills extra_container, so
            // both changes apply together.
            transaction.remove(mapHelper.findFragmentById(R.id.fl_head));
            transaction.replace(R.id.extra_container, extraFragment);
            if(mainFragment==null){
                mainFragment = new BusPathFragment();
            }
            transaction.replace(R.id.fl_fragment, mainFragment);
            // This commits even after the activity has saved its state; the change can then be
            // lost if the activity is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public String getPageName() {
        return super.getPageName();
    }


}
