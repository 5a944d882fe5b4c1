/*
 * Shows the current user's shops in three tabs by audit state: auditing, approved and rejected.
 * Each time the screen starts, it fetches the full list through ShopAuth and sorts the entities
 * into one bucket per state. Tab taps set currentIndex, restyle the tab headers through updateBtn
 * and copy the chosen bucket into mItems through updateDate. mItems is the list the adapter reads,
 * so it must be changed in place. The adapter calls back into deleteItem after a deletion succeeds
 * on the server.
 */
package com.cybetia.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetia.R;
import com.cybetia.frame.BaseActivity;
import com.cybetia.login.LoginSharedPreference;

import java.util.ArrayList;
import java.util.List;

public class ShopManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private View auditingView;
    private View auditSuccessView;
    private View auditFailedView;

    private TextView auditingTv;
    private TextView auditSuccessTv;
    private TextView auditFailedTv;
    private TextView emptyTipTv;

    /**
     * The same instance is handed to the adapter, so it is cleared and refilled, never reassigned;
     * a new list here would leave the adapter showing stale rows.
     */
    private List<ShopEntity> mItems = new ArrayList<ShopEntity>();
    private List<ShopEntity> mItemsAuditing = new ArrayList<ShopEntity>();
    private List<ShopEntity> mItemsAuditSuccess = new ArrayList<ShopEntity>();
    private List<ShopEntity> mItemsAuditFailed = new ArrayList<ShopEntity>();

    /**
     * Selects the visible tab: 0 auditing, 1 approved, 2 rejected, matching the state codes. It
     * starts on auditing.
     */
    private int currentIndex = 0;

    private ListView shopListView;

    private ShopListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_manager);
        findViewById(R.id.back).setOnClickListener(this);

        findViewById(R.id.auditing_layout).setOnClickListener(this);
        findViewById(R.id.audit_success_layout).setOnClickListener(this);
        findViewById(R.id.audit_failed_layout).setOnClickListener(this);
        auditingView = findViewById(R.id.auditing_img);
        auditSuccessView = findViewById(R.id.audit_success_img);
        auditFailedView = findViewById(R.id.audit_failed_img);

        auditingTv = (TextView) findViewById(R.id.auditing_text);
        auditSuccessTv = (TextView) findViewById(R.id.audit_success_text);
        auditFailedTv = (TextView) findViewById(R.id.audit_failed_text);
        emptyTipTv = (TextView) findViewById(R.id.empty_tip);

        ((TextView) findViewById(R.id.title)).setText("标注管理");

        shopListView = (ListView) findViewById(R.id.shop_listview);
        mAdapter = new ShopListAdapter(this, mItems);
        shopListView.setAdapter(mAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is reloaded each time the activity becomes visible, so coming back from the
        // edit screen picks up changes.
        new ShopAuth().list(LoginSharedPreference.getInstance(this).getUid(), new ShopAuth.Callback<List<ShopEntity>>() {
            @Override
            public void onResponse(List<ShopEntity> obj) {
                // A null result keeps the previous buckets and view unchanged.
                if (obj != null) {
                    mItemsAuditing.clear();
                    mItemsAuditSuccess.clear();
                    mItemsAuditFailed.clear();

                    // state: 0 auditing, 1 audit success, 2 audit failed
                    for (ShopEntity entity : obj) {
                        switch (entity.getState()) {
                            case 1:
                                mItemsAuditSuccess.add(entity);
                                break;
                            case 2:
                                mItemsAuditFailed.add(entity);
                                break;
                            case 0:
                                mItemsAuditing.add(entity);
                                break;
                        }

                    }
                    // The view is refreshed for whichever tab is selected, so a reload keeps the
                    // user's current tab.
                    updateDate();
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(ShopManagerActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ShopManagerActivity.class);

        return intent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.auditing_layout:
                currentIndex = 0;
                updateBtn();
                updateDate();
                break;
            case R.id.audit_success_layout:
                currentIndex = 1;
                updateBtn();
                updateDate();
                break;
            case R.id.audit_failed_layout:
                currentIndex = 2;
                updateBtn();
                updateDate();
                break;
        }
    }

    /**
     * For example, with currentIndex 1 and three approved shops, mItems ends with those three and
     * the list is shown; with none, the list is hidden and the empty tip appears instead.
     */
    public void updateDate() {
        mItems.clear();
        switch (currentIndex) {
            case 0:
                mItems.addAll(mItemsAuditing);
                break;
            case 1:
                mItems.addAll(mItemsAuditSuccess);
                break;
            case 2:
                mItems.addAll(mItemsAuditFailed);
                break;
        }
        if (mItems.size() == 0) {
            shopListView.setVisibility(View.GONE);
            emptyTipTv.setVisibility(View.VISIBLE);
        } else {
            shopListView.setVisibility(View.VISIBLE);
            emptyTipTv.setVisibility(View.GONE);
            // The adapter is notified only when rows exist, because in the empty case the list is
            // hidden anyway.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * All three headers are reset to gray with their markers hidden first, so the earlier
     * selection is cleared before one tab is highlighted blue.
     */
    private void updateBtn() {
        auditFailedTv.setTextColor(getResources().getColor(R.color.font_gray3));
        auditFailedView.setVisibility(View.GONE);

        auditingTv.setTextColor(getResources().getColor(R.color.font_gray3));
        auditingView.setVisibility(View.GONE);

        auditSuccessTv.setTextColor(getResources().getColor(R.color.font_gray3));
        auditSuccessView.setVisibility(View.GONE);

        switch (currentIndex) {
            case 0:
                auditingTv.setTextColor(getResources().getColor(R.color.font_blue1));
                auditingView.setVisibility(View.VISIBLE);
                break;
            case 1:
                auditSuccessTv.setTextColor(getResources().getColor(R.color.font_blue1));
                auditSuccessView.setVisibility(View.VISIBLE);
                break;
            case 2:
                auditFailedTv.setTextColor(getResources().getColor(R.color.font_blue1));
                auditFailedView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The entity is removed from the bucket of the current tab, so it must belong to that tab.
     * List.remove takes out the first equal element and does nothing if none is found.
     */
    public void deleteItem(ShopEntity entity) {
        switch (currentIndex) {
            case 0:
                mItemsAuditing.remove(entity);
                break;
            case 1:
                mItemsAuditSuccess.remove(entity);
                break;
            case 2:
                mItemsAuditFailed.remove(entity);
                break;
        }
        // Rebuilds mItems from the changed bucket; when the last row is removed, this switches the
        // screen to the empty tip.
        updateDate();
    }
}
