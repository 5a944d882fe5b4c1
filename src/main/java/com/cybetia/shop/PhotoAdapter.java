/*
 * Serves a ViewPager with one full-screen photo page for each image path. Page views are inflated
 * on first use and cached by position in mViews; destroyItem only detaches them, so a revisited
 * page reuses its view. Each time a page is instantiated, its image is loaded again: http paths
 * through Universal Image Loader, anything else as a content URI. A long press opens a menu
 * through ToolUtil.showMoreText. BtnOnClick handles that menu: save converts the page's drawable
 * to a Bitmap and inserts it into MediaStore, and cancel only closes the dialog.
 */
package com.cybetia.shop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.cybetia.R;
import com.cybetia.common.StringUtil;
import com.cybetia.common.ToolUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PhotoAdapter extends PagerAdapter {

	private final Context mContext;
	private final List<String> mItems;
	/**
	 * Entries are never removed, so every position visited keeps its view for the adapter's
	 * lifetime.
	 */
	protected SparseArray<View> mViews;

	public PhotoAdapter(Context context, List<String> items) {
		mContext = context;
		mItems = items;
		mViews = new SparseArray<>();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate( R.layout.item_photo_fullscreen, null);
			mViews.put(position, view);
		}
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View longClickView) {

				String[] strings = { null, null, "保存到相册", "取消" };
				// mContext is cast to Activity here, so the adapter must be built with an Activity
				// context.
				ToolUtil.showMoreText( (Activity) mContext, strings, new BtnOnClick(longClickView));
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		ImageView photoView = (ImageView) view.findViewById(R.id.photo_iv);
		// The image is loaded again even when the view came from the cache.
		showPhoto(mItems.get(position), photoView);
		container.addView(view);
		return view;

	}

	Bitmap drawable2Bitmap(Drawable drawable) {
		Bitmap bitmap = null;
		// A BitmapDrawable gives back its own bitmap. A NinePatchDrawable is drawn into a new
		// bitmap of its intrinsic size, using RGB_565 if it is opaque and ARGB_8888 otherwise. Any
		// other drawable type yields null, which the save path reports as a failure.
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else if (drawable instanceof NinePatchDrawable) {

			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(),
					drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// The cached view for the position is removed rather than the object argument; they are
		// the same view because instantiateItem returns the cached view.
		container.removeView(mViews.get(position));
	}

	/**
	 * 加载图片
	 */
	private void showPhoto(String imgPath, ImageView photoView) {
		// With a null or empty path the ImageView is left untouched, so a cached view keeps
		// whatever it showed before.
		if (StringUtil.isNullOrEmpty(imgPath)) return;

		if (imgPath.startsWith("http")) {
			ImageLoader.getInstance().displayImage(imgPath, photoView);
		}
		else {
			InputStream stream = null;
			// If opening or decoding fails, the stack trace is printed and the view keeps its
			// previous drawable. The finally block closes the stream on every path once it has
			// been opened.
			try {
				stream = mContext.getContentResolver().openInputStream(Uri.parse(imgPath));
				Drawable drawable = Drawable.createFromStream(stream, null);
				photoView.setImageDrawable(drawable);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (stream != null) {
					try {
						stream.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	class BtnOnClick implements View.OnClickListener {

		/**
		 * This is the page view captured at the long press, not the menu button that later arrives
		 * as onClick's parameter.
		 */
		private final View v;

		public BtnOnClick(View v) {

			this.v = v;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.tv3:

					if (ToolUtil.dialog != null) ToolUtil.dialog.dismiss();
					ImageView photoView = (ImageView) this.v.findViewById(R.id.photo_iv);
					if (photoView != null && photoView.getDrawable() != null) {
						Drawable drawableDest = photoView.getDrawable();
						Bitmap bitmap = drawable2Bitmap(drawableDest);
						// insertImage returns null when the insert fails, and that null chooses
						// the failure message.
						String savedUri = bitmap == null ? null
								: MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, "title", "description");
						Toast.makeText(mContext, savedUri != null ? "图片保存成功" : "图片保存失败", Toast.LENGTH_SHORT).show();
					}
					else {
						Toast.makeText(mContext, "图片保存失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.tv4:

					if (ToolUtil.dialog != null) ToolUtil.dialog.dismiss();
					break;
				default:
					break;
			}
		}

	}
}
