/*
 * Shows a list of places for the search bar's edit field: stored history while the field is empty,
 * and AMap input tips as the user types. onTextChanged calls searchTips, whose asynchronous reply
 * arrives in onGetInputtips. Tips without coordinates are geocoded and inserted later, guarded by
 * a generation counter so that replies to an older query are dropped. What a chosen item does
 * depends on from_type: with 1 it updates the saved history and opens the detail or starts a route
 * from the current location; with 0 it sets the trip destination. Pressing the search key with
 * from_type 1 hands the current results to PoiAroundFragment.
 */
package com.welralio.Controller.Search;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welralio.Controller.BaseFragment;
import com.welralio.Controller.Navigation.NavigationFragment;
import com.welralio.Controller.Navigation.RideDetailFragment;
import com.welralio.Controller.adapter.PoiListAdapter;
import com.welralio.FragmentFactory;
import com.welralio.MainActivity;
import com.welralio.Model.LocationPoint;
import com.welralio.Model.PoiItem;
import com.welralio.R;
import com.welralio.Util.FragmentTransactionHelper;
import com.welralio.Util.HandlerUtils;
import com.welralio.Util.KeyboardUtils;
import com.welralio.Util.MapUtils;
import com.welralio.Util.PoiJsonParser;
import com.welralio.Util.PreferenceUtils;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as its own InputtipsListener and TextWatcher, so one instance receives both the field edits
 * and the tips replies.
 */
