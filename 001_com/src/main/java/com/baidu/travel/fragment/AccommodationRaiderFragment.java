/*
 * Shows an accommodation guide for one scene: a header with either the recommending experts or a
 * description, a list of areas with their recommended hotels, and a footer linking to articles.
 * getInstance packs the guide data, scene id and two flags into the arguments, and onCreate
 * unpacks them. Once the activity exists, onActivityCreated calls refreshView, which builds the
 * header and footers, copies the areas into mData and attaches an AccommadationRaiderAdapter. The
 * adapter writes mContext and mPositionShown back into the fragment, and avatar, hotel and article
 * clicks open other activities and record statistics events.
 */
package com.baidu.travel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.DarenActivity;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.Accommodation;
import com.baidu.travel.model.Accommodation.AccommodationPoi;
import com.baidu.travel.model.Accommodation.Article;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.RaiderArticleActivity;
import com.baidu.travel.ui.widget.CircularImageView;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StatisticsPathUtil;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.WindowControl;
import com.baidu.travel.widget.QuotesTextView;
import com.baidu.travel.widget.UserRecommendLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 住宿攻略
 */
public class AccommodationRaiderFragment extends Fragment implements OnClickListener{
	/**
	 * Bundle key under which getInstance stores the serializable Accommodation and onCreate reads
	 * it back.
	 */
	private static final String KEY_DATA = "data";
	protected Accommodation mAccommodation = null;
	protected String mSceneId = null;
	protected ListView mListView;
	protected ArrayList<Accommodation.Area> mData = null;
	/**
	 * Article row views created for the footer; onClick uses membership in this list to tell
	 * article taps from other clicks routed to this fragment.
	 */
	protected List<View> mArticleList = null;
	/**
	 * Highest-then-latest area position rendered by the adapter, reset to -1 by each new adapter;
	 * it gates the hotel exposure statistic.
	 */
	protected int mPositionShown;
	/**
	 * Assigned by the adapter constructor, so it is null until refreshView has created an adapter.
	 */
	protected Context mContext;
	protected AccommadationRaiderAdapter mAdapter;
	protected boolean mIsChina;
	protected boolean mIsOnline;
	protected LayoutInflater mInflater;
	protected View mHeader = null;
	protected View mFooter = null;
	/**
	 * Factory that stores the arguments in a Bundle so that onCreate can restore them through
	 * getArguments.
	 */
	public static AccommodationRaiderFragment getInstance(String sid, Accommodation data, boolean isChina, boolean isOnline) {
		AccommodationRaiderFragment f = new AccommodationRaiderFragment();
		Bundle arg = new Bundle();
		arg.putSerializable(KEY_DATA, data);
		arg.putString("sid", sid);
		arg.putBoolean("ischina", isChina);
		arg.putBoolean("loadonline", isOnline);
		f.setArguments(arg);
		return f;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Bundle data = getArguments();
		if (data != null) {
			mAccommodation = (Accommodation) data.getSerializable(KEY_DATA);
			mSceneId = data.getString("sid");
			// Both flags default to true when the key is absent from the arguments.
			mIsChina = data.getBoolean("ischina", true);
			mIsOnline = data.getBoolean("loadonline", true);
		}
		// Only created when null, so the list of article views outlives view recreation while this
		// instance lives.
		if(mArticleList == null){
			mArticleList = new ArrayList<View>();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout parameters from the XML are not applied
		// here.
		View layout = inflater.inflate(R.layout.fg_accommodation_raider_detail, null);
        mInflater = inflater;
        return layout; 
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) view.findViewById(R.id.list);
		// A transparent selector keeps tapped rows from showing a highlight.
		mListView.setSelector(getResources().getDrawable(R.drawable.list_selector_transparent));
		
		// Pushes this page onto the statistics path; onDestroy pops the same name.
		StatisticsPathUtil.append("accommodationStrategy");
		StatisticsPathUtil.statisticsUv(getActivity(), "accommodationStrategy");
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so mListView is already set when the list is filled.
		refreshView();
		StatisticsHelper.onEvent("V2_hotel_page", "住宿区域页面PV");
	}

