/*
 * Shows one shop's details, loaded by id through ShopAuth.getShopDetail, and offers a route from
 * the current location to the shop. Four photo slots are created on the first layout pass.
 * fillData fills whichever slots already exist, so images appear whether the reply or the layout
 * comes first. Tapping a photo opens a preview of the collected image URLs, and the description
 * can be expanded and collapsed.
 */
package com.cybetia.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetia.R;
import com.cybetia.common.StringUtil;
import com.cybetia.common.ToolUtil;
import com.cybetia.frame.AppConfig;
import com.cybetia.frame.BaseActivity;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.search.structs.PositionBase;
import com.cybetia.route.RouteActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShopGoActivity extends BaseActivity implements View.OnClickListener {

	private static final String SHOP_ID = "shopId";
	private static final String TYPE = "type";
	private long shopId;
	/**
	 * 2 for a map-labelled shop and 1 otherwise, as set by createIntent; 0 if the extra is absent.
	 */
	private int type;
	private TextView shopDescTv, shopAddrTv, shopDescMoreTv;

    private LinearLayout shopPhotoLayout;
    private View shopDescLayout;
    private ImageView shopLogoIv;
    private TextView shopNameTv;
    private ShopApplyEntity entity;
    
    private PhotoSelectClick photoSelectClick = new PhotoSelectClick();
    /**
     * Full image URLs, each built as prefix plus logo name, in the order of the non-empty logos;
     * both the slots and the preview use this list.
     */
    private ArrayList<String> items = new ArrayList<String>();
    /**
     * true while the description is expanded to all its lines.
     */
    private boolean state = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_go);
        
        findViewById(R.id.goback).setOnClickListener(this);
        shopId = getIntent().getLongExtra(SHOP_ID, 0);
        type = getIntent().getIntExtra(TYPE, 0);
        initView();
        initData();
    }

    private void initView() {
        // 商户图片
        shopPhotoLayout = (LinearLayout) findViewById(R.id.shop_photo);
        shopPhotoLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                // Builds the slots only once, since this listener fires on every layout change.
                if(shopPhotoLayout.getChildCount() == 0) {
                    // Splits the width into four: e.g. 1025 px gives (1025 - 25) / 4 = 250, so
                    // each image is 230 by 230 with a 20 px right margin.
                    int imgWidth = (v.getWidth() - 25)/4;

                    for (int i = 0; i < 4; i++) {
                        ImageView img = new ImageView(ShopGoActivity.this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth - 20,
                                imgWidth - 20);
                        layoutParams.setMargins(0, 0, 20, 0);
                        img.setLayoutParams(layoutParams);
                        // The tag is the slot index that PhotoSelectClick reads back.
                        img.setTag(i);
                        img.setOnClickListener(photoSelectClick);
                        // Covers the case where the detail reply arrived before the first layout.
                        if (i < items.size()) ImageLoader.getInstance().displayImage(items.get(i), img);

                        shopPhotoLayout.addView(img);
                    }
                }
            }
        });

        shopLogoIv = (ImageView) findViewById(R.id.shop_logo);
        shopNameTv = (TextView) findViewById(R.id.shop_name);
        
        shopDescTv = (TextView) findViewById(R.id.shop_desc);
        shopDescLayout = findViewById(R.id.shop_desc_layout);
        shopDescMoreTv = (TextView) findViewById(R.id.shop_desc_more);
        shopDescMoreTv.setOnClickListener(this);
        shopAddrTv = (TextView) findViewById(R.id.shop_address);
        
        findViewById(R.id.shop_goto).setOnClickListener(this);
    }

    private void initData() {
        ShopAuth shopAuth = new ShopAuth();
        // type == 2 turns the intent value back into the onMap flag, which ShopAuth sends again as
        // "2" or "1".
        shopAuth.getShopDetail(shopId, type == 2, new ShopAuth.Callback() {
            @Override
            public void onResponse(Object data) {
            	// The detail reply carries a ShopApplyEntity; errors are ignored and the screen
            	// keeps its empty views.
            	if(data != null) {
            		entity = (ShopApplyEntity) data;
            		fillData();
            	}
            }
            
            
            @Override
            public void onError(String error) {
                
            }
        });
    }

    /**
     * 刷新界面数据
     */
    protected void fillData() {
        if(entity != null) {
        	shopAddrTv.setText(entity.getAddr());
            if(!StringUtil.isNullOrEmpty(entity.getName())) {
                shopNameTv.setText(entity.getName());
            }

            // 商户介绍
            if(!StringUtil.isNullOrEmpty(entity.getDesc())) {
            	shopDescLayout.setVisibility(View.VISIBLE);
            	shopDescTv.setText(entity.getDesc());

	            // Shows the expand toggle only when the text runs to three or more lines.
	            if(shopDescTv.getLineCount() >= 3) {
	    			shopDescMoreTv.setVisibility(View.VISIBLE);
	        	} else {
					shopDescMoreTv.setVisibility(View.GONE);
	        	}
	        } else {
	        	shopDescLayout.setVisibility(View.GONE);
	        }
            
            // 商户图片
            for (int i = 0; i < entity.getLogos().length; i++) {
            	if(!StringUtil.isNullOrEmpty(entity.getLogos()[i])) {
            		items.add(entity.getPrefix()+entity.getLogos()[i]);
                    // getChildAt returns null before the slots are built or when i is past the
                    // fourth slot; the null check skips those cases.
                    ImageView iv = (ImageView) shopPhotoLayout.getChildAt(i);
                    if(iv != null) {
                    	ImageLoader.getInstance().displayImage(entity.getPrefix()+entity.getLogos()[i], iv);
                    }
            	}
			}
            
            if(items.size() > 0) {
            	// The first image also serves as the shop logo.
            	ImageLoader.getInstance().displayImage(items.get(0), shopLogoIv);
            }
        }
    }
	
    public static Intent createIntent(Context context, long shopId, boolean onMap) {
        Intent intent = new Intent(context, ShopGoActivity.class);
        intent.putExtra(SHOP_ID, shopId);
        // onMap becomes 2 or 1 here, and initData maps it back with type == 2.
        intent.putExtra(TYPE, onMap ? 2 : 1);

        return intent;
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.shop_goto:
			if(entity != null) {
                PositionBase endPoint = new PositionBase();
                endPoint.setLat(entity.getLatitude());
                endPoint.setLng(entity.getLongitude());
                endPoint.setAddress(entity.getAddr());
                endPoint.setName(entity.getName());

                // The distance passed is -1 when there is no located start position.
                startActivity(RouteActivity.createIntent(this, AppConfig.locatePosition,
                        endPoint, getDistance(AppConfig.locatePosition, endPoint)));
			}

			break;
		case R.id.shop_desc_more:
			// Collapsed shows three lines with the 查看全部 label; expanded removes the line limit and
			// shows 收起.
			if (state) {
				state = false;
				shopDescTv.setMaxLines(3);
				shopDescMoreTv.setText("查看全部");
			} else {
				state = true;
				shopDescTv.setMaxLines(Integer.MAX_VALUE);
				shopDescMoreTv.setText("收起");
			}

			break;
		}
	}

    private float getDistance(PositionBase startPoint, PositionBase endPoint) {
        // -1 marks an unknown distance when either point is null.
        float distance = -1;

        if(startPoint != null && endPoint != null) {
            MapPoint p1 = new MapPoint(MapPoint.MODE.GPS, 18, startPoint.getLat(), startPoint.getLng());
            MapPoint p2 = new MapPoint(MapPoint.MODE.GPS, 18, endPoint.getLat(), endPoint.getLng());
            distance = (float) p1.distanceTo(p2);
        }

        return distance;
    }

	class PhotoSelectClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Index set by the slot builder; tapping a slot past the end of items does nothing.
			int position = (int)v.getTag();
			if(items.size() > position) {
				if(!ToolUtil.isNetworkAvailable(ShopGoActivity.this)) {
					// Without a connection a toast is shown, but the preview still opens.
					showToast("无网络连接", 0);
				}
				startActivity(PhotoPreviewActivity.createIntent(ShopGoActivity.this,items,position));
			}

		}
	}
}
