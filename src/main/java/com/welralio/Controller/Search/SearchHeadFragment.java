/*
 * Hosts the search bar above the main area and swaps what the fl_fragment container shows when the
 * user taps the bar, back, clear or the voice control. Each handler first looks up the fragment
 * now in fl_fragment through the shared FragmentTransactionHelper, then replaces it and sets a
 * matching search-bar style. The style last passed to applySearchBarStyle is kept in currentStyle
 * so setupSearchBar can restore it. The static currentFragment records where a search list was
 * opened from, so onNavigationClick knows whether back should go to the home bottom panel.
 * initData needs initViews to have run first, because setupSearchBar uses the searchBar found
 * there.
 */
package com.welralio.Controller.Search;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralio.Controller.BaseFragment;
import com.welralio.Controller.Navigation.BusPathFragment;
import com.welralio.Controller.Navigation.NavigationFragment;
import com.welralio.Controller.Navigation.NavigationHomeFragment;
import com.welralio.Controller.Navigation.RideDetailFragment;
import com.welralio.Controller.home.HomepageBottomFragment;
import com.welralio.FragmentFactory;
import com.welralio.MainActivity;
import com.welralio.R;
import com.welralio.Util.FragmentTransactionHelper;
import com.welralio.Util.NetworkUtil;
import com.welralio.Util.ScreenUtils;
import com.welralio.Util.ToastUtils;
import com.welralio.View.SearchBar;

public class SearchHeadFragment extends BaseFragment {
    private String fragmentName = "SearchHeadFragment";
    private MainActivity mainActivity;
    private FragmentTransactionHelper fragmentHelper;
    private SearchListFragment listFragment;
    private SearchBar searchBar;
    private LinearLayout rootLayout;
    private EditText searchEditText;
    private TextView contentText;
    private SearchDefaultPoiFragment navigationFragment;
    /**
     * Last style passed to applySearchBarStyle; setupSearchBar re-applies it, and initData only
     * resets the overlay flag while it is still 0.
     */
    private int currentStyle = 0;
    /**
     * Static, so every instance shares it; onSearchToggle sets it to HomepageBottomFragment's name
     * and onNavigationClick compares against that to choose where back leads from a search list.
     */
    public static String currentFragment = SearchHeadFragment.class.getName();

    public static void setCurrentFragment(String currentFragment) {
        SearchHeadFragment.currentFragment = currentFragment;
    }

    /**
     * Records the style before applying it. The direct searchBar.setSearchBarStyle calls elsewhere
     * leave currentStyle unchanged, so setupSearchBar does not restore those.
     */
    public void applySearchBarStyle(int style) {
        currentStyle = style;
        searchBar.setSearchBarStyle(style);
    }

