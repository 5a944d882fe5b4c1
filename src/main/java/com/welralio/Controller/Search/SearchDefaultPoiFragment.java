/*
 * Shows a fixed grid of default POI entries, laid out by a UCGridLayoutManager given 3. It hands a
 * tapped entry to the rest of the app as a DefaultPoiEvent on the default EventBus, carrying the
 * entry's label and type. Before posting, it clears PoiAroundFragment.isOverlaySuppressed so the
 * next refreshOverlay there draws markers again.
 */
package com.welralio.Controller.Search;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.welralio.Controller.BaseFragment;
import com.welralio.Controller.adapter.DefaultPoiAdapter;
import com.welralio.FragmentFactory;
import com.welralio.Model.event.DefaultPoiEvent;
import com.welralio.R;
import com.welralio.Util.FragmentTransactionHelper;

import org.greenrobot.eventbus.EventBus;

public class SearchDefaultPoiFragment extends BaseFragment {
    private FrameLayout contentLayout;
    private RecyclerView recyclerView;
    private DefaultPoiAdapter resultAdapter;
    private SearchListFragment controller;
    private FragmentTransactionHelper transactionHelper;
    /**
     * Returned by getPageName.
     */
    String tag = "SearchDefaultPoiFragment";

    public SearchDefaultPoiFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_searchdefaultpoi;
    }

    @Override
    public String getPageName() {
        return this.tag;
    }

    @Override
    public int getEnterAnim() {
        return R.anim.bottom_in_200;
    }

    @Override
    public int getExitAnim() {
        return R.anim.bottom_out_200;
    }

    @Override
    public void initViews() {
        this.contentLayout = (FrameLayout) this.findView(R.id.fl_content);
        this.recyclerView = (RecyclerView) this.findView(R.id.recycler);
    }

    @Override
    public boolean useTopAnimations() {
        return false;
    }

    @Override
    public void initData() {
        this.transactionHelper = FragmentTransactionHelper.getInstance(this.getActivity());
        this.controller = (SearchListFragment) FragmentFactory.getFragment(SearchListFragment.class.getName());
        UCGridLayoutManager layoutManager = new UCGridLayoutManager(this.getContext(), 3);
        layoutManager.setCanScroll(false);
        this.recyclerView.setLayoutManager(layoutManager);
        // The flag is reset before the post, so a subscriber that runs during the post already
        // sees it cleared.
        this.resultAdapter = new DefaultPoiAdapter(this.getContext(), (label, type) -> {
            PoiAroundFragment.isOverlaySuppressed = false;
            EventBus.getDefault().post(new DefaultPoiEvent(label, type));
        });
        this.recyclerView.setAdapter(this.resultAdapter);
    }

    @Override
    public boolean isAnimationEnabled() {
        return true;
    }

    @Override
    public void onRelease() {
    }
}
