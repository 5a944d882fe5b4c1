/*
 * Base for the route list fragments. It holds the bound list, empty-state and start/end label
 * views, plus a blocking waiting dialog. Subclasses call setEmptyView to switch between list and
 * message, and switchPosition to swap origin and destination. That swap changes both the labels
 * and RouteActivity's static start and end points, so the two stay in step. The empty click, key
 * and show/hide overrides give subclasses no-op defaults.
 */
package com.cybetia.route.fragment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.cybetia.R;
import com.cybetia.common.WaitingDialog;
import com.cybetia.frame.BaseFragment;
import com.cybetia.libmap.search.structs.PositionBase;
import com.cybetia.route.RouteActivity;

public class RouteBaseFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Bind(R.id.list)
    protected ListView mListView;

    @Bind(R.id.empty_view)
    protected RelativeLayout mEmptyView;

    @Bind(R.id.empty_iv)
    protected ImageView mEmptyIv;

    @Bind(R.id.empty_tv)
    protected TextView mEmptyTv;

    @Bind(R.id.dangqian_tv)
    protected TextView mStartTv;

    @Bind(R.id.mudidi_tv)
    protected TextView mEndTv;

    protected boolean mbLoading = false;

    protected WaitingDialog mWaitingDialog;

    /**
     * Must run before showWaitingDialog has any effect. Making the dialog non-cancelable stops the
     * back key from dismissing it while work is in progress.
     */
    protected void initWaitingDialog() {
        mWaitingDialog = new WaitingDialog(getActivity(), R.style.basedialog);
        mWaitingDialog.setCancelable(false);
    }

    protected void showWaitingDialog() {
        if (mWaitingDialog != null) {
            mWaitingDialog.show();
        }
    }

    @Override
    protected void hideWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    public void showFragment() {

    }

    @Override
    public void hideFragment() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false so the key is reported as not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * A null or empty tip shows the list and hides the empty view; any other text shows the
     * message in place of the list. The empty-state image is not changed here.
     */
    protected void setEmptyView(String tips) {
        if (TextUtils.isEmpty(tips)) {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyTv.setText(tips);
            mListView.setVisibility(View.GONE);
        }
    }

    protected void switchPosition(){
        String temp = mStartTv.getText().toString();
        mStartTv.setText(mEndTv.getText().toString());
        mEndTv.setText(temp);

        // RouteActivity's points are static, so this swap is visible to every screen that reads
        // them, not just this fragment.
        PositionBase tempPos = RouteActivity.mStartPoint;
        RouteActivity.mStartPoint = RouteActivity.mEndPoint;
        RouteActivity.mEndPoint = tempPos;
    }
}
