/*
 * Shows scenes as rows in a filterable list built on FilterBaseFragment, binding each HotSceneItem
 * through a view holder. A tap either opens the scene overview directly or, when no offline
 * package exists, first shows a network-traffic dialog whose callback opens it. HotSceneItemFilter
 * derives the type and sort options from the loaded items, filters them by tag and sorts them by
 * rating or distance. It recomputes distances from the current location before a distance sort.
 * onGetData and onGetDataFailed show the host's map button only while the adapter holds items.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.FilterTags;
import com.baidu.travel.model.FilterTags.Data;
import com.baidu.travel.model.FilterTags.SortItem;
import com.baidu.travel.model.HotScene.HotSceneItem;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.DialogUtils.OnStartActivity;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.MapUtils;
import com.baidu.travel.util.MyLocation;
import com.baidu.travel.util.ResUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class OfflineSceneListFragment extends FilterBaseFragment {
	/**
	 * Rows whose tag equals this string show an empty tag label instead.
	 */
	private final String TAG_OTHERS = "其他";
	/**
	 * Shared by every row: a stub image while loading, exact scaling, and memory plus disk
	 * caching; built once in the constructor.
	 */
	private DisplayImageOptions mOptions;

	/**
	 * "type" is always 0, and "scene_parent_id" is present only when sceneId is non-null.
	 */
	public static OfflineSceneListFragment getInstance(String sceneId, String keysceneId, boolean isOnline) {
		OfflineSceneListFragment fragment = new OfflineSceneListFragment();
		Bundle args = new Bundle();
		args.putString("keysceneid", keysceneId);
		args.putBoolean("loadonline", isOnline);
		args.putInt("type", 0);
		if (sceneId != null) {
			args.putString("scene_parent_id", sceneId);
		}
		fragment.setArguments(args);
		return fragment;
	}
	
	public OfflineSceneListFragment() {
    	mOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.img_default_middle)
        .imageScaleType(ImageScaleType.EXACTLY)
        .cacheOnDisc(true)
        .cacheInMemory(true)
        .build();		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null item ends the tap without any action.
		HotSceneItem item = (HotSceneItem) mAdapter.getItem(position);
		if (item == null) {
			return;
		}
		// Opens at once when the layer is unknown, the layer is "6", or the fragment is in online
		// mode. Otherwise it checks for a downloaded package: for example, layer "4", offline
		// mode, no package and a connected network lead to the traffic dialog, while no network
		// shows a toast.
		if (item.scene_layer == null || item.scene_layer.equals(String.valueOf(6)) || mIsOnline) {
			gotoSceneOverview(item);
		} else {
			if (getActivity() == null) {
				return;
			}
			// Without a downloaded package the scene is loaded online, so warn about traffic first
			NewOfflinePackageManager manager = NewOfflinePackageManager.getInstance(getActivity());
			if (manager.getOfflinePackage(item.sid) != null) {
				gotoSceneOverview(item);
			} else {
				if (HttpUtils.isNetworkConnected()) {
					DialogUtils.showNetWorkTrafficTips(getActivity(), new GotoSceneArea(this, item));
				} else {
					DialogUtils.showToast(getActivity(), R.string.network_is_not_available);
				}
			}
		}
	}

	/**
	 * Callback handed to the traffic dialog; it keeps the fragment and item so that onStart can
	 * open the same scene later.
	 */
	class GotoSceneArea implements OnStartActivity {
		HotSceneItem item;
		final OfflineSceneListFragment fragment;

		public GotoSceneArea(OfflineSceneListFragment fragment, HotSceneItem item) {
			this.fragment = fragment;
			this.item = item;
		}

		@Override
		public void onStart() {
			fragment.gotoSceneOverview(item);
		}
	}
	
	/**
	 * A null or non-numeric scene_layer makes Integer.valueOf throw, so layer stays 0. The
	 * statistics event is sent after the launch call.
	 */
	final void gotoSceneOverview(HotSceneItem item) {
		int layer = 0;
		try {
			layer = Integer.valueOf(item.scene_layer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SceneOverviewActivity.toNewActivity(getActivity(), item.sid, item.parent_sid, item.sname, 0, layer);
		StatisticsHelper.onEvent(getActivity(), "V2_scene_page", "景点点击量");
	}

	@Override
	protected View setupView(int position, View convertView, ViewGroup parent) {
		HotSceneItem item = (HotSceneItem) mAdapter.getItem(position);
		// Inflates and caches the child views only for a fresh row; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) BaiduTravelApp
					.getContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			// If inflation throws, the row becomes a blank View and the host activity is finished.
			try {
				convertView = inflater.inflate(R.layout.list_item_hotscene,
						null);
			} catch (Exception e) {
				convertView = new View(BaiduTravelApp.getContext());
				if (getActivity() != null) {
					getActivity().finish();
				}
				return convertView;
			}
			HotSceneItemView holder = new HotSceneItemView(this);
			holder.mImg = (ImageView) convertView
					.findViewById(R.id.layout_list_item_bg);
			holder.mHotMark = (ImageView) convertView
					.findViewById(R.id.layout_list_item_is_hot);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.layout_list_item_subject);
			holder.mAbs = (TextView) convertView
					.findViewById(R.id.layout_list_item_info);
			holder.mTag = (TextView) convertView
					.findViewById(R.id.layout_list_tag_text);
			holder.mGoingCount = (TextView) convertView
					.findViewById(R.id.layout_list_item_popularity);
			holder.mDistance = (TextView) convertView
					.findViewById(R.id.layout_list_item_distance);
			holder.mRank = (TextView) convertView
					.findViewById(R.id.layout_list_rank);
			convertView.setTag(holder);
		}

		HotSceneItemView holder = (HotSceneItemView) convertView.getTag();
		// Loads at 120x120 dp when a URL exists; otherwise the default drawable is set explicitly
		// so a recycled row does not keep an earlier image.
		if (!TextUtils.isEmpty(item.pic_url)) {
			ImageUtils.displayImageExactDp(item.pic_url, holder.mImg, mOptions, 120, 120);
		} else {
			holder.mImg.setImageResource(R.drawable.img_default_middle);
		}

		if (item.is_unmissable == 1) {
			holder.mHotMark.setVisibility(View.VISIBLE);
		} else {
			holder.mHotMark.setVisibility(View.GONE);
		}

		holder.mTitle.setText(item.sname);
		// An ota value of "1" adds the book icon on the right; the else branch clears it because
		// the view may be recycled.
		if ("1".equals(item.ota)) {
			holder.mTitle.setCompoundDrawablePadding(5);
			holder.mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
					R.drawable.icon_book), null);
		} else {
			holder.mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

		// Falls back to desc when abs is null or empty.
		if (item.abs != null && item.abs.length() > 0) {
			holder.mAbs.setText(item.abs);
		} else {
			holder.mAbs.setText(item.desc);
		}
		if (item.tag != null && item.tag.contentEquals(TAG_OTHERS)) {
			holder.mTag.setText("");
		} else {
			holder.mTag.setText(item.tag);
		}
		// Negative counts are clamped to 0 and written back into the item itself.
		item.going_count = (item.going_count < 0) ? 0 : item.going_count;
		item.gone_count = (item.gone_count < 0) ? 0 : item.gone_count;

		int total = item.going_count + item.gone_count;
		String strTotal = "";
		// Example: 80000 going plus 30000 gone is 110000, which exceeds the cap and shows
		// "99999+".
		if (total <= MAX_SHOW_NUM) {
			strTotal = String.valueOf(total);
		} else {
			strTotal = String.valueOf(MAX_SHOW_NUM) + "+";
		}
		holder.mGoingCount.setText(String.format(ResUtils
				.getString(R.string.DetailPoiCount), strTotal));
		// The distance string is parsed as a double and truncated to int, and any parse failure
		// leaves it at 0. For example, "0.7" becomes 0 and "0.0" from calDistance also gives 0, so
		// the label is hidden.
		int distance = 0;
		if (!TextUtils.isEmpty(item.distance)) {
			try {
				distance = (int) Double.valueOf(item.distance).doubleValue();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (distance > 0) {
			holder.mDistance.setVisibility(View.VISIBLE);
			holder.mDistance.setText(convertDistance(distance));
		} else {
			holder.mDistance.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * The map button is shown only when the adapter has rows.
	 */
	@Override
	protected void onGetData() {
		FragmentActivity activity = OfflineSceneListFragment.this
				.getActivity();
		if (activity != null) {
			if (activity instanceof GuideRecommendSceneActivity) {
				if (mAdapter.getCount() > 0) {
					((GuideRecommendSceneActivity) activity).showMapButton(true);
				} else {
					((GuideRecommendSceneActivity) activity).showMapButton(false);
				}
			}
		}
	}

	/**
	 * Applies the same rule after a failure, so the button stays if the adapter still holds items.
	 */
	@Override
	protected void onGetDataFailed() {
		FragmentActivity activity = OfflineSceneListFragment.this
				.getActivity();
		if (activity != null) {
			if (activity instanceof GuideRecommendSceneActivity) {
				if (mAdapter.getCount() > 0) {
					((GuideRecommendSceneActivity) activity).showMapButton(true);
				} else {
					((GuideRecommendSceneActivity) activity).showMapButton(false);
				}
			}
		}

	}

	/**
	 * Row view holder kept in the row's tag; mRank is looked up but not set in setupView.
	 */
	static class HotSceneItemView {
		TextView mTitle;
		TextView mAbs;
		TextView mTag;
		ImageView mImg;
		ImageView mHotMark;
		TextView mGoingCount;
		TextView mDistance;
		TextView mRank;
		final OfflineSceneListFragment fragment;

		HotSceneItemView(OfflineSceneListFragment fragment) {
			this.fragment = fragment;
		}
	}

	public static class HotSceneItemFilter implements
			FilterBaseFragment$FilterInterface<HotSceneItem> {

		@Override
		public FilterTags getFilterTags(HotSceneItem[] data) {
			FilterTags ret = null;
			HashMap<String, String> type = new HashMap<String, String>();
			HashMap<String, String> sort = new HashMap<String, String>();
			if (data != null && data.length > 0) {
				for (HotSceneItem item : data) {
					if (item.distance != null
							&& sort.containsKey("distance") == false) {
						sort.put("distance", ResUtils.getString(R.string.order_by_distance));
					}
					if (item.type != null && type.containsKey(item.type) == false) {
						type.put(item.type, item.type);
					}
				}
				ret = new FilterTags();
				ret.data = new Data();
				if (type.size() > 0) {
					int i = 0;
					ret.data.tags = new FilterTags.TagItem[type.size()];
					for (String key : type.keySet()) {
						FilterTags.TagItem t = new FilterTags.TagItem();
						t.tag_name = type.get(key);
						t.tag_id = key;
						ret.data.tags[i] = t;
						i++;
					}
				}
				if (sort.size() > 0) {
					int i = 0;
					ret.data.sorts = new SortItem[sort.size()];
					for (String key : sort.keySet()) {
						FilterTags.SortItem s = new FilterTags.SortItem();
						s.sort_name = sort.get(key);
						s.sort_field = key;
						ret.data.sorts[i] = s;
						i++;
					}

				}
			}
			return ret;
		}

		@Override
		public List<HotSceneItem> onFilterType(HotSceneItem[] data, String type) {
			List<HotSceneItem> ret = new ArrayList<HotSceneItem>();
			if (data != null && data.length > 0) {
				if (type == null) {
					ret.addAll(Arrays.asList(data));
				} else {
					for (HotSceneItem item : data) {
						if (item.tag != null && item.tag.contentEquals(type)) {
							ret.add(item);
						}
					}
				}
			}
			return ret;
		}

		@Override
		public HotSceneItem[] onFilterSort(HotSceneItem[] data, String sort) {
			if (data != null && data.length > 0) {
				if (sort.contentEquals("distance")) {
					calDistance(data);
				}
				// For keys other than "rating" and "distance" the comparator returns 0 for all
				// pairs, so Arrays.sort's stable object sort leaves the order unchanged.
				sortByTag(data, sort);
			}
			return data;
		}

		private void sortByTag(HotSceneItem[] data, final String tag) {
			Arrays.sort(data, new HotSceneItemComparator(this, tag));
		}

		/**
		 * Without a current location, existing distances are left as they were. Items at
		 * coordinates (0,0) get "0.0", which setupView then hides; others get the MapUtils
		 * distance from the item's x/y to the location's longitude/latitude.
		 */
		private void calDistance(HotSceneItem[] data) {
			if (data != null && data.length > 0) {
				BDLocation location = MyLocation.getCurrLocation();
				if (location != null) {
					for (HotSceneItem item : data) {
						double px = item.getX();
						double py = item.getY();
						if (px == 0 && py == 0) {
							item.distance = "0.0";
						} else {
							item.distance = String.valueOf(MapUtils
									.getDistance(px, py,
											location.getLongitude(),
											location.getLatitude()));
						}
					}
				}
			}
		}

		class HotSceneItemComparator implements Comparator<HotSceneItem> {
			private String mFilter = null;
			final HotSceneItemFilter filter;

			public HotSceneItemComparator(HotSceneItemFilter filter, String f) {
				this.filter = filter;
				mFilter = f;
			}

			@Override
			public int compare(HotSceneItem e1, HotSceneItem e2) {
				int ret = 0;
				if (mFilter.contentEquals("rating")) {
					double r1 = e1.getRate();
					double r2 = e2.getRate();
					if (r1 != r2) {
						ret = r1 > r2 ? 1 : -1;
					}
				} else if (mFilter.contentEquals("distance")) {
					double d1 = e1.getDistance();
					double d2 = e2.getDistance();
					if (d1 != d2) {
						ret = d1 > d2 ? 1 : -1;
					}
				}
				return ret;
			}
		}

	}

	/**
	 * Cap for the going-plus-gone total shown on a row; larger totals are shown with a trailing
	 * "+".
	 */
	private static final int MAX_SHOW_NUM = 99999;
}
