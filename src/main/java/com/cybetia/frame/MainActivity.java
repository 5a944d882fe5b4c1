/*
 * Main screen that holds the layout-declared fragments in a map keyed by string resource ids and
 * shows one at a time through setFragmentIndicator, which tracks the current id in showFragmentId.
 * Bottom-bar clicks go to showMapFragment or showMineFragment, which recolor the tab icons and
 * labels and then switch fragments. Side-menu callbacks forward city choices and outside taps to
 * the map fragment. On the first resume the welcome fragment is shown with loading requested, and
 * the activity stores itself in AppMap.mMainActivity.
 */
package com.cybetia.frame;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvaria.libutils.log.Logger;
import com.cybetia.R;
import com.cybetia.app.AppMap;
import com.cybetia.frame.MainFragment.Type;
import com.cybetia.libmap.MapManager;
import com.cybetia.welcome.WelcomeFragment;
import com.cybetia.widgets.CitySideMenuView;
import com.cybetia.widgets.CitySideMenuView.City;
import com.cybetia.widgets.CitySideMenuView.Mode;
import com.cybetia.widgets.ICitySideMenuCallback;

import java.util.HashMap;
import java.util.Set;

public class MainActivity extends BaseActivity implements OnClickListener, ICitySideMenuCallback {

    private static Logger logger = Logger
            .getLogger(MainActivity.class);

    private View bottombar_normal;
    private ImageView bottombar_map_iv;
    private TextView bottombar_map_tv;
    private ImageView bottombar_settled_iv;
    private TextView bottombar_settled_tv;
    private ImageView bottombar_mine_iv;
    private TextView bottombar_mine_tv;
    private CitySideMenuView mSideMenuView;
    /**
     * Resource id of the fragment now shown, or -1 before any switch. Resource ids are positive,
     * so the "> 0" checks elsewhere mean "a fragment is shown".
     */
    private int showFragmentId = -1;
    private RelativeLayout settled_mask;

    /**
     * Keyed by R.string ids, which serve only as unique keys. Every id passed to
     * setFragmentIndicator must be one of the six put in by initFragments, or get() returns null.
     */
    private HashMap<Integer, BaseFragment> mFragments = new HashMap<Integer, BaseFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        logger.d("MainActivity#onCreate");
        setContentView(R.layout.main_activity);
        initView();
        initFragments();
        // Set after initFragments, so code reaching the activity through AppMap finds the fragment
        // map already filled.
        AppMap.mMainActivity = this;
        setMask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        logger.d("MainActivity#onResume");
        if (showFragmentId == -1) {
            ((WelcomeFragment) mFragments.get(R.string.welcome_fragment)).setNeedLoad(true);
            setFragmentIndicator(R.string.welcome_fragment);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        logger.d("MainActivity#onPause");
    }

    private void initView() {
        logger.d("MainActivity#initView");

        settled_mask = (RelativeLayout) findViewById(R.id.settled_mask);
        // Returning true consumes every touch, so views under the mask get none while it is
        // visible.
        settled_mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        bottombar_normal = findViewById(R.id.bottombar_normal);
        bottombar_map_iv = (ImageView) findViewById(R.id.bottombar_map_image);
        bottombar_map_tv = (TextView) findViewById(R.id.bottombar_map_title);
        bottombar_settled_iv = (ImageView) findViewById(R.id.bottombar_settled_image);
        bottombar_settled_tv = (TextView) findViewById(R.id.bottombar_settled_title);
        bottombar_mine_iv = (ImageView) findViewById(R.id.bottombar_mine_image);
        bottombar_mine_tv = (TextView) findViewById(R.id.bottombar_mine_title);
        mSideMenuView = (CitySideMenuView) findViewById(R.id.sidemenu);
        mSideMenuView.setMenuClickCallback(this);
        mSideMenuView.setMode(Mode.RIGHT_TOP);
        mSideMenuView.hideMenu();
        findViewById(R.id.bottombar_map).setOnClickListener(this);
        findViewById(R.id.bottombar_settled).setOnClickListener(this);
        findViewById(R.id.bottombar_mine).setOnClickListener(this);
        findViewById(R.id.settled_mask_btn).setOnClickListener(this);

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        logger.d("MainActivity#onKeyDown");
        // With a fragment shown, the fragment decides. true falls through to the default handling
        // and false swallows the key. With showFragmentId still -1 the default handling runs
        // directly.
        return showFragmentId > 0 ?
                (mFragments.get(showFragmentId).onKeyDown(keyCode, event) ? super.onKeyDown(keyCode, event) : false)
                : super.onKeyDown(keyCode, event);
    }

