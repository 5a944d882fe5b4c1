/*
 * Shows the turn-by-turn steps of one driving route, picked by index from RouteActivity's static
 * lists. onCreateView finishes the host activity when driveList is null or empty. Otherwise it
 * reads the index from the intent's "item_position" extra and inflates the layout once.
 * onViewCreated fills the header from mRouteDriveDataArrayList. It also adds a start row, merged
 * step rows and an end row once for each content layout. The index is read from both driveList and
 * mRouteDriveDataArrayList, so it must be valid in both.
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
import com.cybetia.libmap.search.structs.RouteDrive;
import com.cybetia.route.RouteActivity;
import com.cybetia.route.bean.RouteDriveData;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RouteDriveDetailFragment extends BaseFragment implements View.OnClickListener{

    private static Logger logger = Logger.getLogger(RouteDriveDetailFragment.class);

    @Bind(R.id.view_content)
    LinearLayout mContentView;

    @Bind(R.id.distance_tv)
    TextView mHeadDistance;

    @Bind(R.id.time_tv)
    TextView mHeadTime;

    @Bind(R.id.name1)
    TextView name1;

    @Bind(R.id.name2)
    TextView name2;

    @Bind(R.id.divider_icon)
    ImageView divider_icon;

    /**
     * Stays 0 when the intent has no "item_position" extra.
     */
    private int mPosition = 0;

    /**
     * Remembers which content layout already holds rows. Because rootView is reused, onViewCreated
     * can run again with the same layout, and this check keeps it from adding the rows twice.
     */
    private LinearLayout mFilledContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        logger.d("RouteDriveDetailFragment#onCreateView");
        // With no drive data the screen closes at once. Returning a null view also means the
        // framework does not call onViewCreated.
        if (RouteActivity.driveList == null || (RouteActivity.driveList != null && RouteActivity.driveList.size() == 0)) {
            logger.d("RouteDriveDetailFragment# driveList data is null");
            getActivity().finish();
            return null;
        }
        mPosition = getActivity().getIntent().getIntExtra("item_position", 0);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.route_detail_fragment, container, false);
            initView(rootView);
        }

        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeadData();
        if (mFilledContent != mContentView) {
            initData();
            mFilledContent = mContentView;
        }
    }

    /**
     * The route's name list must have at least one entry, because get(0) is read without a check.
     * With names [A, B, C], name1 shows A, name2 shows C and the divider appears; with a single
     * name, name2 and the divider are hidden.
     */
    private void initHeadData() {
        RouteDriveData data = RouteActivity.mRouteDriveDataArrayList.get(mPosition);
        mHeadDistance.setText(data.getDistance());
        mHeadTime.setText(data.getTime());
        name1.setText(data.getNameList().get(0));
        int size = data.getNameList().size();
        if (size > 1) {
            name2.setText(data.getNameList().get(size - 1));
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
        // start
        View viewStart = LayoutInflater.from(getActivity()).inflate(R.layout.route_detail_item, null);
        ImageView ivstart = (ImageView) viewStart.findViewById(R.id.icon);
        TextView tvstart = (TextView) viewStart.findViewById(R.id.text);
        ivstart.setImageResource(R.mipmap.aldqidianbig);
        tvstart.setText(String.format("起点（%s）", RouteActivity.mStartPoint.getName()));
        mContentView.addView(viewStart);
        // route: consecutive nodes with the same road and turn are merged into one item
        RouteDrive routeDrive = RouteActivity.driveList.get(mPosition);
        List<RouteDrive.Node> nodeList = routeDrive.getNodeList();
        int size = nodeList.size();
        // oldTurnType of -1 means no group is pending yet, so the first node never flushes a row.
        String oldRoadName = "";
        int oldTurnType = -1;
        int totalLength = 0;
        for (int i = 0; i < size; i++) {
            RouteDrive.Node node = nodeList.get(i);
            logger.d("RouteDriveDetailFragment#RouteDrive.Node node" + node.toString());
            String roadName = node.name;
            int turnType = node.turnType;
            if (oldTurnType != -1) {
                // A row is written whenever the road name changes (ignoring case) or the turn type
                // changes. For example, (Main, 11, 100), (Main, 11, 50), (Oak, 12, 30) gives one
                // row "Main 直行 150 米" here, and "Oak 左转 30 米" is written after the loop.
                if (!oldRoadName.equalsIgnoreCase(roadName) || oldTurnType != turnType) {
                    addView(oldRoadName, oldTurnType, totalLength);
                    totalLength = 0;
                }
            }
            totalLength = totalLength + node.length;
            oldRoadName = roadName;
            oldTurnType = turnType;
        }
        // Only the last group is flushed here, and only when its length is non-zero. An empty node
        // list adds no step rows.
        if (totalLength != 0) {
            addView(oldRoadName, oldTurnType, totalLength);
        }
        // end
        View viewEnd = LayoutInflater.from(getActivity()).inflate(R.layout.route_detail_item, null);
        ImageView ivEnd = (ImageView) viewEnd.findViewById(R.id.icon);
        TextView tvEnd = (TextView) viewEnd.findViewById(R.id.text);
        ivEnd.setImageResource(R.mipmap.aldzhongdianxq);
        tvEnd.setText("终点" + RouteActivity.mEndPoint.getName());
        View line = viewEnd.findViewById(R.id.bottom_line);
        // The end row is the last item, so its bottom separator is hidden.
        line.setVisibility(View.GONE);
        mContentView.addView(viewEnd);
    }

    private void addView(String roadName, int turnType, int length) {
        // The literal text "null" is shown as a blank road name. roadName must be non-null,
        // because it is dereferenced here.
        if (roadName.equalsIgnoreCase("null")) {
            roadName = "";
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.route_detail_item, null);
        ImageView iv = (ImageView) view.findViewById(R.id.icon);
        TextView tv = (TextView) view.findViewById(R.id.text);
        String text = "";
        int resourceId = 0;
        // Any turn type not listed keeps resource 0 and empty text, so its row shows no icon and
        // only the road name and the length.
        switch (turnType) {
            case 11:// 直行
                resourceId = R.mipmap.aldzhizou;
                text = "直行";
                break;
            case 12:// 左转
                resourceId = R.mipmap.aldzuozhuan;
                text = "左转";
                break;
            case 13:// 右转
                resourceId = R.mipmap.aldyouzhuan;
                text = "右转";
                break;
            case 14:// 调头
                resourceId = R.mipmap.aldtiaotou;
                text = "调头";
                break;
            case 21:// 沿左前方行驶
                resourceId = R.mipmap.aldqianzuozhuan;
                text = "沿左前方行驶";
                break;
            case 22:// 沿右前方行驶
                resourceId = R.mipmap.aldqianyouzhuan;
                text = "沿右前方行驶";
                break;
            case 23:// 左后转
                resourceId = R.mipmap.aldzuohouzhuan;
                text = "左后转";
                break;
            case 24:// 右后转
                resourceId = R.mipmap.aldyouhouzhuan;
                text = "右后转";
                break;
        }
        iv.setImageResource(resourceId);
        // For example, road "Oak", type 12 and length 30 give "Oak 左转 30 米".
        tv.setText(roadName + " " + text + " " + length + " 米");
        mContentView.addView(view);
    }

    @Override
    @OnClick({R.id.top_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_view:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void showFragment() {
        // Starts the analytics page span that hideFragment ends.
        MobclickAgent.onPageStart("RouteDriveDetailFragment");
    }

    @Override
    public void hideFragment() {
        MobclickAgent.onPageEnd("RouteDriveDetailFragment");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
