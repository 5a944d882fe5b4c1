/*
 * Shows a four-column vertical grid of life services built from a parcelable list passed in the
 * launching intent, and lets a button hand off to ActivityLauncher. initData reads the list, wires
 * LifeServiceAdapter with a detail callback, and sizes grid cells through
 * LifeServiceGridSpanLookup. initData uses the views assigned in initView, so initView must run
 * first. The back icon's click listener is swapped as the screen changes: LifeServiceBackListener
 * first, then LifeServiceHideClickListener from hideTips, then LifeServiceCloseListener from
 * createFadeOutAnimation.
 */
package com.welralio.Controller.Menu;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welralio.ActivityLauncher;
import com.welralio.Controller.BaseActivity;
import com.welralio.Controller.Menu.lifeservice.LifeServiceAdapter;
import com.welralio.R;

import java.util.ArrayList;

public class LifeServiceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which the caller puts the parcelable list that fills the grid.
     */
    public static String EXTRA_BEAN = "bean";
    private ImageView backIcon;
    private RecyclerView serviceList;
    private Button sdkButton;
    String sdkParamOne;
    String sdkParamTwo;
    String sdkParamThree;

    int sdkType;

    LinearLayout tipsLayout;

    private boolean tipsShown = false;
    GridLayoutManager layoutManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_life_service;
    }

    @Override
    protected void initView() {
        backIcon = (ImageView) $(R.id.iv_back);
        serviceList = (RecyclerView) $(R.id.rv_life_service);
        backIcon.setOnClickListener(this);
        tipsLayout = (LinearLayout) $(R.id.ll_life_service_tips);
        sdkButton = (Button) $(R.id.btn_life_service_sdk);
        sdkButton.setOnClickListener(this);
        // A View keeps one click listener, so this replaces the activity set just above. onClick
        // has no back-icon case anyway.
        backIcon.setOnClickListener(new LifeServiceBackListener(this));
    }
    @Override
    protected void initData() {
        // Raw list handed straight to the adapter. If the intent has no such extra,
        // getParcelableArrayListExtra returns null.
        ArrayList list = getIntent().getParcelableArrayListExtra(EXTRA_BEAN);

        // Four spans per row, vertical scrolling, not reversed.
        layoutManager = new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false);
        serviceList.setLayoutManager(layoutManager);
        LifeServiceAdapter adapter = new LifeServiceAdapter(this, list, new LifeServiceDetailCallback(this));
        serviceList.setAdapter(adapter);
        // The lookup receives the adapter, so the number of the four columns an item takes can
        // depend on the adapter's items.
        layoutManager.setSpanSizeLookup(new LifeServiceGridSpanLookup(this, adapter));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.btn_life_service_sdk:
                // Passes sdkParamOne and sdkType as they stand when clicked, then hides the tips
                // panel.
                ActivityLauncher.handleRequestCode(this, sdkParamOne, sdkType);
                tipsLayout.setVisibility(View.GONE);

                break;

        }

    }
    /**
     * Fades the tips panel in over 300 ms and routes later back-icon clicks to
     * LifeServiceHideClickListener.
     */
    final void hideTips(){
        tipsLayout.setVisibility(View.VISIBLE);
        Animation animation = createFadeInAnimation();
        tipsLayout.setAnimation(animation);
        backIcon.setOnClickListener(new LifeServiceHideClickListener(this));

    }
    /**
     * Besides building a 300 ms fade from alpha 1 to 0, this clears tipsShown and swaps the back
     * listener to LifeServiceCloseListener. Merely creating the animation changes that state, even
     * if it never plays.
     */
    public Animation createFadeOutAnimation(){
        Animation fadeout=new AlphaAnimation(1f,0f);
        fadeout.setDuration(300);
        tipsShown=false;
        backIcon.setOnClickListener(new LifeServiceCloseListener(this));
        return fadeout;
    }
    /**
     * Pure factory with no side effects: alpha 0 to 1 over 300 ms.
     */
    public Animation createFadeInAnimation(){
        Animation fadein=new AlphaAnimation(0f,1f);
        fadein.setDuration(300);
        return fadein;
    }

}