	/**
	 * Replaces the guide data and rebuilds the list from it.
	 */
	protected void setHotelGuideData(Accommodation data) {
		mAccommodation = data;
		refreshView();
	}
	
	private void refreshView() {
		// Without an activity there is no inflater, and without data there is nothing to show.
		if(getActivity() == null || mAccommodation == null) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService("layout_inflater");
		if (mAccommodation != null && mAccommodation.data != null ) {
			// Expert info takes priority: the description header is used only when there is no
			// expert info and the description is not empty.
			if(mAccommodation.data.expertInfo != null) {
				// The header view is built once and kept, so a later call reuses it instead of
				// inflating again.
				if(mHeader == null) {
					mHeader = inflater.inflate(R.layout.item_user_comment, null);
					UserRecommendLayout mUserRecommendLayout = (UserRecommendLayout) mHeader.findViewById(R.id.user_recommend_layout);
					if (mUserRecommendLayout != null) {
						mUserRecommendLayout.bindExpert(getActivity(), mAccommodation.data.expertInfo, mSceneId);
						// The title is the recommend_person_count format string filled with the
						// expert count.
						mUserRecommendLayout.setTitle(String.format(ResUtils.getString(R.string.recommend_person_count), mAccommodation.data.expertInfo.expertCount));
					}	
				}
			} else {
				if(!TextUtils.isEmpty(mAccommodation.data.desc)) {
					if(mHeader == null) {
						mHeader = inflater.inflate(R.layout.item_detail_description_textview, null);
						TextView txtDesc = (TextView) mHeader.findViewById(R.id.text_description);
						txtDesc.setText(StringUtils.convertHtmlFromString(mAccommodation.data.desc));
					}
				}
			}
		}
		if(mHeader != null && mListView != null) {
			// Added as not selectable, so tapping the header does not trigger list item clicks.
			mListView.addHeaderView(mHeader, null, false);
		}
		if (mAccommodation != null && mAccommodation.data != null ) {
			if(mAccommodation.data.article != null && mAccommodation.data.article.length > 0 ) {
				if(mFooter == null) {
					mFooter = inflater.inflate( R.layout.item_article_frame_footer, null);
					Accommodation.Article[] articles = mAccommodation.data.article;
					LinearLayout list = (LinearLayout) mFooter.findViewById(R.id.article_list);
					// The resource id -1 is never inflated because ArticleAdapter overrides
					// getView with its own layout.
					ArticleAdapter adapter = new ArticleAdapter(this, getActivity(), -1, articles);
					View view = null;
					// ArticleAdapter caps this at 5, so a guide with 8 articles shows only the
					// first 5 in the footer.
					int count = adapter.getCount();
					for (int i = 0; i < count; i++) {
						if (i < mArticleList.size()) {
							view = adapter.getView(i, mArticleList.get(i), null);
						} else {
							view = adapter.getView(i, null, null);
							mArticleList.add(view);
						}
						// Overwrites the row tag with the Article so that onClick can read the
						// article id and title from the view.
						view.setTag(adapter.getItem(i));
						view.setOnClickListener(this);
						list.addView(view);
					}
				}
			}
			if(mFooter != null && mListView != null) {
				mListView.addFooterView(mFooter);
			}
			// The transparent loading footer is added after the article footer whenever data
			// exists, even with no articles.
			setTransparentFootView(inflater);
		}
		
		// mData stays as it was (null on first run) when there are no areas, and the adapter then
		// reports zero rows.
		if(mAccommodation != null 
				&& mAccommodation.data != null 
				&& mAccommodation.data.area != null
				&& mAccommodation.data.area.length > 0) {
			mData = new ArrayList<Accommodation.Area>();
			for (Accommodation.Area area : mAccommodation.data.area) {
				mData.add(area);
			}
		}
		// Header and footers are added above before setAdapter, which ListView required before API
		// level 19.
		mAdapter = new AccommadationRaiderAdapter(this, getActivity());
		if (mListView != null) {
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
		if (mAccommodation != null 
				&& mAccommodation.data != null
				&& mListView != null)
		mListView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Appends a footer inflated from the transparent loading layout; mListView must already be
	 * set.
	 */
	protected void setTransparentFootView(LayoutInflater inflater) {
		View layout = inflater.inflate(R.layout.list_transparent_loading_view, null);
        mListView.addFooterView(layout);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the append done in onViewCreated.
		StatisticsPathUtil.popOut("accommodationStrategy");
	}
	
	@Override
	public void onDestroyView() {
		// mHeader and mFooter outlive the view, so they are detached here before the ListView goes
		// away and can be added again to the next one.
		if(mListView != null) {
			mListView.setAdapter(null);
			mListView.removeFooterView(mFooter);
			mListView.removeHeaderView(mHeader);
		}
		super.onDestroyView();
	}
	
	/**
	 * Opens the user page for the RecUser stored as the clicked view's tag; clicks without such a
	 * tag or before mContext is set do nothing.
	 */
	View.OnClickListener mAvatarClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mContext == null || v == null || v.getTag() == null || !(v.getTag() instanceof Accommodation.RecUser)){
				return;
			}
			
			Accommodation.RecUser user = (Accommodation.RecUser)v.getTag();
			DarenActivity.start(mContext, user.uid, null);
		}
	};

	/**
	 * Builds article title rows for the footer, which refreshView adds to a LinearLayout one by
	 * one instead of binding to a list.
	 */
	static class ArticleAdapter extends ArrayAdapter<Accommodation.Article> {
		final AccommodationRaiderFragment fragment;
		static class ViewHolder {
			final ArticleAdapter adapter;
			TextView title;
			ImageView split;
			ViewHolder(ArticleAdapter adapter) {
				this.adapter = adapter;
			}
		}
		public ArticleAdapter(AccommodationRaiderFragment fragment, Context context, int resource, Accommodation.Article[] datas) {
			super(context, resource, datas);
			this.fragment = fragment;
		}
		@Override
		public int getCount() {
			int count = super.getCount();
			// Caps the row count at 5; with 3 articles it returns 3, with 7 it returns 5.
			return (count <= 5 ? count : 5);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_special_article_list, null);
				ViewHolder holder = new ViewHolder(this);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.split = (ImageView) convertView.findViewById(R.id.split);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			Accommodation.Article article = getItem(position);
			holder.title.setText(article.title);
			// Hides the divider on the last shown row: with 7 articles, rows 0 to 3 keep it and
			// row 4 hides it.
			if (position == getCount() - 1) {
				holder.split.setVisibility(View.GONE);
			} else {
				holder.split.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only article rows collected in mArticleList open an article; any other view passed here
		// is ignored.
		if(mArticleList.contains(v)){
			Article article = (Article)v.getTag();
			RaiderArticleActivity.gotoRaiderArticle(getActivity(), mSceneId, article.article_id, article.title);
		}
	}
	
	/**
	 * Binds each Accommodation.Area in the fragment's mData to a row and handles taps on the hotel
	 * cards it adds.
	 */
	static class AccommadationRaiderAdapter extends BaseAdapter implements OnClickListener{
		final AccommodationRaiderFragment fragment;
		private DisplayImageOptions mOptions;
		public AccommadationRaiderAdapter(AccommodationRaiderFragment fragment, Context ctx) {
			this.fragment = fragment;
			
			// Image options with a placeholder while loading, exact scaling, and memory and disk
			// caching, shared by avatars and hotel pictures.
			mOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.image_default_background)
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheOnDisc(true)
			.cacheInMemory(true)
			.build();
			
			this.fragment.mContext = ctx;
			// Resetting to -1 lets the first rendered row, position 0, pass the exposure check in
			// getView.
			this.fragment.mPositionShown = -1;
		}

		@Override
		public int getCount() {
			return (fragment.mData == null) ? 0 : fragment.mData.size();
		}

		@Override
		public Object getItem(int position) {
			if (fragment.mData != null && position >= 0 && position < fragment.mData.size()) {
				return fragment.mData.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports the same id of -1, so ids cannot tell rows apart.
			return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Out-of-range positions or missing data return convertView unchanged, which may be
			// null.
			if (fragment.mData != null && position >= 0 && position < fragment.mData.size()) {
				Accommodation.Area area = fragment.mData.get(position);
				// A new holder is created on every call but is replaced by the stored tag when the
				// row is recycled.
				AreaView viewHolder = new AreaView(this);
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) fragment.mContext.getSystemService("layout_inflater");
					convertView = inflater.inflate(R.layout.item_accommodation_raider_list, null);
					viewHolder.name = (TextView) convertView.findViewById(R.id.name);
					viewHolder.recommend_count = (TextView) convertView.findViewById(R.id.recommend_count);
					viewHolder.rec_user  = convertView.findViewById(R.id.rec_user);
					viewHolder.titleLine = convertView.findViewById(R.id.title_line);
					viewHolder.rec_avatar = (CircularImageView) convertView.findViewById(R.id.rec_avatar);
					viewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
					viewHolder.reason_recommend = (QuotesTextView) convertView.findViewById(R.id.reason_recommend);
					viewHolder.mPoidContainer = (LinearLayout)convertView.findViewById(R.id.poid_pictures);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (AreaView) convertView.getTag();
				}
				
				// An empty area name hides the name view instead of showing a blank line.
				if(TextUtils.isEmpty(area.key)) {
					viewHolder.name.setVisibility(View.GONE);
				} else {
					viewHolder.name.setText(area.key);
					viewHolder.name.setVisibility(View.VISIBLE);
				}
				
				
				if (area.rec_count > 0) {
					// The count is shown through recommend_person_count only when positive; zero
					// or negative hides it.
					String recommend = String.format(fragment.mContext.getString(R.string.recommend_person_count), area.rec_count);
					viewHolder.recommend_count.setText(recommend);
					viewHolder.recommend_count.setVisibility(View.VISIBLE);
				} else {
					viewHolder.recommend_count.setVisibility(View.GONE);
				}
				
				// Without a recommender the description is shown without quotes; with a
				// recommender it is shown quoted under the avatar and nickname.
				if (area.rec_user == null) {
					viewHolder.rec_user.setVisibility(View.GONE);
					viewHolder.reason_recommend.setVisibility(View.GONE);
					if(TextUtils.isEmpty(area.desc)) {
						viewHolder.reason_recommend.setVisibility(View.GONE);
					} else {
						viewHolder.reason_recommend.setQuotesEnabled(false);
						viewHolder.reason_recommend.setText(area.desc);
						viewHolder.reason_recommend.setVisibility(View.VISIBLE);
					}
				} else {
					ImageUtils.displayImage(area.rec_user.avatar_pic, viewHolder.rec_avatar, mOptions, 2);
					viewHolder.nickname.setText(area.rec_user.nickname);
					viewHolder.rec_user.setVisibility(View.VISIBLE);
					// Avatar and nickname click listeners are set only when the recommender has a
					// uid. mAvatarClickListener also requires a RecUser tag, so a recycled row's
					// tags are cleared when this recommender has no uid.
					if (!SafeUtils.safeStringEmpty(area.rec_user.uid)) {
						viewHolder.rec_avatar.setTag(area.rec_user);
						viewHolder.rec_avatar.setOnClickListener(fragment.mAvatarClickListener);
						viewHolder.nickname.setTag(area.rec_user);
						viewHolder.nickname.setOnClickListener(fragment.mAvatarClickListener);
					} else {
						viewHolder.rec_avatar.setTag(null);
						viewHolder.nickname.setTag(null);
					}
					if(TextUtils.isEmpty(area.desc)) {
						viewHolder.reason_recommend.setVisibility(View.GONE);
					} else {
						viewHolder.reason_recommend.setQuotesEnabled(true);
						viewHolder.reason_recommend.setVisibility(View.VISIBLE);
						viewHolder.reason_recommend.setText(area.desc);
					}
				}
				
				// A recycled row still holds the previous area's hotel views, so they are cleared
				// before the new ones are added, and also when this area has none.
				viewHolder.mPoidContainer.removeAllViews();
				if(area.stores != null && area.stores.length != 0){
					setReccommend(area.stores, viewHolder.mPoidContainer);
					// The exposure event fires only when this position is above the last rendered
					// one: rendering rows 0, 1 and 2 fires three times, going back to 1 fires
					// nothing, and then showing 2 again fires once more, each time counting the
					// area's number of hotels.
					if (fragment.mPositionShown < position) {
						StatisticsHelper.onEvent(fragment.getActivity(), "V2_hotel_page", "住宿区域下方推荐酒店展现量", area.stores.length);
					}
				}
				fragment.mPositionShown = position;
			}
			return convertView;
		}
		
		
		/**
		 * Inflates one card per hotel, adds it to the container, and wires its clickable area to
		 * this adapter's onClick.
		 */
		private void setReccommend(AccommodationPoi[] poiArray,LinearLayout container){
			for(int i = 0; i < poiArray.length; i++){
				AccommodationPoi poi = poiArray[i];
				LayoutInflater inflater = (LayoutInflater) fragment.mContext.getSystemService("layout_inflater");
				View poiView = inflater.inflate(R.layout.snippet_accommodation_recommend, null);
				ImageView photo = (ImageView)poiView.findViewById(R.id.pic);
				TextView count = (TextView)poiView.findViewById(R.id.poi_recommend_count);
				TextView name = (TextView)poiView.findViewById(R.id.name);
				TextView price = (TextView)poiView.findViewById(R.id.price);
				TextView yuan = (TextView)poiView.findViewById(R.id.yuan);
				View click = poiView.findViewById(R.id.on_click);
				// Every card after the first gets a 15 dp left margin, so the first card lines up
				// with the container's edge.
				if (i > 0) {
					LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					clp.setMargins(WindowControl.dip2px(fragment.mContext, 15.0F), 0, 0, 0);
					poiView.setLayoutParams(clp);
				}
				container.addView(poiView);
				
				// An empty picture URL shows the default background drawable instead of loading an
				// image.
				if (!TextUtils.isEmpty(poi.pic_url)) {
					ImageUtils.displayImage(poi.pic_url, photo, mOptions, 5);
				} else {
					photo.setImageDrawable(fragment.mContext.getResources().getDrawable(R.drawable.image_default_background));
				}
				if (poi.rec_count > 0) {
					count.setText(String.format(ResUtils.getString(R.string.recommend_person_count), poi.rec_count));
					count.setVisibility(View.VISIBLE);
				} else {
					count.setVisibility(View.GONE);
				}
				name.setText(poi.name);
				if (poi.price > 0) {
					// The price is cut down to a whole number: 299.9 is shown as ￥299; a price of
					// zero or less hides both price and unit.
					price.setText("￥" + Integer.toString((int)poi.price));
					price.setVisibility(View.VISIBLE);
					yuan.setVisibility(View.VISIBLE);
				}else{
					price.setVisibility(View.GONE);
					yuan.setVisibility(View.GONE);
				}
				// The hotel is stored as the tag so that onClick can recover it from the tapped
				// view.
				click.setTag(poi);
				click.setOnClickListener(this);
			}
		}
		
		
		
		@Override
		public void onClick(View v) {
			if(v == null){
				return;
			}
			Object data = v.getTag();
			// Only views tagged with an AccommodationPoi, which are the hotel cards, open the
			// hotel detail page and record the click and detail-page events.
			if (data != null && data instanceof AccommodationPoi) {
				AccommodationPoi area = (AccommodationPoi) data;
				PoiDetailActivity.startPoiActivity(fragment.getActivity(), area.place_uid, area.poid, fragment.mSceneId, fragment.mIsChina);
				StatisticsHelper.onEvent(fragment.getActivity(), "V2_hotel_page", "住宿区域下方推荐酒店点击量");
				StatisticsHelper.onEvent("V2_hotel_page", "酒店详情页PV");
			}
		}
		/**
		 * Holder caching the row's child views, stored as the row tag so that recycled rows skip
		 * findViewById.
		 */
		public static class AreaView {
			final AccommadationRaiderAdapter adapter;
			TextView name;
			TextView recommend_count;
			View titleLine;
			View rec_user;
			CircularImageView rec_avatar;
			TextView nickname;
			QuotesTextView reason_recommend;
			LinearLayout mPoidContainer;
			
            public AreaView(AccommadationRaiderAdapter adapter){
            	this.adapter = adapter;
            }
		}
	}
}
