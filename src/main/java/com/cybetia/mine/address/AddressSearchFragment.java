/*
 * Runs a place search screen in two modes chosen by the fromMap argument: the map mode, and an
 * address mode that either saves a found place to the address collection or picks a route start or
 * end point. Pressing search saves the key to the SearchRecod history and starts a MapSearch
 * request whose answer comes back through onSearchCallback. In map mode the results go into the
 * static mPoiSearchData and the main activity switches its map fragment to the search list. A
 * nearby search that yields nothing, or whose first hit lacks the key, falls back to a search in
 * the located city. History rows and collected-address rows share itemsList, told apart by their
 * view tag: history rows have none, and address rows carry their AddrCollect.Type.
 */
package com.cybetia.mine.address;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvaria.libutils.log.Logger;
import com.cybetia.R;
import com.cybetia.app.AppMap;
import com.cybetia.common.ToolUtil;
import com.cybetia.common.WaitingDialog;
import com.cybetia.frame.AppConfig;
import com.cybetia.frame.BaseFragment;
import com.cybetia.frame.MainFragment;
import com.cybetia.libmap.collect.AddrCollect;
import com.cybetia.libmap.collect.Address;
import com.cybetia.libmap.collect.ICollect;
import com.cybetia.libmap.search.IMapSearch;
import com.cybetia.libmap.search.MapSearch;
import com.cybetia.libmap.search.SearchRecod;
import com.cybetia.libmap.search.structs.PositionDetail;
import com.cybetia.route.RouteActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click listener for its own buttons and the MapSearch callback, so every request
 * it starts, including the city fallback, answers in onSearchCallback.
 */
public class AddressSearchFragment extends BaseFragment implements View.OnClickListener, IMapSearch.SearchCallBack<List<PositionDetail>> {

    private static Logger logger = Logger.getLogger(AddressSearchFragment.class);

    /**
     * Taken from the input when search is pressed or a history row is tapped, checked against the
     * first result name in onSearchCallback, and nulled by showFragment.
     */
    public static String searchKey;

    /**
     * Holds a nearby-search answer whose first name lacked the key, so it can still be shown if
     * the follow-up city search also misses; requestLeadorPOI replaces it with an empty list at
     * each map-mode search.
     */
    private static List<PositionDetail> mPoiSearchDataTmp = new ArrayList<>();

    /**
     * The result list shown by the map's search-list mode; being public and static, it outlives
     * this instance and is cleared on each showFragment and on a failed search.
     */
    public static List<PositionDetail> mPoiSearchData = new ArrayList<>();
    /**
     * Reset to -1 by every showFragment call.
     */
    public static int searchIndex = -1;
    /**
     * Marks the request in flight: 0 for the nearby search around the screen position, 1 for the
     * search by key in the located city; onSearchCallback uses it to decide whether a fallback is
     * still possible.
     */
    public static int searchType = 0;
    private EditText search_filter;

    /**
     * Local copy of the history entries, used for the duplicate check before a search and by
     * backToMap to choose between the empty and list views.
     */
    private List<SearchRecod.Node> nodeList = new ArrayList<>();

    private View back, nodata, datalist, noresult_tips, noresult, input, searchdelete, searchlist;