    protected void initFragments() {
        logger.d("MainActivity#initFragments");
        // findFragmentById looks up fragments declared in main_activity, so this must run after
        // setContentView.
        mFragments.put(R.string.app_map, (BaseFragment) getFragmentManager().findFragmentById(R.id.main_fragment));
        mFragments.put(R.string.app_search, (BaseFragment) getFragmentManager().findFragmentById(R.id.search_fragment));
        mFragments.put(R.string.app_searchlist, (BaseFragment) getFragmentManager().findFragmentById(R.id.searchlist_fragment));
        mFragments.put(R.string.app_mine, (BaseFragment) getFragmentManager().findFragmentById(R.id.mine_fragment));
        mFragments.put(R.string.app_news, (BaseFragment) getFragmentManager().findFragmentById(R.id.news_fragment));
        mFragments.put(R.string.welcome_fragment, (BaseFragment) getFragmentManager().findFragmentById(R.id.welcome_fragment));
    }

    public void setFragmentIndicator(int resid) {
        logger.d("MainActivity#setFragmentIndicator %s", getString(resid));
        // Asking for the fragment already shown does nothing, which makes repeat calls cheap.
        if (showFragmentId != resid) {
            FragmentTransaction ftran = getFragmentManager().beginTransaction();
            if (showFragmentId > 0) {
                ftran.hide(mFragments.get(showFragmentId));
                mFragments.get(showFragmentId).hideFragment();
            } else {
                // On the first switch showFragmentId is -1, so all six fragments are hidden to
                // leave only the target visible. For example, the first call with the welcome id
                // hides all six and then shows welcome.
                Set<Integer> keys = mFragments.keySet();
                for (Integer key : keys) {
                    ftran.hide(mFragments.get(key));
                }
            }
            ftran.show(mFragments.get(resid));
            // showFragment and hideFragment run right away, before the transaction is committed
            // and applied.
            mFragments.get(resid).showFragment();
            showFragmentId = resid;
            // Allows committing after the activity state has been saved, at the cost that this
            // switch may be lost if the activity is restored.
            ftran.commitAllowingStateLoss();
        }
    }

