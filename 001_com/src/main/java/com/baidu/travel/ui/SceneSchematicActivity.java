/*
 * Shows a scene's read-before-you-go page: a cover image and a list whose rows come from tag
 * strings passed in the intent, each row opening another screen. getExtraData copies the scene id,
 * name, tags, scene info, companion info and album from the extras, and initView then builds
 * ContentAdapter, which turns known tags into the TYPE_ constants. getView labels each row and
 * stores its type in the row's ViewHolder, and onItemClick reads that type back from the clicked
 * view's tag to choose a launcher. The launchers all work from the fields filled in onCreate: mSid
 * and mTitle, mSceneInfo for traffic, hotel, shopping and entertainment, mCompaInfo for the
 * companion page, and mAlbumItems for the album.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cordova.CordovaWebActivity;
import java.util.HashMap;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.activity.GuideSummaryActivity;
import com.baidu.travel.activity.KnowLocalListActivity;
import com.baidu.travel.activity.LocalPlayActivity;
import com.baidu.travel.model.CompanionInfo;
import com.baidu.travel.model.CordovaScene.SceneInfo;
import com.baidu.travel.model.SceneNew.AlbumItem;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.ResUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SceneSchematicActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Row types: ContentAdapter maps tag strings to these values, getView picks label and icon by
	 * them, and onItemClick dispatches on them.
	 */
	private static final int TYPE_NOTMISSED = 0;
	private static final int TYPE_ALBUM = 1;
	private static final int TYPE_KNOW = 2;
	private static final int TYPE_PLAYER = 3;
	private static final int TYPE_TIPS = 4;
	private static final int TYPE_QA = 5;
	private static final int TYPE_RES = 6;
	private static final int TYPE_HIGHLIGHT = 7;
	private static final int TYPE_ARRIVAL = 8;
	private static final int TYPE_TRAFFIC = 9;
	private static final int TYPE_HOTEL = 10;
	private static final int TYPE_SHOPPING = 11;
	private static final int TYPE_ENTERTAINMENT = 12;
	private static final int TYPE_PRIVATESTRAGETY = 13;
	private static final int TYPE_COMPANION = 14;

	private String mTitle;
	private String mSid;
	private String[] mTags;
	private SceneInfo mSceneInfo;
	private CompanionInfo mCompaInfo;
	private ImageView mCover;
	private ListView mListView;
	private ContentAdapter mAdapter;

	/**
	 * Shared image options with a stub drawable for loading and for empty URIs, cached both in
	 * memory and on disc.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.bg_stub_destination).imageScaleType(ImageScaleType.EXACTLY).showImageForEmptyUri(R.drawable.bg_stub_destination).cacheOnDisc(true).cacheInMemory(true).build();
	private ArrayList<AlbumItem> mAlbumItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When setupContentView returns false, nothing else is set up; getExtraData must run
		// before initView because the adapter is built from mTitle and mTags.
		if (setupContentView(R.layout.activity_scene_schematic)) {
			PerformanceTest.start("scene_schematic");
			getExtraData();
			initView();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged on every resume, not just the first creation.
		LvStatistics.getInstance().logSrc(this, "read_before");
		StatisticsHelper.onEvent("V2_first_visit_page", "初访必读页面PV");
	}

	private void initView(){
		findViewById(R.id.nd_btn_back).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((TextView)findViewById(R.id.nd_text_title)).setText(R.string.scene_first_reader);

		mCover = (ImageView)findViewById(R.id.scene_sketch_image);// 图片
		// Tapping the cover does the same as an album row, so it does nothing when there are no
		// album items.
		mCover.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				launchAlbum();
			}
		});
		mListView = (ListView)findViewById(R.id.scene_sketch_list);// 列表
		// A null tag array gives the adapter a null list, which leaves it with zero rows.
		mAdapter = new ContentAdapter(mTitle, mTags != null ? Arrays.asList(mTags) : null);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void getExtraData(){
		// With no extras every field stays null, so the list shows no rows.
		if (null == getIntent() || null == getIntent().getExtras()) {
			return;
		}

		Bundle bundle = getIntent().getExtras();
		mSid = bundle.getString("keysceneid");
		mTitle = bundle.getString("sname");
		mTags = bundle.getStringArray("tags");
		mSceneInfo = (SceneInfo)bundle.getSerializable("sceneInfo");
		mCompaInfo = (CompanionInfo)bundle.getSerializable("companion_info");
		mAlbumItems = (ArrayList<AlbumItem>)bundle.getSerializable("album");
	}

	/**
	 * Always returns a list, empty when there is no album; otherwise one picture URL per album
	 * item, in album order.
	 */
	protected ArrayList<String> getAlbumUrls(){
		ArrayList<String> urls  = new ArrayList<String>();
		if (mAlbumItems == null || mAlbumItems.size() <= 0) {
			return urls;
		}
		for (AlbumItem item : mAlbumItems) {
			urls.add(item.pic_url);
		}
		return urls;
	}

	/**
	 * Hides the view for null or empty text instead of showing a blank line.
	 */
	public void setText(TextView textView, String content){
		if(!TextUtils.isEmpty(content)){
			textView.setVisibility(View.VISIBLE);
			textView.setText(content);
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
		// The row type comes from the holder set in setupItemInfo, not from position, because
		// getItem returns null and getItemId returns 0.
		ViewHolder holder = (ViewHolder)view.getTag();
		switch (holder.mType) {
		case TYPE_ALBUM:
			launchAlbum();
			break;
		case TYPE_KNOW:
			GuideSummaryActivity.start(this,mSid,mTitle);
			break;
		case TYPE_PLAYER://看看其他人的玩法
			KnowLocalListActivity.start(this,mSid, mTitle);
			break;
		// These three share one screen; startInformationActivity tells them apart by the tag it
		// adds.
		case TYPE_TIPS:
		case TYPE_QA:
		case TYPE_RES:
			startInformationActivity(holder.mType);
			break;
		case TYPE_NOTMISSED:
			LocalPlayActivity.gotoPlayActivity(this, mSid, 2, 1);
			break;
		case TYPE_HIGHLIGHT:
			gotoSuggestions();
			break;
		case TYPE_ARRIVAL:
			startArrival();
			break;
		case TYPE_TRAFFIC:
			startTrafficLocal();
			break;
		case TYPE_HOTEL:
			startHotel();
			break;
		case TYPE_SHOPPING:
			startShopping();
			break;
		case TYPE_ENTERTAINMENT:
			startEntertainment();
			break;
            
        case TYPE_COMPANION:
            startupCompanionWebView();
            break;
            
		default:
			break;
		}
	}

    /**
     * Counts the click, then opens the companion page in a web activity; the URL comes from
     * configUrlParams and is null when there is no companion scene.
     */
    private void startupCompanionWebView() {
        StatisticsHelper.onEvent("V6_3_Companion", "目的地行前必读伴游点击量");
        String loadUrl = configUrlParams();
        LogUtil.d(" load compa url : " + loadUrl);
		Intent intent = new Intent(this, CordovaWebActivity.class);
        intent.putExtra("loadUrl", loadUrl);
		intent.putExtra("apperance", 1);
		startActivity(intent);

    }
	
	/**
	 * Builds a relative page path with five query parameters. The first entry gets "?" and the
	 * rest "&", so with sid s1 the result reads like "page/companion/list/list.html?sid=s1&..."
	 * with the pairs in HashMap iteration order, not insertion order. Returns null when mCompaInfo
	 * or its scene is missing.
	 */
	private String configUrlParams() {
		String url = null;
		if (mCompaInfo != null && mCompaInfo.scene != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("sid", mCompaInfo.scene.sid);
			map.put("sname", mCompaInfo.scene.sname);
			
			map.put("ext_from", "destfirstread");
			map.put("device_from", "android");
			map.put("from_id", mSid);
			
			StringBuilder sb = new StringBuilder("page/companion/list/list.html");
			int count = 0;
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (count == 0) {
					sb.append("?").append(entry.getKey()).append("=").append(entry.getValue());
				} else {
					sb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
				}
				count++;
			}
			url = sb.toString();
		}
		return url;
	}
	
	/**
	 * Local and remote traffic open the same screen and differ only in the mode string passed
	 * along.
	 */
	protected void startTrafficLocal() {
		startTraffic("traffic.local");
	}

	protected void startArrival() {
		startTraffic( "traffic.remote");
	}

	protected void startTraffic(String mod) {
		Intent intent = new Intent();
		intent.setClass(this, TrafficActivity.class);
		intent.putExtra("sid", mSceneInfo.sid);
        intent.putExtra("scene_parent_id", mSceneInfo.parent_sid);
        intent.putExtra("intent_scene_layer", mSceneInfo.scene_layer);
        intent.putExtra("sname", mSceneInfo.sname);
        intent.putExtra("loadonline", true);
        // The mode extra is added only when non-null, so a null mod leaves it absent rather than
        // set to null.
        if(mod!=null){
        	intent.putExtra("Traffic_mod", mod);
        }
        intent.putExtra("ischina", mSceneInfo.is_china);
        this.startActivity(intent);
	}

	protected void startEntertainment() {
		Intent intent = new Intent();
		intent.setClass(this, EntertainmentActivity.class);
		intent.putExtra("keysceneid", mSceneInfo.sid);
		intent.putExtra("scene_parent_id", mSceneInfo.parent_sid);
		this.startActivity(intent);
	}

	protected void startShopping() {
		Intent intent = new Intent();
		intent.setClass(this, ShoppingActivity.class);
		intent.putExtra("sid", mSceneInfo.sid);
		intent.putExtra("scene_parent_id", mSceneInfo.parent_sid);
		this.startActivity(intent);
	}

	/**
	 * Unlike startTraffic, "ischina" is added here only when the value is non-empty.
	 */
	protected void startHotel() {
		Intent intent = new Intent();
		intent.setClass(this, HotelRaiderContainerActivity.class);
		intent.putExtra("keysceneid", mSceneInfo.sid);
		intent.putExtra("loadonline", true);
		intent.putExtra("scene_parent_id", mSceneInfo.parent_sid);
		if(!TextUtils.isEmpty(mSceneInfo.is_china))
			intent.putExtra("ischina", mSceneInfo.is_china);
		intent.putExtra("mapid", mSceneInfo.mapid);
		intent.putExtra("has_qunarhotel", mSceneInfo.has_qunarhotel);
		this.startActivity(intent);
	}

	/**
	 * Hands the album picture URLs, possibly an empty list, to the highlight screen together with
	 * the scene id.
	 */
	protected void gotoSuggestions() {
		Intent intent = new Intent();
		intent.setClass(this, CityHighlightActivity.class);
		intent.putExtra("intent_key_urls", getAlbumUrls());
		intent.putExtra("keysceneid", mSid);
		this.startActivity(intent);
	}

	/**
	 * Opens the album at its first picture and passes the cover view to the album starter; with no
	 * album items it returns without doing anything.
	 */
	final void launchAlbum () {
		if (null == mAlbumItems || 0 == mAlbumItems.size()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("img_index", 0);
		bundle.putSerializable("albums", mAlbumItems);
		SceneAlbumActivity.start(this, bundle,mCover,false);
	}

	private void startInformationActivity(int type){
		Intent intent = new Intent();
		intent.setClass(this, InformationActivity.class);
		intent.putExtra("keysceneid", mSid);
		// Maps the row type back to the same tag string that selected it in
		// ContentAdapter.initAllTags, sent as a one-element array.
		switch (type) {
		case TYPE_TIPS:
			intent.putExtra("intent_tag_list", new String[]{"attention"});
			break;
		case TYPE_QA:
			intent.putExtra("intent_tag_list", new String[]{"QandA"});
			break;
		case TYPE_RES:
			intent.putExtra("intent_tag_list", new String[]{"necessary_item"});
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	/**
	 * Builds the row list once in the constructor from the tag list; the rows never change
	 * afterwards.
	 */
	static class ContentAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		/**
		 * Every recognised tag string with its row type; any tag not in this map is dropped.
		 */
		private Map<String, Integer> mAllTags;

		private ArrayList<Integer> mCurrentTags;

		private String mSceneName;
		/**
		 * Makes sure the companion impression event is sent at most once per adapter, even though
		 * getView runs again on each scroll or redraw.
		 */
		private boolean showedStatic = false;

		public ContentAdapter(String title, List<String> tags) {
			mSceneName = title;
			// Uses the application context, so the adapter holds no reference to the activity.
			mInflater = (LayoutInflater) BaiduTravelApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			initAllTags();
			initCurrentTags(tags);
		}

		private void initAllTags() {
			mAllTags = new HashMap<String, Integer>();
			mAllTags.put("plays", SceneSchematicActivity.TYPE_NOTMISSED);
			mAllTags.put("highlight", SceneSchematicActivity.TYPE_HIGHLIGHT);
			mAllTags.put("scene_album", SceneSchematicActivity.TYPE_ALBUM);
			mAllTags.put("abs", SceneSchematicActivity.TYPE_KNOW);
			mAllTags.put("is_rec", SceneSchematicActivity.TYPE_PLAYER);
			mAllTags.put("attention", SceneSchematicActivity.TYPE_TIPS);
			mAllTags.put("QandA", SceneSchematicActivity.TYPE_QA);
			mAllTags.put("necessary_item", SceneSchematicActivity.TYPE_RES);
			mAllTags.put("traffic", SceneSchematicActivity.TYPE_TRAFFIC);
			mAllTags.put("arrival", SceneSchematicActivity.TYPE_ARRIVAL);
			mAllTags.put("hotel", SceneSchematicActivity.TYPE_HOTEL);
			mAllTags.put("entertainment", SceneSchematicActivity.TYPE_ENTERTAINMENT);
			mAllTags.put("shopping", SceneSchematicActivity.TYPE_SHOPPING);
			mAllTags.put("privatestragety", SceneSchematicActivity.TYPE_PRIVATESTRAGETY);
			mAllTags.put("companion", SceneSchematicActivity.TYPE_COMPANION);
		}

		/**
		 * Keeps the order of the incoming tags, and a repeated tag gives repeated rows. "plays"
		 * and "highlight" get the same label, so when both are present highlight is removed by
		 * value: tags plays, highlight, hotel give types 0, 7, 10, which become 0, 10.
		 */
		private void initCurrentTags(List<String> tags) {
			mCurrentTags = new ArrayList<Integer>();

			if (null == tags || tags.size() < 0) {
				return;
			}
			for (String t : tags) {
				if (mAllTags.containsKey(t))
					mCurrentTags.add(mAllTags.get(t));
			}
			if (mCurrentTags.contains(mAllTags.get("plays")) && mCurrentTags.contains(mAllTags.get("highlight"))) {
				mCurrentTags.remove(mAllTags.get("highlight"));
			}
		}

		@Override
		public int getCount() {
			return mCurrentTags == null ? 0 : mCurrentTags.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A new row view is inflated only when there is no recycled one; its holder is stored as
		 * the view tag and reused on later binds.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.scene_sketch_item, parent, false);
				ViewHolder holder = new ViewHolder();
				holder.mTitle = (TextView) convertView.findViewById(R.id.nd_text_title);// 标题
				holder.mDivider = convertView.findViewById(R.id.scene_divider);// 分割线
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			String str = "";
			// icon used by entries that do not set their own
			int icon = 2130838039;
			// Reset on every bind because a recycled view may come from any row.
			holder.mDivider.setVisibility(View.VISIBLE);
			if (position < mCurrentTags.size()) {
				switch (mCurrentTags.get(position)) {
				case SceneSchematicActivity.TYPE_NOTMISSED:
				case SceneSchematicActivity.TYPE_HIGHLIGHT:
					str = "不可错过的" + mSceneName;
					icon = R.drawable.byh_w;
					break;
				case SceneSchematicActivity.TYPE_ALBUM:
					str = "精选图片";
					icon = R.drawable.jxtp;
					break;
				case SceneSchematicActivity.TYPE_KNOW:
					str = "了解" + mSceneName;
					icon = R.drawable.lj_w;
					break;
				// Rows of this type and of TYPE_PRIVATESTRAGETY set no icon of their own, so they
				// keep the default.
				case SceneSchematicActivity.TYPE_PLAYER:
					str = "玩咖看"+mSceneName;
					break;
				case SceneSchematicActivity.TYPE_TIPS:
					str = "重要贴士";
					icon = R.drawable.zytaishi_w;
					break;
				case SceneSchematicActivity.TYPE_QA:
					icon = R.drawable.yiwenbida_w;
					str = "有问必答";
					break;
				case SceneSchematicActivity.TYPE_RES:
					icon = R.drawable.bbwp_w;
					str = "必备物品";
					break;
				case SceneSchematicActivity.TYPE_ARRIVAL:
					icon = R.drawable.rhdh_w;
					str = "如何到达";
					break;
				case SceneSchematicActivity.TYPE_TRAFFIC:
					icon = R.drawable.bdjt_w;
					str = "本地交通";
					break;
				case SceneSchematicActivity.TYPE_HOTEL:
					str = "住宿";
					icon = R.drawable.zhusu;
					break;
				case SceneSchematicActivity.TYPE_SHOPPING:
					str = "购物";
					icon = R.drawable.gw_w;
					break;
				case SceneSchematicActivity.TYPE_ENTERTAINMENT:
					str = "活动";
					icon = R.drawable.huodong;
					break;
				case SceneSchematicActivity.TYPE_PRIVATESTRAGETY:
					str = "玩咖私藏攻略";
					break;
	            case SceneSchematicActivity.TYPE_COMPANION:
	                str = "了解当地向导、包车服务";
	                icon = R.drawable.ic_destination_read;
	                break;
				default:
					icon = 0;
					str = "";
					break;
				}
				// A row with an empty label is not bound, so its title, icon and type are not
				// updated.
				if (!TextUtils.isEmpty(str))
					setupItemInfo(holder, str, icon,mCurrentTags.get(position));
			}

			return convertView;
		}

		/**
		 * Records the type on the holder so onItemClick can dispatch on it, and sends the
		 * companion impression event only on the first companion bind.
		 */
		private void setupItemInfo(ViewHolder holder, String title, int icon,int type) {
	        if(type == SceneSchematicActivity.TYPE_COMPANION && !showedStatic) {
	        	StatisticsHelper.onEvent("V6_3_Companion", "目的地行前必读伴游展现量");
	        	showedStatic = true;
	        }
			holder.mTitle.setText(title);
			holder.mTitle.setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable(icon), null, null, null);
			holder.mType = type;
		}
	}

	/**
	 * Per-row holder stored as the view tag; mType is the row type read back by onItemClick.
	 */
	static class ViewHolder {
		TextView mTitle;
		View mDivider;
		int mType;
	}
}
