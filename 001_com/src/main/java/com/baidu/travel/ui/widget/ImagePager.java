/*
 * Shows a swipeable row of images, given as URL strings or bitmaps, with optional looping and
 * zooming. Each init overload picks an adapter: a fragment-state adapter that builds an
 * ImageFragment per page, or a plain adapter that builds bare ImageViews. The adapters read the
 * pager's fields whenever a page is made, so size, scale, zoom and loop settings must be in place
 * before init. In loop mode the adapters report a hundred times the real count, init starts in the
 * middle, and getCurrentItem folds the raw page back to a real index. The static default image id
 * is shared by every pager and read by each fragment in onCreate.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.util.WindowControl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

public class ImagePager extends ViewPager {
	private static final int OFF_SCREEN_PAGE_LIMIT = 2;
	private static final int PAGE_MARGIN = 160;

	/**
	 * Id given to the image view of each page, both in the inflated fragment layouts and in the
	 * views the plain adapter builds.
	 */
	public static final int IMAGE_CELL_ID = R.id.image;

	int mImageWidth;
	int mImageHeight;
	Context mContext;
	private PagerAdapter adapter;

	/**
	 * 是否支持无限滚动
	 */
	boolean mInfiniteMode;

	/**
	 * 是否支持Zoom
	 */
	boolean mZoomable;

	/**
	 * Number of real images: zero until an init call gets past its null checks, and the divisor
	 * used to fold raw page indexes.
	 */
	private int mRealCount;

	/**
	 * 图片填充类型：CenterCrop(是否裁边)
	 */
	private boolean mImageCrop;

	/**
	 * 图片填充类型：通过ScaleType设置
	 */
	ScaleType mScaleType;

	/**
	 * Pixel distance the finger must move between down and up before onInterceptTouchEvent claims
	 * the gesture.
	 */
	private int tolerance = 50;

	private float mPointX;
	private float mPointY;

	/**
	 * Static, so one value is shared by all pagers and fragments; every constructor resets it to
	 * the no-photo drawable, which replaces any earlier setDefaultImageId value.
	 */
	static int mDefaultImageId;

	public ImagePager(Context context) {
		this(context, null);
	}

	public ImagePager(Context context, final AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray attributes = context.obtainStyledAttributes(attrs,
					R.styleable.ImagePager);
			mImageWidth = (int) attributes.getDimension(
					R.styleable.ImagePager_imageWidth, 0);
			mImageHeight = (int) attributes.getDimension(
					R.styleable.ImagePager_imageHeight, 0);
			mImageCrop = attributes
					.getBoolean(R.styleable.ImagePager_imageCrop, false);
			mInfiniteMode = attributes.getBoolean(
					R.styleable.ImagePager_infinite, false);
			mZoomable = attributes.getBoolean(
					R.styleable.ImagePager_zoomable, false);

		}

		// An explicit width or height from XML turns on center cropping, and so does imageCrop;
		// otherwise mScaleType stays null and pages keep the scale type of their layout.
		if (mImageWidth != 0 || mImageHeight != 0) {
			mScaleType = ScaleType.CENTER_CROP;
		}

		if (mImageCrop) {
			mScaleType = ScaleType.CENTER_CROP;
		}

		// Missing sizes fall back to the screen size, so fragments normally receive positive sizes
		// and load string images.
		if (mImageWidth == 0) {
			mImageWidth = WindowControl.getScreenWidth(context);
		}

		if (mImageHeight == 0) {
			mImageHeight = WindowControl.getScreenHeight(context);
		}

		mContext = context;
		mDefaultImageId = R.drawable.no_photo;
	}

	/**
	 * Takes effect only for fragments created afterwards, because ImageFragment reads the value in
	 * onCreate.
	 */
	public void setDefaultImageId(int id) {
		mDefaultImageId = id;
	}

	/**
	 * 初始化；如果没有另外设置图片大小和填充类型，取图片自身大小和宽高比
	 * 
	 * @param activity
	 * @param datas
	 *            数据array
	 */
	public void init(FragmentActivity activity, String[] datas) {
		if (activity == null || datas == null) {
			return;
		}
		// With fewer than two items looping is switched off, so the adapter count equals the item
		// count.
		if (datas != null && datas.length < 2) {
			mInfiniteMode = false;
		}

		setOffscreenPageLimit(OFF_SCREEN_PAGE_LIMIT);

		// Here the activity's fragment manager owns the page fragments; the Fragment overload uses
		// the host fragment's child fragment manager instead.
		adapter = new ImageFragmentPagerAdapter(this,
				activity.getSupportFragmentManager(), datas);
		setAdapter(adapter);
		mRealCount = datas != null ? datas.length : 0;

		init();
	}

	public void init(Fragment fragment, Object[] datas) {
		init(fragment, datas, false);
	}

	/**
	 * 初始化
	 * 
	 * @param fragment
	 * @param datas
	 * @param usePagerAdapter
	 */
	public void init(Fragment fragment, Object[] datas, boolean usePagerAdapter) {
		if (fragment == null || datas == null) {
			return;
		}
		if (datas != null && datas.length < 2) {
			mInfiniteMode = false;
		}

		setOffscreenPageLimit(OFF_SCREEN_PAGE_LIMIT);

		// The plain adapter builds ImageViews directly instead of fragments, and
		// getCurrentImageView then reads its mActiveImage.
		if (usePagerAdapter) {
			adapter = new ImagePagerAdpter(this, fragment, datas);
		} else {
			adapter = new ImageFragmentPagerAdapter(this,
					fragment.getChildFragmentManager(), datas);
		}

		setAdapter(adapter);
		mRealCount = datas != null ? datas.length : 0;

		init();
	}

	/**
	 * 
	 * @param activity
	 * @param bitmaps
	 */
	public void init(FragmentActivity activity, Bitmap[] bitmaps) {
		if (activity == null || bitmaps == null) {
			return;
		}
		adapter = new ImageFragmentPagerAdapter(this,
				activity.getSupportFragmentManager(), bitmaps);

		if (bitmaps != null && bitmaps.length < 2) {
			mInfiniteMode = false;
		}

		setOffscreenPageLimit(OFF_SCREEN_PAGE_LIMIT);
		setAdapter(adapter);
		mRealCount = bitmaps != null ? bitmaps.length : 0;

		init();
	}

	/**
	 * 翻页到后一页，最后一页被调用则跳到第0页
	 */
	public void flipToNext() {
		if (getAdapter() == null || getAdapter().getCount() <= 0) {
			return;
		}

		// Works on the raw page index, so in loop mode it steps through the enlarged count.
		// Example: three images without looping give pages 0 to 2, and from page 2 it animates
		// back to 0.
		int nextItem = getCurrentItemEx();
		if (nextItem < getAdapter().getCount() - 1) {
			nextItem++;
			setCurrentItem(nextItem, true);
		} else {
			setCurrentItem(0, true);
		}
	}

	/**
	 * 翻页到前一页，第0页被调用则不处理
	 */
	public void flipToPrev() {
		// Uses the raw index: at raw page 0 nothing happens, so unlike flipToNext it never wraps.
		int prevItem = getCurrentItemEx();
		if (prevItem > 0) {
			prevItem--;
			setCurrentItem(prevItem, true);
		}
	}

	public void flipToPage(int page) {
		setCurrentItem(page, true);
	}

	public void notifyDataSetChanged() {
		// Needs a prior init that got past its null checks; until then adapter is null.
		adapter.notifyDataSetChanged();
	}

	@Override
	public int getCurrentItem() {
		// Folds the raw page into a real image index; for example, three images in loop mode at
		// raw page 151 give 151 % 3 = 1.
		return mRealCount == 0 ? 0 : super.getCurrentItem() % mRealCount;
	}

	public int getCurrentItemEx() {
		// Raw ViewPager page used by the flip methods; it differs from getCurrentItem only in loop
		// mode.
		return mRealCount == 0 ? 0 : super.getCurrentItem();
	}

	/**
	 * 获取当前显示的ImageView
	 */
	public ImageView getCurrentImageView() {
		// The result is whatever the adapter last received in setPrimaryItem. It is null before
		// the first page becomes primary, or after that fragment's view was cleared.
		ImageView result = null;

		if (adapter == null) {
			result = null;
		} else if (adapter instanceof ImageFragmentPagerAdapter) {
			if (((ImageFragmentPagerAdapter) adapter).mActiveImageFragment != null) {
				result = ((ImageFragmentPagerAdapter) adapter).mActiveImageFragment
						.getImageView();
			}
		} else if (adapter instanceof ImagePagerAdpter) {
			result = ((ImagePagerAdpter) adapter).mActiveImage;
		}

		return result;
	}

	/**
	 * Shared tail of every init overload; it runs after setAdapter so the loop start position
	 * indexes the new adapter.
	 */
	private void init() {
		setPageMargin(PAGE_MARGIN);
		setOffscreenPageLimit(OFF_SCREEN_PAGE_LIMIT);
		if (mInfiniteMode) {
			// The middle of the enlarged range leaves room to swipe both ways. Because the count
			// is the real count times 100, half of it is a multiple of the real count, so the
			// pager starts on image 0: three images give 300 pages and a start at 150.
			setCurrentItem(adapter.getCount() / 2);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final boolean result;
		// Exceptions the base pager throws while handling a touch are logged, and the event is
		// reported as unhandled instead of reaching the caller.
		try {
			result = super.onTouchEvent(event);
		} catch (IllegalArgumentException exception) {
			exception.printStackTrace();
			return false;
		} catch (Exception exception) {
			exception.printStackTrace();
			return false;
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			// 记录按下位置，抬起时位移超出容差则拦截
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mPointX = event.getX();
				mPointY = event.getY();
				break;
			// Example: a down at x 100 and an up at x 160 exceed the 50-pixel tolerance (100 + 50
			// < 160), so the up event is intercepted and children don't receive it as a tap.
			case MotionEvent.ACTION_UP:
				boolean condition_x = (mPointX + tolerance < event.getX())
						|| (mPointX - tolerance > event.getX());
				boolean condition_y = (mPointY + tolerance < event.getY())
						|| (mPointY - tolerance > event.getY());

				if (condition_x || condition_y) {
					return true;
				}
				break;
			}
			return super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			System.out.println("error in intercept touch event : " + e);
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Page content for the fragment adapter. Every setting travels in its argument bundle, so a
	 * recreated fragment can rebuild itself.
	 */
	public static class ImageFragment extends Fragment {

		public static final String IMAGE_DATA = "image_data";

		public static final String IMAGE_SCALE = "image_scale";
		public static final String IMAGE_POSITION = "image_position";
		public static final String IMAGE_WIDTH = "image_width";
		public static final String IMAGE_HEIGHT = "image_height";
		public static final String IMAGE_ZOOM = "image_zoom";

		private int mPosition;
		private int mWidth;
		private int mHeight;

		private String mScaleType;
		private boolean mZoomable;
		private ImageView mImageView;
		private Object mData;

		private DisplayImageOptions mOptions;

		/**
		 * Only String or Bitmap data is stored; any other type leaves IMAGE_DATA unset and the
		 * page shows nothing. A null scale stores no scale name.
		 */
		public static ImageFragment newInstance(int position, Object data,
				int width, int height, ScaleType scale, boolean zoomable) {
			final ImageFragment f = new ImageFragment();

			Bundle args = new Bundle();
			args.putInt(IMAGE_POSITION, position);
			args.putInt(IMAGE_WIDTH, width);
			args.putInt(IMAGE_HEIGHT, height);
			args.putBoolean(IMAGE_ZOOM, zoomable);
			if (scale != null) {
				args.putString(IMAGE_SCALE, scale.name());
			}
			if (data instanceof String) {
				args.putString(IMAGE_DATA, (String) data);
			} else if (data instanceof Bitmap) {
				args.putParcelable(IMAGE_DATA, (Parcelable) data);
			}

			f.setArguments(args);

			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Missing arguments give sizes of -1, which stop string loading in onActivityCreated.
			mPosition = getArguments() != null ? getArguments().getInt(
					IMAGE_POSITION, -1) : -1;
			mWidth = getArguments() != null ? getArguments().getInt(IMAGE_WIDTH,
					-1) : -1;
			mHeight = getArguments() != null ? getArguments().getInt(IMAGE_HEIGHT,
					-1) : -1;
			mScaleType = getArguments() != null ? getArguments().getString(
					IMAGE_SCALE) : "";
			mZoomable = getArguments() != null ? getArguments().getBoolean(
					IMAGE_ZOOM) : false;

			if (getArguments() != null) {
				// The string is checked first, so bitmap data is read only when no string is
				// stored under the key.
				if (getArguments().getString(IMAGE_DATA) != null) {
					mData = getArguments().getString(IMAGE_DATA);
				} else if (getArguments().getParcelable(IMAGE_DATA) != null) {
					mData = getArguments().getParcelable(IMAGE_DATA);
				}
			}

			Builder builder = new DisplayImageOptions.Builder();
			builder.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true);

			// The stub is shown while a URL loads; a non-positive id shows none.
			if (ImagePager.mDefaultImageId > 0) {
				builder.showStubImage(ImagePager.mDefaultImageId);
			}

			mOptions = builder.build();

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			final View view;

			if (mZoomable) {
				view = inflater.inflate(R.layout.image_pager_layout_zoom, container,
						false);
			} else {
				view = inflater.inflate(R.layout.image_pager_layout_normal,
						container, false);
			}

			mImageView = (ImageView) view.findViewById(ImagePager.IMAGE_CELL_ID);

			// Tap handling: a zoomable view forwards photo taps to an activity that implements
			// OnPhotoTapListener. Otherwise clicks go to the parent fragment, or failing that to
			// the activity, whichever first implements OnClickListener.
			if (mImageView instanceof ZoomImageView
					&& OnPhotoTapListener.class.isInstance(getActivity())) {
				((ZoomImageView) mImageView)
						.setOnViewTapListener((OnPhotoTapListener) getActivity());
			} else if (getParentFragment() != null
					&& View.OnClickListener.class.isInstance(getParentFragment())) {
				mImageView.setOnClickListener((View.OnClickListener) getParentFragment());
			} else if (View.OnClickListener.class.isInstance(getActivity())) {
				mImageView.setOnClickListener((View.OnClickListener) getActivity());
			}

			// When no scale name was stored, valueOf throws, and the catch leaves the layout's own
			// scale type in place.
			try {
				ScaleType scaleType = ScaleType.valueOf(mScaleType);
				if (scaleType != null) {
					mImageView.setScaleType(scaleType);
				}
			} catch (Exception e) {
			}

			return view;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// The activity may draw an already loaded image first. If it does, completion is
			// reported at once and the options are rebuilt without the stub, so the loader does
			// not put the placeholder over that image.
			boolean isPreloadImageHandled = false;
			if (PagerImageLoadListener.class.isInstance(getActivity())) {
				isPreloadImageHandled = ((PagerImageLoadListener) getActivity())
						.renderPreloadImage(mPosition, mImageView);

				if (isPreloadImageHandled && getActivity() != null) {
					((PagerImageLoadListener) getActivity())
							.onImageLoadComplete(mPosition);
				}
			}

			if (isPreloadImageHandled) {
				mOptions = new DisplayImageOptions.Builder()
						.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
						.build();
			}
			// An empty URL shows the no-photo drawable directly instead of starting a load.
			if (mData instanceof String && mWidth > 0 && mHeight > 0) {
				if (!TextUtils.isEmpty((String) mData)) {
					ImageUtils.displayImage((String) mData, mImageView, mOptions, 0);
				} else {
					mImageView.setImageDrawable(getResources().getDrawable(
							R.drawable.no_photo));
				}
			} else if (mData instanceof Bitmap) {
				mImageView.setImageBitmap((Bitmap) mData);
			}
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
		}

		/**
		 * Dropping the bitmap and the view reference lets the page image go when the adapter
		 * destroys the page.
		 */
		public void clear() {
			if (mImageView != null) {
				mImageView.setImageBitmap(null);
				mImageView = null;
			}
		}

		public ImageView getImageView() {
			return mImageView;
		}
	}

	/**
	 * Fragment-based adapter: FragmentStatePagerAdapter saves the state of removed fragments and
	 * recreates them through getItem.
	 */
	static class ImageFragmentPagerAdapter extends FragmentStatePagerAdapter {

		final ImagePager pager;
		private Object[] mDatas;
		ImageFragment mActiveImageFragment;

		public ImageFragmentPagerAdapter(ImagePager pager, FragmentManager fm,
				Object[] datas) {
			super(fm);
			this.pager = pager;
			mDatas = datas;
		}

		@Override
		public int getCount() {
			// The pager's loop flag is read on every call; in loop mode, 5 images give 500 pages.
			return pager.mInfiniteMode ? mDatas.length * 100 : mDatas.length;
		}

		@Override
		public Fragment getItem(int pos) {
			// Example: raw page 7 with 3 images maps to image 1.
			int realPos = pos % mDatas.length;
			return ImageFragment.newInstance(realPos, mDatas[realPos],
					pager.mImageWidth, pager.mImageHeight, pager.mScaleType,
					pager.mZoomable);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ImageFragment) object).clear();
			super.destroyItem(container, position, object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);

			// 保存其引用，便于获取其中的ImageView
			mActiveImageFragment = (ImageFragment) object;
		}

	}

	/**
	 * Builds a bare ImageView per page without fragments. Clicks go to the host fragment, or to
	 * its activity, whichever implements OnClickListener.
	 */
	static class ImagePagerAdpter extends PagerAdapter {
		final ImagePager pager;
		private Object[] mDatas;
		private Fragment mFragment;
		ImageView mActiveImage;

		DisplayImageOptions mOptions;

		public ImagePagerAdpter(ImagePager pager, Fragment fragment, Object[] datas) {
			super();
			this.pager = pager;
			mDatas = datas;
			mFragment = fragment;
			Builder builder = new DisplayImageOptions.Builder();
			mOptions = builder.imageScaleType(ImageScaleType.EXACTLY)
					.cacheOnDisc(true).build();
		}

		@Override
		public int getCount() {
			return pager.mInfiniteMode ? mDatas.length * 100 : mDatas.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself, so an identity comparison matches a page
			// to its view.
			return view == (ImageView) object;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);

			// 保存其引用，便于获取其中的ImageView
			mActiveImage = (ImageView) object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Same folding as the fragment adapter; for example, raw page 10 with 4 images uses
			// image 2.
			int realPostion = position % mDatas.length;
			ImageView view = new ImageView(pager.mContext);
			view.setId(ImagePager.IMAGE_CELL_ID);
			view.setBackgroundResource(2130838642);

			if (View.OnClickListener.class.isInstance(mFragment)) {
				view.setOnClickListener((View.OnClickListener) mFragment);
			} else if (View.OnClickListener.class
					.isInstance(mFragment.getActivity())) {
				view.setOnClickListener((View.OnClickListener) mFragment.getActivity());
			}

			if (pager.mScaleType != null) {
				view.setScaleType(pager.mScaleType);
			}

			Object data = mDatas[realPostion];
			// Only string entries are loaded here. An empty string shows the same drawable
			// resource the view uses as its background.
			if (data instanceof String) {
				if (!TextUtils.isEmpty((String) data)) {
					ImageUtils.displayImage((String) data, view, mOptions, 0);
				} else {
					view.setImageDrawable(pager.getResources().getDrawable(
							2130838642));
				}
			}

			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}

	}

	/**
	 * 在进行分页图片加载时，有可能已经预加载过了部分，也有可能要加载的image已经缓存过了，可以用这种方式进行加载。
	 * 特别是支持zoom的图片加载。
	 * 
	 */
	public interface PagerImageLoadListener {

		/**
		 * Return true when the image for position was drawn into imageView; the fragment then
		 * reports completion and drops the stub image.
		 */
		public boolean renderPreloadImage(int position, ImageView imageView);

		/**
		 * The fragment calls this only after renderPreloadImage returned true.
		 */
		public void onImageLoadComplete(int position);

	}

}
