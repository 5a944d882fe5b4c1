/*
 * Base class for the app's fragments. It inflates the subclass layout, and once the view exists it
 * resolves the enter and exit animation ids, then runs initViews and initData. onCreateAnimation
 * plays those ids unless the subclass disables animation. onDestroy passes cleanup to onRelease,
 * and resume and pause are reported to Umeng analytics with the host activity.
 */
package com.welralio.Controller;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.welralio.R;

/**
 * Fragment基类
 */

public abstract class BaseFragment extends Fragment {
    private boolean animEnabled;
    /**
     * -1 means no animation chosen; initAnimations replaces it before use.
     */
    private int enterAnim;
    private int exitAnim;

    public BaseFragment() {
        this.animEnabled = true;
        this.enterAnim = -1;
        this.exitAnim = -1;
    }

    /**
     * Custom animations are used only when both getEnterAnim and getExitAnim are set. Otherwise
     * useTopAnimations picks the pair: top when true, bottom when false.
     */
    private void initAnimations() {
        // Example: enter returns a custom id but exit returns -1, and useTopAnimations is true.
        // Both ids then become top_in and top_out, so the custom enter id is dropped.
        enterAnim = getEnterAnim();
        exitAnim = getExitAnim();
        if (useTopAnimations()) {
            if (enterAnim == -1 || exitAnim == -1) {
                enterAnim = R.anim.top_in;
                exitAnim = R.anim.top_out;
            }
        } else {
            if (enterAnim == -1 || exitAnim == -1) {
                enterAnim = R.anim.bottom_in;
                exitAnim = R.anim.bottom_out;
            }
        }
    }

    public String getPageName() {
        return "";
    }

    public abstract boolean useTopAnimations();

    /**
     * The default of -1 leaves the choice to useTopAnimations.
     */
    public int getEnterAnim() {
        return -1;
    }

    public int getExitAnim() {
        return -1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the framework's own teardown, so subclasses release their resources last.
        onRelease();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When isAnimationEnabled() is false, null is returned, so no custom animation is played. The
        // ids are set in onViewCreated.
        if (!isAnimationEnabled())
            return null;

        // The transit and nextAnim arguments are ignored; only the enter flag picks the id.
        if (enter) {
            return AnimationUtils.loadAnimation(getContext(), enterAnim);
        }

        return AnimationUtils.loadAnimation(getContext(), exitAnim);
    }

    public abstract boolean isAnimationEnabled();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Animations are resolved first, and initData runs only after initViews.
        initAnimations();
        initViews();
        initData();
    }

    public abstract void initViews();

    public abstract void initData();

    public abstract void onRelease();

    /**
     * 获取布局
     */
    public abstract int getLayoutId();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setArguments(Bundle args) {
        try {
            super.setArguments(args);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here (false) because the fragment manager adds it to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    public <T extends View> T findView(int id) {
        // getView() is null before onCreateView returns and after onDestroyView, so calling this
        // then throws NullPointerException.
        return getView().findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(getActivity());
    }
}