    /**
     * Stays true when there are no arguments or the key is absent, so the map mode is the default.
     */
    private boolean fromMap = true;
    private LinearLayout itemsList;
    private View item;
    private View clearHistory;
    private ListView resultList;
    private AddressAdapter resultAdapter;
    /**
     * Null means the screen picks a route point instead of adding to the collection; found Address
     * objects then get a null type.
     */
    private AddrCollect.Type addrType;
    private ViewGroup container;
    private WaitingDialog waitingDialog;
    /**
     * Only element 0 is read, in output: true sets the route start point, false the end point.
     */
    private boolean[] startPoint;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            fromMap = getArguments().getBoolean("fromMap", true);
            // The address mode reads its extra arguments here; in map mode addrType and startPoint
            // stay null.
            if (!fromMap) {
                int order = getArguments().getInt("addrType");
                // A non-negative order indexes AddrCollect.Type.values(), so 0 gives the first
                // constant; any negative value, such as -1, selects route-point picking.
                if (order >= 0) {
                    addrType = AddrCollect.Type.values()[getArguments().getInt("addrType")];
                } else {
                    addrType = null;
                }
                startPoint = getArguments().getBooleanArray("startPoint");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        logger.d("AddressSearchFragment#onCreateView");
        // The root view is inflated and its buttons are bound only once; later calls reuse it
        // after detaching it from its old parent.
        if (null == rootView) {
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
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);  // 如果已经存在了rootView，判断rootView是否有父布局，如果有，则移除rootView与父布局的关系
        }
        // Runs on every call, not only on first inflation, so the search field is looked up again
        // each time.
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any touch on the bare root closes the keyboard, and returning true consumes the touch.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInput();
                return true;
            }
        });

        // The result list and its tap handling exist only in the address mode; the map mode shows
        // its results on the map instead.
        if (!fromMap) {
            resultList = (ListView) view.findViewById(R.id.address);
            resultAdapter = new AddressAdapter(getActivity(), new ArrayList<Address>(), false);
            resultList.setAdapter(resultAdapter);
            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final Address address = (Address) resultAdapter.getItem(position);
                    // With a type set, the tapped place is saved to the collection asynchronously
                    // behind a waiting dialog; a null callback value means the save failed.
                    if (null != addrType) {
                        showWaitingDialog("请稍后...");
                        AddrCollect.initialize(getActivity()).add(address, new ICollect.Callback<Address>() {
                            @Override
                            public void onCallback(Address obj) {
                                hideWaitingDialog();
                                if (null == obj) {
                                    showToast("添加失败", Toast.LENGTH_SHORT);
                                } else {
                                    // On success the saved address is cached in
                                    // AppConfig.addressList under its position key before the
                                    // screen closes with a back press.
                                    AppConfig.addressList.put(obj.getPosition().getKey(), obj);
                                    getActivity().onBackPressed();
                                }
                            }
                        });
                    } else if (null != startPoint && startPoint.length > 0) {
                        output(address);
                    }
                }
            });
            showFragment();
        }
        // Collected addresses are listed only when picking a route point, not when adding a new
        // collected address.
        if (!fromMap && null == addrType) {
            loadAddrCollect();
        }
        refresh();
    }

    private void initView(View rootView) {
        search_filter = (EditText) rootView.findViewById(R.id.search_filter);
        search_filter.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

                // Trimmed length, so input made only of spaces counts as empty and hides the clear
                // and search buttons.
                int inputLength = search_filter.getText().toString().trim().length();
                if (inputLength > 0) {
                    input.setVisibility(View.VISIBLE);
                    searchdelete.setVisibility(View.VISIBLE);
                    searchlist.setVisibility(View.VISIBLE);
                } else {
                    input.setVisibility(View.VISIBLE);
                    searchdelete.setVisibility(View.GONE);
                    searchlist.setVisibility(View.GONE);
                    // In the address mode, clearing the input hides the result list and brings
                    // back the history panel, or the empty view when itemsList has no rows.
                    if (!fromMap) {
                        resultList.setVisibility(View.GONE);
                        if (itemsList.getChildCount() == 0) {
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

    /**
     * Loads the collection and rebuilds only its rows; history rows have no tag and are kept.
     */
    private void loadAddrCollect() {
        AddrCollect.initialize(getActivity()).get(new ICollect.Callback<List<Address>>() {
            @Override
            public void onCallback(List<Address> obj) {
                // Removal walks backward so that deleting a row never shifts the indices still to
                // be visited.
                for (int i = itemsList.getChildCount() - 1; i >= 0; i--) {
                    if (null != itemsList.getChildAt(i).getTag()) {
                        itemsList.removeViewAt(i);
                    }
                }
                if (null != obj && obj.size() > 0) {
                    for (Address address : obj) {
                        addCollentAddrView(address);
                    }
                    // Whatever rows end up first and last in itemsList get a 15dp top and a 15dp
                    // bottom margin, and these may be history rows already present.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemsList.getChildAt(0).getLayoutParams();
                    lp.setMargins(0, ToolUtil.dp2px(getActivity(), 15), 0, 0);
                    itemsList.getChildAt(0).setLayoutParams(lp);

                    LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) itemsList.getChildAt(itemsList.getChildCount() - 1).getLayoutParams();
                    lp1.setMargins(0, 0, 0, ToolUtil.dp2px(getActivity(), 15));
                    itemsList.getChildAt(itemsList.getChildCount() - 1).setLayoutParams(lp1);
                }
            }
        });
    }

    private void addCollentAddrView(final Address address) {
        // Inflated with no parent, so itemsList.addView gives it default LinearLayout parameters,
        // which loadAddrCollect later casts and edits.
        View addrView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_mine_address, null);
        addrView.setBackgroundResource(R.drawable.search_history_selector);
        ImageView icon = (ImageView) addrView.findViewById(R.id.icon);
        TextView name = (TextView) addrView.findViewById(R.id.name);
        TextView addr = (TextView) addrView.findViewById(R.id.address);
        name.setText(address.getPosition().getName());
        addr.setText(address.getPosition().getAddress());
        addrView.findViewById(R.id.delete).setVisibility(View.GONE);
        addrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a collected row acts only when a route point is being picked.
                if (null != startPoint && startPoint.length > 0) {
                    output(address);
                }
            }
        });
        // Home always goes first and company right after it, while custom rows are appended; for a
        // load order of company, custom, home, the rows end as home, company, custom.
        switch (address.getType()) {
            case home:
                icon.setImageResource(R.mipmap.aldjia);
                addrView.setTag(AddrCollect.Type.home);
                itemsList.addView(addrView, 0);
                break;
            case company:
                icon.setImageResource(R.mipmap.aldgongsi);
                addrView.setTag(AddrCollect.Type.company);
                if (itemsList.getChildCount() > 0 && AddrCollect.Type.home == itemsList.getChildAt(0).getTag()) {
                    itemsList.addView(addrView, 1);
                } else {
                    itemsList.addView(addrView, 0);
                }
                break;
            case custom:
                icon.setImageResource(R.mipmap.aldqita);
                addrView.setTag(AddrCollect.Type.custom);
                itemsList.addView(addrView);
                break;
        }
    }

    @Override
    public void showFragment() {
        logger.d("AddressSearchFragment#showFragment");
        if (!fromMap) {
            ((AddressActivity) getActivity()).hideTopBar();
        }
        mPoiSearchData.clear();
        searchIndex = -1;
        searchKey = null;
        // Clearing the text fires the watcher, which in the address mode may show history; the
        // lines below hide nodata and datalist again until refresh's posted callback sets them.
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
    }

    @Override
    public void hideFragment() {
        logger.d("AddressSearchFragment#hideFragment");
        // Hides the soft keyboard from whichever view has focus, if one does.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        if (!fromMap) {
            closeInput();
            ((AddressActivity) getActivity()).showTopBar();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        logger.d("AddressSearchFragment#onKeyDown --> %d", keyCode);
        boolean isConsumed = false;
        // In the map mode the back key returns to the map and the method returns false; every
        // other key, and back in the address mode, returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK && fromMap) {
            backToMap();
        } else {
            isConsumed = true;
        }
        return isConsumed;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (fromMap) {
                    backToMap();
                } else {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.searchlist: {
                // The raw, untrimmed text becomes the key.
                searchKey = search_filter.getText().toString();
                requestLeadorPOI();
                break;
            }
            case R.id.searchdelete:
                search_filter.setText(null);
                break;
            case R.id.search_records_removeall:
                removeHistorySearch();
                break;
            default:
                break;
        }
    }

    private void requestLeadorPOI() {
        logger.d("AddressSearchFragment#requestLeadorPOI --> key=%s", searchKey);
        // An empty key starts no search and leaves history untouched.
        if (searchKey.length() == 0) {
            return;
        }
        // The key goes into the persistent history before any search starts, so it is recorded
        // even if a search is already running.
        SearchRecod.instance(getActivity()).add(searchKey, "");

        // add to nodeList
        boolean isExist = false;
        // Exact, case-sensitive match; a key not yet listed goes to the front, and refresh then
        // reloads the whole list from the store.
        for (int i = 0; i < nodeList.size(); i++) {
            SearchRecod.Node ln = nodeList.get(i);
            if (ln.name.equals(searchKey)) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            nodeList.add(0, new SearchRecod.Node(searchKey, ""));
            refresh();
        }
        // A showing dialog means a request is in flight, so a second search is not started.
        if (null != waitingDialog && waitingDialog.isShowing()) {
            return;
        }
        waitingDialog = new WaitingDialog(getActivity(), R.style.basedialog);
        waitingDialog.show();
        // The map mode searches around AppConfig.screenPosition first, with searchType 0 and an
        // empty fallback list.
        if (fromMap) {
            searchType = 0;
            mPoiSearchDataTmp = new ArrayList<>();
            MapSearch.instance().searchAround(searchKey, AppConfig.screenPosition, this);
        } else {
            // The address mode needs the located city; without a located position it closes the
            // dialog, shows a toast and stops.
            if (null == AppConfig.locatePosition) {
                waitingDialog.dismiss();
                showToast("未获取到您的位置信息", Toast.LENGTH_SHORT);
                return;
            }
            searchType = 1;
            MapSearch.instance().searchByKey(searchKey, AppConfig.locatePosition.getCity(), this);
        }
    }

    /**
     * Rebuilds the history rows from the store while leaving tagged collection rows in place.
     */
    private void refresh() {
        logger.d("AddressSearchFragment#refresh");
        for (int i = itemsList.getChildCount() - 1; i >= 0; i--) {
            if (null == itemsList.getChildAt(i).getTag()) {
                itemsList.removeViewAt(i);
            }
        }
        clearHistory.setVisibility(View.GONE);

        // Emptied now and refilled only when the store answers, so until then the duplicate check
        // in requestLeadorPOI sees no entries.
        nodeList.clear();
        SearchRecod.instance(getActivity()).get(new SearchRecod.ICallBack<List<SearchRecod.Node>>() {
            @Override
            public void onReponse(final List<SearchRecod.Node> list) {
                // The store answers through a callback, and all view changes are posted through
                // mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {


                        int size = list.size();
                        if (size > 0) {
                            nodata.setVisibility(View.GONE);
                            datalist.setVisibility(View.VISIBLE);
                            clearHistory.setVisibility(View.VISIBLE);
                            for (int i = 0; i < size; i++) {
                                SearchRecod.Node node = list.get(i);
                                nodeList.add(node);
                                // setRecoderView leaves the new row in the item field, so it must
                                // be added right after the call, before the next row overwrites
                                // the field.
                                setRecoderView(node);
                                // Only the last history row hides its divider.
                                if (i == size - 1) {
                                    item.findViewById(R.id.div).setVisibility(View.GONE);
                                }
                                itemsList.addView(item);
                            }
                        } else {
                            // With no history, the panel stays visible if collection rows remain,
                            // otherwise the empty view shows.
                            datalist.setVisibility(itemsList.getChildCount() > 0 ? View.VISIBLE : View.GONE);
                            nodata.setVisibility(itemsList.getChildCount() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                });

            }
        });


    }

    /**
     * Inflates one history row into the item field instead of returning it; the caller adds it to
     * itemsList.
     */
    public void setRecoderView(SearchRecod.Node node) {
        item = LayoutInflater.from(getActivity()).inflate(R.layout.search_fragment_item, container, false);
        // Tapping a row puts its name in the field, moves the cursor to the end and runs the
        // search again, which also re-saves it to history.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView name = (TextView) v.findViewById(R.id.tv_poi_name);
                searchKey = name.getText().toString();
                search_filter.setText(searchKey);
                search_filter.setSelection(searchKey.length());
                requestLeadorPOI();
            }
        });
        TextView name = (TextView) item.findViewById(R.id.tv_poi_name);
        TextView address = (TextView) item.findViewById(R.id.tv_poi_address);
        name.setText(node.name);
        // The address line shows only when the entry has a non-empty address.
        if (null != node.address && node.address.length() > 0) {
            address.setText(node.address);
            address.setVisibility(View.VISIBLE);
        } else {
            address.setVisibility(View.GONE);
        }
    }


    private void backToMap() {
        logger.d("AddressSearchFragment#backToMap");
        // A visible input bar means the user is still at the input, so back returns to the normal
        // map; otherwise the no-result view, which hid the bar, is swapped back for the input bar
        // and history.
        if (input.getVisibility() == View.VISIBLE) {
            AppMap.mMainActivity.showMapFragment(MainFragment.Type.Normal);
            AppMap.mMainActivity.setFragmentIndicator(R.string.app_map);
        } else {
            // back
            input.setVisibility(View.VISIBLE);
            searchdelete.setVisibility(View.VISIBLE);
            searchlist.setVisibility(View.VISIBLE);

            // Uses nodeList, not itemsList, to choose between the empty view and the history
            // panel.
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

    /**
     * Asks for confirmation before clearing the whole search history from the store.
     */
    private void removeHistorySearch() {
        logger.d("AddressSearchFragment#removeHistorySearch");
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("确认是否清空历史记录")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SearchRecod.instance(getActivity()).removeAll(new SearchRecod.ICallBack<Integer>() {
                            @Override
                            public void onReponse(Integer count) {
                                // A count of zero or more means success; only untagged history
                                // rows are removed, so collection rows survive and decide whether
                                // the panel stays visible.
                                if (count >= 0) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (int i = itemsList.getChildCount() - 1; i >= 0; i--) {
                                                if (null == itemsList.getChildAt(i).getTag()) {
                                                    itemsList.removeViewAt(i);
                                                }
                                            }
                                            nodeList.clear();
                                            clearHistory.setVisibility(View.GONE);
                                            datalist.setVisibility(itemsList.getChildCount() > 0 ? View.VISIBLE : View.GONE);
                                            nodata.setVisibility(itemsList.getChildCount() == 0 ? View.VISIBLE : View.GONE);
                                        }
                                    });
                                } else {
                                    showToast("操作失败", Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }


    @Override
    public void onSearchCallback(List<PositionDetail> list) {
        boolean hasData = false;
        if (null != list && list.size() > 0) {
            if (fromMap) {
                PositionDetail position = list.get(0);
                logger.d("AddressSearchFragment#onSearchCallback --> %d %s %s", searchType, searchKey, position.getName());
                // A map-mode answer is accepted at once when its first name contains the key; for
                // key "cafe", a first hit "Cafe Rio" passes but "Bus stop" does not.
                if (position.getName().contains(searchKey)) {
                    mPoiSearchData = list;
                    if (fromMap) {
                        AppMap.mMainActivity.showMapFragment(MainFragment.Type.Searchlist);
                        AppMap.mMainActivity.setFragmentIndicator(R.string.app_map);
                    }
                    hasData = true;
                    waitingDialog.dismiss();
                } else {
                    // A rejected nearby answer is kept in the temp list; with hasData still false,
                    // the block below then starts the city search.
                    if (searchType == 0) {
                        mPoiSearchDataTmp = list;
                    } else {
                        // If the nearby search returned nothing, mPoiSearchDataTmp is empty and
                        // the city results are shown.
                        mPoiSearchData = mPoiSearchDataTmp.isEmpty() ? list : mPoiSearchDataTmp;
                        if (fromMap) {
                            AppMap.mMainActivity.showMapFragment(MainFragment.Type.Searchlist);
                            AppMap.mMainActivity.setFragmentIndicator(R.string.app_map);
                        }
                        hasData = true;
                        waitingDialog.dismiss();
                    }
                }
            } else {
                // The address mode accepts any non-empty list, wrapping each place in an Address
                // carrying addrType, which may be null.
                List<Address> addrs = new ArrayList<>();
                for (PositionDetail p : list) {
                    Address address = new Address();
                    address.setType(addrType);
                    address.setPosition(p);
                    addrs.add(address);
                }
                hasData = true;
                waitingDialog.dismiss();
                noresult_tips.setVisibility(View.GONE);
                noresult.setVisibility(View.GONE);
                nodata.setVisibility(View.GONE);
                datalist.setVisibility(View.GONE);
                resultAdapter.update(addrs);
                resultList.setVisibility(View.VISIBLE);
            }
        }
        // Fallback from a missed nearby search to a search in the located city; hasData is set
        // only so the no-result view is skipped while that request runs.
        if (!hasData && fromMap && searchType == 0 &&
                null != AppConfig.locatePosition) {
            searchType = 1;
            MapSearch.instance().searchByKey(searchKey, AppConfig.locatePosition.getCity(), this);
            hasData = true;
        }
        // Reached when a non-empty list was rejected with no fallback left, or with an empty list;
        // the map mode hides the input bar so backToMap knows to restore it, and only the map mode
        // shows the extra tips.
        if (!hasData) {
            mPoiSearchData.clear();
            if (fromMap) {
                input.setVisibility(View.GONE);
                searchdelete.setVisibility(View.GONE);
                searchlist.setVisibility(View.GONE);
            } else {
                resultList.setVisibility(View.GONE);
            }
            nodata.setVisibility(View.GONE);
            datalist.setVisibility(View.GONE);
            if (fromMap) {
                noresult_tips.setVisibility(View.VISIBLE);
            }
            noresult.setVisibility(View.VISIBLE);
            waitingDialog.dismiss();
        }
    }

    private void output(Address address) {
        if (null != address) {
            // The first flag decides which static RouteActivity point receives the position before
            // the screen finishes with RESULT_OK.
            boolean isStartPoint = startPoint[0];
            if (isStartPoint) {
                RouteActivity.mStartPoint = address.getPosition();
            } else {
                RouteActivity.mEndPoint = address.getPosition();
            }
            finish(Activity.RESULT_OK);
        } else {
            // A null address leaves the route points unchanged and the screen open, showing only a
            // toast.
            showToast("地址信息为空", Toast.LENGTH_SHORT);
        }
    }
}
