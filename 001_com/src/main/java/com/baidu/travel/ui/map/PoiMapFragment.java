/*
 * Shows one point-of-interest card as a pager page. newInstance stores a BubbleItem, a POI type
 * code and a domestic flag as arguments, and onCreate reads them back. onCreateView inflates the
 * card and gives it a width based on screen density. onViewCreated then binds the views, wires
 * both click targets and calls fillData. The type code decides what is shown: 1 inflates a stub
 * and hides the description, 5 hides rating and price, 7 adds a ticket icon and a ticket price
 * label.
 */
package com.baidu.travel.ui.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.DirectionMode;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.widget.ShowLevelImage;

public class PoiMapFragment extends Fragment {
	public static final String BUNDLE_DATA = "bundle_data";
	public static final String INTENT_POI_TYPE = "intent_poi_type";
	public static final String IS_CHINA = "is_china";
	BubbleItem bubbleItem;
	private RelativeLayout mComeLayout;
	private ImageView mDiv;
	OnPageClickListener mOnPageClickListener;
	private View mItemView;
	private TextView mNameTv;
	private ShowLevelImage mPoiRateIv;
	private TextView mPriceTv;
	private TextView mDescTv;
	private TextView mCommentCount;
	private TextView mPriceDesc;
	public static final String CATER_PRICE_DESC = "人均:";
	public static final String SCENE_PRICE_DESC = "门票:";
	private TextView mDistance;
	private int mPoiType;
	boolean mIsChina;
	private LinearLayout mRootLayout;

