/*
 * Shows the step-by-step detail of one walking route, picked from lists held statically on
 * RouteActivity. onCreateView reads the chosen index from the activity intent and inflates and
 * binds the layout once, reusing it later; if walkList is null or empty it closes the activity
 * instead. onViewCreated fills the header from mRouteWalkDataArrayList and, once per view, builds
 * rows from walkList: a start row, one row per merged stretch of nodes, and an end row. Both lists
 * are read at the same mPosition, so they must line up. Tapping top_view closes the activity.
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
import com.cybetia.libmap.search.structs.RouteWalk;
import com.cybetia.route.RouteActivity;
import com.cybetia.route.bean.RouteWalkData;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RouteWalkDetailFragment extends BaseFragment implements View.OnClickListener {
    private static Logger  logger = Logger.getLogger(RouteWalkDetailFragment.class);
    @Bind(R.id.view_content)        LinearLayout        mContentView;
    @Bind(R.id.distance_tv)         TextView            mHeadDistance;
    @Bind(R.id.time_tv)             TextView            mHeadTime;
    @Bind(R.id.name1)               TextView            name1;
    @Bind(R.id.name2)               TextView            name2;
    @Bind(R.id.divider_icon)        ImageView           divider_icon;

    /**
     * Index of the chosen route, taken from the intent extra item_position with 0 as default; it
     * indexes both walkList and mRouteWalkDataArrayList.
     */
    private int                                         mPosition = 0;
    /**
     * The view most recently filled by initData; null until the first onViewCreated.
     */
    private View                                        mFilledView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        logger.d("RouteDetailFragment#onCreateView");
        // The second test only runs when walkList is non-null, so a null list and an empty list
        // both end in finish() and a null return, and no view is created.
        if (RouteActivity.walkList == null || (null != RouteActivity.walkList && 0 == RouteActivity.walkList.size())) {
            logger.d("RouteDetailFragment# walkList data is null");
            getActivity().finish();
        } else {
            mPosition = getActivity().getIntent().getIntExtra("item_position", 0);
            // rootView is held on BaseFragment and kept across view re-creation, so inflation and
            // ButterKnife binding happen only on the first call.
            if (this.rootView == null) {
                this.rootView = inflater.inflate(R.layout.route_detail_fragment, container, false);
                initView(this.rootView);
            }

            // A reused root view may still be attached to its old container, and Android allows a
            // view only one parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
            return this.rootView;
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
     * The first name is shown, blank when the name list is empty; the last is shown with the
     * divider only when there are two or more.
     */
    private void initHeadData() {
        // get throws if mPosition is not a valid index of this list.
        RouteWalkData item = RouteActivity.mRouteWalkDataArrayList.get(mPosition);
        mHeadDistance.setText(item.getDistance());
        mHeadTime.setText(item.getTime());

        int routeSize = item.getNameList().size();
        name1.setText(routeSize > 0 ? item.getNameList().get(0) : "");
        if (routeSize > 1) {
            name2.setText(item.getNameList().get(routeSize - 1));
            name2.setVisibility(View.VISIBLE);
            divider_icon.setVisibility(View.VISIBLE);
            name2.setVisibility(View.VISIBLE);
        } else {
            name2.setVisibility(View.GONE);
            divider_icon.setVisibility(View.GONE);
            name2.setVisibility(View.GONE);
        }
    }

    private void initView(View rootView) {
        ButterKnife.bind(this, rootView);
    }

    private void initData() {

        // Inflated with a null parent, so layout params on the item layout's root are not taken
        // from mContentView.
        View start = LayoutInflater.from(getActivity()).inflate(R.layout.route_detail_item, null);
        ImageView ivstart = (ImageView) start.findViewById(R.id.icon);
        TextView tvstart = (TextView) start.findViewById(R.id.text);
        ivstart.setImageResource(R.mipmap.aldqidianbig);
        tvstart.setText(String.format("起点（%s）", RouteActivity.mStartPoint.getName()));
        mContentView.addView(start);

        RouteWalk routeWalk = RouteActivity.walkList.get(mPosition);
        List<RouteWalk.Node> nodeList = routeWalk.getNodeList();
        int size = nodeList.size();
        // Consecutive nodes with the same road name (ignoring case) and the same turn type merge
        // into one row with summed length; -1 marks that no node has been read yet. Example:
        // (A,11,50), (A,11,30), (B,12,20) gives a row A 80, then B 20 after the loop.
        String oldRoadName = "";
        int oldTurnType = -1;
        int length = 0;
        for (int i = 0; i < size; i++) {
            RouteWalk.Node node = nodeList.get(i);
            logger.d("RouteDetailFragment#RouteWalk.Node node" + node.toString());
            String roadName = node.name;
            int turnType = node.turnType;

            // A row for the previous group is added only when the current node starts a new group,
            // so the last group is left for after the loop.
            if (oldTurnType != -1) {
                if (!oldRoadName.equalsIgnoreCase(roadName) || (oldTurnType != turnType)) {

                    addView(oldRoadName, oldTurnType, length);
                    length = 0;
                }
            }
            length += node.length;
            oldRoadName = roadName;
            oldTurnType = turnType;
        }
        // The trailing group is added only when its summed length is non-zero, so an empty node
        // list adds no middle rows.
        if (length != 0) {
            addView(oldRoadName, oldTurnType, length);
        }

        View end = LayoutInflater.from(getActivity()).inflate(R.layout.route_detail_item, null);
        ImageView ivEnd = (ImageView) end.findViewById(R.id.icon);
        TextView tvEnd = (TextView) end.findViewById(R.id.text);
        ivEnd.setImageResource(R.mipmap.aldzhongdianxq);
        tvEnd.setText("终点" + RouteActivity.mEndPoint.getName());
        // The end row is the last row, so its bottom connecting line is hidden.
        View view = end.findViewById(R.id.bottom_line);
        view.setVisibility(View.GONE);
        mContentView.addView(end);
    }

    /**
     * Adds one row for a merged stretch; the text is the road name, the action and the length in
     * metres, joined by spaces.
     */
    private void addView(String roadName, int turnType, int length) {
        int icon = 0;
        String action = "";
        // A road name spelled null, in any letter case, is shown blank.
        if (roadName.equalsIgnoreCase("null")) {
            roadName = "";
        }

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.route_detail_item, null);
        ImageView iv = (ImageView) rootView.findViewById(R.id.icon);
        TextView tv = (TextView) rootView.findViewById(R.id.text);

        // A turn code with no matching case keeps icon 0 and an empty action, so the row shows no
        // image, only the name and length.
        switch (turnType) {
            case 11: { //直行
                icon = R.mipmap.aldzhizou;
                action = "直行";
            }
            break;
            case 12: {//左转
                icon = R.mipmap.aldzuozhuan;
                action = "左转";
            }
            break;
            case 13: {//右转
                icon = R.mipmap.aldyouzhuan;
                action = "右转";
            }
            break;
            case 14: {//掉头
                icon = R.mipmap.aldtiaotou;
                action = "调头";
            }
            break;
            case 21: {//沿左前方行驶
                icon = R.mipmap.aldqianzuozhuan;
                action = "沿左前方行驶";
            }
            break;
            case 22: {//沿右前方行驶
                icon = R.mipmap.aldqianyouzhuan;
                action = "沿右前方行驶";
            }
            break;
            case 23: {//左后转
                icon = R.mipmap.aldzuohouzhuan;
                action = "左后转";
            }
            break;
            case 24: {//右后转
                icon = R.mipmap.aldyouhouzhuan;
                action = "右后转";
            }
            break;
        }
        iv.setImageResource(icon);
        tv.setText(roadName + " " + action + " " + length + " 米");
        mContentView.addView(rootView);
    }

    @Override
    @OnClick({R.id.top_view})
    public void onClick(View v) {
        // Only top_view is routed here by the view binder, and it closes the host activity.
        switch (v.getId()) {
            case R.id.top_view:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showFragment() {
        // Starts Umeng page timing under this fragment's name; hideFragment ends it with the same
        // name, so the two strings must match.
        MobclickAgent.onPageStart("RouteWalkDetailFragment");
    }

    @Override
    public void hideFragment() {
        MobclickAgent.onPageEnd("RouteWalkDetailFragment");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, so this fragment consumes none.
        return false;
    }

}
