/*
 * Shows routes between a start and an end point by walking, bus or driving, in either a list mode
 * or a map mode. createIntent stores the points and distance in static fields rather than in the
 * intent, and onCreate finishes at once if either point is missing. The four fragments are
 * declared in the layout and kept in a map keyed by string resource id; setFragmentIndicator hides
 * the shown fragment and shows the chosen one. AppConfig.type holds the selected travel mode: on
 * first resume it is chosen from the distance, and top bar clicks change it, switching the list
 * fragment or refreshing the map.
 */
package com.cybetia.route;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvaria.libutils.log.Logger;
import com.cybetia.R;
import com.cybetia.frame.AppConfig;
import com.cybetia.frame.BaseActivity;
import com.cybetia.frame.BaseFragment;
import com.cybetia.libmap.search.structs.PositionBase;
import com.cybetia.libmap.search.structs.RouteBase;
import com.cybetia.libmap.search.structs.RouteBus;
import com.cybetia.libmap.search.structs.RouteDrive;
import com.cybetia.libmap.search.structs.RouteWalk;
import com.cybetia.route.bean.RouteBusData;
import com.cybetia.route.bean.RouteDriveData;
import com.cybetia.route.bean.RouteWalkData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RouteActivity extends BaseActivity {

    private static Logger logger = Logger.getLogger(RouteActivity.class);

    /**
     * Public static, so this route state lives for the whole process; createIntent sets it before
     * launch.
     */
    public static PositionBase mStartPoint;
    public static PositionBase mEndPoint;
    public static RouteBus.Mode busMode = RouteBus.Mode.less_transfers;
    /**
     * Set to null by initData on each creation.
     */
    public static List<RouteDrive> driveList = null;
    public static List<RouteBus> busList = null;
    public static List<RouteWalk> walkList = null;


	/*地图数据集合*/

    public static ArrayList<RouteWalkData> mRouteWalkDataArrayList = null;
    /**
     * These lists are cleared in place by initData rather than replaced, so anything holding a
     * reference sees them emptied.
     */
    public static ArrayList<RouteBusData> mRouteBusDataArrayList = null;
    public static ArrayList<RouteDriveData> mRouteDriveDataArrayList = null;

    /**
     * Compared with 200 in onResume to pick the default travel mode.
     */
    public static float mDistance = 0;


    @Bind(R.id.buxing_iv)
    ImageView mWalkIv;
    @Bind(R.id.gongjiao_iv)
    ImageView mBusIv;
    @Bind(R.id.jiache_iv)
    ImageView mDriveIv;

    /**
     * Keys are string resource ids; values are the fragments declared in the layout.
     */
    private HashMap<Integer, BaseFragment> mFragments = new HashMap<Integer, BaseFragment>();
    /**
     * -1 means nothing is shown yet, which makes setFragmentIndicator hide all fragments first and
     * onResume pick a default mode.
     */
    private int showFragmentId = -1;

    /*地图模式*/
    private static final int MODE_MAP = 0X65;
    private static final int MODE_LIST = 0X67;
    /**
     * Starts in list mode; showMapFragment and backFromMap switch it.
     */
    private int mMode = MODE_LIST;


    /**
     * The returned intent carries no extras; the points and distance reach the activity only
     * through the static fields set here.
     */
    public static Intent createIntent(Context context, PositionBase startPoint, PositionBase endPoint, float distance) {
        Intent intent = new Intent(context, RouteActivity.class);
        mStartPoint = startPoint;
        mEndPoint = endPoint;
        mDistance = distance;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.d("RouteActivity#onCreate");


        // Either point can be null if the activity starts without createIntent, and then it closes
        // without setting a layout.
        if ((mStartPoint == null || mEndPoint == null)) {
            logger.d("RouteActivity#Start or End Point is null");
            finish();
        } else {
            setContentView(R.layout.activity_route);
            ButterKnife.bind(this);
            initData();
            initFragments();
        }
    }

    /**
     * Drops the route lists and empties the data lists so results from an earlier route are not
     * shown.
     */
    public void initData() {
        if (driveList != null) {
            driveList.clear();
            driveList = null;
        }
        if (busList != null) {
            busList.clear();
            busList = null;
        }
        if (walkList != null) {
            walkList.clear();
            walkList = null;
        }
        if (mRouteWalkDataArrayList != null) {
            mRouteWalkDataArrayList.clear();
        } else {
            mRouteWalkDataArrayList = new ArrayList<>();
        }
        if (mRouteBusDataArrayList != null) {
            mRouteBusDataArrayList.clear();
        } else {
            mRouteBusDataArrayList = new ArrayList<>();
        }
        if (mRouteDriveDataArrayList != null) {
            mRouteDriveDataArrayList.clear();
        } else {
            mRouteDriveDataArrayList = new ArrayList<>();
        }
    }

    private void initFragments() {
        // The fragments come from the layout, so they exist only after setContentView.
        mFragments.put(R.string.route_map_fragment, (BaseFragment) getFragmentManager().findFragmentById(R.id.route_map_fragment));
        mFragments.put(R.string.route_walk_fragment, (BaseFragment) getFragmentManager().findFragmentById(R.id.route_walk_fragment));
        mFragments.put(R.string.route_bus_fragment, (BaseFragment) getFragmentManager().findFragmentById(R.id.route_bus_fragment));
        mFragments.put(R.string.route_drive_fragment, (BaseFragment) getFragmentManager().findFragmentById(R.id.route_drive_fragment));
    }

    /**
     * Does nothing if resid is already shown. The first call hides all four fragments and later
     * calls hide only the previous one, so exactly one stays visible; the showFragment and
     * hideFragment callbacks run before the commit.
     */
    private void setFragmentIndicator(int resid) {
        logger.d("RouteActivity#setFragmentIndicator %s", getString(resid));
        if (showFragmentId != resid) {
            FragmentTransaction ftran = getFragmentManager().beginTransaction();
            if (showFragmentId > 0) {
                ftran.hide(mFragments.get(showFragmentId));
                mFragments.get(showFragmentId).hideFragment();
            } else {
                Set<Integer> keys = mFragments.keySet();
                for (Integer key : keys) {
                    ftran.hide(mFragments.get(key));
                }
            }

            ftran.show(mFragments.get(resid));
            mFragments.get(resid).showFragment();
            showFragmentId = resid;
            ftran.commit();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs only until a fragment has been shown; later resumes keep the user's choice. For
        // example, a distance of 350 picks drive, while 150 or exactly 200 picks walk.
        if (showFragmentId == -1) {
            RouteBase.Type type;
            if (mDistance > 200) {
                type = RouteBase.Type.drive;
            } else {
                type = RouteBase.Type.walk;
            }
            AppConfig.type = type;
            switchTopbar(type);
            switchButtonByType(type);
        }

    }

    @OnClick({R.id.back_rl, R.id.buxing_rl, R.id.gongjiao_rl, R.id.jiache_rl})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                back();
                break;
            case R.id.buxing_rl:
                onTopBarClick(RouteBase.Type.walk);
                break;
            case R.id.gongjiao_rl:
                onTopBarClick(RouteBase.Type.bus);
                break;
            case R.id.jiache_rl:
                onTopBarClick(RouteBase.Type.drive);
                break;
            default:
                break;
        }
    }


    private void back() {
        if (mMode == MODE_MAP) {
            backFromMap();
        } else {
            finish();
        }
    }


    private void onTopBarClick(RouteBase.Type type) {
        // Tapping the mode already selected does nothing.
        if (AppConfig.type != type) {
            AppConfig.type = type;
            switchTopbar(type);
            switch (mMode) {
                // In map mode the map fragment stays and is told to show the new mode; in list
                // mode the list fragment for that mode is shown.
                case MODE_MAP:
                    showMapFragment();
                    break;
                case MODE_LIST:
                    switchButtonByType(type);
                    break;
                default:

                    break;
            }

        }
    }

    private void switchButtonByType(RouteBase.Type type) {
        switch (type) {
            case bus:
                setFragmentIndicator(R.string.route_bus_fragment);
                break;
            case drive:
                setFragmentIndicator(R.string.route_drive_fragment);
                break;
            case walk:
                setFragmentIndicator(R.string.route_walk_fragment);
                break;

            default:
                break;
        }
    }


    /**
     * All three icons are reset to their up image first, so only the selected mode shows its down
     * image.
     */
    private void switchTopbar(RouteBase.Type type) {
        mWalkIv.setImageResource(R.mipmap.aldbuxing_up);
        mBusIv.setImageResource(R.mipmap.aldgongjiao_up);
        mDriveIv.setImageResource(R.mipmap.aldjiache_up);
        switch (type) {
            case bus:
                mBusIv.setImageResource(R.mipmap.aldgongjiao_down);
                break;
            case drive:
                mDriveIv.setImageResource(R.mipmap.aldjiache_down);
                break;
            case walk:
                mWalkIv.setImageResource(R.mipmap.aldbuxing_down);
                break;
            default:
                break;
        }
    }

    /**
     * The first call switches to the map fragment. When already in map mode, showFragment is
     * called on the map fragment directly, because setFragmentIndicator skips an id that is
     * already shown.
     */
    public void showMapFragment() {
        if (mMode == MODE_MAP) {
            changeMapData();
        } else {
            mMode = MODE_MAP;
            setFragmentIndicator(R.string.route_map_fragment);
        }
    }


    private void changeMapData() {
        mFragments.get(R.string.route_map_fragment).showFragment();
    }


    /**
     * Returns to the list fragment for the current AppConfig.type; does nothing in list mode.
     */
    public void backFromMap() {
        if (mMode != MODE_LIST) {
            mMode = MODE_LIST;
            switchButtonByType(AppConfig.type);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        logger.d("RouteActivity#onKeyDown");
        boolean consumed = false;
        // Back leaves map mode first and finishes only from the list, and is reported as handled;
        // every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           back();
           consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }


}
