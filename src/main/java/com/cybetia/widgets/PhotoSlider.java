/*
 * Implements an image area that stacks two full-size ImageViews and routes touches through a
 * GestureDetector. Its width and height are captured once, after the first layout pass.
 * setImageList stores the list and clears both images, but is ignored while isAnimating is set.
 * onFling accepts only mostly-horizontal flings longer than MIN_FLING_X pixels.
 */
package com.cybetia.widgets;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valvaria.libutils.log.Logger;

import java.util.List;

public class PhotoSlider extends FrameLayout {
	public interface IPhotoSlider {
		void ready();
	}
	
	/**
	 * Minimum horizontal travel, in pixels, for a fling to count.
	 */
	private static final int MIN_FLING_X = 20;
	private static Logger logger = Logger.getLogger(PhotoSlider.class);

	private int width, height;
	private ImageView frontImage;
	private ImageView backImage;
	
	private android.view.GestureDetector gestureDetector;
	private List<Uri> imageList;
	private boolean isAnimating;
	private Context context;
	
	public PhotoSlider(Context context) {
		this(context, null);
	}

	public PhotoSlider(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoSlider(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	/**
	 * While isAnimating is set, the new list is dropped and the current state is kept.
	 */
	public synchronized void setImageList(List<Uri> imageList) {
		if (isAnimating) return;
		this.imageList = imageList;
		reset();
	}
	
	private void init() {
		frontImage = new ImageView(context);
		backImage = new ImageView(context);
		 
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.addView(frontImage, lp);
		// backImage is added second, so it draws above frontImage.
		this.addView(backImage, lp);
		
		gestureDetector = new android.view.GestureDetector(context, new GestureListener());
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself, so the size is captured only once and later size
				// changes are not recorded.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				width = getWidth();
				height = getHeight();
			}
			
		});
	}
	
	private void reset() {
		frontImage.setImageBitmap(null);
		backImage.setImageBitmap(null);
		// Puts the front image back at x = 0.
		frontImage.setX(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
	class GestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
	
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown lets the detector keep receiving the gesture, which it
			// needs to report flings at all.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (isAnimating) return false;
			float x = Math.abs(e2.getX() - e1.getX());
			// Example: moving 50 px right and 10 px down passes, since 50 > 20 and 50 > 10. Moving
			// 15 px right fails the 20 px minimum.
			if (Math.abs(velocityX) > 0 && x > MIN_FLING_X && x > Math.abs(e2.getY() - e1.getY())) {
				if (e2.getX() > e1.getX()) {
					//向右
				}
			}
			// Returns false in every case, so no fling is reported as handled.
			return false;
		}
	
	}
}
