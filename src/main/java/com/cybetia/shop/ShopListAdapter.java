/*
 * Shows a user's shops as list rows, one per entity, and handles the taps on each row's action
 * buttons. getView reuses row views through a ViewHolder kept in the view tag. It fills in the
 * time, photo, name and type, then shows or hides the failure reason and the action views
 * according to the audit state. Each bind attaches one ItemOnClickListener carrying that row's
 * entity. The listener opens the edit screen, deletes through ShopAuth after a confirmation
 * dialog, or moves the main map to the shop and closes this screen.
 */
package com.cybetia.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetia.R;
import com.cybetia.app.AppMap;
import com.cybetia.frame.MainFragment;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.control.MapControl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class ShopListAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, for dialogs and toasts, and for starting activities; the delete and
     * show-map paths also cast it to an activity type.
     */
    private final Context mContext;
    /**
     * Kept by reference, not copied, so any change the owner makes to this list shows up here
     * after notifyDataSetChanged.
     */
    private final List<ShopEntity> mItems;

    public ShopListAdapter(Context context, List<ShopEntity> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is refilled or an
        // item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopEntity entity = mItems.get(position);
        // A new row is inflated and its child views looked up once; a recycled row gets them back
        // from its tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop, null);
            holder.shopDeleteView = convertView.findViewById(R.id.shop_delete);
            holder.shopTimeTv = (TextView) convertView.findViewById(R.id.shop_time);
            holder.shopNameTv = (TextView) convertView.findViewById(R.id.shop_name);
            holder.shopTypeTv = (TextView) convertView.findViewById(R.id.shop_type);
            holder.shopPhotoTv = (ImageView) convertView.findViewById(R.id.shop_photo);

            holder.shopMsgLayout = (LinearLayout) convertView.findViewById(R.id.shop_msg_layout);
            holder.shopErrorMsgTv = (TextView) convertView.findViewById(R.id.shop_error_msg);

            holder.shopAuditSuccessLayout = (LinearLayout) convertView.findViewById(R.id.shop_audit_success);
            holder.shopEditTv = (TextView) convertView.findViewById(R.id.shop_edit);
            holder.shopShowMapTv = (TextView) convertView.findViewById(R.id.shop_show_map);
            holder.shopSubmitTv = (TextView) convertView.findViewById(R.id.shop_submit);
            holder.shopAuditingTv = (TextView) convertView.findViewById(R.id.shop_audit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A fresh listener is made on every bind because a recycled row would otherwise still act
        // on the entity it showed before.
        ItemOnClickListener listener = new ItemOnClickListener(entity);
        holder.shopEditTv.setOnClickListener(listener);
        holder.shopShowMapTv.setOnClickListener(listener);
        holder.shopSubmitTv.setOnClickListener(listener);
        holder.shopAuditingTv.setOnClickListener(listener);
        holder.shopDeleteView.setOnClickListener(listener);

        holder.shopTimeTv.setText(entity.getTime());

        // The image address is the entity's prefix joined directly to its photo value, with no
        // separator added.
        ImageLoader.getInstance().displayImage(entity.getPrefix()+entity.getPhoto(),holder.shopPhotoTv);
        holder.shopNameTv.setText(entity.getName());
        // type 0: enterprise, otherwise personal
        holder.shopTypeTv.setText("类型：" + (entity.getType() == 0 ? "企业" : "个人"));

        // state 2: audit failed
        if (entity.getErrorMsg() == null || "".equals(entity.getErrorMsg()) || entity.getState() != 2) {
            holder.shopMsgLayout.setVisibility(View.GONE);
        } else {
            holder.shopMsgLayout.setVisibility(View.VISIBLE);
            holder.shopErrorMsgTv.setText("未通过原因：" + entity.getErrorMsg());
        }
        // state: 0 auditing, 1 audit success, 2 audit failed
        switch (entity.getState()) {
            case 1:
                holder.shopAuditSuccessLayout.setVisibility(View.VISIBLE);
                holder.shopSubmitTv.setVisibility(View.GONE);
                holder.shopAuditingTv.setVisibility(View.GONE);
                break;
            case 2:
                holder.shopAuditSuccessLayout.setVisibility(View.GONE);
                holder.shopSubmitTv.setVisibility(View.VISIBLE);
                holder.shopAuditingTv.setVisibility(View.GONE);
                break;
            case 0:
                holder.shopAuditSuccessLayout.setVisibility(View.GONE);
                holder.shopSubmitTv.setVisibility(View.GONE);
                holder.shopAuditingTv.setVisibility(View.VISIBLE);
                break;
        }
        return convertView;
    }

    /**
     * Caches the row's child views so scrolling does not repeat findViewById for each bind.
     */
    class ViewHolder {
        View shopDeleteView;
        TextView shopTimeTv;
        TextView shopNameTv;
        TextView shopTypeTv;
        ImageView shopPhotoTv;
        LinearLayout shopMsgLayout;
        TextView shopErrorMsgTv;

        LinearLayout shopAuditSuccessLayout;
        TextView shopEditTv;
        TextView shopShowMapTv;

        TextView shopSubmitTv;

        TextView shopAuditingTv;
    }

    private String getTimeString(long time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return df.format(time);
    }

    /**
     * One instance serves all five clickable views of a row and tells them apart by view id.
     */
    class ItemOnClickListener implements View.OnClickListener {
        private final ShopEntity entity;

        public ItemOnClickListener(ShopEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.shop_submit:
                    // A failed shop is resubmitted through the same edit screen as the edit
                    // button, keyed by the shop id.
                    mContext.startActivity(ShopEditActivity.createIntent(mContext, entity.getId()));
                    break;
                case R.id.shop_delete:
                    // Deletion runs only after the user confirms in this dialog; cancelling just
                    // dismisses it.
                    AlertDialog dialog = new AlertDialog.Builder(mContext)
                            .setTitle("提示")
                            .setMessage(mContext.getString(R.string.shop_delete_item))
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    ((ShopManagerActivity)mContext).showWaitingDialog("发送中...");
                                    new ShopAuth().delete(entity.getId(), new ShopAuth.Callback<Boolean>() {
                                        @Override
                                        public void onResponse(Boolean obj) {
                                            ((ShopManagerActivity)mContext).hideWaitingDialog();
                                            ((ShopManagerActivity)mContext).deleteItem(entity);
                                        }

                                        @Override
                                        public void onError(String error) {
                                            ((ShopManagerActivity)mContext).hideWaitingDialog();
                                            Toast.makeText(mContext,error,Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create();

                    dialog.show();
                    break;
                case R.id.shop_edit:
                    mContext.startActivity(ShopEditActivity.createIntent(mContext, entity.getId()));
                    break;
                case R.id.shop_show_map:
                    // The current zoom level is kept so the map recentres on the shop without
                    // changing scale.
                    int level = MapControl.instance().getMapLevel();
                    MapPoint mapPoint = new MapPoint(MapPoint.MODE.GPS, level, entity.getLatitude(), entity.getLongitude());
                    MapControl.instance().moveMapView(mapPoint);
                    // The id is narrowed to int here, so the map fragment learns which shop to
                    // mark before it is shown.
                    AppMap.mMainActivity.getMapFragment().setShopID((int) entity.getId());
                    AppMap.mMainActivity.showMapFragment(MainFragment.Type.Normal);
                    ((Activity) mContext).finish();
                    break;
            }
        }
    }
}
