package com.welralio.Controller.BusLine;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welralio.Controller.BaseActivity;
import com.welralio.Controller.Navigation.NavigationFragment;
import com.welralio.Controller.adapter.ItemListAdapter;
import com.welralio.Model.BusLineInfoModel;
import com.welralio.Model.BusPathState;
import com.welralio.Model.RouteModel;
import com.welralio.R;
import com.welralio.Util.MapUtils;
import com.welralio.Util.PreferenceUtils;
import com.welralio.Util.RouteDbHelper;
import com.welralio.Util.ToastUtils;
import com.welralio.Util.UnitFormatUtil;
import com.welralio.Util.statusbar.StatusBar;
import com.welralio.Widget.BaseHolder;
import com.welralio.Widget.item.BusStepHolder;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusWalkItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of one bus plan, from the start through walks, lines and railways to the end. The
 * pager above holds every plan of the search; swiping shows another plan's steps.
 */
public class BusLineActivity extends BaseActivity {
    /**
     * City for the real-time bus query.
     */
    public static String cityName = "";
    /**
     * Kind of the step row bound last, read by the next bus row (BusStepHolder).
     */
    public static int TYPE_LAST_VIEW = 0;
    /**
     * Name of the plan's end, shown by the end row (BusStepHolder).
     */
    public String endName;