	/**
	 * Uses an arguments Bundle rather than setters so Android can restore the values when it
	 * recreates the fragment with its no-argument constructor.
	 */
	public static PoiMapFragment newInstance(BubbleItem bubbleItem, int poiType, boolean isChina) {
		PoiMapFragment fragment = new PoiMapFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_DATA, bubbleItem);
		bundle.putInt(INTENT_POI_TYPE, poiType);
		bundle.putBoolean(IS_CHINA, isChina);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments the fields keep their defaults: no item, type 0 and mIsChina false.
		if (bundle != null) {
			bubbleItem = (BubbleItem) bundle.getSerializable(BUNDLE_DATA);
			mPoiType = bundle.getInt(INTENT_POI_TYPE);
			mIsChina = bundle.getBoolean(IS_CHINA);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_map_poi_item, container, false);
		configLayoutParams(v);
		return v;
	}

	/**
	 * Returns a fixed card width in pixels: 330 dp up to density 2.0 and 350 dp above it. For
	 * example, density 2.0 gives 2.0 × 330 = 660 px and density 3.0 gives 3.0 × 350 = 1050 px.
	 */
	private int getPageWidth() {
		float density = getResources().getDisplayMetrics().density;
		int d = 330;
		if (density <= 2.0f) {
			d = 330;
		} else {
			d = 350;
		}

		return (int) (density * d);
	}

	/**
	 * Assumes the card's parent is a RelativeLayout, because the cast only succeeds for
	 * RelativeLayout params. It centres the card and fixes its width, and does nothing if the card
	 * view is not in the layout.
	 */
	private void configLayoutParams(View rootView) {
		View itemView = rootView.findViewById(R.id.poi_item_layout);
		if (itemView != null) {
			int width = getPageWidth();

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.width = width;
			itemView.setLayoutParams(params);
			itemView.requestLayout();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mNameTv = (TextView) view.findViewById(R.id.poi_name_textView);
		mPoiRateIv = (ShowLevelImage) view.findViewById(R.id.poi_rate_star);
		mPriceTv = (TextView) view.findViewById(R.id.poi_price_num);
		mDescTv = (TextView) view.findViewById(R.id.poi_desc);
		mPriceDesc = (TextView) view.findViewById(R.id.poi_price_desc);
		mDistance = (TextView) view.findViewById(R.id.poi_distance_tv);
		mCommentCount = (TextView) view.findViewById(R.id.poi_comment_count);

		mRootLayout = (LinearLayout) view.findViewById(R.id.poi_item_layout);
		mComeLayout = (RelativeLayout) view.findViewById(R.id.go_here_layout);
		mDiv = (ImageView) view.findViewById(R.id.mul_div);

		// Shown for every type, so every card offers directions.
		mComeLayout.setVisibility(View.VISIBLE);
		mDiv.setVisibility(View.VISIBLE);

		// The stub is inflated once per view creation; inflating the same ViewStub a second time
		// would throw.
		if (mPoiType == 1) {
			ViewStub mStub = (ViewStub) view.findViewById(R.id.view_stub);
			mItemView = mStub.inflate();
		}

		if (mPoiType == 5) {
			mPoiRateIv.setVisibility(View.GONE);
			mPriceTv.setVisibility(View.GONE);
		}

		// The click is logged and reported only while a listener is set, so setOnPageClickListener
		// must be called before the user taps the card.
		mRootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnPageClickListener != null) {
					StatisticsHelper.onEvent("NearBy7.0", "地图卡片点击");
					mOnPageClickListener.OnPageClick(bubbleItem);
				}
			}
		});

		// 前往到这
		mComeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Directions start at the current location and use driving mode. The start city
				// name stays an empty string when no local scene info is available.
				StatisticsHelper.onEvent("NearBy7.0", "地图卡片点击");
				double startLat = LocationUtil.getInstance().getLatitude();
				double startLon = LocationUtil.getInstance().getLongitude();
				LocalSceneInfo localSceneInfo = LocationUtil.getInstance().getLocaSceneInfo();
				String startCityName = "";
				if (localSceneInfo != null) {
					startCityName = localSceneInfo.Name;
				}

				MapUtils.directions(getActivity(), startLat, startLon, startCityName, bubbleItem.lat, bubbleItem.lng,
						bubbleItem.name, DirectionMode.driving.ordinal(), mIsChina);
			}
		});
		// Runs last because fillData writes into the views bound above.
		fillData(bubbleItem);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * An empty name makes the title INVISIBLE, not GONE, so the card keeps its height. The comment
	 * count and price views keep their layout defaults when the data gives nothing to show.
	 */
	private void fillData(BubbleItem data) {
		if (!SafeUtils.safeStringEmpty(data.name)) {
			mNameTv.setVisibility(View.VISIBLE);
			mNameTv.setText(data.name);
			// Type 7 shows the ticket icon to the right of the name; every other type clears any
			// right icon.
			if (mPoiType == 7) {
				mNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.location_list_ticket, 0);
			} else {
				mNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		} else {
			mNameTv.setVisibility(View.INVISIBLE);
		}

		// The count is wrapped in brackets, so 12 becomes "(12)". A zero or negative count leaves
		// the text unchanged.
		if (data.commentCount > 0) {
			mCommentCount.setText("(" + String.valueOf(data.commentCount) + ")");
		}
		mPoiRateIv.setImageLevel(data.overall_rating);

		if (!SafeUtils.safeStringEmpty(data.price)) {
			// Only a parsed value above zero is shown. Otherwise the label is hidden but mPriceTv
			// keeps its old text.
			int price = SafeUtils.safeString2int(data.price);
			if (price > 0) {
				mPriceDesc.setVisibility(View.VISIBLE);
				String priceDesc = "";
				// Type 1 gets the per-person label and type 7 the ticket label; any other type
				// shows an empty label beside the price.
				if (1 == mPoiType)
					priceDesc = CATER_PRICE_DESC;
				else if (7 == mPoiType)
					priceDesc = SCENE_PRICE_DESC;
				mPriceDesc.setText(priceDesc);

				// A price of 45 is shown as "￥45".
				mPriceTv.setText(setPriceStyle(price));
			} else {
				mPriceDesc.setVisibility(View.GONE);
				mPriceDesc.setText("");
			}
		}

		// A zero or negative distance clears the text, so no leftover value is shown.
		if (data.distance > 0) {
			mDistance.setText(StringUtils.getDistanceWithSuffix(data.distance));
		} else {
			mDistance.setText("");
		}

		// Type 1 cards always hide the description.
		if (mPoiType == 1) {
			if (bubbleItem != null) {
			}

			mDescTv.setVisibility(View.GONE);
		}

	}

	private String setPriceStyle(int price) {
		return "￥" + price;
	}

	/**
	 * Fills at most three tag views, one slot per array index. Empty tags still use up a slot, so
	 * ["a", "", "b"] sets the first and third views and leaves the second untouched.
	 */
	private void fillTags(String[] tags, View layout) {
		if (tags != null && tags.length > 0) {
			TextView tag1 = (TextView) layout.findViewById(R.id.add_poi_tag_first);
			TextView tag2 = (TextView) layout.findViewById(R.id.add_poi_tag_second);
			TextView tag3 = (TextView) layout.findViewById(R.id.add_poi_tag_third);
			int count = 0;
			for (String tag : tags) {
				if (count >= 3) {
					break;
				}
				if (!TextUtils.isEmpty(tag)) {
					if (count == 0) {
						tag1.setVisibility(View.VISIBLE);
						tag1.setText(tag);
					} else if (count == 1) {
						tag2.setVisibility(View.VISIBLE);
						tag2.setText(tag);
					} else {
						tag3.setVisibility(View.VISIBLE);
						tag3.setText(tag);
					}
				}
				count++;
			}
		}
	}

	public OnPageClickListener getOnPageClickListener() {
		return mOnPageClickListener;
	}

	/**
	 * The listener is kept only in this field; it is not stored in the arguments.
	 */
	public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
		this.mOnPageClickListener = onPageClickListener;
	}

}
