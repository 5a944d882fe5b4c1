/*
 * Runs the place search screen, either for the map (fromMap true, the default) or for picking an
 * address to save (fromMap false, as set by the fragment arguments). onCreateView builds and
 * caches the layout, and showFragment resets the shared search state and reloads the history list.
 * Typing a key and tapping search, or tapping a history row, goes through requestLeadorPOI. That
 * method records the key, shows a waiting dialog and starts an asynchronous search whose results
 * come back to onSearchCallback. In map mode a search around the screen centre can be followed by
 * a second search in the located city, and the static result fields carry the chosen list to the
 * map screen.
 */
package com.cybetia.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvaria.libutils.log.Logger;
import com.cybetia.R;
import com.cybetia.app.AppMap;
import com.cybetia.common.WaitingDialog;
import com.cybetia.frame.AppConfig;
import com.cybetia.frame.BaseFragment;
import com.cybetia.frame.MainFragment;
import com.cybetia.libmap.collect.AddrCollect;
import com.cybetia.libmap.collect.AddrCollect.Type;
import com.cybetia.libmap.collect.Address;
import com.cybetia.libmap.collect.ICollect;
import com.cybetia.libmap.search.IMapSearch;
import com.cybetia.libmap.search.MapSearch;
import com.cybetia.libmap.search.SearchRecod;
import com.cybetia.libmap.search.SearchRecod.Node;
import com.cybetia.libmap.search.structs.PositionDetail;
import com.cybetia.mine.address.AddressActivity;
import com.cybetia.mine.address.AddressAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener, IMapSearch.SearchCallBack<List<PositionDetail>> {
    /**
     * Key of the current search, static so it outlives this instance; showFragment sets it to null
     * and the search button or a history row sets it.
     */
    public static String searchKey;
    private static Logger logger = Logger.getLogger(SearchFragment.class);
    /**
     * Around-screen results waiting for the outcome of the follow-up city search; null when the
     * around-screen search found nothing.
     */
    private static List<PositionDetail> mPoiSearchDataTmp = new ArrayList<PositionDetail>();
    /**
     * Results handed to the map screen; onSearchCallback replaces it with a list that has results
     * and clears it when nothing was found.
     */
    public static List<PositionDetail> mPoiSearchData = new ArrayList<PositionDetail>();
    /**
     * Only reset to -1 here in showFragment; nothing else in this class reads or writes it.
     */
    public static int searchIndex = -1;
    /**
     * Which search is in flight: 0 for the search around the screen centre, 1 for the search by
     * key in the located city.
     */
    public static int searchType = 0;
    private View back;
    private ViewGroup container;
    private LinearLayout itemsList;
    private View clearHistory;
    private View nodata;
    private View datalist;
    /**
     * In-memory copy of the search history shown in itemsList; refresh rebuilds it from
     * SearchRecod.
     */
    private List<Node> nodeList = new ArrayList<Node>();
    private View item, noresult, noresult_tips, input, searchdelete, searchlist;
    private EditText search_filter;
    private WaitingDialog waitingDialog;
    /**
     * True unless the arguments say otherwise; chooses between the map flow and the
     * address-picking flow throughout the class.
     */
    private boolean fromMap = true;
    private Type addrType;
    private ListView resultList;
    private AddressAdapter resultAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // With no arguments the fragment stays in map mode and addrType stays null, which is fine
        // because only the address-picking flow reads it.
        if (getArguments() != null) {
            fromMap = getArguments().getBoolean("fromMap", true);
            if (!fromMap) {
                // addrType is passed as the ordinal of the Type enum; a missing key gives getInt's
                // default of 0, the first constant.
                addrType = Type.values()[getArguments().getInt("addrType")];
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        logger.d("SearchFragment#onCreateView");
        // The view tree is built once and cached in rootView, so listeners and found views survive
        // when the fragment is shown again.
        if (rootView == null) {
            this.container = container;
            rootView = inflater.inflate(R.layout.search_fragment, container, false);
            back = rootView.findViewById(R.id.back);

            nodata = rootView.findViewById(R.id.nodata);
            datalist = rootView.findViewById(R.id.datalist);
            itemsList = (LinearLayout) rootView.findViewById(R.id.search_records_list);
            noresult = rootView.findViewById(R.id.noresult);

            noresult_tips = rootView.findViewById(R.id.noresult_tips);
            input = rootView.findViewById(R.id.input);
            searchdelete = rootView.findViewById(R.id.searchdelete);
            searchlist = rootView.findViewById(R.id.searchlist);

            back.setOnClickListener(this);
            searchdelete.setOnClickListener(this);
            searchlist.setOnClickListener(this);
            clearHistory = rootView.findViewById(R.id.search_records_removeall);
            clearHistory.setOnClickListener(this);
            initView(rootView);
        }
        // A cached rootView may still be attached to its old container, and Android rejects adding
        // a view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any touch on the background closes the keyboard and is consumed, so it does not reach
        // views behind this screen.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInput();
                return true;
            }
        });
        // The address result list exists only in the address-picking flow; resultList and
        // resultAdapter stay null in map mode.
        if (!fromMap) {
            resultList = (ListView) view.findViewById(R.id.address);
            resultAdapter = new AddressAdapter(getActivity(), new ArrayList<Address>(), false);
            resultList.setAdapter(resultAdapter);
            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showWaitingDialog("请稍后...");
                    Address addr = (Address) resultAdapter.getItem(position);
                    // The tapped result is saved through AddrCollect; a null callback value means
                    // the save failed. On success the saved address is stored in
                    // AppConfig.addressList under its position key and the screen is closed with a
                    // back press.
                    AddrCollect.initialize(getActivity()).add(addr, new ICollect.Callback<Address>() {
                        @Override
                        public void onCallback(Address obj) {
                            hideWaitingDialog();
                            if (obj == null) {
                                showToast("添加失败", Toast.LENGTH_SHORT);
                            } else {
                                AppConfig.addressList.put(obj.getPosition().getKey(), obj);
                                getActivity().onBackPressed();
                            }
                        }
                    });
                }
            });
            // In address-picking mode the reset and history load happen right away here.
            showFragment();
        }
    }

    private void initView(View rootView) {
        search_filter = (EditText) rootView.findViewById(R.id.search_filter);
        search_filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so typing only spaces keeps the delete and
                // search buttons hidden.
                int length = search_filter.getText().toString().trim().length();
                if (length > 0) {
                    input.setVisibility(View.VISIBLE);
                    searchdelete.setVisibility(View.VISIBLE);
                    searchlist.setVisibility(View.VISIBLE);
                } else {
                    input.setVisibility(View.VISIBLE);
                    searchdelete.setVisibility(View.GONE);
                    searchlist.setVisibility(View.GONE);
                    // Clearing the text in address-picking mode drops the result list and shows
                    // either the history or the empty-history view, depending on nodeList.
                    if (!fromMap) {
                        resultList.setVisibility(View.GONE);
                        if (nodeList.size() == 0) {
                            nodata.setVisibility(View.VISIBLE);
                            datalist.setVisibility(View.GONE);
                        } else {
                            nodata.setVisibility(View.GONE);
                            datalist.setVisibility(View.VISIBLE);
                        }
                        noresult_tips.setVisibility(View.GONE);
                        noresult.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void showFragment() {
        logger.d("SearchFragment#showFragment");
        MobclickAgent.onPageStart("SearchFragment");
        // AddressActivity's top bar is hidden while this screen is shown and restored in
        // hideFragment.
        if (!fromMap) ((AddressActivity) getActivity()).hideTopBar();
        mPoiSearchData.clear();
        searchIndex = -1;
        searchKey = null;
        // Setting the text to null fires the text watcher, which may change visibilities. The
        // lines below then force a known start state, and refresh brings back the history view
        // once its data arrives.
        search_filter.setText(null);
        if (fromMap) {
            AppMap.mMainActivity.setBottomBarVisibility(View.GONE);
        }
        input.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        searchdelete.setVisibility(View.GONE);
        searchlist.setVisibility(View.GONE);
        nodata.setVisibility(View.GONE);
        datalist.setVisibility(View.GONE);
        noresult_tips.setVisibility(View.GONE);
        noresult.setVisibility(View.GONE);
        refresh();
    }

    @Override
    public void hideFragment() {
        logger.d("SearchFragment#hideFragment");
        MobclickAgent.onPageEnd("SearchFragment");
        // Hides the soft keyboard for whichever view has focus, so it does not stay open over the
        // next screen.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View view = getActivity().getCurrentFocus();
            if (view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (!fromMap) {
            closeInput();
            ((AddressActivity) getActivity()).showTopBar();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key in map mode returns false, after going back to the map or the search
        // box; every other key, including back in address mode, returns true.
        boolean ret = false;
        logger.d("SearchFragment#onKeyDown --> %d", keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK && fromMap) {
            backToMap();
        } else ret = true;
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (fromMap) backToMap();
                else getActivity().onBackPressed();
                break;
            case R.id.searchlist:
                // The raw text is used without trimming, so a key of only spaces is still
                // searched.
                searchKey = search_filter.getText().toString();
                requestLeadorPOI();
                break;
            case R.id.searchdelete:
                search_filter.setText(null);
                break;
            case R.id.search_records_removeall:
                removeHistorySearch();
                break;
        }
    }

    private void requestLeadorPOI() {
        logger.d("SearchFragment#requestLeadorPOI --> key=%s", searchKey);
        // An empty key does nothing: no history entry and no search.
        if (searchKey.length() == 0) return;

        // The key is saved to the stored history with an empty address before the search, so it is
        // recorded even if the search finds nothing.
        SearchRecod.instance(getActivity()).add(searchKey, "");

        // If the key is not already in the in-memory history it is put at the front and the list
        // is reloaded. refresh replaces nodeList with what SearchRecod returns.
        boolean isExist = false;
        for (int i = 0; i < nodeList.size(); i++) {
            Node node = nodeList.get(i);
            if (node.name.equals(searchKey)) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            nodeList.add(0, new Node(searchKey, ""));
            refresh();
        }

        // While a waiting dialog is showing, a second search is ignored, so only one search
        // callback sequence runs at a time.
        if (waitingDialog != null && waitingDialog.isShowing()) return;
        waitingDialog = new WaitingDialog(getActivity(), R.style.basedialog);
        waitingDialog.show();
        // Map mode searches around AppConfig.screenPosition first (searchType 0). Address mode
        // searches by key in the located city (searchType 1) and needs a known location, otherwise
        // it stops with a toast.
        if (fromMap) {
            searchType = 0;
            MapSearch.instance().searchAround(searchKey, AppConfig.screenPosition, this);
        } else {
            if (AppConfig.locatePosition == null) {
                waitingDialog.dismiss();
                showToast("未获取到您的位置信息", Toast.LENGTH_SHORT);
                return;
            }
            searchType = 1;
            MapSearch.instance().searchByKey(searchKey, AppConfig.locatePosition.getCity(), this);
        }
    }

    private void refresh() {
        logger.d("SearchFragment#refresh");
        // The list is cleared at once, and the stored history arrives later through the callback.
        itemsList.removeAllViews();
        clearHistory.setVisibility(View.GONE);
        nodeList.clear();
        SearchRecod.instance(getActivity()).get(new SearchRecod.ICallBack<List<Node>>() {
            @Override
            public void onReponse(final List<Node> list) {
                // The history callback posts its view changes through mHandler rather than
                // touching the views inside the callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        itemsList.removeAllViews();
                        nodeList.clear();
                        // Each stored node becomes a row; the row built by setRecoderView is left
                        // in the item field and added here. The divider of the last row is hidden,
                        // so three nodes give three rows with two dividers.
                        int size = list.size();
                        if (size > 0) {
                            nodata.setVisibility(View.GONE);
                            datalist.setVisibility(View.VISIBLE);
                            for (int i = 0; i < size; i++) {
                                Node node = list.get(i);
                                nodeList.add(node);
                                setRecoderView(node);
                                if (i == size - 1) item.findViewById(R.id.div).setVisibility(View.GONE);
                                itemsList.addView(item);
                                clearHistory.setVisibility(View.VISIBLE);
                            }
                        } else {
                            datalist.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Inflates one history row into the item field rather than returning it, so callers must add
     * item before the next call replaces it. A tap on the row puts its name into the search box,
     * moves the cursor to the end and searches again.
     */
    public void setRecoderView(Node node) {
        item = LayoutInflater.from(getActivity()).inflate(R.layout.search_fragment_item, container, false);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                TextView tv = (TextView) view1.findViewById(R.id.tv_poi_name);
                searchKey = tv.getText().toString();
                search_filter.setText(searchKey);
                search_filter.setSelection(searchKey.length());
                requestLeadorPOI();
            }
        });
        TextView name = (TextView) item.findViewById(R.id.tv_poi_name);
        TextView address = (TextView) item.findViewById(R.id.tv_poi_address);
        name.setText(node.name);
        // The address line is shown only for a non-empty address; history entries added by a
        // search have an empty one.
        if (node.address != null && node.address.length() > 0) {
            address.setText(node.address);
            address.setVisibility(View.VISIBLE);
        } else address.setVisibility(View.GONE);
    }

    private void backToMap() {
        logger.d("SearchFragment#backToMap");
        // A visible input bar means the normal search state, so back returns to the map. After a
        // no-result search the input bar is hidden, and back only restores the search box and
        // history instead of leaving.
        if (input.getVisibility() == View.VISIBLE) {
            AppMap.mMainActivity.showMapFragment(MainFragment.Type.Normal);
            AppMap.mMainActivity.setFragmentIndicator(R.string.app_map);
        } else {
            input.setVisibility(View.VISIBLE);
            searchdelete.setVisibility(View.VISIBLE);
            searchlist.setVisibility(View.VISIBLE);
            if (nodeList.size() == 0) {
                nodata.setVisibility(View.VISIBLE);
                datalist.setVisibility(View.GONE);
            } else {
                nodata.setVisibility(View.GONE);
                datalist.setVisibility(View.VISIBLE);
            }
            noresult_tips.setVisibility(View.GONE);
            noresult.setVisibility(View.GONE);
        }
    }

    private void removeHistorySearch() {
        logger.d("SearchFragment#removeHistorySearch");
        AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
        final AlertDialog mAlertDialog = build
                .setTitle("提示")
                .setMessage("您确定要清空历史搜索记录吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // removeAll reports a count; any value of 0 or more is treated as success
                        // and empties the list on the handler, and a negative value shows a
                        // failure toast.
                        SearchRecod.instance(getActivity()).removeAll(new SearchRecod.ICallBack<Integer>() {
                            @Override
                            public void onReponse(final Integer obj) {
                                if (obj >= 0) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            itemsList.removeAllViews();
                                            nodeList.clear();

                                            clearHistory.setVisibility(View.GONE);
                                            datalist.setVisibility(View.GONE);
                                            nodata.setVisibility(View.VISIBLE);
                                        }
                                    });
                                } else showToast("操作失败", Toast.LENGTH_SHORT);
                            }
                        });
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        mAlertDialog.show();
    }

    @Override
    public void onSearchCallback(List<PositionDetail> poiItems) {
        logger.d("SearchFragment#onSearchCallback --> %d %d", searchType, poiItems == null ? 0 : poiItems.size());
        boolean getData = false;
        if (poiItems != null && poiItems.size() > 0) {
            if (fromMap) {
                PositionDetail position = poiItems.get(0);
                logger.d("SearchFragment#onSearchCallback --> %d %s %s", searchType, searchKey, position.getName());
                if (position.getName().contains(searchKey)) {
                    mPoiSearchData = poiItems;
                    AppMap.mMainActivity.showMapFragment(MainFragment.Type.Searchlist);
                    AppMap.mMainActivity.setFragmentIndicator(R.string.app_map);
                    getData = true;
                    waitingDialog.dismiss();
                } else {
                    // When the city search also lacks a matching first item, the held around
                    // results are preferred, and the city results are used only when the around
                    // search found nothing.
                    if (searchType == 0) {
                        mPoiSearchDataTmp = poiItems;
                    } else {
                        if (mPoiSearchDataTmp == null) mPoiSearchDataTmp = poiItems;
                        mPoiSearchData = mPoiSearchDataTmp;
                        AppMap.mMainActivity.showMapFragment(MainFragment.Type.Searchlist);
                        AppMap.mMainActivity.setFragmentIndicator(R.string.app_map);
                        getData = true;
                        waitingDialog.dismiss();
                    }
                }
            } else {
                // In address-picking mode every result is wrapped as an Address of the type chosen
                // in the arguments, with no name matching.
                List<Address> addrs = new ArrayList<Address>();
                for (PositionDetail p : poiItems) {
                    Address addr = new Address();
                    addr.setType(addrType);
                    addr.setPosition(p);
                    addrs.add(addr);
                }
                getData = true;
                waitingDialog.dismiss();
                noresult_tips.setVisibility(View.GONE);
                noresult.setVisibility(View.GONE);
                nodata.setVisibility(View.GONE);
                datalist.setVisibility(View.GONE);
                resultAdapter.update(addrs);
                resultList.setVisibility(View.VISIBLE);
            }
        } else if (fromMap && searchType == 1 && mPoiSearchDataTmp != null) {
            mPoiSearchData = mPoiSearchDataTmp;
            AppMap.mMainActivity.showMapFragment(MainFragment.Type.Searchlist);
            AppMap.mMainActivity.setFragmentIndicator(R.string.app_map);
            getData = true;
            waitingDialog.dismiss();
        } else mPoiSearchDataTmp = null;
        // no exact match around the screen centre: search again in the located city
        if (!getData && fromMap && searchType == 0 && AppConfig.locatePosition != null) {
            searchType = 1;
            MapSearch.instance().searchByKey(searchKey, AppConfig.locatePosition.getCity(), this);
            getData = true;
        }
        // No usable result: the shared result list is emptied and the no-result view replaces the
        // history. In map mode the input bar is hidden, which backToMap uses to tell this state
        // apart.
        if (!getData) {
            mPoiSearchData.clear();
            if (fromMap) {
                input.setVisibility(View.GONE);
                searchdelete.setVisibility(View.GONE);
                searchlist.setVisibility(View.GONE);
            } else resultList.setVisibility(View.GONE);
            nodata.setVisibility(View.GONE);
            datalist.setVisibility(View.GONE);
            if (fromMap) noresult_tips.setVisibility(View.VISIBLE);
            noresult.setVisibility(View.VISIBLE);
            waitingDialog.dismiss();
        }
    }
}