    private ImageView backButton;
    private ViewPager viewPager;
    private ListView stepList;
    private LinearLayout collectLayout;
    private ImageView collectIcon;
    private TextView collectText;
    private ArrayList<BusPath> paths;
    private BusRouteResult result;
    private final List<BusPathState> pathStates = new ArrayList<>();
    private final List<BusLineInfoModel> steps = new ArrayList<>();
    private ItemListAdapter<BusLineInfoModel> stepAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_busline;
    }

    @Override
    protected void initView() {
        backButton = (ImageView) $(R.id.iv_back);
        viewPager = (ViewPager) $(R.id.view_pager);
        stepList = (ListView) $(R.id.lv_road_detail);
        collectLayout = (LinearLayout) $(R.id.collection);
        collectIcon = (ImageView) $(R.id.collection_image);
        collectText = (TextView) $(R.id.collection_text);
    }

    @Override
    protected void initData() {
        StatusBar.setLightStatusBar(this, getResources().getColor(R.color.color_white), true);
        cityName = PreferenceUtils.getStringPrefOrDefault("loc_city", NavigationFragment.startCity);
        paths = getIntent().getParcelableArrayListExtra("key_list");
        result = getIntent().getParcelableExtra("key_result");
        endName = getIntent().getStringExtra("key_end");
        int position = getIntent().getIntExtra("key_info", 0);
        // A saved plan is shown without the save button.
        if (getIntent().getBooleanExtra("key_is_from_collection", false)) {
            collectLayout.setVisibility(View.GONE);
        }
        for (int i = 0; i < paths.size(); i++) {
            pathStates.add(new BusPathState(paths.get(i), i == position));
        }
        stepAdapter = new ItemListAdapter<>(new BusLineSupplier(this));
        stepAdapter.setItems(steps);
        stepList.setAdapter(stepAdapter);
        viewPager.setAdapter(new ViewPageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPath(position);
            }
        });
        viewPager.setCurrentItem(position);
        showPath(position);
        backButton.setOnClickListener(v -> finish());
        collectLayout.setOnClickListener(v -> collectRoute());
    }

    private void showPath(int position) {
        for (int i = 0; i < pathStates.size(); i++) {
            pathStates.get(i).setNotify(i == position);
        }
        steps.clear();
        steps.addAll(buildSteps(paths.get(position)));
        stepAdapter.notifyDataSetChanged();
        collectIcon.setImageResource(R.drawable.icon_weishoucang);
        collectText.setText("收藏");
    }

    /**
     * Start, then each step's walk, line, railway and taxi legs in that order, then the end. A
     * taxi leg carries its distance and duration in a walk item.
     */
    private List<BusLineInfoModel> buildSteps(BusPath path) {
        List<BusLineInfoModel> models = new ArrayList<>();
        BusLineInfoModel start = new BusLineInfoModel();
        start.setStart(true);
        models.add(start);
        for (BusStep step : path.getSteps()) {
            if (step.getWalk() != null && step.getWalk().getDistance() > 0) {
                BusLineInfoModel walk = new BusLineInfoModel();
                walk.setWalk(step.getWalk());
                models.add(walk);
            }
            if (step.getBusLine() != null) {
                BusLineInfoModel bus = new BusLineInfoModel();
                bus.setBusLine(step.getBusLine());
                models.add(bus);
            }
            if (step.getRailway() != null) {
                BusLineInfoModel railway = new BusLineInfoModel();
                railway.setRailway(step.getRailway());
                models.add(railway);
            }
            if (step.getTaxi() != null) {
                RouteBusWalkItem taxiLeg = new RouteBusWalkItem();
                taxiLeg.setDistance(step.getTaxi().getDistance());
                taxiLeg.setDuration((long) step.getTaxi().getDuration());
                BusLineInfoModel taxi = new BusLineInfoModel();
                taxi.setTaxi(true);
                taxi.setWalk(taxiLeg);
                models.add(taxi);
            }
        }
        BusLineInfoModel end = new BusLineInfoModel();
        end.setEnd(true);
        models.add(end);
        return models;
    }

    /**
     * Saves the shown plan as a type-2 route (the plan as JSON, read back as WrapBusPath); its
     * start and end names come from reverse geocoding the two ends, one after the other.
     */
    private void collectRoute() {
        BusPath path = paths.get(viewPager.getCurrentItem());
        RouteModel route = RouteDbHelper.createRouteModel(
                UnitFormatUtil.formatDuration((int) path.getDuration()),
                UnitFormatUtil.formatDistance((int) path.getDistance()) + " · 步行" + UnitFormatUtil.formatDistance((int) path.getWalkDistance()),
                null, null,
                result.getStartPos().getLatitude(), result.getStartPos().getLongitude(),
                result.getTargetPos().getLatitude(), result.getTargetPos().getLongitude(),
                new Gson().toJson(path));
        route.setType(2);
        route.setBusStation(UnitFormatUtil.getBusPathTitle(path));
        MapUtils.reverseGeocodeText(this, result.getStartPos(), new BusLineRouteConsumer(this, route));
    }

    /**
     * Holder factory of the step list.
     */
    BaseHolder<BusLineInfoModel> createStepHolder() {
        return new BusStepHolder(this, new BusLineInfoConsumer(this));
    }

    /**
     * A walk row was tapped.
     */
    void onWalkRowClick(BusLineInfoModel model) {
        ToastUtils.showShort("步行" + UnitFormatUtil.formatDistance((int) model.getWalk().getDistance())
                + " 约" + UnitFormatUtil.formatDuration((int) model.getWalk().getDuration()));
    }

    /**
     * The end's name is known: the route is stored.
     */
    void onRouteEndNamed(RouteModel route, String end) {
        route.setEnd(end);
        RouteDbHelper.insertRoute(route);
        collectIcon.setImageResource(R.drawable.icon_shoucang);
        collectText.setText("已收藏");
        ToastUtils.showShort("收藏成功");
    }

    /**
     * The start's name is known: the end's is asked for next.
     */
    void onRouteStartNamed(RouteModel route, String start) {
        route.setStart(start);
        MapUtils.reverseGeocodeText(this, result.getTargetPos(), new BusLineRouteAltConsumer(this, route));
    }

    /**
     * One page per plan: its lines, then time, distance, walk and fare.
     */
    class ViewPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pathStates.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BusPathState state = pathStates.get(position);
            BusPath path = state.getBusPath();
            View page = LayoutInflater.from(BusLineActivity.this).inflate(R.layout.item_busline_page, container, false);
            ((TextView) page.findViewById(R.id.tv_bus_name)).setText(UnitFormatUtil.getBusPathTitle(path));
            String info = UnitFormatUtil.formatDuration((int) path.getDuration()) + " · "
                    + UnitFormatUtil.formatDistance((int) path.getDistance()) + " · 步行"
                    + UnitFormatUtil.formatDistance((int) path.getWalkDistance());
            if ((int) path.getCost() > 0) {
                info += " · " + (int) path.getCost() + "元";
            }
            ((TextView) page.findViewById(R.id.tv_busline_info)).setText(info);
            page.setOnClickListener(new BusLinePathClickListener(position, this, state));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * A tap on a plan's page other than the shown one brings it forward.
         */
        void onPageClick(BusPathState state, int position, View view) {
            if (!state.isNotify()) {
                viewPager.setCurrentItem(position);
            }
        }
    }
}
