/*
 * A full-screen pager that shows a list of image paths, starting at the page passed through
 * createIntent. currentPage follows the pager through onPageSelected. updateTip uses it to set the
 * selected state of the previous and next buttons and to write an "n of m" tip. The previous and
 * next buttons move the pager one page at a time, and the pager's page-change callback then
 * updates currentPage and the tip.
 */
package com.cybetia.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetia.R;
import com.cybetia.frame.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewActivity extends BaseActivity implements View.OnClickListener {

	private static final String PHOTOS       = "photos";
	private static final String CURRENT_PAGE = "currentPage";
	private List<String>        mItems       = new ArrayList<>();
	private ViewPager           photoViewPager;
	private ImageView           preBtnIv, nextBtnIv;
	private TextView            photoTipTv;
	public int                  currentPage  = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_preview);
		// The photos extra must be present, because addAll on a null list throws
		// NullPointerException; createIntent always sets it.
		List<String> datas = getIntent().getStringArrayListExtra(PHOTOS);
		mItems.clear();
		mItems.addAll(datas);
		currentPage = getIntent().getIntExtra(CURRENT_PAGE, 0);
		preBtnIv = (ImageView) findViewById(R.id.pre_btn);
		nextBtnIv = (ImageView) findViewById(R.id.next_btn);
		photoTipTv = (TextView) findViewById(R.id.photo_tip);
		findViewById(R.id.photo_close).setOnClickListener(this);
		preBtnIv.setOnClickListener(this);
		nextBtnIv.setOnClickListener(this);
		photoViewPager = (ViewPager) findViewById(R.id.photo_viewpager);
		photoViewPager.setAdapter(new PhotoAdapter(this, mItems));
		photoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				currentPage = position;
				updateTip();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The tip is drawn from currentPage first, so it is correct even when setCurrentItem fires
		// no onPageSelected, which happens when page 0 is already current.
		updateTip();
		photoViewPager.setCurrentItem(currentPage, false);
	}

	private void updateTip() {

		if (currentPage == 0)
			preBtnIv.setSelected(false);
		else preBtnIv.setSelected(true);
		// With 5 photos, page 4 deselects next and page 0 deselects previous. An empty list
		// deselects next and shows the tip with 0 and 0.
		if (currentPage == mItems.size() - 1 || mItems.size() == 0)
			nextBtnIv.setSelected(false);
		else nextBtnIv.setSelected(true);
		if (mItems.size() != 0)
			photoTipTv.setText(getResources().getString(R.string.photo_tip_str, currentPage + 1, mItems.size()));
		else photoTipTv.setText(getResources().getString(R.string.photo_tip_str, 0, 0));
	}

	public static Intent createIntent(Context context, ArrayList<String> datas, int currentPage) {

		Intent intent = new Intent(context, PhotoPreviewActivity.class);
		intent.putStringArrayListExtra(PHOTOS, datas);
		intent.putExtra(CURRENT_PAGE, currentPage);
		return intent;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.photo_close:
				finish();
				break;
			case R.id.pre_btn:
				// The pager's onPageSelected, not this handler, updates currentPage after the
				// move.
				if (currentPage != 0) photoViewPager.setCurrentItem(currentPage - 1, true);
				break;
			case R.id.next_btn:
				if (currentPage != mItems.size() - 1 && mItems.size() != 0) photoViewPager.setCurrentItem(currentPage + 1, true);
				break;
			default:
				break;
		}
	}

}