    @Override
    public boolean isAnimationEnabled() {
        return true;
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void initData() {
        fragmentHelper = FragmentTransactionHelper.getInstance(getActivity());
        // Enables the overlay (the flag is inverted: false draws it) only while no other style has
        // been applied through applySearchBarStyle.
        if (currentStyle == 0) {
            PoiAroundFragment.isOverlaySuppressed = false;
        }
        setupSearchBar();
        // The content text is the tap target because setupSearchBar hides the editable field and
        // shows this one instead.
        contentText.setOnClickListener(this::onSearchClick);
    }

    @Override
    public void initViews() {
        mainActivity = ((MainActivity) getActivity());
        searchBar = ((SearchBar) findView(R.id.searchbar));
        rootLayout = ((LinearLayout) findView(R.id.ll_root));
    }

    @Override
    public boolean useTopAnimations() {
        return true;
    }

    public void clearSearchText() {
        searchEditText.setText("");
    }

    public SearchBar getSearchBar() {
        return searchBar;
    }

    /**
     * Wires the bar's controls to this fragment and shows the content text in place of the edit
     * field, so a tap opens search through onSearchClick rather than typing here. The speech
     * control is routed to onSearchBarReset, and back and clear start hidden.
     */
    public void setupSearchBar() {
        //设置menu点击事件
        searchBar.setMenuClickListener(this::onDrawerClick);
        //设置返回的点击事件
        searchBar.setBackClickListener(this::onNavigationClick);
        //设置清除的点击事件
        searchBar.setClearClickListener(this::onClearClick);
        searchEditText = searchBar.getAutoTextView();
        contentText = searchBar.getContentTextView();
        searchEditText.setVisibility(View.GONE);
        contentText.setVisibility(View.VISIBLE);
        searchBar.setSpeechClickListener(this::onSearchBarReset);
        searchBar.getBackView().setVisibility(View.GONE);
        searchBar.getClearView().setVisibility(View.GONE);
        // Re-applies the remembered style, so a rebuilt view returns to the look it had before.
        applySearchBarStyle(currentStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_searchhead;
    }

    /**
     * Takes a colour value, not a resource id, since it goes straight to setBackgroundColor.
     */
    public void setBackgroundColor(int id) {
        rootLayout.setBackgroundColor(id);
    }

    @Override
    public String getPageName() {
        return fragmentName;
    }

    /**
     * Chooses the next screen from what fl_fragment holds. Over NavigationHomeFragment it opens a
     * search list with from_type 0. Over SearchDefaultPoiFragment it opens one with from_type 1.
     * Over anything else it shows the default POI screen and hides the bottom container. While the
     * network is unavailable nothing is swapped and a dialog is shown instead.
     */
    void onSearchClick(View view) {
        //判断网路
        if (!NetworkUtil.isNetworkAvailable(mainActivity)) {
            ScreenUtils.showMessageDialog(mainActivity, "当前网络不可用,请检查网络");
            return;
        }
        // from_type 0 marks a list opened over NavigationHomeFragment; SearchListFragment reads it
        // to decide what a tapped item does.
        if (fragmentHelper.findFragmentById(R.id.fl_fragment) instanceof NavigationHomeFragment) {
            listFragment = new SearchListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("from_type", 0);
            listFragment.setArguments(bundle);
            fragmentHelper.replaceFragment(R.id.fl_fragment, listFragment);
            searchBar.setSearchBarStyle(5);
            // The edit field is emptied so the new list starts with an empty query.
            searchEditText.setText("");
        } else {
            // Back is rebound to onBackClick only on this path, so from these screens back goes
            // through onBackClick instead of onNavigationClick.
            searchBar.setBackClickListener(this::onBackClick);
            if (fragmentHelper.findFragmentById(R.id.fl_fragment) instanceof SearchDefaultPoiFragment) {
                listFragment = new SearchListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("from_type", 1);
                listFragment.setArguments(bundle);
                fragmentHelper.replaceFragment(R.id.fl_fragment, listFragment);
                searchBar.setSearchBarStyle(5);
            } else {
                // Keeping the reference makes navigationFragment non-null. onBackClick tests that,
                // and nothing in this class sets it back to null.
                navigationFragment = ((SearchDefaultPoiFragment) FragmentFactory.getFragment(SearchDefaultPoiFragment.class.getName()));
                fragmentHelper.replaceFragment(R.id.fl_fragment, navigationFragment);
                searchBar.setSearchBarStyle(8);
                ((MainActivity) getActivity()).setBottomContainerShown(false);
            }
        }
    }

    /**
     * Once onSearchClick has opened the default POI screen, back returns to HomepageBottomFragment
     * with style 0 and shows the bottom container. Before that, back shows the default POI screen
     * and styles the activity's bar with 2.
     */
    void onBackClick(View view) {
        if (navigationFragment != null) {
            fragmentHelper.replaceFragment(R.id.fl_fragment, FragmentFactory.getFragment(HomepageBottomFragment.class.getName()));
            searchBar.setSearchBarStyle(0);
            mainActivity.setBottomContainerShown(true);
        } else {
            fragmentHelper.replaceFragment(R.id.fl_fragment, FragmentFactory.getFragment(SearchDefaultPoiFragment.class.getName()));
            mainActivity.getSearchBar().setSearchBarStyle(2);
        }
    }

    void onDrawerClick(View view) {
        ((MainActivity) getActivity()).toggleDrawer(true);
    }

    /**
     * Steps back based on fl_fragment. From a search list it returns to the home panel if
     * onSearchToggle opened the list; otherwise it restores the head and NavigationHomeFragment. A
     * NavigationHomeFragment leads into the route screens, and a SearchItemFragment leads home.
     * The three checks are not exclusive: each one re-reads fl_fragment rather than using else.
     */
    void onNavigationClick(View view) {
        if (fragmentHelper.findFragmentById(R.id.fl_fragment) instanceof SearchListFragment) {
            if (currentFragment.equals(HomepageBottomFragment.class.getName())) {
                HomepageBottomFragment fragment = ((HomepageBottomFragment) FragmentFactory.getFragment(HomepageBottomFragment.class.getName()));
                fragmentHelper.replaceFragment(R.id.fl_fragment,fragment);
                applySearchBarStyle(0);
                return;
            }
            // Puts the factory's head instance back into fl_head and the navigation home panel
            // into fl_fragment.
            SearchHeadFragment headFragment = ((SearchHeadFragment) FragmentFactory.getFragment(SearchHeadFragment.class.getName()));
            applySearchBarStyle(8);
            fragmentHelper.replaceFragment(R.id.fl_head, headFragment);
            NavigationHomeFragment fragment = ((NavigationHomeFragment) FragmentFactory.getFragment(NavigationHomeFragment.class.getName()));
            fragmentHelper.replaceFragment(R.id.fl_fragment, fragment);
        }
        // Hides the map centre and bottom select views and marks the static start and aim points
        // before building the route screens.
        if (fragmentHelper.findFragmentById(R.id.fl_fragment) instanceof NavigationHomeFragment) {
            ((MainActivity) getActivity()).setMapCenterVisible(false);
            ((MainActivity) getActivity()).setBottomSelectVisible(false);
            NavigationFragment navigationFragment = ((NavigationFragment) FragmentFactory.getFragment(NavigationFragment.class.getName()));
            ((MainActivity) getActivity()).addRouteMarkers(NavigationFragment.startPoint.getPoint(), NavigationFragment.aimPoint.getPoint());
            // Everything below goes in one transaction: NavigationFragment into extra_container,
            // one main panel into fl_fragment, and removal of the head. These are committed
            // together with state loss allowed.
            FragmentTransaction fragmentTransaction = fragmentHelper.beginTransaction();
            fragmentTransaction.replace(R.id.extra_container, navigationFragment);
            // An inactive navigation with a planned route shows ride details; with both points set
            // it checks distance and map mode; otherwise it shows the bus path screen.
            if (!navigationFragment.active) {
                if (navigationFragment.routePlanned) {
                    fragmentTransaction.replace(R.id.fl_fragment, FragmentFactory.getFragment(RideDetailFragment.class.getName()));
                    ((MainActivity) getActivity()).setBottomRouteVisible(true);
                } else if (NavigationFragment.aimPoint.getPoint().getLatitude() != 0 && NavigationFragment.startPoint.getPoint().getLatitude() != 0) {
                    // Reached only when both start and aim have a non-zero latitude; a zero
                    // latitude is treated as unset.
                    if (mainActivity.isNearDestination()) {
                        ToastUtils.showShort("起点和终点距离较近,请重新选择");
                        fragmentTransaction.replace(R.id.fl_fragment, FragmentFactory.getFragment(BusPathFragment.class.getName()));
                    } else {
                        fragmentTransaction.replace(R.id.fl_fragment, FragmentFactory.getFragment(RideDetailFragment.class.getName()));
                        ((MainActivity) getActivity()).setBottomRouteVisible(true);
                        // mapMode 2 starts drive navigation and 4 starts ride navigation. Any
                        // other mode picks the aim point again and queues BusPathFragment; that
                        // second replace on fl_fragment supersedes the ride detail queued just
                        // above.
                        if (MainActivity.mapMode == 2) {
                            navigationFragment.startDriveNavigation();
                        } else if (MainActivity.mapMode == 4) {
                            navigationFragment.startRideNavigation();
                        } else {
                            navigationFragment.onPointPicked(navigationFragment.getAimPoint().getPoint(), null);
                            fragmentTransaction.replace(R.id.fl_fragment, FragmentFactory.getFragment(BusPathFragment.class.getName()));
                        }
                    }
                } else {
                    fragmentTransaction.replace(R.id.fl_fragment, FragmentFactory.getFragment(BusPathFragment.class.getName()));
                }
            } else {
                // A navigation that is already active goes straight to ride details.
                fragmentTransaction.replace(R.id.fl_fragment, FragmentFactory.getFragment(RideDetailFragment.class.getName()));
                ((MainActivity) getActivity()).setBottomRouteVisible(true);
            }
            fragmentTransaction.remove(fragmentHelper.findFragmentById(R.id.fl_head));
            fragmentTransaction.commitAllowingStateLoss();
        }
        // From a place detail, back returns to the home panel with style 0 and recentres the map
        // on the user.
        if (fragmentHelper.findFragmentById(R.id.fl_fragment) instanceof SearchItemFragment) {
            HomepageBottomFragment fragment = ((HomepageBottomFragment) FragmentFactory.getFragment(HomepageBottomFragment.class.getName()));
            fragmentHelper.replaceFragment(R.id.fl_fragment,fragment);
            applySearchBarStyle(0);
            ((MainActivity) getActivity()).moveToMyLocation();
        }
        // Flushes pending transactions so the replaced fragments are in place when the handler
        // returns.
        fragmentHelper.executePendingTransactions();
    }

    /**
     * The first tap only empties typed text. A tap on an already empty field leaves search: it
     * hides the bottom panel, returns to the home panel with style 0 and recentres on the user.
     */
    void onClearClick(View view) {
        if (!TextUtils.isEmpty(searchBar.getAutoTextView().getText())) {
            searchBar.getAutoTextView().setText("");
        } else {
            mainActivity.setBottomPanelVisible(false);
            fragmentHelper.replaceFragment(R.id.fl_fragment, FragmentFactory.getFragment(HomepageBottomFragment.class.getName()));
            searchBar.setSearchBarStyle(0);
            mainActivity.moveToMyLocation();
        }
    }

    /**
     * Starts speech input and registers onSearchToggle as the bar's callback.
     */
    void onSearchBarReset(View view) {
        searchBar.startRecord(null);
        searchBar.setCallback(this::onSearchToggle);
    }

    /**
     * Opens a search list only when expand is true and no list is already showing, and marks the
     * home panel as the back target. from_type follows the same rule as onSearchClick: 0 over
     * NavigationHomeFragment, 1 otherwise. A false value or an existing list changes nothing.
     */
    void onSearchToggle(Boolean expand) {
        if (expand && !(fragmentHelper.findFragmentById(R.id.fl_fragment) instanceof SearchListFragment)) {
            setCurrentFragment(HomepageBottomFragment.class.getName());
            listFragment = new SearchListFragment();
            Bundle bundle = new Bundle();
            if (fragmentHelper.findFragmentById(R.id.fl_fragment) instanceof NavigationHomeFragment) {
                bundle.putInt("from_type", 0);
            } else {
                bundle.putInt("from_type", 1);
            }
            listFragment.setArguments(bundle);
            fragmentHelper.replaceFragment(R.id.fl_fragment, listFragment);
            searchBar.setSearchBarStyle(5);
        }
    }
}
