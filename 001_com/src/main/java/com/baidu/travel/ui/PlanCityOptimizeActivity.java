/*
 * Compares the user's original city order with an optimized order and returns whether the
 * optimized one was accepted. startForResult packs the start city id, the original city ids and
 * the optimized model into an Intent, and onCreate reads them back. setOptimizeResult sizes two
 * map images, then fills each with a route text and a static map URL, one for each order, and
 * finally sets the saved-distance prompt. The two check boxes act as a radio pair. The back button
 * reports RESULT_OK only when the optimized box is checked.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.PlanCityOptimizeModel;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.PlanDetail.CityInfo;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.WindowControl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class PlanCityOptimizeActivity extends BaseActivity implements
		OnClickListener {

	public static final String RESULT_KEY_RESULT = "result";

	/**
	 * Set in setOptimizeResult before getMapUrl reads them. The width is capped at 1024 px and the
	 * height is 240/600 of the width.
	 */
	private int iMapWidth = 0;
	private int iMapHeight = 0;

	private String mStart;
	private String[] mOriginalCitys;
	private PlanCityOptimizeModel mOptimized;

	private DisplayImageOptions mImgOptions = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageForEmptyUri(R.drawable.bg_my_plan_default)
			.showImageOnFail(R.drawable.bg_my_plan_default)
			.showStubImage(R.drawable.bg_my_plan_default).cacheOnDisc(true)
			.cacheInMemory(true).build();

	public PlanCityOptimizeActivity() {
	}

	/**
	 * The extra keys "start", "original" and "optimized" must match the keys onCreate reads. The
	 * model travels as a Serializable.
	 */
	public static void startForResult(Activity activity, int requestCode,
			String start, String[] original, PlanCityOptimizeModel optimized) {
		Intent i = new Intent();
		i.putExtra("start", start);
		i.putExtra("original", original);
		i.putExtra("optimized", optimized);
		i.setClass(activity, PlanCityOptimizeActivity.class);
		activity.startActivityForResult(i, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null != getIntent()) {
			mStart = getIntent().getStringExtra("start");
			mOriginalCitys = getIntent().getStringArrayExtra("original");
			mOptimized = (PlanCityOptimizeModel) getIntent()
					.getSerializableExtra("optimized");
		}

		// All three extras are required; otherwise the activity ends before the layout is
		// inflated.
		if (mStart == null || mOriginalCitys == null || mOptimized == null) {
			finish();
			return;
		}

		setContentView(R.layout.activity_plan_city_optimize);
		mOptimizedCheck = (CheckBox) findViewById(R.id.planCityOptimizeCheck);
		mUnOptimizedCheck = (CheckBox) findViewById(R.id.planCityUnOptimizeCheck);
		// keeps the two check boxes mutually exclusive
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The other box's listener is removed before setChecked and restored after it, so
				// the change does not call back into this listener and flip this box again.
				// Because the other box always gets the opposite state, unchecking one box also
				// checks the other.
				if (buttonView.getId() == R.id.planCityOptimizeCheck) {
					mUnOptimizedCheck.setOnCheckedChangeListener(null);
					mUnOptimizedCheck.setChecked(!isChecked);
					mUnOptimizedCheck.setOnCheckedChangeListener(this);
				} else {
					mOptimizedCheck.setOnCheckedChangeListener(null);
					mOptimizedCheck.setChecked(!isChecked);
					mOptimizedCheck.setOnCheckedChangeListener(this);
				}
			}
		};
		mOptimizedCheck.setOnCheckedChangeListener(onCheckedChangeListener);
		mUnOptimizedCheck.setOnCheckedChangeListener(onCheckedChangeListener);

		findViewById(R.id.iv_top_back).setOnClickListener(this);
		findViewById(R.id.planCityOptimizeBack).setOnClickListener(this);
		findViewById(R.id.planCityOptimizeBtn).setOnClickListener(this);
		findViewById(R.id.planCitUnyOptimizeBtn).setOnClickListener(this);

		setOptimizeResult();
		StatisticsHelper.onEvent("create_journey_page", "智能优化线路顺序页pv");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_top_back: {
			StatisticsHelper.onEvent("create_journey_page", "智能优化顺序页跳过点击");
			onBackPressed();
			break;
		}
		// Only the optimized choice sets RESULT_OK. Skipping goes through onBackPressed, which
		// leaves Android's default result, RESULT_CANCELED.
		case R.id.planCityOptimizeBack: {
			if (mOptimizedCheck.isChecked()) {
				StatisticsHelper.onEvent("create_journey_page", "智能优化顺序页采纳点击");
				setResult(RESULT_OK);
				finish();
			} else {
				StatisticsHelper.onEvent("create_journey_page", "智能优化顺序页跳过点击");
				onBackPressed();
			}
			break;
		}
		// The buttons only check their own box; the shared listener then unchecks the other one.
		case R.id.planCityOptimizeBtn: {
			mOptimizedCheck.setChecked(true);
			break;
		}
		case R.id.planCitUnyOptimizeBtn:
			mUnOptimizedCheck.setChecked(true);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	CheckBox mOptimizedCheck;
	CheckBox mUnOptimizedCheck;

	private void setOptimizeResult() {
		if (mOptimized == null || mOptimized.city_list == null
				|| mOptimized.city_list.size() == 0) {
			finish();
			return;
		}

		ImageView ivOriginal = (ImageView) findViewById(R.id.original_mapIv);
		ImageView ivOptimized = (ImageView) findViewById(R.id.original_mapOptimizedIv);

		// 获取原始线路地图
		final int paddingHorizontally = getResources()
				.getDimensionPixelSize(R.dimen.border_space_normal);
		final int screenWidth = WindowControl.getScreenWidth(this);
		iMapWidth = screenWidth - paddingHorizontally * 2;
		// Example: a 1080 px screen with 24 px padding gives 1032, capped to 1024; the height is
		// then 240*1024/600 = 409 after integer division.
		if (iMapWidth > 1024) {
			iMapWidth = 1024;
		}
		iMapHeight = 240 * iMapWidth / 600;

		// The displayed size uses the uncapped width and a 300/710 ratio, e.g. 300*1032/710 = 436.
		// So it can differ from the size requested from the map service.
		int width = screenWidth - paddingHorizontally * 2;
		int height = 300 * width / 710;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivOriginal
				.getLayoutParams();
		params.width = width;
		params.height = height;
		ivOriginal.setLayoutParams(params);
		params = (RelativeLayout.LayoutParams) ivOptimized.getLayoutParams();
		params.width = width;
		params.height = height;
		ivOptimized.setLayoutParams(params);

		TextView tvOriginal = (TextView) findViewById(R.id.original_mapTv);
		TextView tvOptimized = (TextView) findViewById(R.id.original_mapOptimizedTv);
		{
			// The original route is the start city followed by each non-null original id, each
			// looked up in the optimized list. Ids missing from that list add null entries, which
			// the map and text builders skip. If the start city is missing, the route text stays
			// empty.
			ArrayList<CityInfo> cityList = new ArrayList<PlanDetail.CityInfo>();
			cityList.add(getCityInfo(mStart));
			if (mOriginalCitys != null) {
				for (int i = 0; i < mOriginalCitys.length; i++) {
					if (mOriginalCitys[i] == null) {
						continue;
					}
					cityList.add(getCityInfo(mOriginalCitys[i]));
				}
			}
			tvOriginal.setText(getDestinationSpannable(
					getDestinationCites(cityList), 16));
			ImageUtils.displayImage(getMapUrl(cityList), ivOriginal,
					mImgOptions, 0);
		}

		{
			tvOptimized.setText(getDestinationSpannable(
					getDestinationCites(mOptimized.city_list), 16));
			ImageUtils.displayImage(getMapUrl(mOptimized.city_list), ivOptimized,
					mImgOptions, 0);
		}

		setOptimizedInfo();
	}

	/**
	 * Linear search of the optimized list by sid; returns the first match, or null when none
	 * matches or the list is absent.
	 */
	CityInfo getCityInfo(String sid) {
		if (mOptimized != null && mOptimized.city_list != null) {
			for (int i = 0; i < mOptimized.city_list.size(); i++) {
				CityInfo cityInfo = mOptimized.city_list.get(i);
				if (cityInfo != null && cityInfo.sid != null
						&& cityInfo.sid.equals(sid)) {
					return cityInfo;
				}
			}
		}

		return null;
	}

	/**
	 * Builds a static map URL from the city list. Each city whose two coordinates both parse above
	 * 0.001 adds a marker, a path point and a marker style; cities failing that check add nothing.
	 * If no city qualifies, the fixed-centre default map at zoom 3 is used instead.
	 */
	private String getMapUrl(ArrayList<CityInfo> cityInfos) {
		final int MAX_LENGTH = iMapWidth;
		final int ZOOM_LEVEL = 3;
		final String DEFAULT_MAP = "http://api.map.baidu.com/staticimage?width="
				+ MAX_LENGTH
				+ "&height="
				+ iMapHeight
				+ "&zoom="
				+ ZOOM_LEVEL
				+ "&center=105.563374,34.626468&scale=2";
		String mapUrl = "http://api.map.baidu.com/staticimage?width="
				+ MAX_LENGTH + "&height=" + iMapHeight + "&scale=1";

		String param_marker = "&markers=";
		String param_paths = "&paths=";
		String param_markerStyles = "&markerStyles=";
		String param_pathStyles = "&pathStyles=0xeb5105,2,1";

		if (cityInfos != null && cityInfos.size() > 0) {
			final int size = cityInfos.size();
			// the first entry (start city) is not marked
			for (int i = size - 1; i > 0; i--) {
				CityInfo cityInfo = cityInfos.get(i);
				if (cityInfo != null) {
					if (SafeUtils.safeString2double(cityInfo.map_x) > 0.001
							&& SafeUtils.safeString2double(cityInfo.map_y) > 0.001) {
						param_marker += cityInfo.map_x + ',' + cityInfo.map_y
								+ '|';
					} else {
						continue;
					}

					param_paths += cityInfo.map_x + ',' + cityInfo.map_y + ';';
					// Indexes below 10 put the index in the marker style; from 10 up the style is
					// written with that slot empty.
					if (i < 10) {
						param_markerStyles += "l," + i + ",0xeb5105" + "|";
					} else {
						param_markerStyles += "l,,0xeb5105" + "|";
					}
				}
			}

			// The marker string ends in "|" only if at least one city was added, since it starts
			// as "&markers=". Each substring call drops the trailing "|" or ";" separator.
			if (param_marker.endsWith("|")) {
				mapUrl += param_markerStyles.substring(0,
						param_markerStyles.length() - 1);
				mapUrl += param_marker.substring(0, param_marker.length() - 1);
				mapUrl += param_paths.substring(0, param_paths.length() - 1);
				mapUrl += param_pathStyles;
				LogUtil.d("BaseActivity", mapUrl);
			} else {
				mapUrl = DEFAULT_MAP;
			}
		} else {
			mapUrl = DEFAULT_MAP;
		}

		return mapUrl;
	}

	/**
	 * Joins city names with " — ", skipping null entries and any entry whose sid equals the last
	 * kept entry, so repeats next to each other collapse. For example, A, A, B gives "A — B". A
	 * null first entry yields "".
	 */
	public String getDestinationCites(ArrayList<CityInfo> cityList) {
		String desCites = "";
		if (cityList != null && cityList.size() > 0) {
			CityInfo tempInfo = cityList.get(0);
			if (tempInfo != null) {
				desCites = tempInfo.sname;
				for (int i = 1; i < cityList.size(); i++) {
					CityInfo info = cityList.get(i);
					if (info == null
							|| (tempInfo != null && tempInfo.sid.equals(info.sid)))
						continue;

					desCites += " — ";
					desCites += info.sname;
					tempInfo = info;
				}
			}
		}
		return desCites;
	}

	/**
	 * Replaces each "—" character with an image span of the separator icon. A fontSize of 12 picks
	 * the small icon and any other value the default one. All spans share one Drawable.
	 */
	public Spannable getDestinationSpannable(String desCites, int fontSize) {
		final String split = "—";
		Spannable sp = new SpannableString(desCites);

		int resId = R.drawable.ico_separator;
		if (fontSize == 12) {
			resId = R.drawable.icon_separator_s;
		}
		Drawable separator = getResources().getDrawable(resId);
		separator.setBounds(0, 0, separator.getIntrinsicWidth(),
				separator.getIntrinsicHeight());

		int index = 0;
		// The loop stops at a result of 0 as well as -1, so a dash at the very start would get no
		// icon. The index++ moves the search past the dash just found.
		while ((index = desCites.indexOf(split, index)) > 0) {
			ImageSpan span = new ImageSpan(separator,
					DynamicDrawableSpan.ALIGN_BASELINE);
			sp.setSpan(span, index, index + 1,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			index++;
		}

		return sp;
	}

	/**
	 * Fills the saved-distance prompt. saved_dist divided by 1000 replaces the first "%1" in the
	 * string resource, and exactly that inserted text is coloured orange, from the marker's
	 * position over the length of the number. If "%1" is absent or sits at position 0, the view
	 * keeps its layout text. With no positive saved distance the view is hidden but still takes
	 * its space.
	 */
	private void setOptimizedInfo() {
		TextView tvOptimized = (TextView) findViewById(R.id.planCityOptimizeTv);
		String promp = ResUtils.getString(R.string.plan_city_optimize_tv);
		if (mOptimized != null && mOptimized.optimize != null
				&& mOptimized.optimize.saved_dist > 0) {
			String save_distance = "" + (mOptimized.optimize.saved_dist / 1000);
			final int size = save_distance.length();
			int count = promp.indexOf("%1");

			if (count > 0) {
				promp = promp.replaceFirst("%1", save_distance);
				SpannableStringBuilder builder = new SpannableStringBuilder(
						promp);
				ForegroundColorSpan span = new ForegroundColorSpan(
						Color.parseColor("#ff8a00"));
				builder.setSpan(span, count, count + size,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				tvOptimized.setText(builder);
			}
		} else {
			tvOptimized.setVisibility(View.INVISIBLE);
		}
	}
}