    public void setBottomBarVisibility(int visibility) {
        logger.d("MainActivity#setBottomBarVisibility");
        bottombar_normal.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bottombar_map:
                showMapFragment(Type.Normal);
                break;
            case R.id.bottombar_settled:
                showMapFragment(Type.Settled);
                break;
            case R.id.bottombar_mine:
                showMineFragment();
                break;
            // The settled mask is hidden first. showMapFragment then keeps it hidden, because the
            // first-settled flag was already cleared when the mask was shown.
            case R.id.settled_mask_btn: {
                settled_mask.setVisibility(View.GONE);
                showMapFragment(Type.Settled);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onOutsideViewClick() {
        logger.d("MainActivity#onOutsideViewClick");
        MainFragment mainFragment = (MainFragment) mFragments.get(R.string.app_map);
        // Tapping outside the side menu asks the map fragment to reset its city list.
        mainFragment.resetCityList();

    }

    @Override
    public void onSideMenuItemClick(City city) {
        logger.d("MainActivity#onSideMenuItemClick --> %s %s", city.province, city.name);
        MainFragment mainFragment = (MainFragment) mFragments.get(R.string.app_map);
        mainFragment.moveToCity(city);

    }

    @Override
    public String onItemName(String name) {
        return name;
    }

    public void showMapFragment(Type type) {
        logger.d("MainActivity#showMapFragment --> %s", type.name());

        // Normal and Searchlist highlight the map tab and Settled highlights the settled tab. Any
        // other Type leaves those two tabs as they were, and the mine tab is always reset.
        if (type == Type.Normal || type == Type.Searchlist) {
            // For these types setFragmentIndicator is called again below with the same id, and
            // that second call does nothing.
            setFragmentIndicator(R.string.app_map);
            bottombar_map_iv.setImageDrawable(getResources().getDrawable(R.mipmap.aldditu_down));
            bottombar_map_tv.setTextColor(getResources().getColor(R.color.font_blue));
            bottombar_settled_iv.setImageDrawable(getResources().getDrawable(R.mipmap.aldbiaozhu_up));
            bottombar_settled_tv.setTextColor(getResources().getColor(R.color.font_black));
        } else if (type == Type.Settled) {
            bottombar_map_iv.setImageDrawable(getResources().getDrawable(R.mipmap.aldditu_up));
            bottombar_map_tv.setTextColor(getResources().getColor(R.color.font_black));
            bottombar_settled_iv.setImageDrawable(getResources().getDrawable(R.mipmap.aldbiaozhu_down));
            bottombar_settled_tv.setTextColor(getResources().getColor(R.color.font_blue));
        }

        bottombar_mine_iv.setImageDrawable(getResources().getDrawable(R.mipmap.aldwode_up));
        bottombar_mine_tv.setTextColor(getResources().getColor(R.color.font_black));

        MainFragment mainFragment = (MainFragment) mFragments.get(R.string.app_map);
        // The mode is changed before the switch, so showFragment sees the fragment already in its
        // new mode.
        mainFragment.changeMode(type);
        setFragmentIndicator(R.string.app_map);

        if (type == Type.Settled) {
            // The guide mask appears only the first time Settled is opened. The flag is cleared
            // and saved at once, so later visits and restarts hide it.
            if(MapManager.instance(this).getMapSettings().isFirstSettled()) {
                settled_mask.setVisibility(View.VISIBLE);
                MapManager.instance(this).getMapSettings().setIsFirstSettled(false);
                MapManager.instance(this).getMapSettings().save();
            } else {
                settled_mask.setVisibility(View.GONE);
            }
        }
    }

    public MainFragment getMapFragment() {
        return (MainFragment) mFragments.get(R.string.app_map);
    }

    private void setMask(){
    }

    /**
     * Sends the user to the home screen instead of calling super, so this activity is not finished
     * and stays in its task.
     */
    @Override
    public void onBackPressed() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    /**
     * News has no bottom-bar tab, so all three tabs are set to their unselected look.
     */
    public void showNewsFragment() {
        logger.d("MainActivity#showNewsFragment");
        bottombar_map_iv.setImageDrawable(getResources().getDrawable(R.mipmap.aldditu_up));
        bottombar_map_tv.setTextColor(getResources().getColor(R.color.font_black));
        bottombar_settled_iv.setImageDrawable(getResources().getDrawable(R.mipmap.aldbiaozhu_up));
        bottombar_settled_tv.setTextColor(getResources().getColor(R.color.font_black));
        bottombar_mine_iv.setImageDrawable(getResources().getDrawable(R.mipmap.aldwode_up));
        bottombar_mine_tv.setTextColor(getResources().getColor(R.color.font_black));
        setFragmentIndicator(R.string.app_news);
    }

    public void showMineFragment() {
        logger.d("MainActivity#showMineFragment");
        bottombar_map_iv.setImageDrawable(getResources().getDrawable(R.mipmap.aldditu_up));
        bottombar_map_tv.setTextColor(getResources().getColor(R.color.font_black));
        bottombar_settled_iv.setImageDrawable(getResources().getDrawable(R.mipmap.aldbiaozhu_up));
        bottombar_settled_tv.setTextColor(getResources().getColor(R.color.font_black));
        bottombar_mine_iv.setImageDrawable(getResources().getDrawable(R.mipmap.aldwode_down));
        bottombar_mine_tv.setTextColor(getResources().getColor(R.color.font_blue));
        setFragmentIndicator(R.string.app_mine);
    }

    public void updateCitylist() {
        // Toggles the city side menu, hiding it when it is shown and showing it otherwise.
        if (mSideMenuView.isShown()) {
            mSideMenuView.hideMenu();
        } else {
            mSideMenuView.showMenu();
        }
    }
}
