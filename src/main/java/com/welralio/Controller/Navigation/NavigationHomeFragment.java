/*
 * Start-or-end picker screen with two choices: use the stored current location, or pick a point on
 * the map. Both choices remove the head fragment and put a fragment into extra_container:
 * NavigationFragment for the current location, SelectPointFragment for map picking. When this
 * screen occupies fl_fragment, the current-location path either shows BusPathFragment or removes
 * this screen and hands the stored location to NavigationFragment.onPointPicked.
 */
package com.welralio.Controller.Navigation;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.welralio.Controller.BaseFragment;
import com.welralio.FragmentFactory;
import com.welralio.MainActivity;
import com.welralio.R;
import com.welralio.Util.FragmentTransactionHelper;
import com.welralio.Util.PreferenceUtils;
import com.welralio.Util.ToastUtils;
import com.amap.api.services.core.LatLonPoint;

public class NavigationHomeFragment extends BaseFragment implements View.OnClickListener {


    public static String isEndKey = "isEnd";
    private View midLine;
    private LinearLayout mineLocationView, selectLocationView;
    private SelectPointFragment selectLocationFragment;
    private MainActivity mainActivity;
    private FragmentTransactionHelper fragmentHelper;
    private boolean isEnd;

    @Override
    public boolean useTopAnimations() {
        return false;
    }

    @Override
    public void initViews() {
        mainActivity = (MainActivity) getActivity();
        fragmentHelper = FragmentTransactionHelper.getInstance(mainActivity);
        midLine = findView(R.id.mid_line);
        mineLocationView = (LinearLayout) findView(R.id.mine_location);
        selectLocationView = (LinearLayout) findView(R.id.select_location);

        mineLocationView.setOnClickListener(this);
        selectLocationView.setOnClickListener(this);

        getArguments();
        // isEnd copies the static NavigationFragment.aimLocating at view creation; later changes
        // to that static are not seen here.
        isEnd = NavigationFragment.aimLocating;
    }

    @Override
    public boolean isAnimationEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_navigation_searchstartorend;
    }

    @Override
    public void onClick(View v) {
        // Each branch calls initMapCallbacks first, builds one transaction and ends it with
        // tx.commitAllowingStateLoss().
        switch (v.getId()) {
            case R.id.mine_location: {
                mainActivity.initMapCallbacks();
                FragmentTransaction tx = fragmentHelper.beginTransaction();
                NavigationFragment navigationFragment = (NavigationFragment) FragmentFactory.getFragment(NavigationFragment.class.getName());
                tx.replace(R.id.extra_container, navigationFragment);
                tx.remove(fragmentHelper.findFragmentById(R.id.fl_head));
                BusPathFragment busPathFragment = (BusPathFragment) FragmentFactory.getFragment(BusPathFragment.class.getName());
                // The destination check runs only when fl_fragment holds a NavigationHomeFragment;
                // otherwise only the head and extra_container change.
                if (fragmentHelper.findFragmentById(R.id.fl_fragment) instanceof NavigationHomeFragment) {
                    // A zero latitude or zero longitude counts as no destination. For example, an
                    // aim point at latitude 0 with any longitude shows BusPathFragment without the
                    // same-place check.
                    if (NavigationFragment.aimPoint.point.getLatitude() == 0 || NavigationFragment.aimPoint.point.getLongitude() == 0) {
                        tx.replace(R.id.fl_fragment, busPathFragment);
                    } else {
                        //判断终点是否和起点相同
                        if (mainActivity.isNearDestination()) {
                            // When start and end coincide, a warning is shown, navMode is reset
                            // to -1 and BusPathFragment is shown.
                            ToastUtils.showShort("终点和起点不能相同");
                            NavigationFragment.navMode = -1;
                            tx.replace(R.id.fl_fragment, busPathFragment);
                        } else {
                            mainActivity.setBottomRouteVisible(true);
                            tx.remove(fragmentHelper.findFragmentById(R.id.fl_fragment));
                            // The stored loc_lat and loc_lng floats become the picked point, with
                            // null as the second argument. This runs before commit, so the
                            // fragment swaps are still pending when onPointPicked executes.
                            navigationFragment.onPointPicked(new LatLonPoint(PreferenceUtils.getFloatPref("loc_lat"), PreferenceUtils.getFloatPref("loc_lng")), null);
                        }
                    }
                }
                tx.commitAllowingStateLoss();
                break;
            }
            case R.id.select_location: {
                mainActivity.initMapCallbacks();
                FragmentTransaction tx = fragmentHelper.beginTransaction();
                tx.remove(fragmentHelper.findFragmentById(R.id.fl_head));
                // Cached after the first click, so later clicks reuse this instance without
                // another factory lookup.
                if (selectLocationFragment == null) {
                    selectLocationFragment = (SelectPointFragment) FragmentFactory.getFragment(SelectPointFragment.class.getName());
                }
                tx.replace(R.id.extra_container, selectLocationFragment);
                // Removes fl_fragment's content only when it is a NavigationHomeFragment.
                if (fragmentHelper.findFragmentById(R.id.fl_fragment) instanceof NavigationHomeFragment) {
                    tx.remove(fragmentHelper.findFragmentById(R.id.fl_fragment));
                }
                tx.commitAllowingStateLoss();
                // These calls run right after commitAllowingStateLoss, which only schedules the
                // transaction, so the views change before the fragments swap;
                // SelectPointFragment.onDetach later hides the map center again.
                mainActivity.setBottomSelectVisible(true);
                mainActivity.setMapCenterVisible(true);
                break;
            }
        }
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void initData() {

    }
}