public class SearchListFragment extends BaseFragment
        implements Inputtips.InputtipsListener, TextWatcher {
    String fragmentName = "SearchListFragment";
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place, never reassigned
     * after initData, so the adapter keeps seeing the same list.
     */
    private ArrayList<PoiItem> resultItems;//查询结果列表数据
    private ArrayList<PoiItem> selectedItems;//搜索选中的poi
    private RecyclerView recyclerView;
    private PoiListAdapter adapter;
    /**
     * Saved history. initData reassigns it from the parsed JSON; after that, onItemClicked refills
     * it from recentItems.
     */
    private List<PoiItem> historyItems;
    /**
     * Most recent first; onItemClicked pushes each pick at the head.
     */
    private LinkedList<PoiItem> recentItems;//浏览历史
    private EditText searchEditText;
    private TextView emptyView;
    /**
     * Static. It is cleared when a query starts and in initData, and set only after a successful,
     * non-empty tips reply.
     */
    public static boolean hasResults;
    private Bundle arguments;
    private SearchItemFragment detailFragment;
    private FragmentTransactionHelper fragmentHelper;
    private PoiAroundFragment resultFragment;
    private SearchHeadFragment headFragment;
    /**
     * Whether the field was empty when last checked; it decides whether a pick is moved or added
     * in the history.
     */
    private boolean isTextEmpty = true;
    /**
     * Static; set to the picked item when from_type is 0.
     */
    public static PoiItem selectedPoi;
    /**
     * Increased for each successful, non-empty tips reply; geocode callbacks compare it with the
     * value they captured.
     */
    private int tipsGeneration;

    /**
     * Clears hasResults and sends an asynchronous tips request for the text, in the city stored
     * under loc_city but not limited to it. The reply arrives in onGetInputtips. The adapter
     * redraws at once with the current list, and the factory's list fragment is put in fl_fragment
     * if a search list is not already there.
     */
    public void searchTips(String s) {
        Inputtips inputtips;
        hasResults = false;
        InputtipsQuery inputquery = new InputtipsQuery(s, PreferenceUtils.getStringPref("loc_city"));
        inputquery.setCityLimit(false);//不限制在当前城市
        inputtips = new Inputtips(getActivity(), inputquery);
        inputtips.setInputtipsListener(this);
        inputtips.requestInputtipsAsyn();
        adapter.notifyDataSetChanged();
        if (!(fragmentHelper.findFragmentById(R.id.fl_fragment) instanceof SearchListFragment)) {
            fragmentHelper.replaceFragment(R.id.fl_fragment, FragmentFactory.getFragment(SearchListFragment.class.getName()));
        }
    }

    @Override
    public boolean isAnimationEnabled() {
        return true;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onRelease() {
    }

    MainActivity mainActivity;

    /**
     * Handles the keyboard search key. With from_type 1 and non-blank text, it opens
     * PoiAroundFragment with the query and either the results or an empty list. It copies the same
     * values into the activity's default-search fields and styles the head 3 or 11 depending on
     * whether results exist. Blank text is consumed with no action. Every other case returns
     * false.
     */
    boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (arguments.getInt("from_type") == 1) {
                //点击搜索时保存的数据
                if (searchEditText.getText().toString().trim().length() == 0) {
                    return true;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("defaultType", 101);
                bundle.putString("defaultName", searchEditText.getText().toString().trim());
                bundle.putInt("defaultPosition", 99);
                // hasResults decides, not resultItems, because resultItems may still hold history
                // entries rather than tips.
                if (hasResults) {
                    bundle.putParcelableArrayList("defaultValue", resultItems);
                } else {
                    bundle.putParcelableArrayList("defaultValue", new ArrayList<PoiItem>());
                }
                resultFragment.setArguments(bundle);
                fragmentHelper.replaceFragment(R.id.fl_fragment, resultFragment);
                ((MainActivity) getActivity()).defaultSearchName = searchEditText.getText().toString().trim();
                ((MainActivity) getActivity()).defaultSearchType = 101;
                ((MainActivity) getActivity()).defaultSearchPosition = 99;
                ((MainActivity) getActivity()).defaultSearchItems.clear();
                if (hasResults) {
                    ((MainActivity) getActivity()).defaultSearchItems.addAll(resultItems);
                    headFragment.applySearchBarStyle(3);
                } else {
                    ((MainActivity) getActivity()).defaultSearchItems.addAll(new ArrayList<PoiItem>());
                    headFragment.applySearchBarStyle(11);
                }
                KeyboardUtils.hideKeyboardIfActive(mainActivity);
                return true;
            } else if (arguments.getInt("from_type") == 0) {

            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void initViews() {
        // Casts the context to MainActivity, so this fragment must be hosted by it.
        mainActivity = (MainActivity) getContext();
        emptyView = (TextView) findView(R.id.tv_empty);
        recyclerView = (RecyclerView) findView(R.id.xrecycler);

    }

    @Override
    public void initData() {
        hasResults = false;
        // Read once. Callers must set arguments containing from_type before this runs, since later
        // code calls getInt on it and the adapter also receives the value.
        arguments = getArguments();
        fragmentHelper = FragmentTransactionHelper.getInstance(getActivity());
        detailFragment = new SearchItemFragment();
        resultFragment = ((PoiAroundFragment) FragmentFactory.getFragment(PoiAroundFragment.class.getName()));
        headFragment = ((SearchHeadFragment) FragmentFactory.getFragment(SearchHeadFragment.class.getName()));

        // Uses the edit field owned by the activity's search bar and attaches this fragment's
        // watcher and editor listener to it.
        searchEditText = ((MainActivity) getActivity()).getSearchBar().getAutoTextView();
        if (TextUtils.isEmpty(searchEditText.getText())) {
            ((MainActivity) getActivity()).getSearchBar().setSearchBarStyle(5);
        }
        searchEditText.addTextChangedListener(this);

        if (TextUtils.isEmpty(searchEditText.getText())) {
            isTextEmpty = true;
        } else {
            isTextEmpty = false;
        }
        searchEditText.setOnEditorActionListener(this::onEditorAction);
        resultItems = new ArrayList<>();
        selectedItems = new ArrayList<>();
        historyItems = new ArrayList<>();
        recentItems = new LinkedList<>();
        try {
            // A non-null json_array holds saved history; it seeds the history, the recent picks
            // and the shown list. A parse failure is only logged.
            if (PreferenceUtils.getStringPref("json_array") != null) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                historyItems = PoiJsonParser.parsePoiList(PreferenceUtils.getStringPref("json_array"));
                recentItems.addAll(historyItems);
                resultItems.addAll(historyItems);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //点击事件
        adapter = new PoiListAdapter(getActivity(), resultItems, arguments.getInt("from_type"), this::onItemClicked);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * type is the id of the tapped view. With from_type 1 the pick goes to the front of the
     * history, which is saved as JSON. Tapping the row opens SearchItemFragment, and tapping the
     * route button builds the route screens. With from_type 0 the item becomes the destination of
     * the trip in progress.
     */
    void onItemClicked(Integer type, PoiItem item) {
        if (arguments.getInt("from_type") == 1) {
            //保存搜索历史
            selectedItems.clear();
            selectedItems.add(item);
            historyItems.clear();
            // While typing, the item is simply prepended. While browsing history on an empty
            // field, the old copy is removed first so the item moves to the front: history A,B,C
            // with C picked becomes C,A,B.
            if (!isTextEmpty) {
                recentItems.addFirst(item);
            } else {
                recentItems.remove(item);
                recentItems.addFirst(item);
            }
            historyItems.addAll(recentItems);
            try {
                PreferenceUtils.putStringPref("json_array", PoiJsonParser.toJson(historyItems).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (type == R.id.root) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("searchitem", selectedItems);
                bundle.putInt("item_from", 50);
                detailFragment.setArguments(bundle);
                fragmentHelper.replaceFragment(R.id.fl_fragment, detailFragment);
                ((MainActivity) getActivity()).getSearchBar().setSearchBarStyle(9);
            } else if (type == R.id.btn_item_route) {
                mainActivity.setHeadExpanded(true);
                mainActivity.setMapCenterVisible(false);
                mainActivity.setBottomSelectVisible(false);
                // Marks the trip that navigateTo sets up later: from the current location to the item.
                mainActivity.addRouteMarkers(
                    new LatLonPoint(PreferenceUtils.getFloatPref("loc_lat"), PreferenceUtils.getFloatPref("loc_lng")), new LatLonPoint(item.getLat(), item.getLng()));
                // One transaction removes the head, puts NavigationFragment in extra_container and
                // RideDetailFragment in fl_fragment. commitAllowingStateLoss schedules the
                // transaction rather than running it, so navigateTo is posted 100 ms later instead
                // of being called now.
                FragmentTransaction fragmentTransaction = FragmentTransactionHelper.getInstance(mainActivity).beginTransaction();
                fragmentTransaction.remove(FragmentFactory.getFragment(SearchHeadFragment.class.getName()));
                NavigationFragment navigationFragment = (NavigationFragment) FragmentFactory.getFragment(NavigationFragment.class.getName());
                fragmentTransaction.replace(R.id.extra_container, navigationFragment);
                fragmentTransaction.replace(R.id.fl_fragment, FragmentFactory.getFragment(RideDetailFragment.class.getName()));
                fragmentTransaction.commitAllowingStateLoss();
                HandlerUtils.postDelayed(100, () -> navigateTo(navigationFragment, item));
            }
            ((MainActivity) getActivity()).defaultSearchName = item.getName();
            ((MainActivity) getActivity()).defaultSearchItems.clear();
            ((MainActivity) getActivity()).defaultSearchItems.addAll(selectedItems);
            KeyboardUtils.hideKeyboardIfActive(mainActivity);
        } else {
            // The navigation fragment goes to extra_container in every case. If the list still
            // holds fl_fragment, the route markers are drawn from the static start and aim, the
            // head is removed and ride details are shown. Then the pick is passed as a point with
            // its name, the fare is requested and the route panel is shown.
            selectedPoi = item;
            FragmentTransaction fragmentTransaction = fragmentHelper.beginTransaction();
            NavigationFragment navigationFragment = (NavigationFragment) FragmentFactory.getFragment(NavigationFragment.class.getName());
            fragmentTransaction.replace(R.id.extra_container, navigationFragment);
            if (fragmentHelper.findFragmentById(R.id.fl_fragment) instanceof SearchListFragment) {
                ((MainActivity) getActivity()).addRouteMarkers(NavigationFragment.startPoint.getPoint(), NavigationFragment.aimPoint.getPoint());
                fragmentTransaction.remove(fragmentHelper.findFragmentById(R.id.fl_head));
                fragmentTransaction.replace(R.id.fl_fragment, FragmentFactory.getFragment(RideDetailFragment.class.getName()));
            }
            fragmentTransaction.commitAllowingStateLoss();
            navigationFragment.onPointPicked(new LatLonPoint(item.getLat(), item
                    .getLng()), item.getName());
            mainActivity.requestTripFare();
            ((MainActivity) getActivity()).setBottomRouteVisible(true);
            headFragment.clearSearchText();
        }
    }

    /**
     * Runs after the delayed commit in onItemClicked. It sets the static start to the stored
     * loc_lat and loc_lng and flags the aim as being located before picking the item as the aim.
     * This matches the markers drawn in onItemClicked.
     */
    void navigateTo(NavigationFragment navigationFragment, PoiItem poiItem) {
        NavigationFragment.startPoint = new LocationPoint(true, new LatLonPoint(PreferenceUtils.getFloatPref("loc_lat"), PreferenceUtils.getFloatPref("loc_lng")), "您的位置");
        NavigationFragment.aimLocating = true;
        navigationFragment.onPointPicked(new LatLonPoint(poiItem.getLat(), poiItem.getLng()), poiItem.getName());
        // The head and the fare are for the trip as planned, from the current position.
        navigationFragment.initData();
        mainActivity.requestTripFare();
        mainActivity.setBottomRouteVisible(true);
    }




    @Override
    public boolean useTopAnimations() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_searchlist;
    }

    @Override
    public String getPageName() {
        return fragmentName;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Undoes the wiring from initData: the watcher is removed from the head's edit field and the
     * text cleared, then the keyboard is hidden if shown.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        headFragment.getSearchBar().getAutoTextView().removeTextChangedListener(this);
        headFragment.clearSearchText();
        if (KeyboardUtils.isKeyboardActive(getActivity())) {
            KeyboardUtils.hideKeyboardIfActive(getActivity());
        }

    }

    /**
     * A non-success code is ignored and the previous list stays. An empty reply shows the empty
     * view and hides the list without clearing resultItems. Otherwise resultItems is replaced:
     * tips with a point are added at once with a distance label and coordinates, and tips without
     * one are geocoded by name and added later through updateItemLocation.
     */
    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (list.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("暂无搜索记录");
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                resultItems.clear();
                // Starts a new generation, so geocode callbacks from an older reply see a
                // different value and are dropped instead of mixing old places into the new list.
                final int generation = ++tipsGeneration;
                for (int i = 0; i < list.size(); i++) {
                    PoiItem item = new PoiItem();
                    item.name = (list.get(i).getName());
                    item.address = (list.get(i).getAddress());
                    if (list.get(i).getPoint() != null) {
                        item.distance = MapUtils.distanceLabel(list.get(i).getPoint());
                        item.lat = MapUtils.toLatLng(list.get(i).getPoint()).latitude;
                        item.lng = MapUtils.toLatLng(list.get(i).getPoint()).longitude;
                        resultItems.add(item);
                    } else {
                        // Keeps the tip's position in the reply. Tips A (with point), B (without)
                        // and C (with point) give [A, C] at once; when B resolves with index 1 it
                        // is inserted between them, giving [A, B, C].
                        int index = i;
                        MapUtils.geocodeAddress(getActivity(), list.get(i).getName(), point -> {
                            if (generation == tipsGeneration) {
                                updateItemLocation(item, index, point);
                            }
                        });
                    }
                }
                adapter.notifyDataSetChanged();
                // Set once the immediate items are in; items still being geocoded join the list
                // afterwards.
                hasResults = true;
            }
        }
    }

    /**
     * Runs when geocoding returns. It fills in distance and coordinates, adds the item at its tip
     * number (or last, as skipped tips leave the list shorter), then redraws.
     */
    void updateItemLocation(PoiItem item, int index, LatLonPoint latLonPoint) {
        item.distance = MapUtils.distanceLabel(latLonPoint);
        item.lat = MapUtils.toLatLng(latLonPoint).latitude;
        item.lng = MapUtils.toLatLng(latLonPoint).longitude;
        // The clamp keeps the insert in range: with index 4 and only 2 items present, the item
        // goes in at position 2.
        resultItems.add(Math.min(index, resultItems.size()), item);
        adapter.notifyDataSetChanged();
    }

    /**
     * Drives the list on every change of the field. Empty text applies style 5 and shows history,
     * or the empty view when there is none. Other text applies style 4 and requests tips for the
     * trimmed text. isTextEmpty becomes true only when history exists, so with no history it keeps
     * its earlier value.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            mainActivity.getSearchBar().setSearchBarStyle(5);
            if (historyItems.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                isTextEmpty = true;
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                resultItems.clear();
                resultItems.addAll(historyItems);
                adapter.notifyDataSetChanged();
            }
        } else {
            isTextEmpty = false;
            mainActivity.getSearchBar().setSearchBarStyle(4);
            searchTips(s.toString().trim());
        }
    }
}
