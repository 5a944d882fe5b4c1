/*
 * Map point-picking screen whose title follows NavigationFragment.aimLocating. Opening it sets the
 * status bar color. The back button rebuilds the search flow in one transaction:
 * SearchHeadFragment goes into fl_head and NavigationHomeFragment into fl_fragment, while this
 * fragment and whatever fills extra_container are removed. Both bottom bars are then hidden.
 * onDetach restores the status bar color and hides the map center that NavigationHomeFragment
 * showed.
 */
package com.welralio.Controller.Navigation;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welralio.Controller.BaseFragment;
import com.welralio.Controller.Search.SearchHeadFragment;
import com.welralio.FragmentFactory;
import com.welralio.MainActivity;
import com.welralio.R;
import com.welralio.Util.FragmentTransactionHelper;

/**
 * Screen for picking a point on the map. Unlike the other navigation fragments, useTopAnimations
 * returns true.
 */
public class SelectPointFragment extends BaseFragment implements View.OnClickListener {
    ImageView backButton;
    TextView titleView;
    MainActivity mainActivity;
    FragmentTransactionHelper fragmentHelper;


    @Override
    public boolean useTopAnimations() {
        return true;
    }

    @Override
    public void initViews() {
        mainActivity = (MainActivity) getActivity();
        mainActivity.setStatusBarColor(R.color.color_F1F1F1);
        fragmentHelper = FragmentTransactionHelper.getInstance(mainActivity);
        titleView = (TextView) findView(R.id.tv_title);
        backButton = (ImageView) findView(R.id.iv_back);
        backButton.setOnClickListener(this);
    }

    @Override
    public boolean isAnimationEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_point;
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void initData() {
        // Reads the static each time initData runs, so the title reflects aimLocating at that
        // moment.
        titleView.setText(NavigationFragment.aimLocating ? "选择目的地" : "选择起始地");
    }

    @Override
    public void onClick(View view) {
        // Only the back button registers this listener, so other views never reach here.
        if (view == backButton) {
            FragmentTransaction tx = fragmentHelper.beginTransaction();
            tx.replace(R.id.fl_head,
                    FragmentFactory.getFragment(SearchHeadFragment.class.getName()));
            tx.replace(R.id.fl_fragment,
                    FragmentFactory.getFragment(NavigationHomeFragment.class.getName()));
            // The same factory instance is styled with search bar style 2 before the transaction
            // ends at tx.commitAllowingStateLoss().
            SearchHeadFragment searchHeadFragment = (SearchHeadFragment) FragmentFactory.getFragment(SearchHeadFragment.class.getName());
            tx.remove(FragmentFactory.getFragment(SelectPointFragment.class.getName()));
            searchHeadFragment.applySearchBarStyle(2);
            tx.replace(R.id.fl_head, searchHeadFragment);
            // extra_container is where NavigationHomeFragment placed this fragment, so this
            // removal can target the same instance as the explicit remove above.
            tx.remove(fragmentHelper.findFragmentById(R.id.extra_container));
            tx.commitAllowingStateLoss();
            // Runs while the commit is only scheduled, so the bottom bars hide before the
            // fragments swap.
            mainActivity.setBottomSelectVisible(false);
            mainActivity.setBottomRouteVisible(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainActivity.setStatusBarColor(R.color.color_status);
        mainActivity.setMapCenterVisible(false);
    }
}
