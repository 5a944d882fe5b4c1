/*
 * Shows the step-by-step details of one bus route chosen in RouteActivity. onCreateView reads the
 * chosen index from the activity intent and inflates or reuses the root view, or closes the
 * activity when RouteActivity has no bus results. onViewCreated fills the header from
 * RouteActivity's RouteBusData list at that index. It then builds the body from the matching
 * RouteBus nodes: a start row, one row plus a divider per node, and an end row. Both static lists
 * must hold an entry at the chosen index.
 */
package com.cybetia.route.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvaria.libutils.log.Logger;
import com.cybetia.R;
import com.cybetia.frame.BaseFragment;
import com.cybetia.libmap.search.structs.RouteBus;
import com.cybetia.route.RouteActivity;
import com.cybetia.route.bean.RouteBusData;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RouteBusDetailFragment extends BaseFragment implements View.OnClickListener {
    private static Logger logger = Logger.getLogger(RouteBusDetailFragment.class);
    @Bind(R.id.view_content)
    LinearLayout mContentView;
    @Bind(R.id.bus_icon2)
    ImageView busicon2;
    @Bind(R.id.divider_icon)
    ImageView dividericon;
    @Bind(R.id.bus_name_1)
    TextView busname1;
    @Bind(R.id.bus_name_2)
    TextView busname2;
    @Bind(R.id.bottom_text)
    TextView bottomtext;
    /**
     * Index into both RouteActivity.busList and mRouteBusDataArrayList, taken from the
     * "item_position" intent extra; it defaults to 0.
     */
    private int mPosition = 0;
    /**
     * The view that last received the detail rows; compared against the current view in
     * onViewCreated.
     */
    private View mFilledView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        logger.d("RouteBusDetailFragment#onCreateView");
        // Proceeds only when busList is non-null and non-empty. Otherwise the activity is finished
        // and null is returned, so no layout is shown.
        if (RouteActivity.busList != null && (RouteActivity.busList == null || RouteActivity.busList.size() != 0)) {

            mPosition = getActivity().getIntent().getIntExtra("item_position", 0);

            // rootView survives view recreation, so it is inflated and bound only on the first
            // call.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.route_detail_bus_fragment, container, false);
                initView(rootView);
            }
            // A reused root view may still be attached to its old parent, and Android refuses to
            // add a view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        } else {
            logger.d("RouteBusDetailFragment# busList data is null");
            getActivity().finish();
        }
        return null;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeadData();
        // Rows are added only once per inflated view, since a reused root view keeps them.
        if (mFilledView != view) {
            initData();
            mFilledView = view;
        }
    }

    /**
     * Reads the route summary at mPosition. The bottom text joins time, stop count and distance
     * with " | ". The first line name is always shown. The second name, its icon and the divider
     * appear only when at least two names exist, and are hidden otherwise.
     */
    private void initHeadData() {
        RouteBusData routeBusData = RouteActivity.mRouteBusDataArrayList.get(mPosition);
        bottomtext.setText(routeBusData.getTime() + " | " + routeBusData.getTotalStop() + " | " + routeBusData.getDistance());
        busname1.setText(routeBusData.getNameList().get(0));
        if (routeBusData.getNameList().size() > 1) {
            busname2.setText(routeBusData.getNameList().get(1));
            busname2.setVisibility(View.VISIBLE);
            dividericon.setVisibility(View.VISIBLE);
            busicon2.setVisibility(View.VISIBLE);
        } else {
            busname2.setVisibility(View.GONE);
            dividericon.setVisibility(View.GONE);
            busicon2.setVisibility(View.GONE);
        }
    }


    private void initView(View view) {
        ButterKnife.bind(RouteBusDetailFragment.this, view);
    }

    /**
     * Order matters because rows are appended to one container: start, then nodes, then end. Three
     * nodes give 1 + 3×2 + 1 = 8 children, since each node row is followed by a divider.
     */
    private void initData() {
        addStartView();
        addMIddleVIew();
        addEndView();
    }

    private void addMIddleVIew() {
        RouteBus routeBus = RouteActivity.busList.get(mPosition);
        List<RouteBus.Node> nodeList = routeBus.getNodeList();
        int size = nodeList.size();
        logger.d("RouteBusDetailFragment#RouteBus nodeList size " + size);
        for (int i = 0; i < size; i++) {
            RouteBus.Node node = nodeList.get(i);
            logger.d("RouteBusDetailFragment#RouteBus.Node node" + node.toString());
            addView(node);
        }
    }

    private void addEndView() {
        // Inflating with a null parent means layout attributes on the item's root are not applied;
        // the container's default layout params are used when it is added.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.route_bus_detail_item1, null);
        ImageView ivEnd = (ImageView) view.findViewById(R.id.icon);
        TextView tvEnd = (TextView) view.findViewById(R.id.text);
        ivEnd.setImageResource(R.mipmap.aldzhongdianxq);
        tvEnd.setText("终点" + RouteActivity.mEndPoint.getName());
        mContentView.addView(view);
    }

    private void addStartView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.route_bus_detail_item1, null);
        ImageView ivstart = (ImageView) view.findViewById(R.id.icon);
        TextView tvstart = (TextView) view.findViewById(R.id.text);
        ivstart.setImageResource(R.mipmap.aldqidianbig);
        tvstart.setText(String.format("起点（%s）", RouteActivity.mStartPoint.getName()));
        mContentView.addView(view);
    }

    /**
     * A node with isWalk equal to 1 gets a single text row showing its distance. Any other node
     * gets a ride row with start and end stops, line name and intermediate stop count. A divider
     * follows either kind.
     */
    private void addView(RouteBus.Node node) {
        if (node.isWalk == 1) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.route_bus_detail_item2, null);
            TextView tv = (TextView) view.findViewById(R.id.text);
            tv.setText(String.format("步行%d米", node.distance));
            mContentView.addView(view);
        } else {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.route_bus_detail_item3, null);
            ImageView ivstart = (ImageView) view.findViewById(R.id.start_stop_iv);
            ImageView ivend = (ImageView) view.findViewById(R.id.end_stop_iv);
            View line = view.findViewById(R.id.line);
            TextView tvstart = (TextView) view.findViewById(R.id.start_stop_tv);
            TextView tvend = (TextView) view.findViewById(R.id.end_stop_tv);
            TextView tvBusName = (TextView) view.findViewById(R.id.bus_name_tv);
            TextView tvStopNum = (TextView) view.findViewById(R.id.stop_num_tv);
            // Types 1, 3, 5 and 6 share one icon and line style, 2 and 4 each have their own, and
            // any other value keeps the layout's defaults.
            switch (node.type) {
                case 1:
                case 3:
                case 5:
                case 6:
                    ivstart.setImageResource(R.mipmap.aldgongjiaoxq);
                    ivend.setImageResource(R.mipmap.aldgongjiaoxq);
                    line.setBackgroundResource(R.mipmap.juse);
                    break;
                case 2:
                    ivstart.setImageResource(R.mipmap.aldditiexq);
                    ivend.setImageResource(R.mipmap.aldditiexq);
                    line.setBackgroundResource(R.mipmap.lvse);
                    break;
                case 4:
                    ivstart.setImageResource(R.mipmap.aldlunchuanxq);
                    ivend.setImageResource(R.mipmap.aldlunchuanxq);
                    line.setBackgroundResource(R.mipmap.lanse);
                    break;
            }
            tvstart.setText(node.sStopName);
            tvend.setText(node.eStopName);
            tvBusName.setText(node.lineName);
            tvStopNum.setText(String.format("%d站", node.viaStationNum));
            mContentView.addView(view);
        }
        addDividerView();
    }

    private void addDividerView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.route_bus_detail_divider_item, null);
        mContentView.addView(view);
    }

    /**
     * Also wired through the view binder's listener; pressing the top view closes the hosting
     * activity.
     */
    @OnClick({R.id.top_view})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_view:
                getActivity().finish();
                break;
        }
    }

    /**
     * Starts an analytics page session; hideFragment ends it under the same page name, so the two
     * names must match for the session to pair.
     */
    @Override
    public void showFragment() {
        MobclickAgent.onPageStart("RouteBusDetailFragment");
    }

    @Override
    public void hideFragment() {
        MobclickAgent.onPageEnd("RouteBusDetailFragment");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

}
