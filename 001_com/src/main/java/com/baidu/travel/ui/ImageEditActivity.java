/*
 * Lets the user preview one-tap filters and 90-degree rotations on an image passed in by path,
 * then returns either the untouched source path or a newly written file. The source is decoded
 * into mPicture at a requested size. Filter buttons run FilterTask on a copy of it and keep the
 * output in mEffectPicture, while each rotate tap turns both bitmaps. The "more" button writes
 * mPicture to mImagePath and hands that file to an external editor activity, whose returned file
 * becomes mEffectPicture. On confirm, checkBitmapRevised compares a fingerprint taken at start to
 * decide whether to write a new file (copying GPS EXIF tags from the source) before setting the
 * result and finishing.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jingling.lib.filters.FilterFactory;
import cn.jingling.lib.filters.OneKeyFilter;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.config.Config;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.OutOfMemoryHandler;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.UARecorderUtils;
import com.baidu.travel.util.WindowControl;

import java.io.File;
import java.util.List;

public class ImageEditActivity extends BaseActivity {
	public static final String TAG = "ImageEditActivity";

	public static final int REQUEST_CROP_IMAGE = 2;

	/**
	 * Result extras: OUTPUT_TARGET is the path the caller should use, and OUTPUT_MODIFIED is true
	 * only when a new file was written to mImagePath.
	 */
	public static final String OUTPUT_MODIFIED = "Output_Modified";
	public static final String OUTPUT_TARGET = "Output_Target";

	/**
	 * When true, confirm and filter taps also send album statistics events.
	 */
	public static final String INTENT_IS_ALBUM = "Intent_Is_Album";

	/**
	 * Input extras: the source path and the requested decode bounds; a width or height of 0 falls
	 * back to two thirds of the screen width.
	 */
	public static final String INTENT_IMAGE_SOURCE = "Intent_Image_Source";
	public static final String INTENT_IMAGE_WIDTH = "Intent_Image_Width";
	public static final String INTENT_IMAGE_HEIGHT = "Intent_Image_Height";

	/**
	 * Result code set when the source path cannot be decoded into a bitmap.
	 */
	public static final int RESULT_FAILED = 0x100;

	public static final int MENU_FROM_CAMERA = 0;
	public static final int MENU_FROM_GALLERY = 1;

	public static final int MENU_FROM_PARAMETER = 3;

	/**
	 * Filter buttons; onCreate routes every one of them to mEffectButtonListener, which maps the
	 * view id to a filter key.
	 */
	private LinearLayout mBtnImageOriginal;
	private LinearLayout mBtnImageEffectLomo;
	private LinearLayout mBtnImageEffectClassHdr;
	private LinearLayout mBtnImageEffectSweet;
	private LinearLayout mBtnImageEffectNashiv;
	private LinearLayout mBtnImageEffectFleeting;
	private LinearLayout mBtnImageEffectDazzle;
	private LinearLayout mBtnImageEffectSunny;
	private LinearLayout mBtnImageEffectNeon;
	private LinearLayout mBtnImageEffectYellow;

	private LinearLayout mBtnImageEffectBetterSkin;
	private LinearLayout mBtnImageEffectMore;

	private ImageView mImgRotateTip;

	/**
	 * Highlight strip whose left margin setFilterSelected moves under the selected filter button.
	 */
	private LinearLayout mImgEffectHighlight;

	Button mBtnNextStep;
	private ImageButton mBtnCancel;

	private ImageButton mBtnRotate;

	/**
	 * mPicture is always the unfiltered decode, rotated in place; mEffectPicture is the filtered
	 * version, or null while the original is shown. Each is released through ImageUtils.clear when
	 * replaced and in onDestroy.
	 */
	ImageView mImgPicture;
	Bitmap mPicture;
	Bitmap mEffectPicture;
	/**
	 * Loading overlay shown while FilterTask runs.
	 */
	FriendlyTipsLayout mFriendlyTipsLayout;

	/**
	 * mImagePath is the output file under Config.FILE_PATH_IMAGE, written by ReturnFilteredTask
	 * and MotuTask; mRotateTryCount counts rotate taps, and only its value modulo 4 enters the
	 * fingerprint.
	 */
	String mImagePath;
	String mSourceImagePath;
	int mRotateTryCount;

	/**
	 * Requested decode bounds; 0 means the screen-based default in getImageWidth and
	 * getImageHeight.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * Generated once and saved across recreation, so the output path stays the same for the life
	 * of the edit.
	 */
	private String mPictureName;
	/**
	 * mSavedEffect and mSavedSelected hold the state from before "more", so it can be restored
	 * when the external editor is cancelled or unavailable.
	 */
	String mCurrentEffect;
	String mSavedEffect;
	static final String ORIGINAL = "original";

	/**
	 * Filter keys passed to FilterFactory.createOneKeyFilter.
	 */
	private static final String CL_SCENERY = "cllomoscenery";
	private static final String CL_HDR = "classichdr";
	private static final String CL_SWEET = "sweet";

	private static final String CL_FLEETING = "fleeting";
	private static final String CL_YELLOW = "yellow";
	private static final String CL_JUSTSMOOTH = "justsmooth";
	/**
	 * Not a filter key: it marks that the external editor was used, and restoreInstanceState then
	 * reloads from mImagePath.
	 */
	private static final String CL_MORE = "more";
	private static final String CL_DAZZEL = "dazzle";
	private static final String CL_SUNNY = "sunny";
	private static final String CL_NEON = "neon";
	private static final String CL_NASHIV = "nashiv";

	/**
	 * Request code for the external editor, checked in onActivityResult.
	 */
	private static final int PW_REQUEST = 100;

	View mCurrentSelected = null;
	View mSavedSelected = null;
	private static final int ROTATE_ANGLE = 90;

	/**
	 * Baseline fingerprint, set in onCreate after the decode; it stays empty when no image was
	 * decoded.
	 */
	private String mStartBitmapFingerPrint = "";

	boolean isAlbumEdit = false;

	/**
	 * 旋转按钮的事件
	 */
	private OnClickListener mRotateButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_image_rotate:
				// Rotates the original and, when there is one, the filtered bitmap by 90 degrees
				// per tap.
				if (mPicture != null) {
					// Counted so the fingerprint can tell a net rotation apart: on a 600x600
					// image, one tap leaves the size unchanged but makes the count digit 1 instead
					// of 0.
					mRotateTryCount += 1;
					Matrix matrix = new Matrix();
					matrix.setRotate(ROTATE_ANGLE);
					// The filtered bitmap is shown when present, but the original is rotated too,
					// so a later filter or "original" tap comes out in the same orientation.
					if (mEffectPicture != null) {
						Bitmap rotatedBitmap = ImageUtils.createBitmap(mEffectPicture, 0, 0,
								mEffectPicture.getWidth(), mEffectPicture.getHeight(), matrix, true);
						mImgPicture.setImageBitmap(rotatedBitmap);
						ImageUtils.clear(mEffectPicture);
						mEffectPicture = rotatedBitmap;
					}
					if (mPicture != null) {
						Bitmap rotatedBitmap = ImageUtils.createBitmap(mPicture, 0, 0, mPicture.getWidth(),
								mPicture.getHeight(), matrix, true);
						// The rotated original is displayed only when no filtered image is on
						// screen.
						if (mEffectPicture == null) {
							mImgPicture.setImageBitmap(rotatedBitmap);
						}
						ImageUtils.clear(mPicture);
						mPicture = rotatedBitmap;
					}
				}

				break;
			}
		}

	};

	private OnClickListener mFunctionButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Confirm button; any other id using this listener (the cancel button) returns
			// RESULT_CANCELED.
			if (v.getId() == R.id.btn_change_step) {
				// When revised, the displayed bitmap (filtered if present) is written in the
				// background; disabling the button stops a second tap from starting another write.
				if (checkBitmapRevised()) {
					LogUtil.d(TAG, "bitmap revised");
					Bitmap paintedImage = mEffectPicture != null ? mEffectPicture : mPicture;
					if (isAlbumEdit) {
						if (mEffectPicture != null) {
							StatisticsHelper.onEvent(getApplicationContext(), "V2_album_action", "滤镜状态确认量");
						} else {
							StatisticsHelper.onEvent(getApplicationContext(), "V2_album_action", "滤镜原图确认量");
						}
					}
					mBtnNextStep.setEnabled(false);
					new ReturnFilteredTask().execute(paintedImage);
				} else {
					if (isAlbumEdit) {
						StatisticsHelper.onEvent(getApplicationContext(), "V2_album_action", "滤镜原图确认量");
					}
					// Unchanged image: no file is written, and the source path itself is returned
					// with OUTPUT_MODIFIED false.
					Intent result = new Intent();
					result.putExtra(OUTPUT_TARGET, mSourceImagePath);
					result.putExtra(OUTPUT_MODIFIED, false);
					result.putExtra(INTENT_IMAGE_SOURCE, mSourceImagePath);
					setResult(Activity.RESULT_OK, result);
					LogUtil.d(TAG, "call finish()");
					finish();
				}
			} else {
				setResult(Activity.RESULT_CANCELED);
				LogUtil.d(TAG, "call finish()");
				finish();
			}

		}
	};

	/**
	 * 滤镜按钮的事件
	 */
	private OnClickListener mEffectButtonListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// Ids not matched below keep the ORIGINAL key.
			String effect = ORIGINAL;

			switch (view.getId()) {
			case R.id.btn_image_effect_original:
				effect = ORIGINAL;
				break;
			case R.id.btn_image_effect_lomo:
				effect = CL_SCENERY;

				break;
			case R.id.btn_image_effect_class_hdr:
				effect = CL_HDR;
				break;
			case R.id.btn_image_effect_sweet:
				effect = CL_SWEET;
				break;
			case R.id.btn_image_effect_nashiv:
				effect = CL_NASHIV;
				break;
			case R.id.btn_image_effect_fleeting:
				effect = CL_FLEETING;
				break;
			case R.id.btn_image_effect_dazzle:
				effect = CL_DAZZEL;
				break;
			case R.id.btn_image_effect_sunny:
				effect = CL_SUNNY;
				break;
			case R.id.btn_image_effect_neon:
				effect = CL_NEON;
				break;
			case R.id.btn_image_effect_yellow:
				effect = CL_YELLOW;
				break;
			case R.id.btn_image_effect_betterskin:
				effect = CL_JUSTSMOOTH;
				break;
			case R.id.btn_image_effect_more:
				// "more" saves the current selection and effect for a later restore, then MotuTask
				// writes the unfiltered mPicture and launches the editor. The early return skips
				// the duplicate check and the highlight call at the end.
				mSavedSelected = mCurrentSelected;
				mSavedEffect = mCurrentEffect;
				setFilterSelected(view);
				effect = CL_MORE;
				mCurrentEffect = effect;
				new MotuTask().execute(mPicture);
				return;

			default:
				break;
			}

			// Tapping the filter already shown does nothing.
			if (mCurrentEffect == effect)
				return;

			mCurrentEffect = effect;

			// "original" shows mPicture and drops the filtered bitmap, so checkBitmapRevised then
			// depends only on rotation.
			if (view.getId() == R.id.btn_image_effect_original) {
				if (mPicture != null) {
					mImgPicture.setImageBitmap(mPicture);
				}
				if (mEffectPicture != null) {
					ImageUtils.clear(mEffectPicture);
					mEffectPicture = null;
				}
			} else {
				if (isAlbumEdit) {
					StatisticsHelper.onEvent(getApplicationContext(), "V2_album_action", "滤镜点击量");
				}
				// Filters are always applied to mPicture, never stacked on the current filtered
				// image.
				new FilterTask().execute(effect);
			}
			// The highlight moves at once, before FilterTask finishes.
			setFilterSelected(view);

		}
	};

	/**
	 * 设置高亮照片选中的滤镜
	 * 
	 * @param view the filter button to highlight
	 */
	final void setFilterSelected(View view) {
		// Selecting the view that is already selected is a no-op.
		if (mCurrentSelected != view) {
			// Looked up lazily because restoreInstanceState calls this before onCreate assigns the
			// field.
			if (mImgEffectHighlight == null) {
				mImgEffectHighlight = (LinearLayout) findViewById(R.id.imageEffectHighlight);
			}
			// If the highlight view is absent, the selection state stays unchanged.
			if (mImgEffectHighlight != null) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImgEffectHighlight.getLayoutParams();
				// Aligns the highlight with the button's left edge, offset by 2 pixels.
				layoutParams.setMargins(view.getLeft() - 2, 0, 0, 0); // 其中的left和top上下左右边界
				mImgEffectHighlight.setLayoutParams(layoutParams);
				view.setSelected(true);
				if (mCurrentSelected != null)
					mCurrentSelected.setSelected(false);
				mCurrentSelected = view;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		LogUtil.d(TAG, "onCreate");

		// When setupContentView reports failure, none of the views or listeners are set up.
		if (!setupContentView(R.layout.activity_image_edit)) {
			return;
		}

		// On recreation, state comes from the saved bundle; on first launch, from the intent
		// extras.
		if (savedInstanceState != null) {
			restoreInstanceState(savedInstanceState);
		} else {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				isAlbumEdit = bundle.getBoolean(INTENT_IS_ALBUM);
			}
			loadImage(bundle);
		}

		mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.image_loading_layout);
		mImgEffectHighlight = (LinearLayout) findViewById(R.id.imageEffectHighlight);

		mBtnNextStep = (Button) findViewById(R.id.btn_change_step);
		mBtnNextStep.setOnClickListener(mFunctionButtonListener);
		mBtnCancel = (ImageButton) findViewById(R.id.btn_cancel);
		mBtnCancel.setOnClickListener(mFunctionButtonListener);

		mBtnRotate = (ImageButton) findViewById(R.id.btn_image_rotate);
		mBtnRotate.setOnClickListener(mRotateButtonListener);

		mImgPicture = (ImageView) findViewById(R.id.image_picture);

		mBtnImageOriginal = (LinearLayout) findViewById(R.id.btn_image_effect_original);
		mBtnImageOriginal.setOnClickListener(mEffectButtonListener);
		mBtnImageEffectLomo = (LinearLayout) findViewById(R.id.btn_image_effect_lomo);
		mBtnImageEffectLomo.setOnClickListener(mEffectButtonListener);
		mBtnImageEffectClassHdr = (LinearLayout) findViewById(R.id.btn_image_effect_class_hdr);
		mBtnImageEffectClassHdr.setOnClickListener(mEffectButtonListener);
		mBtnImageEffectSweet = (LinearLayout) findViewById(R.id.btn_image_effect_sweet);
		mBtnImageEffectSweet.setOnClickListener(mEffectButtonListener);
		mBtnImageEffectNashiv = (LinearLayout) findViewById(R.id.btn_image_effect_nashiv);
		mBtnImageEffectNashiv.setOnClickListener(mEffectButtonListener);
		mBtnImageEffectFleeting = (LinearLayout) findViewById(R.id.btn_image_effect_fleeting);
		mBtnImageEffectFleeting.setOnClickListener(mEffectButtonListener);
		mBtnImageEffectDazzle = (LinearLayout) findViewById(R.id.btn_image_effect_dazzle);
		mBtnImageEffectDazzle.setOnClickListener(mEffectButtonListener);
		mBtnImageEffectSunny = (LinearLayout) findViewById(R.id.btn_image_effect_sunny);
		mBtnImageEffectSunny.setOnClickListener(mEffectButtonListener);
		mBtnImageEffectNeon = (LinearLayout) findViewById(R.id.btn_image_effect_neon);
		mBtnImageEffectNeon.setOnClickListener(mEffectButtonListener);
		mBtnImageEffectYellow = (LinearLayout) findViewById(R.id.btn_image_effect_yellow);
		mBtnImageEffectYellow.setOnClickListener(mEffectButtonListener);
		mBtnImageEffectBetterSkin = (LinearLayout) findViewById(R.id.btn_image_effect_betterskin);
		mBtnImageEffectBetterSkin.setOnClickListener(mEffectButtonListener);
		mBtnImageEffectMore = (LinearLayout) findViewById(R.id.btn_image_effect_more);
		mBtnImageEffectMore.setOnClickListener(mEffectButtonListener);

		mImgRotateTip = (ImageView) findViewById(R.id.image_rotate_tip);
		mImgRotateTip.setVisibility(View.GONE);

		// Runs after a restore too, so the baseline is recomputed from the freshly decoded bitmap
		// and the rotate count restarts at 0.
		if (mPicture != null) {
			mImgPicture.setImageBitmap(mPicture);
			mStartBitmapFingerPrint = getBitmapFingerPrint();
			mRotateTryCount = 0;
		}

		if (mBtnImageOriginal != null) {
			mBtnImageOriginal.setSelected(true);
			mCurrentSelected = mBtnImageOriginal;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PW_REQUEST) {
			// Cancel restores the selection and effect saved before "more" was tapped.
			if (resultCode == Activity.RESULT_CANCELED) {
				setFilterSelected(mSavedSelected);
				mCurrentEffect = mSavedEffect;
			} else if (resultCode == Activity.RESULT_OK) {
				Bundle b = data != null ? data.getExtras() : null;
				if (b != null && b.containsKey("ReturnUrl")) {
					String result = b.getString("ReturnUrl");
					if (result.startsWith("file://")) {
						mEffectPicture = ImageUtils.decodeSampledBitmapFromFile(
								result.substring("file://".length()), getImageWidth(), getImageHeight());
						mImgPicture.setImageBitmap(mEffectPicture);
					}
					LogUtil.d(TAG, "The result is:" + result);
				} else {
					// An OK result without ReturnUrl is treated like a cancel.
					setFilterSelected(mSavedSelected);
					mCurrentEffect = mSavedEffect;
				}
			}
		} else {
			LogUtil.d(TAG, "onActivityResult requestCode =  " + requestCode);
		}

	}

	/**
	 * Applies the named filter off the UI thread to a mutable ARGB_8888 copy, so mPicture itself
	 * stays unfiltered.
	 */
	class FilterTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
			mFriendlyTipsLayout.showLoading(true, true, getString(R.string.please_wait));
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmapOri = null;
			Bitmap result = null;
			if (params != null && params.length > 0) {
				if (mPicture != null) {
					try {
						// Running out of memory on the copy returns null, and nothing on screen
						// changes.
						bitmapOri = mPicture.copy(Bitmap.Config.ARGB_8888, true);
					} catch (OutOfMemoryError e) {
						LogUtil.d(TAG, e.getMessage());
						OutOfMemoryHandler.handle();
						return result;
					}
					String effect = params[0];
					try {
						OneKeyFilter filter = FilterFactory.createOneKeyFilter(ImageEditActivity.this, effect);
						// A key the factory cannot build (a null filter) yields the unfiltered
						// copy.
						if (filter != null) {
							result = filter.apply(ImageEditActivity.this, bitmapOri);
						} else {
							result = bitmapOri;
						}
					} catch (OutOfMemoryError e) {
						LogUtil.d(TAG, e.getMessage());
						OutOfMemoryHandler.handle();
					}

				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result keeps the current display and mEffectPicture; the overlay is hidden
			// either way.
			if (result != null) {
				mImgPicture.setImageBitmap(result);
				if (mEffectPicture != null) {
					ImageUtils.clear(mEffectPicture);
				}
				mEffectPicture = result;
			}
			mFriendlyTipsLayout.showLoading(false);
		}
	}

	/**
	 * 获取照片旋转后的指纹信息
	 */
	private String getBitmapFingerPrint() {
		// Concatenates the byte size, width, height and rotate count modulo 4. For example, one
		// tap on an 800x600 image yields width 600, height 800 and count digit 1, while four taps
		// restore all three parts and so the starting value. With no bitmap it returns "".
		String temp = "";
		if (mPicture != null) {
			temp += ImageUtils.getBitmapSize(mPicture);
			temp += mPicture.getWidth();
			temp += mPicture.getHeight();
			temp += mRotateTryCount % 4;
		}
		return temp;
	}

	/**
	 * Revised means a filtered image exists or the rotation fingerprint differs from the baseline.
	 */
	final boolean checkBitmapRevised() {
		return mEffectPicture != null || !mStartBitmapFingerPrint.equals(getBitmapFingerPrint());
	}

	/**
	 * Writes the chosen bitmap to mImagePath at quality 100 and then copies the GPS tags. Any
	 * exception yields false, and the activity then finishes without setting a result, which
	 * leaves Android's default RESULT_CANCELED.
	 */
	private class ReturnFilteredTask extends AsyncTask<Bitmap, Void, Boolean> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Bitmap... params) {
			Boolean bReturn = Boolean.FALSE;
			if (params != null && params.length > 0) {
				try {
					Bitmap bitmap = params[0];
					if (bitmap != null) {
						ImageUtils.writeToFile(bitmap, mImagePath, 100, false);
						// Must follow the write, because it edits the EXIF of the file just
						// written.
						copyImageGPSInfo(mSourceImagePath, mImagePath);
						bReturn = Boolean.TRUE;
					}
				} catch (Exception e) {
					bReturn = Boolean.FALSE;
				}
			}
			return bReturn;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Intent data = new Intent();
				data.putExtra(OUTPUT_TARGET, mImagePath);
				data.putExtra(OUTPUT_MODIFIED, true);
				data.putExtra(INTENT_IMAGE_SOURCE, mSourceImagePath);
				setResult(Activity.RESULT_OK, data);
				LogUtil.d(TAG, "call finish()");
			}
			finish();
		}

	}

	/**
	 * Writes the unfiltered mPicture to mImagePath for the external editor. Only a successful
	 * write calls CallMotu; on failure, "more" stays highlighted and mCurrentEffect stays CL_MORE.
	 */
	private class MotuTask extends AsyncTask<Bitmap, Void, Boolean> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Bitmap... params) {
			Boolean bReturn = Boolean.FALSE;
			if (params != null && params.length > 0) {
				try {
					Bitmap bitmap = params[0];
					if (bitmap != null) {
						ImageUtils.writeToFile(bitmap, mImagePath, 100, false);
						bReturn = Boolean.TRUE;
					}
				} catch (Exception e) {
					bReturn = Boolean.FALSE;
				}
			}
			return bReturn;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				CallMotu(mImagePath);
			}
		}

	}

	/**
	 * 判断能否直接进入图多
	 * 
	 * @param file
	 */
	void CallMotu(String file) {
		// 判断是否安装了图多
		PackageManager packageManager = this.getPackageManager();
		if (packageManager != null) {
			Intent test1 = packageManager.getLaunchIntentForPackage("cn.jingling.motu.photowonder");
			if (test1 != null) {
				try {
					List<ResolveInfo> list1 = packageManager.queryIntentActivities(test1, 0);
					if (list1 != null && list1.size() > 0) {
						Intent to_pw = new Intent();
						to_pw.setDataAndType(Uri.fromFile(new File(file)), "image/*");
						to_pw.putExtra("IsFromGallery", true);
						to_pw.setClassName("cn.jingling.motu.photowonder", "cn.jingling.motu.photowonder.PhotoWonder");
						startActivityForResult(to_pw, PW_REQUEST);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Not available: open the download page and restore the previous filter
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://motu.baidu.com")));
		// Fallback: after opening the web page, the selection and effect from before "more" are
		// restored.
		setFilterSelected(mSavedSelected);
		mCurrentEffect = mSavedEffect;

	}

	/**
	 * Default bound example: a 1080-pixel-wide screen gives 1080 * 2 / 3 = 720.
	 */
	private int getImageWidth() {
		int width;
		if (mWidth != 0) {
			width = mWidth;
		} else {
			width = WindowControl.getScreenWidth(this) * 2 / 3;
			LogUtil.d(TAG, "request image width: " + width);
		}
		return width;
	}

	private int getImageHeight() {
		int height;
		if (mHeight != 0) {
			height = mHeight;
		} else {
			// Also based on screen width, so the default bounds are square.
			height = WindowControl.getScreenWidth(this) * 2 / 3;
			LogUtil.d(TAG, "request image height: " + height);
		}
		return height;
	}

	/**
	 * Fields are reset first, so missing extras leave sizes at 0 and the source path null.
	 */
	private void loadImage(Bundle b) {
		mWidth = 0;
		mHeight = 0;
		mSourceImagePath = null;
		if (b != null) {
			mWidth = b.getInt(INTENT_IMAGE_WIDTH);
			mHeight = b.getInt(INTENT_IMAGE_HEIGHT);
			mSourceImagePath = b.getString(INTENT_IMAGE_SOURCE);
		}

		// Named from the current time only when no name exists yet, such as one restored from
		// saved state.
		if (mPictureName == null || mPictureName.length() == 0) {
			mPictureName = "BaiduTravelImage" + System.currentTimeMillis() + ".jpg";
		}

		mImagePath = Config.FILE_PATH_IMAGE + mPictureName;

		// With no source path, mPicture stays null and nothing is displayed.
		if (mSourceImagePath != null && mSourceImagePath.length() > 0) {
			mPicture = ImageUtils.decodeSampledBitmapFromFile(mSourceImagePath, getImageWidth(), getImageHeight());
			// On a failed decode, a toast is shown and RESULT_FAILED is set before finishing.
			if (mPicture == null) {
				DialogUtils.showToast(getString(R.string.image_decode_error), true);
				setResult(RESULT_FAILED);
				finish();
			}
		}

	}

	private void restoreInstanceState(Bundle savedInstanceState) {
		mWidth = savedInstanceState.getInt(INTENT_IMAGE_WIDTH);
		mHeight = savedInstanceState.getInt(INTENT_IMAGE_HEIGHT);
		mPictureName = savedInstanceState.getString("PictureName");

		mCurrentEffect = savedInstanceState.getString("CurrentEffect");

		mImagePath = savedInstanceState.getString("ImagePath");
		mSourceImagePath = savedInstanceState.getString("SourceImagePath");

		mStartBitmapFingerPrint = savedInstanceState.getString("StartBitmapFingerPrint");
		mRotateTryCount = savedInstanceState.getInt("RotateTryCount");
		isAlbumEdit = savedInstanceState.getBoolean("AlbumEdit");

		// If "more" was active, the image is reloaded from mImagePath, the file written for the
		// editor. Otherwise the effect resets to original and the source is decoded again, so
		// filters and rotations are not kept.
		if (mCurrentEffect != null && mCurrentEffect.equals(CL_MORE)) {
			mBtnImageEffectMore = (LinearLayout) findViewById(R.id.btn_image_effect_more);
			if (mBtnImageEffectMore != null) {
				setFilterSelected(mBtnImageEffectMore);
			}

			mPicture = ImageUtils.decodeSampledBitmapFromFile(mImagePath, getImageWidth(), getImageHeight());
			if (mPicture != null) {
				mImgPicture = (ImageView) findViewById(R.id.image_picture);
				mImgPicture.setImageBitmap(mPicture);
			}
		} else {
			mCurrentEffect = ORIGINAL;
			mBtnImageOriginal = (LinearLayout) findViewById(R.id.btn_image_effect_original);
			if (mBtnImageOriginal != null) {
				setFilterSelected(mBtnImageOriginal);
			}
			mPicture = ImageUtils.decodeSampledBitmapFromFile(mSourceImagePath, getImageWidth(), getImageHeight());
			if (mPicture != null) {
				mImgPicture = (ImageView) findViewById(R.id.image_picture);
				mImgPicture.setImageBitmap(mPicture);
			}
		}
	}

	/**
	 * Only paths, sizes, the name, the effect key and the rotation state are saved; bitmaps are
	 * rebuilt from files on restore.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt(INTENT_IMAGE_WIDTH, mWidth);
		outState.putInt(INTENT_IMAGE_HEIGHT, mHeight);
		outState.putString("PictureName", mPictureName);

		outState.putString("CurrentEffect", mCurrentEffect);

		// image data
		outState.putString("ImagePath", mImagePath);
		outState.putString("SourceImagePath", mSourceImagePath);

		// image rotate status
		outState.putString("StartBitmapFingerPrint", mStartBitmapFingerPrint);
		outState.putInt("RotateTryCount", mRotateTryCount);

		outState.putBoolean("AlbumEdit", isAlbumEdit);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mPicture != null) {
			ImageUtils.clear(mPicture);
		}
		if (mEffectPicture != null) {
			ImageUtils.clear(mEffectPicture);
		}
		UARecorderUtils.destroyUARecorder(this);

	}

	/**
	 * Copies the GPS longitude and latitude tags and their refs, each only when the source has it;
	 * empty paths skip the copy. Exceptions are swallowed, so a failed copy does not fail the
	 * save.
	 */
	final void copyImageGPSInfo(String src, String dst) {
		if (!SafeUtils.safeStringEmpty(src) && !SafeUtils.safeStringEmpty(dst)) {
			try {
				ExifInterface srcExif = new ExifInterface(src);
				ExifInterface dstExif = new ExifInterface(dst);

				String attribute = null;
				attribute = srcExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
				if (attribute != null) {
					dstExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, attribute);
				}
				attribute = srcExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
				if (attribute != null) {
					dstExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, attribute);
				}
				attribute = srcExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
				if (attribute != null) {
					dstExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, attribute);
				}
				attribute = srcExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
				if (attribute != null) {
					dstExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, attribute);
				}

				dstExif.saveAttributes();
			} catch (Exception e) {

			}
		}

	}

}
