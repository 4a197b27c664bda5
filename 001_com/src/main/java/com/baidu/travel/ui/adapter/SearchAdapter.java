/*
 * Holds four list adapters used around search: hot keywords, booking city or airport suggestions,
 * place suggestions with the typed text highlighted, and search history. Each adapter keeps its
 * own list, which callers fill through clear and addAll. Each binds rows by recycling views with
 * the shared ItemHolder in the tag, filling only the holder fields its layout has. The adapters
 * are inner, non-static classes, so each one needs a SearchAdapter instance to be created, and all
 * take their Context from BaiduTravelApp. getItem returns null for a position outside the list,
 * and getView then leaves that row's views as they were.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.model.BookSearchCitySug.SugItem;
import com.baidu.travel.model.PoiSug.PoiSugItem;
import com.baidu.travel.model.SearchHistoryItem;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchAdapter {

	public class BookSearchHotAdapter extends BaseAdapter {

		private Context mContext = BaiduTravelApp.getContext();
		/**
		 * Filled by addAll and emptied by clear; none of the shown methods call
		 * notifyDataSetChanged after changing it.
		 */
		private List<String> mItems = new ArrayList<String>();

		public void clear() {
			mItems.clear();
		}

		public void addAll(List<String> list) {
			mItems.addAll(list);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			// The bounds check makes an out-of-range position yield null instead of an
			// IndexOutOfBoundsException, and getView tests for that null.
			return position >= mItems.size() || position < 0 ? null : mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View ret = convertView;
			if (ret == null) {
				LayoutInflater layoutInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// Inflated against the parent without attaching it, so the row gets its layout
				// params from the list.
				ret = layoutInflater.inflate(R.layout.book_search_hot_item, parent, false);
				ItemHolder holder = new ItemHolder();
				holder.mName = (TextView) ret.findViewById(R.id.name);
				ret.setTag(holder);
			}

			ItemHolder holder = (ItemHolder) ret.getTag();
			String item = (String) getItem(position);
			if (item != null) {
				holder.mName.setText(item);
			}

			return ret;
		}
	}

	public class BookSugAdapter extends BaseAdapter {

		private Context mContext = BaiduTravelApp.getContext();
		private List<SugItem> mItems = new ArrayList<SugItem>();
		/**
		 * Set through setIsResult; when true, every bound row gets the ic_completed mark.
		 */
		private boolean isResult = false;
		/**
		 * When false, the country line is blanked for every row, whatever the item's country.
		 */
		private boolean showCountry = true;

		public void clear() {
			mItems.clear();
		}

		public void setShowCountry(boolean showCountry) {
			this.showCountry = showCountry;
		}

		public void setIsResult(boolean isResult) {
			this.isResult = isResult;
		}

		public boolean getIsResult() {
			return isResult;
		}

		public void addAll(List<SugItem> list) {
			mItems.addAll(list);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position >= mItems.size() || position < 0 ? null : mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View ret = convertView;
			boolean isNewView = ret == null;
			if (isNewView) {
				LayoutInflater layoutInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				ret = layoutInflater.inflate(R.layout.adapter_search_suggestion_item, parent, false);
				ItemHolder holder = new ItemHolder();
				holder.mName = (TextView) ret.findViewById(R.id.item_name);
				holder.mLocal = (TextView) ret.findViewById(R.id.item_local);
				holder.mSign = (ImageView) ret.findViewById(R.id.item_sign);
				ret.setTag(holder);
			}

			ItemHolder holder = (ItemHolder) ret.getTag();
			SugItem item = (SugItem) getItem(position);
			if (item != null) {
				// For types 1 and 6 with an airport whose key and display are both non-empty, the
				// name comes from model_book_air_code, formatted with the item key, the airport
				// display and the airport length in that order. Otherwise the plain display text
				// is used.
				if (item.type == 1 || item.type == 6) {
					if (item.airport != null && !SafeUtils.safeStringEmpty(item.airport.key)
							&& !SafeUtils.safeStringEmpty(item.airport.display)) {
						String str = String.format(mContext.getString(R.string.model_book_air_code),
								item.key, item.airport.display, item.airport.length);
						holder.mName.setText(str);
					} else {
						holder.mName.setText(item.display);
					}

				} else if (item.type == 3 || item.type == 0) {
					// Types 3 and 0 prefer display and fall back to key when display is empty; any
					// other type leaves the name text as it was.
					if (!SafeUtils.safeStringEmpty(item.display)) {
						holder.mName.setText(item.display);
					} else {
						holder.mName.setText(item.key);
					}
				}

				// the country is left out for domestic entries
				if (!showCountry || SafeUtils.safeStringEmpty(item.country)
						|| item.country.equals("中国")) {
					holder.mLocal.setText("");
				} else {
					holder.mLocal.setText(item.country);
				}

				if (isResult) {
					holder.mSign.setImageDrawable(mContext.getResources().getDrawable(
							R.drawable.ic_completed));
				}
			}

			return ret;
		}
	}

	/**
	 * One row holder shared by all four adapters. mLocal, mSign and mSeparator are looked up only
	 * by the adapters whose layouts have them, so in the hot-keyword and history adapters they
	 * stay null.
	 */
	class ItemHolder {
		public TextView mLocal;
		public TextView mName;
		public View mSeparator;
		public ImageView mSign;
	}

	public class PoiSugAdapter extends BaseAdapter {

		private Context mContext = BaiduTravelApp.getContext();
		private List<PoiSugItem> mItems = new ArrayList<PoiSugItem>();
		/**
		 * Built once in the constructor from the txt_orange color and reused for every highlight
		 * this adapter sets.
		 */
		private ForegroundColorSpan mColorSpan;
		/**
		 * Set through setSearchText before binding; both getContent and the path highlight in
		 * getView read it.
		 */
		private String mSearchText;

		public PoiSugAdapter() {
			super();
			mColorSpan = new ForegroundColorSpan(BaiduTravelApp.getContext().getResources()
					.getColor(R.color.txt_orange));
		}

		public void clear() {
			mItems.clear();
		}

		public void setSearchText(String s) {
			mSearchText = s;
		}

		public void addAll(List<PoiSugItem> list) {
			mItems.addAll(list);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position >= mItems.size() || position < 0 ? null : mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View ret = convertView;
			if (ret == null) {
				LayoutInflater layoutInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				ret = layoutInflater.inflate(R.layout.adapter_search_suggestion_item, parent, false);
				ItemHolder holder = new ItemHolder();
				holder.mName = (TextView) ret.findViewById(R.id.item_name);
				holder.mLocal = (TextView) ret.findViewById(R.id.item_local);
				holder.mSign = (ImageView) ret.findViewById(R.id.item_sign);
				holder.mSeparator = ret.findViewById(R.id.v_separator);
				ret.setTag(holder);
			}

			ItemHolder holder = (ItemHolder) ret.getTag();
			PoiSugItem item = (PoiSugItem) getItem(position);
			if (item != null) {
				if (!SafeUtils.safeStringEmpty(item.sname)) {
					holder.mName.setText(getContent(item.sname));
				} else {
					holder.mName.setText("");
				}
				if (!SafeUtils.safeStringEmpty(item.scene_path)) {
					holder.mLocal.setVisibility(View.VISIBLE);
					SpannableStringBuilder ssb = new SpannableStringBuilder(item.scene_path);
					// highlight every occurrence of the search text in the path
					try {
						// Pattern.quote makes the search text match literally, so characters such
						// as "." or "(" are not read as regex syntax. A null search text makes
						// quote throw, and the catch absorbs that.
						final Pattern p = Pattern.compile(Pattern.quote(mSearchText));
						final Matcher m = p.matcher(item.scene_path);
						while (m.find()) {
							int start = m.start();
							int end = m.end();
							ssb.setSpan(mColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} catch (Exception e) {
						// leave the path without highlight
					}
					holder.mLocal.setText(ssb);
				} else {
					holder.mLocal.setVisibility(View.GONE);
				}
				// getTypeDrawable maps the item's type, and for type 1 its layer, to an icon
				// resource id.
				int mSign = getTypeDrawable(item);
				holder.mSign.setImageDrawable(mContext.getResources().getDrawable(mSign));

				// The separator appears under every row but the last: with 4 items, positions 0 to
				// 2 show it and position 3 hides it.
				if (position < (this.getCount() - 1)) {
					holder.mSeparator.setVisibility(View.VISIBLE);
				} else {
					holder.mSeparator.setVisibility(View.GONE);
				}

			}

			return ret;
		}

		/**
		 * Highlights only the first occurrence that indexOf finds: for "West Lake" with search
		 * text "Lake", index is 5 and the span covers characters 5 to 9. A name without a match
		 * comes back unstyled.
		 */
		private SpannableString getContent(String type) {
			SpannableString sp = new SpannableString(type);

			int index = type.indexOf(mSearchText);
			if (index >= 0) {
				sp.setSpan(mColorSpan, index, index + mSearchText.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return sp;
		}

		// icon by suggestion type; scenes of layer 5 and deeper get their own icon
		private int getTypeDrawable(PoiSugItem item) {
			int type = item.type;
			int sign = R.drawable.icon_search_default;
			if (type == 1) {
				// scene_layer is a string converted with 0 as the fallback argument. For example,
				// layer "5" or "7" gives icon_search_th and "3" gives icon_search_scene. Type 2
				// gives the city icon and type 3 the sight icon, and any other type keeps
				// icon_search_default.
				int layer = StringUtils.toInt(item.scene_layer, 0);
				if (layer >= 5) {
					sign = R.drawable.icon_search_th;
				} else {
					sign = R.drawable.icon_search_scene;
				}

			} else if (type == 2) {
				sign = R.drawable.icon_search_city;
			} else if (type == 3) {
				sign = R.drawable.icon_search_sight;
			}

			return sign;
		}
	}

	public class SearchHistoryAdapter extends BaseAdapter {

		private Context mContext = BaiduTravelApp.getContext();
		/**
		 * History entries, of which only each item's name is shown in its row.
		 */
		private List<SearchHistoryItem> mItems = new ArrayList<SearchHistoryItem>();

		public void clear() {
			mItems.clear();
		}

		public void addAll(List<SearchHistoryItem> list) {
			mItems.addAll(list);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position >= mItems.size() || position < 0 ? null : mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View ret = convertView;
			if (ret == null) {
				LayoutInflater layoutInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				ret = layoutInflater.inflate(R.layout.adapter_search_history_item, parent, false);
				ItemHolder holder = new ItemHolder();
				holder.mName = (TextView) ret.findViewById(R.id.name);
				ret.setTag(holder);
			}

			ItemHolder holder = (ItemHolder) ret.getTag();
			SearchHistoryItem item = (SearchHistoryItem) getItem(position);
			if (item != null) {
				holder.mName.setText(item.name);
			}

			return ret;
		}

	}
}
