/*
 * Lists points of interest near a search centre in a bottom-sheet RecyclerView and mirrors them as
 * markers on the map. initData picks the source: a list handed in through the arguments, an AMap
 * keyword search around a stored centre, or input tips for the keyword when the handed-in list is
 * empty. The AMap callbacks onPoiSearched and onGetInputtips refill poiItems and redraw the
 * overlay. The adapter is given callPhoneWithPermission, saveToHistory and startNavigation as
 * callbacks. Picked items are kept newest first and saved as JSON under the "json_array"
 * preference, which initData reads back on the next start.
 */
package com.welralio.Controller.Search;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.welralio.Controller.BaseFragment;
import com.welralio.Controller.Navigation.BusPathFragment;
import com.welralio.Controller.Navigation.NavigationFragment;
import com.welralio.Controller.adapter.CityRecord;
import com.welralio.Controller.home.PoiOverlay;
import com.welralio.FragmentFactory;
import com.welralio.MainActivity;
import com.welralio.Model.LocationPoint;
import com.welralio.Model.PoiItem;
import com.welralio.R;
import com.welralio.Util.FragmentTransactionHelper;
import com.welralio.Util.HandlerUtils;
import com.welralio.Util.MapUtils;
import com.welralio.Util.PoiJsonParser;
import com.welralio.Util.PreferenceUtils;
import com.welralio.Util.ToastUtils;
import com.welralio.Util.permission.PermissionManager;
import com.welralio.View.SearchBar;
import com.welralio.View.WrapBottomSheetBehavior;
import com.welralio.ActivityLauncher;
import com.valvaria.mapsdk.map.MapController;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class PoiAroundFragment extends BaseFragment implements PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener {
    // When true, the results are not drawn as an overlay on the map
    public static boolean isOverlaySuppressed = false;
    /**
     * Set to defaultName in initData; being static, it is shared by every instance and readable
     * without one.
     */
    public static String currentKeyword = "";
    private int[] emptyArray = new int[0];
    /**
     * Holds only the item picked in saveToHistory; it is cleared before each use and passed on as
     * the "searchitem" argument.
     */
    private ArrayList<PoiItem> searchResults = new ArrayList();
    private CityRecord poiAdapter;
    private MapController mapController;
    private WrapBottomSheetBehavior sheetBehavior;
    private RecyclerView recyclerView;
    private int defaultType;
    private String defaultName;
    private LatLonPoint searchCenter;
    private PoiSearch.Query poiQuery;
    private PoiSearch poiSearch;
    private PoiResult poiResult;
    /**
     * Backing list for the adapter and the overlay; every path that changes the results clears and
     * refills it in place and never reassigns it.
     */
    private List<PoiItem> poiItems = new ArrayList();
    private SearchBar searchBar;
    private int defaultPosition;
    /**
     * Never changed, so the one search started by initData asks for page 0.
     */
    private int pageIndex = 0;
    /**
     * Package-private so SheetStateCallback can drive the activity and the search bar through this
     * fragment.
     */
    MainActivity mainActivity;
    SearchHeadFragment parentController;
    /**
     * Newest-first list of picked items; historyItems is rebuilt from it and is the list that gets
     * saved.
     */
    private LinkedList<PoiItem> recentItems;
    private List<PoiItem> historyItems;
    private PoiOverlay poiOverlay;
    Handler handler = new Handler();

    public PoiAroundFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_poiaround;
    }

    @Override
    public void initViews() {
        this.mainActivity = (MainActivity) this.getActivity();
        this.parentController = (SearchHeadFragment) FragmentFactory.getFragment(SearchHeadFragment.class.getName());
        this.recyclerView = (RecyclerView) this.findView(R.id.xrecycler);
        this.sheetBehavior = WrapBottomSheetBehavior.from(this.recyclerView);
        this.sheetBehavior.setBottomSheetCallback(new SheetStateCallback(this));
        // Method references hand this fragment's phone, history and navigation handlers to the
        // adapter, together with poiItems, the list the search callbacks later refill.
        this.poiAdapter = new CityRecord(this.mainActivity, this.poiItems, this::callPhoneWithPermission, this::saveToHistory, this::startNavigation);
        this.recyclerView.setAdapter(this.poiAdapter);
    }

    @Override
    public boolean useTopAnimations() {
        return false;
    }

    @Override
    public void initData() {
        this.recentItems = new LinkedList();
        this.historyItems = new ArrayList();
        // An empty or missing preference skips parsing; a parse failure is only printed and leaves
        // both history lists empty.
        if (!TextUtils.isEmpty(PreferenceUtils.getStringPref("json_array"))) {
            try {
                this.historyItems = PoiJsonParser.parsePoiList(PreferenceUtils.getStringPref("json_array"));
                this.recentItems.addAll(this.historyItems);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Arguments are read without a null check, so the fragment must be created with a Bundle
        // holding defaultType, defaultName and defaultPosition.
        this.defaultType = this.getArguments().getInt("defaultType");
        this.defaultName = this.getArguments().getString("defaultName");
        this.defaultPosition = this.getArguments().getInt("defaultPosition");
        this.mapController = ((MainActivity) this.getActivity()).getMapController();
        // parentController must already have its search bar; the keyword is shown in it and copied
        // to currentKeyword.
        this.searchBar = this.parentController.getSearchBar();
        this.searchBar.getContentTextView().setText(this.defaultName);
        currentKeyword = this.defaultName;
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
        // With defaultType 101 the results come from the "defaultValue" argument and no POI search
        // is sent.
        if (this.defaultType == 101) {
            this.poiItems.clear();
            this.poiItems.addAll(this.getArguments().getParcelableArrayList("defaultValue"));
            // An empty list hides the sheet and asks for input tips on the name instead;
            // onGetInputtips makes the list visible again if tips arrive.
            if (this.poiItems.size() == 0) {
                this.recyclerView.setVisibility(View.GONE);
                this.searchTips(this.defaultName);
                return;
            }

            // The first item becomes both the search centre and the camera target before the
            // markers are drawn.
            this.searchCenter = new LatLonPoint(this.poiItems.get(0).getLat(), this.poiItems.get(0).getLng());
            ((MainActivity) this.getActivity()).moveCamera(this.poiItems.get(0).getLat(), this.poiItems.get(0).getLng());
            this.refreshOverlay();
        } else {
            this.recyclerView.setVisibility(View.GONE);
            // The centre is read first, and only then is the stored search point reset to the
            // current location, so a later search without a new point starts from the user's
            // position. Swapping the two steps would lose the point written by
            // SearchItemFragment.onSearchAroundClick.
            this.searchCenter = new LatLonPoint(PreferenceUtils.getFloatPref("loc_search_lat"), PreferenceUtils.getFloatPref("loc_search_lng"));
            PreferenceUtils.putFloatPref("loc_search_lat", PreferenceUtils.getFloatPref("loc_lat"));
            PreferenceUtils.putFloatPref("loc_search_lng", PreferenceUtils.getFloatPref("loc_lng"));
            // The sheet stays hidden until onPoiSearched accepts a result.
            this.searchPoiPage(this.pageIndex);
        }

    }

    /**
     * The old overlay is removed first so repeated refreshes do not stack markers. While
     * isOverlaySuppressed is true, the old overlay is still removed but no new one is drawn.
     */
    private void refreshOverlay() {
        if (this.poiOverlay != null) {
            this.poiOverlay.removeMarkers();
        }

        if (!isOverlaySuppressed) {
            // A new overlay is built over the current poiItems each time, so it always shows the
            // latest refill.
            this.poiOverlay = new PoiOverlay(this.mapController, this.poiItems, this.mainActivity, this.defaultPosition);
            this.poiOverlay.addMarkers();
            this.poiOverlay.zoomToFit();
        }

    }

    /**
     * Builds a query for defaultName with no type filter, limited to the "loc_city" preference,
     * with 20 results per page. The query is stored in poiQuery before it is sent, so
     * onPoiSearched can drop answers to any earlier query. The true flag in the bound asks AMap to
     * sort the results by distance. With no searchCenter the query is built but nothing is sent.
     */
    private void searchPoiPage(int pageNum) {
        this.poiQuery = new PoiSearch.Query(this.defaultName, "", PreferenceUtils.getStringPref("loc_city"));
        this.poiQuery.setPageSize(20);
        this.poiQuery.setPageNum(pageNum);
        if (this.searchCenter != null) {
            this.poiSearch = new PoiSearch(this.getContext(), this.poiQuery);
            this.poiSearch.setOnPoiSearchListener(this);
            // Search within 5000 m around the center
            this.poiSearch.setBound(new PoiSearch.SearchBound(this.searchCenter, 5000, true));
            this.poiSearch.searchPOIAsyn();
        }

    }

    private void showSuggestedCities(List<SuggestionCity> cities) {
        String infomation = "推荐城市\n";

        for (int i = 0; i < cities.size(); ++i) {
            infomation = infomation
                    + "城市名称:" + cities.get(i).getCityName()
                    + "城市区号:" + cities.get(i).getCityCode()
                    + "城市编码:" + cities.get(i).getAdCode() + "\n";
        }

    }

    public void expandSheet() {
        this.sheetBehavior.setState(WrapBottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Guarded because sheetBehavior exists only after initViews. It also restores the status
     * colour and scrolls back to the first row, so the collapsed sheet shows the top of the list.
     */
    public void collapseSheet() {
        if (this.sheetBehavior != null) {
            this.sheetBehavior.setState(WrapBottomSheetBehavior.STATE_COLLAPSED);
            this.mainActivity.setStatusBarColor(R.color.color_status);
            this.recyclerView.scrollToPosition(0);
        }

    }

    /**
     * Asks AMap for keyword tips in the "loc_city" city without restricting the results to it; the
     * answer arrives in onGetInputtips on this fragment.
     */
    public void searchTips(String keyword) {
        InputtipsQuery keywordquery = new InputtipsQuery(keyword, PreferenceUtils.getStringPref("loc_city"));
        keywordquery.setCityLimit(false);
        Inputtips inputTips = new Inputtips(this.getActivity(), keywordquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    /**
     * An empty or null phone only shows a toast. Otherwise dialling is left to the callback given
     * to PermissionManager for CALL_PHONE, so no call is placed by this method itself.
     */
    void callPhoneWithPermission(final String phone) {
        if (!TextUtils.isEmpty(phone)) {
            PermissionManager.getInstance(this.mainActivity)
                    .request(this.mainActivity, "电话", () -> this.dialPhone(phone),
                    "android.permission.CALL_PHONE");
        } else {
            ToastUtils.showShort("电话号码失效");
        }

    }

    void dialPhone(String phone) {
        ActivityLauncher.dialPhone(this.mainActivity, phone);
    }

    /**
     * Runs when the adapter reports a picked row. It records the item in history, centres the map
     * on it and replaces the fl_fragment content with a SearchItemFragment for that one item.
     */
    void saveToHistory(PoiItem poiItem) {
        ((MainActivity) this.getActivity()).setSearchHeadMode(true);
        // The item is added at the front with no duplicate check, so picking the same place twice
        // stores it twice, and the list grows by one with every pick.
        this.recentItems.addFirst(poiItem);
        // historyItems is rebuilt from recentItems so the saved JSON keeps the same newest-first
        // order.
        this.historyItems.clear();
        this.historyItems.addAll(this.recentItems);

        try {
            // This is the same key initData reads. On a serialization failure the error is printed
            // and the previously saved value stays.
            PreferenceUtils.putStringPref("json_array", PoiJsonParser.toJson(this.historyItems).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ((MainActivity) this.getActivity()).moveCamera(poiItem.getLat(), poiItem.getLng());
        // Cleared first so the bundle carries exactly one item, which SearchItemFragment reads as
        // "searchitem" together with item_from 51.
        this.searchResults.clear();
        SearchItemFragment searchItemFragment = (SearchItemFragment) FragmentFactory.getFragment(SearchItemFragment.class.getName());
        Bundle bundle = new Bundle();
        this.searchResults.add(poiItem);
        bundle.putInt("item_from", 51);
        bundle.putParcelableArrayList("searchitem", this.searchResults);
        searchItemFragment.setArguments(bundle);
        this.parentController.applySearchBarStyle(9);
        FragmentTransactionHelper.getInstance(this.mainActivity).replaceFragment(R.id.fl_fragment, searchItemFragment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean isAnimationEnabled() {
        return true;
    }

    @Override
    public void onRelease() {
    }

    /**
     * Puts back the search bar hint and the status colour; the markers and the bottom container
     * are touched only if an overlay was ever drawn.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.searchBar.getContentTextView().setText("在此处搜索");
        this.mainActivity.setStatusBarColor(R.color.color_status);
        if (this.poiOverlay != null) {
            this.poiOverlay.removeMarkers();
            this.mainActivity.setBottomContainerShown(false);
        }

    }

    /**
     * Non-success codes are ignored and leave the current list as it is. On success every tip
     * becomes a PoiItem: tips with a point get their distance and coordinates at once, and tips
     * without one are geocoded by name and filled in later by updateDistance.
     */
    @Override
    public void onGetInputtips(List<Tip> tipList, int rcode) {
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.parentController.applySearchBarStyle(3);
            this.poiItems.clear();

            for (int i = 0; i < tipList.size(); ++i) {
                PoiItem poiItem = new PoiItem();
                poiItem.name = tipList.get(i).getName();
                poiItem.address = tipList.get(i).getAddress();
                if (tipList.get(i).getPoint() != null) {
                    poiItem.distance = MapUtils.distanceLabel(tipList.get(i).getPoint());
                    poiItem.lat = MapUtils.toLatLng(tipList.get(i).getPoint()).latitude;
                    poiItem.lng = MapUtils.toLatLng(tipList.get(i).getPoint()).longitude;
                } else {
                    // The lambda captures this poiItem, so the geocode result later updates this
                    // same object even if the list has been rebuilt in the meantime.
                    MapUtils.geocodeAddress(this.getActivity(), tipList.get(i).getName(), point -> this.updateDistance(poiItem, point));
                }

                this.poiItems.add(poiItem);
            }

            // MainActivity.defaultSearchItems is emptied and given the tip items, replacing
            // whatever it held.
            MainActivity.defaultSearchItems.clear();
            MainActivity.defaultSearchItems.addAll(this.poiItems);
            // The first tip sets the centre and the camera even while its coordinates still wait
            // on geocoding; updateDistance repeats both steps once they arrive.
            if (!this.poiItems.isEmpty()) {
                this.searchCenter = new LatLonPoint(this.poiItems.get(0).getLat(), this.poiItems.get(0).getLng());
                ((MainActivity) this.getActivity()).moveCamera(this.poiItems.get(0).getLat(), this.poiItems.get(0).getLng());
            }
            this.poiAdapter.notifyDataSetChanged();
            this.refreshOverlay();
        }

    }

    @Override
    public void onPoiItemSearched(com.amap.api.services.core.PoiItem poiItem, int rcode) {
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rcode) {
        // The query check drops late answers to an earlier query, because searchPoiPage replaces
        // poiQuery each time it runs.
        if (rcode == AMapException.CODE_AMAP_SUCCESS && poiResult != null && poiResult.getQuery() != null && poiResult.getQuery().equals(this.poiQuery)) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.parentController.applySearchBarStyle(3);
            this.poiResult = poiResult;
            this.poiItems.clear();
            // AMap items are converted to this app's PoiItem before they refill the shared list.
            this.poiItems.addAll(MapUtils.convertPoiItems(this.poiResult.getPois()));
            this.poiAdapter.notifyDataSetChanged();
            List<SuggestionCity> suggestionCities = this.poiResult.getSearchSuggestionCitys();
            // With items, the overlay is redrawn. With no items but suggested cities, the
            // suggestions are handled instead. With neither, the list is empty and the old markers
            // stay on the map.
            if (this.poiItems != null && this.poiItems.size() > 0) {
                this.refreshOverlay();
            } else if (suggestionCities != null && suggestionCities.size() > 0) {
                this.showSuggestedCities(suggestionCities);
            }
        }

    }

    /**
     * Opens navigation to the item from the list. The markers show the new trip at once; its start
     * and aim points are set 100 ms after the fragment transaction begun here.
     */
    void startNavigation(final PoiItem poiItem) {
        // When the sheet is open, the search head and bar style are restored first, with the same
        // calls SheetStateCallback makes on collapse.
        if (this.sheetBehavior.getState() == WrapBottomSheetBehavior.STATE_EXPANDED) {
            this.mainActivity.setSearchHeadMode(true);
            this.parentController.applySearchBarStyle(3);
        }

        this.mainActivity.setHeadExpanded(true);
        this.mainActivity.setMapCenterVisible(false);
        this.mainActivity.setBottomSelectVisible(false);
        // The route markers run from the stored current location to the item.
        this.mainActivity.addRouteMarkers(new LatLonPoint(PreferenceUtils.getFloatPref("loc_lat"), PreferenceUtils.getFloatPref("loc_lng")),
                new LatLonPoint(poiItem.getLat(), poiItem.getLng()));
        // One transaction swaps in NavigationFragment and BusPathFragment and removes
        // SearchHeadFragment. commitAllowingStateLoss commits even after the activity state has
        // been saved, instead of throwing.
        FragmentTransaction transaction = FragmentTransactionHelper.getInstance(this.mainActivity).beginTransaction();
        final NavigationFragment navigationFragment = (NavigationFragment) FragmentFactory.getFragment(NavigationFragment.class.getName());
        transaction.replace(R.id.extra_container, navigationFragment);
        transaction.replace(R.id.fl_fragment, FragmentFactory.getFragment(BusPathFragment.class.getName()));
        transaction.remove(FragmentFactory.getFragment(SearchHeadFragment.class.getName()));
        transaction.commitAllowingStateLoss();
        HandlerUtils.postDelayed(100, () -> this.setupNavigation(navigationFragment, poiItem));
    }

    /**
     * Sets the static start point and locating flag before onPointPicked, then builds the screen
     * with initData and asks the activity for the fare and the route panel.
     */
    void setupNavigation(NavigationFragment navigationFragment, PoiItem poiItem) {
        NavigationFragment.startPoint =
                new LocationPoint(true,
                        new LatLonPoint(PreferenceUtils.getFloatPref("loc_lat"), PreferenceUtils.getFloatPref("loc_lng")),
                        "您的位置");
        NavigationFragment.aimLocating = true;
        navigationFragment.onPointPicked(new LatLonPoint(poiItem.getLat(), poiItem.getLng()), poiItem.getName());
        // The head and the fare are for the trip as planned, from the current position.
        navigationFragment.initData();
        this.mainActivity.requestTripFare();
        this.mainActivity.setBottomRouteVisible(true);
    }

    /**
     * Runs when geocoding of a tip finishes and changes the item in place. If the list was
     * refilled in the meantime, the item is no longer listed and the change is not seen. While the
     * page is shown, a geocoded first tip becomes the search centre and camera target, and the
     * markers are redrawn.
     */
    void updateDistance(PoiItem poiItem, LatLonPoint point) {
        poiItem.distance = MapUtils.distanceLabel(point);
        poiItem.lat = MapUtils.toLatLng(point).latitude;
        poiItem.lng = MapUtils.toLatLng(point).longitude;
        this.poiAdapter.notifyDataSetChanged();
        if (!this.isAdded()) {
            return;
        }
        // The identity check with == lets only the object at index 0 of the current list move the
        // centre, so a late tip from an earlier list cannot.
        if (!this.poiItems.isEmpty() && this.poiItems.get(0) == poiItem) {
            this.searchCenter = point;
            this.mainActivity.moveCamera(poiItem.getLat(), poiItem.getLng());
        }
        this.refreshOverlay();
    }

}
