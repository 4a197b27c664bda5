/*
 * Builds its whole screen in code: a black frame holding a ViewPager with a caption at the bottom.
 * The picture list arrives as a serializable extra with a start index. The pager's adapter makes
 * one zoomable image per page from each picture's original URL, and every page change rewrites the
 * caption from the same list.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.ui.widget.ZoomImageView;

import java.util.ArrayList;

/**
 * 大图浏览：左右滑动查看图片，可缩放，下方显示当前图片的说明。
 */
public class ImagePageActivity extends BaseActivity {

	static final String KEY_PICTURES = "pictures";
	static final String KEY_INDEX = "index";
	static final String KEY_CONFIG = "statistics_config";

	private ArrayList<PictureHelper> mPictures;
	private TextView mCaption;

	/**
	 * Wraps one picture in a one-item list starting at index 0, so a single picture shows with its
	 * plain caption.
	 */
	public static void launch(Activity activity, PictureHelper picture, LvStatisticsPageConfig config) {
		ArrayList<PictureHelper> pictures = new ArrayList<PictureHelper>();
		pictures.add(picture);
		Intent intent = new Intent(activity, ImagePageActivity.class);
		intent.putExtra(KEY_PICTURES, pictures);
		intent.putExtra(KEY_INDEX, 0);
		intent.putExtra(KEY_CONFIG, config);
		activity.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPictures = (ArrayList<PictureHelper>) getIntent().getSerializableExtra(KEY_PICTURES);
		// With nothing to show, the page closes at once, before any view is built.
		if (mPictures == null || mPictures.isEmpty()) {
			finish();
			return;
		}
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(this);
		root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		mCaption = new TextView(this);
		mCaption.setTextColor(Color.WHITE);
		// 12 dp turned into pixels, e.g. 24 px at density 2.0.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		mCaption.setPadding(padding, padding, padding, padding);
		root.addView(mCaption, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);

		pager.setAdapter(new PicturePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCaption(position);
			}
		});
		int index = getIntent().getIntExtra(KEY_INDEX, 0);
		// An index outside the list falls back to the first picture, e.g. index 5 with 3 pictures
		// shows picture 1.
		if (index < 0 || index >= mPictures.size()) {
			index = 0;
		}
		pager.setCurrentItem(index);
		// Shows the starting caption directly rather than relying on the page listener.
		showCaption(index);
	}

	final void showCaption(int position) {
		String caption = mPictures.get(position).content;
		if (mPictures.size() > 1) {
			// With several pictures the caption gets a counter, e.g. position 1 of 3 with text
			// "bridge" reads "2/3  bridge"; a null text gives the counter alone, and a single
			// picture shows only its text.
			caption = (position + 1) + "/" + mPictures.size() + (caption == null ? "" : "  " + caption);
		}
		mCaption.setText(caption);
	}

	private class PicturePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mPictures.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the image view itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ZoomImageView image = new ZoomImageView(ImagePageActivity.this);
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			ImageUtils.displayImage(mPictures.get(position).originalUrl, image, ImageUtils.getEmptyDisplayImageOptions());
			image.setZoomable(true);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view lets the pager free pages that scroll out of range.
			container.removeView((View) object);
		}
	}
}
