/*
 * Shows a card for one point of interest, the first element of the "searchitem" argument, with its
 * name, distance and address, and places a map marker for it through MainActivity. A spinning
 * loading icon can stay on while details are missing; showLocationInfo fills them in later and
 * stops it. From the card the user can centre the map on the item, start a search around it, or
 * open navigation with the same transaction and delayed setup as PoiAroundFragment. initViews must
 * run before initData, which needs both the views and the arguments.
 */
package com.welralio.Controller.Search;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralio.Controller.BaseFragment;
import com.welralio.Controller.Navigation.BusPathFragment;
import com.welralio.Controller.Navigation.NavigationFragment;
import com.welralio.FragmentFactory;
import com.welralio.MainActivity;
import com.welralio.Model.LocationPoint;
import com.welralio.Model.PoiItem;
import com.welralio.R;
import com.welralio.Util.FragmentTransactionHelper;
import com.welralio.Util.HandlerUtils;
import com.welralio.Util.PreferenceUtils;
import com.welralio.View.SearchBar;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;

public class SearchItemFragment extends BaseFragment {
    private ArrayList<PoiItem> searchItems;
    private ImageView locateButton;
    private ImageView loadIcon;
    private TextView addressText;
    private TextView distanceText;
    private TextView nameText;
    private TextView verticalLine;
    private Animation loadAnimation;
    private LinearInterpolator rotateInterpolator;
    private View dividerView;
    /**
     * Static copy of the "item_from" argument, overwritten by each initData, so it reflects the
     * latest card.
     */
    public static int itemFrom;
    /**
     * Kept so onDestroyView can remove it; it stays null when the list is empty.
     */
    private Marker marker;
    private LinearLayout contentLayout;
    private LinearLayout topLayout;
    public MainActivity mainActivity;
    private SearchBar searchBar;
    private Button searchAroundButton;
    private Button navigationButton;
    private SearchHeadFragment parentController;

    /**
     * Showing makes the icon visible and restarts the rotation with a linear interpolator, if the
     * animation is loaded. Hiding clears the animation before setting GONE, so no rotation keeps
     * running on a hidden view.
     */
    private void setLoadingVisible(boolean isVisible) {
        if (isVisible) {
            if (this.loadIcon.getVisibility() == View.GONE) {
                this.loadIcon.setVisibility(View.VISIBLE);
            }

            if (this.loadAnimation != null) {
                this.loadAnimation.setInterpolator(this.rotateInterpolator);
                this.loadIcon.startAnimation(this.loadAnimation);
            }
        } else {
            this.loadIcon.clearAnimation();
            this.loadIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_searchitemshow;
    }

    @Override
    public void initViews() {
        // The host context is cast to MainActivity, so this fragment only works inside that
        // activity.
        this.mainActivity = (MainActivity) this.getContext();
        this.contentLayout = (LinearLayout) this.findView(R.id.ll_content);
        this.topLayout = (LinearLayout) this.findView(R.id.ll_top);
        this.locateButton = (ImageView) this.findView(R.id.iv_location);
        this.loadIcon = (ImageView) this.findView(R.id.iv_load);
        this.nameText = (TextView) this.findView(R.id.tv_mark_name);
        this.distanceText = (TextView) this.findView(R.id.tv_mark_distance);
        this.addressText = (TextView) this.findView(R.id.tv_mark_address);
        this.searchAroundButton = (Button) this.findView(R.id.btn_searcharound);
        this.navigationButton = (Button) this.findView(R.id.btn_start_navigation);
        this.dividerView = this.findView(R.id.view_divided);
        this.verticalLine = (TextView) this.findView(R.id.vertical_line);
    }

    @Override
    public boolean useTopAnimations() {
        return false;
    }

    @Override
    public void initData() {
        this.loadAnimation = AnimationUtils.loadAnimation(this.mainActivity, R.anim.load_rotate);
        this.rotateInterpolator = new LinearInterpolator();
        // Only element 0 is ever read; any further items are ignored.
        this.searchItems = this.getArguments().getParcelableArrayList("searchitem");
        itemFrom = this.getArguments().getInt("item_from");
        this.parentController = (SearchHeadFragment) FragmentFactory.getFragment(SearchHeadFragment.class.getName());
        this.searchBar = this.parentController.getSearchBar();
        // Swallow touches on the content card
        this.contentLayout.setOnTouchListener((view, motionEvent) -> true);
        this.locateButton.setOnClickListener(this::onLocateClick);
        // With an empty list the card is hidden, and neither the buttons below nor the marker are
        // set up.
        if (this.searchItems.size() != 0) {
            this.nameText.setText(this.searchItems.get(0).getName());
            // The search bar shows the item name only when SearchBar.styleIndex is not 0.
            if (SearchBar.styleIndex != 0) {
                this.searchBar.getContentTextView().setText(this.searchItems.get(0).getName());
            }

            // The address check below runs last and decides the spinner. With an empty distance
            // and address "X", the spinner starts here and stops below, so it ends off. With
            // distance "1 km" and an empty address, it is off here and on below.
            if (TextUtils.isEmpty(this.searchItems.get(0).getDistance())) {
                this.distanceText.setText("");
                this.setLoadingVisible(true);
            } else {
                this.setLoadingVisible(false);
                this.distanceText.setText("据您" + this.searchItems.get(0).getDistance());
            }

            if (!TextUtils.isEmpty(this.searchItems.get(0).getAddress())) {
                this.setLoadingVisible(false);
                this.verticalLine.setVisibility(View.VISIBLE);
                this.addressText.setText(this.searchItems.get(0).getAddress());
            } else {
                this.setLoadingVisible(true);
                this.verticalLine.setVisibility(View.GONE);
            }

            this.searchAroundButton.setOnClickListener(this::onSearchAroundClick);
            this.navigationButton.setOnClickListener(this::onNavigationClick);
            this.topLayout.setOnClickListener(this::onBackClicked);
            // The return value of addItemMarker is kept so the marker can be removed in
            // onDestroyView.
            this.marker = ((MainActivity) this.getActivity()).addItemMarker(this.searchItems.get(0));
        } else {
            this.contentLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean isAnimationEnabled() {
        return true;
    }

    @Override
    public void onRelease() {
    }

    /**
     * Same steps as PoiAroundFragment.startNavigation, for the shown item.
     */
    void onNavigationClick(View view) {
        this.mainActivity.setHeadExpanded(true);
        this.mainActivity.setMapCenterVisible(false);
        this.mainActivity.setBottomSelectVisible(false);
        this.mainActivity.addRouteMarkers(new LatLonPoint(PreferenceUtils.getFloatPref("loc_lat"), PreferenceUtils.getFloatPref("loc_lng")),
                new LatLonPoint(this.searchItems.get(0).getLat(), this.searchItems.get(0).getLng()));
        FragmentTransaction transaction = FragmentTransactionHelper.getInstance(this.mainActivity).beginTransaction();
        final NavigationFragment navigationFragment = (NavigationFragment) FragmentFactory.getFragment(NavigationFragment.class.getName());
        transaction.replace(R.id.extra_container, navigationFragment);
        transaction.replace(R.id.fl_fragment, FragmentFactory.getFragment(BusPathFragment.class.getName()));
        transaction.remove(FragmentFactory.getFragment(SearchHeadFragment.class.getName()));
        transaction.commitAllowingStateLoss();
        HandlerUtils.postDelayed(100, () -> this.setupNavigation(navigationFragment));
    }

    /**
     * Uses the first search item as the aim; the static fields must be set before onPointPicked
     * and initData run.
     */
    void setupNavigation(NavigationFragment navigationFragment) {
        NavigationFragment.startPoint =
                new LocationPoint(true,
                        new LatLonPoint(PreferenceUtils.getFloatPref("loc_lat"), PreferenceUtils.getFloatPref("loc_lng")), "您的位置");
        NavigationFragment.aimLocating = true;
        navigationFragment.onPointPicked(new LatLonPoint(this.searchItems.get(0).getLat(), this.searchItems.get(0).getLng()),
                this.searchItems.get(0).getName());
        // The head and the fare are for the trip as planned, from the current position.
        navigationFragment.initData();
        this.mainActivity.requestTripFare();
        this.mainActivity.setBottomRouteVisible(true);
    }

    /**
     * Tapping the top strip moves the camera to the user's location, not to the item.
     */
    void onBackClicked(View view) {
        ((MainActivity) this.getActivity()).moveToMyLocation();
    }

    /**
     * Writes the item's position, narrowed to float, to the loc_search_* preferences, which
     * PoiAroundFragment.initData reads as its search centre and then resets. The overlay flag is
     * cleared so that fragment draws markers. A fresh SearchDefaultPoiFragment with an empty
     * Bundle then replaces fl_fragment, and the activity's search bar is set to style 2.
     */
    void onSearchAroundClick(View view) {
        PoiAroundFragment.isOverlaySuppressed = false;
        PreferenceUtils.putFloatPref("loc_search_lat", (float) this.searchItems.get(0).getLat());
        PreferenceUtils.putFloatPref("loc_search_lng", (float) this.searchItems.get(0).getLng());
        SearchDefaultPoiFragment searchDefaultPoiFragment = new SearchDefaultPoiFragment();
        Bundle arguments = new Bundle();
        searchDefaultPoiFragment.setArguments(arguments);
        FragmentTransactionHelper.getInstance(this.mainActivity).replaceFragment(R.id.fl_fragment, searchDefaultPoiFragment);
        this.mainActivity.getSearchBar().setSearchBarStyle(2);
    }

    /**
     * Centres the camera on the item, the first element of searchItems.
     */
    void onLocateClick(View view) {
        ((MainActivity) this.getActivity()).moveCamera(this.searchItems.get(0).getLat(), this.searchItems.get(0).getLng());
    }

    /**
     * Removes the marker and restores the search-bar hint. searchBar is set only in initData.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.marker != null) {
            this.marker.destroy();
        }
        this.searchBar.getContentTextView().setText("在此处搜索");
    }

    /**
     * Public entry point for details that arrive after the card was built. The divider is shown
     * only when both values are non-empty, and if it is still null then, before initViews, the
     * call returns without touching anything. Otherwise the spinner stops and both texts are set,
     * even to empty values. Example: address "" and distance "2 km" leave the divider as it was,
     * stop the spinner and fill only the distance line.
     */
    public void showLocationInfo(String address, String distance) {
        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(distance)) {
            if (this.verticalLine == null) {
                return;
            }
            this.verticalLine.setVisibility(View.VISIBLE);
        }

        this.setLoadingVisible(false);
        this.distanceText.setText("据您" + distance);
        this.addressText.setText(address);
    }
}
