/*
 * Loads a nearby-travel season list for one scene id and builds its page from optional sections:
 * banner pager, hot icon grid, deals, hot scenes and an "all going" list. onCreate reads the
 * arguments and onViewCreated wires the tips layout and back button. onActivityCreated then
 * creates the request, registers this fragment as its listener and starts loading.
 * DataStatusChanged reports the result, and on success fillView inflates a ViewStub only for each
 * section that has data. Clicks from the sections come back to onClick, which dispatches on view
 * id and reads the model object stored in the view's tag. The all-going section shows six scenes
 * at a time, and the page counter num rotates through the full list.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.NearAllRecommendActivity;
import com.baidu.travel.activity.NearPlaySubjectActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.activity.TehuiActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.NearSeasonListRequestData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.NearSeasonList;
import com.baidu.travel.model.NearSeasonList.BannerItem;
import com.baidu.travel.model.NearSeasonList.HotScreenVo;
import com.baidu.travel.model.NearSeasonList.NearSeasonHotItem;
import com.baidu.travel.model.NearSeasonList.NearSeasonSceneItem;
import com.baidu.travel.model.NearSeasonList.TeHuiVo;
import com.baidu.travel.model.NearSeasonList.WrapHotScreenVo;
import com.baidu.travel.model.NearSeasonList.WrapTeHuiVo;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.WebViewActivity;
import com.baidu.travel.ui.adapter.BannerImagePagerAdapter;
import com.baidu.travel.ui.widget.CircularImageView;
import com.baidu.travel.ui.widget.DocIndicator;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.WindowControl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that is itself the click listener for most section views, the data listener for the
 * list request and the reload listener for the tips layout, so all three callbacks share the
 * fields below.
 */
public class NearSeasonVersionTwoFragment extends Fragment implements OnClickListener,
		DataChangedListener, ReLoadListener {
	/**
	 * Root view inflated in onCreateView; fillView does nothing while it is null.
	 */
	private View mView;
	private FriendlyTipsLayout mFriendlyTipsLayout;
	private NearSeasonListRequestData mRequestData;
	/**
	 * Last successful result, read from mRequestData in onGetDataSuccess and rendered by fillView.
	 */
	private NearSeasonList mData;
	/**
	 * When true and mStid is non-empty, onActivityCreated opens the subject page for mStid at
	 * once.
	 */
	private boolean mIsDetailsShow;
	private String mStid;
	/**
	 * Scene id this page is about; it is sent with the list request, passed on to most opened
	 * pages and compared with the located scene in isInNear.
	 */
	String mSid;

	/**
	 * Image options shared by scene, deal and hot-scene pictures: a default stub while loading,
	 * exact scaling, and caching on disc and in memory.
	 */
	DisplayImageOptions mSceneOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.image_default).imageScaleType(ImageScaleType.EXACTLY)
			.cacheOnDisc(true).cacheInMemory(true).build();
	/**
	 * Six reusable slot holders for the all-going section, created in fillAllGoingView; index 0 is
	 * styled differently in setData.
	 */
	AllGoingItemView[] mItemViews;
	/**
	 * Full all-going list kept so findAvailableList can cut a new six-item page from it on each
	 * change click.
	 */
	private ArrayList<NearSeasonSceneItem> mAllGoingLists;
	/**
	 * Count of change clicks; page num starts at list index num*6, taken modulo the list size.
	 */
	int num = 0;

	/**
	 * Packs the three values into the argument bundle under the keys that onCreate reads back, so
	 * the values survive fragment re-creation.
	 */
	public static NearSeasonVersionTwoFragment newInstance(String sid, boolean isDetailsShow,
			String stid) {
		Bundle args = new Bundle();
		args.putString("intent_sid", sid);
		args.putBoolean("intent_details_show", isDetailsShow);
		args.putString("intent_stid", stid);
		NearSeasonVersionTwoFragment fragment = new NearSeasonVersionTwoFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logs a page-view statistics event each time the fragment resumes, not only on first
		// display.
		StatisticsV5Helper.onEvent("near_play_page", "\u5468\u8fb9\u6e38\u9875\u9762\u5c55\u73b0\u91cf");
	}

	public NearSeasonVersionTwoFragment() {
	}

	/**
	 * Copies the arguments into fields; without a bundle mSid and mStid stay null and
	 * mIsDetailsShow stays false.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			mSid = b.getString("intent_sid");
			mIsDetailsShow = b.getBoolean("intent_details_show", false);
			mStid = b.getString("intent_stid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_near2_season, container, false);
		return mView;
	}

	/**
	 * Needs the inflated layout to contain the tips layout and back button; the back button closes
	 * the whole hosting activity, not just this fragment.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mFriendlyTipsLayout = (FriendlyTipsLayout) view
				.findViewById(R.id.fragment_near_season_friend_tips);
		mFriendlyTipsLayout.setReloadListener(this);
		ImageButton btBack = (ImageButton) view.findViewById(R.id.back);
		btBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

	}

	/**
	 * The listener is registered before requestData so that a result delivered right away is not
	 * missed. The detail page is started on top, but the list still loads underneath it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mIsDetailsShow && !SafeUtils.safeStringEmpty(mStid)) {
			NearPlaySubjectActivity.startActivity(getActivity(), mStid, isInNear());
		}
		mRequestData = new NearSeasonListRequestData(getActivity(), mSid);
		mRequestData.registerDataChangedListener(this);

		// request data
		mFriendlyTipsLayout.showLoading(true);
		// The loading indicator is hidden again in DataStatusChanged, whatever the result.
		mRequestData.requestData();
	}

	/**
	 * Shared click handler for the banner, hot-icon, deal and hot-scene views. Nothing happens if
	 * the view or activity is missing or the network check fails, so no section opens a page
	 * offline.
	 */
	@Override
	public void onClick(View v) {
		if (v == null || getActivity() == null || !DialogUtils.checkNetWorkWithToast()) {
			return;
		}

		switch (v.getId()) {
		case R.id.tehui_list_first_more:
			TehuiActivity.start(getActivity(), mSid);
			StatisticsHelper.onEvent("near_play_page",
					"\u8d85\u503c\u7279\u60e0\u66f4\u591a\u70b9\u51fb\u91cf");
			break;
		case R.id.tehui_list_first_tehui_item_first:
		case R.id.tehui_list_first_tehui_item_second:
			// Deal tags are set in fillTeHuiItemView; without a tag only the statistics event is
			// logged.
			TeHuiVo info = (TeHuiVo) v.getTag();
			if (info != null) {
				WebViewActivity.start(getActivity(), info.url, null);
			}
			StatisticsHelper.onEvent("near_play_page",
					"\u8d85\u503c\u7279\u60e0\u5185\u5bb9\u70b9\u51fb\u91cf");
			break;

		case R.id.hot_list_first_icon_layout_second:
		case R.id.hot_list_first_icon_layout_third:
		case R.id.hot_list_first_icon_layout_fourth:
		case R.id.hot_list_first_icon_layout_fifth:
		case R.id.hot_list_first_icon_layout_sixth:
		case R.id.hot_list_first_icon_layout_seventh:
		case R.id.hot_list_first_icon_layout_eighth:
			// Icons two to eight open the subject page for the item's stid, and the statistics
			// label includes the item's tag text through String.format.
			NearSeasonHotItem hotInfo7 = (NearSeasonHotItem) v.getTag();
			if (hotInfo7 != null && getActivity() != null) {
				NearPlaySubjectActivity.startActivity(getActivity(), hotInfo7.stid, getActivity()
						.getResources().getString(R.string.more_subject), isInNear());
				StatisticsHelper.onEvent("near_play_page",
						String.format("ICON%s\u70b9\u51fb\u91cf", hotInfo7.tag));
			}
			break;

		// Each banner ImageView shares this id, which fillBannerView assigns, so every page of the
		// pager lands here.
		case R.id.nearseason_list_banner:
			StatisticsV5Helper.onEvent("near_play_page", "\u5468\u8fb9\u6e38banner\u70b9\u51fb\u91cf");
			if (v.getTag() != null) {
				final BannerItem item = (BannerItem) v.getTag();
				// A non-empty stid wins over link_url. A banner with both opens the subject page,
				// and one with neither does nothing beyond the statistics event.
				if (!SafeUtils.safeStringEmpty(item.stid)) {
					NearPlaySubjectActivity.startActivity(getActivity(), item.stid, item.title,
							false);
				} else if (!SafeUtils.safeStringEmpty(item.link_url)) {
					WebViewActivity.start(getActivity(), item.link_url);
				}
			}
			break;

		// The tag is the whole WrapHotScreenVo set in fillHotScreenView; its stid picks the
		// subject page.
		case R.id.hot_screen_more_line:
			WrapHotScreenVo wrapInfo = (WrapHotScreenVo) v.getTag();
			if (wrapInfo != null)
			{
				NearPlaySubjectActivity.startActivity(getActivity(), wrapInfo.stid,
						getActivity().getResources().getString(R.string.more_subject), isInNear());
			}
			StatisticsHelper.onEvent("near_play_page",
					"\u5f53\u5b63\u70ed\u95e8\u66f4\u591a\u70b9\u51fb\u91cf");
			break;
		// The first icon always opens the all-recommend page for mSid; its tag is read only to
		// label the statistics event.
		case R.id.hot_list_first_icon_layout_first:
			NearAllRecommendActivity.start(getActivity(), mSid);
			NearSeasonHotItem hotInfo = (NearSeasonHotItem) v.getTag();
			if (hotInfo != null)
			{
				StatisticsHelper.onEvent("near_play_page",
						String.format("ICON%s\u70b9\u51fb\u91cf", hotInfo.tag));
			}
			break;
		case R.id.hot_screen_first_item_layout:
		case R.id.hot_screen_second_item_layout:
			// Tags on these two layouts are set in fillHotScreenView and fillHotScreenItemView
			// before the click listener is attached.
			HotScreenVo hotscreen = (HotScreenVo) v.getTag();
			SceneOverviewActivity.toNewActivity(getActivity(), hotscreen.sid,
					mSid, hotscreen.sname,
					23,
					hotscreen.scene_layer);
			StatisticsHelper.onEvent("near_play_page",
					"\u5f53\u5b63\u70ed\u95e8\u5185\u5bb9\u70b9\u51fb\u91cf");
			break;
		default:
			break;
		}
	}

	/**
	 * True only when a located scene exists and its Id equals mSid, so opened pages can tell
	 * whether the user is inside the shown scene; without location data it returns false.
	 */
	private boolean isInNear() {
		LocalSceneInfo info = LocationUtil.getInstance().getLocaSceneInfo();
		if (info != null && info.Id != null) {
			return info.Id.equals(mSid);
		}
		return false;
	}

	/**
	 * Expects a single run per inflated view, because each ViewStub is replaced by its layout on
	 * inflate. Sections whose list is null or empty keep their stub and divider hidden.
	 */
	private void fillView() {
		if (mView == null || mData == null) {
			return;
		}

		// The banner has no divider to show, unlike the three middle sections.
		if (mData.banner_list != null && mData.banner_list.size() > 0) {
			ViewStub stub = (ViewStub) mView.findViewById(R.id.nearseason_list_banner_stub);
			fillBannerView(stub.inflate(), mData.banner_list);
		}

		if (mData.hot_list != null && mData.hot_list.item_list != null
				&& mData.hot_list.item_list.size() > 0) {
			ViewStub stub = (ViewStub) mView.findViewById(R.id.hot_list_stub);
			fillHotView(stub.inflate(), mData.hot_list.item_list);
			mView.findViewById(R.id.divider_hot).setVisibility(View.VISIBLE);
		}

		if (mData.wrapTeHui != null && mData.wrapTeHui.tehui_list != null
				&& mData.wrapTeHui.tehui_list.size() > 0) {
			ViewStub stub = (ViewStub) mView.findViewById(R.id.tehui_list_first_stub);
			fillTeHuiView(stub.inflate(), mData.wrapTeHui);
			mView.findViewById(R.id.divider_tehui).setVisibility(View.VISIBLE);
		}

		if (mData.wrapHotScreenVo != null && mData.wrapHotScreenVo.scene_list != null
				&& mData.wrapHotScreenVo.scene_list.size() > 0) {
			ViewStub stub = (ViewStub) mView.findViewById(R.id.hot_screen_stub);
			fillHotScreenView(stub.inflate(), mData.wrapHotScreenVo);
			mView.findViewById(R.id.divider_hot_screen).setVisibility(View.VISIBLE);
		}

		if (mData.all_going != null && mData.all_going.size() > 0) {
			ViewStub stub = (ViewStub) mView.findViewById(R.id.all_going_stub);
			fillAllGoingView(stub.inflate(), mData.all_going);
		}

	}

	/**
	 * Inflates all six slot stubs up front; setData later hides the slots that get no item. With
	 * more than six scenes, the change button pages through the list starting at page num.
	 * Otherwise all scenes are shown and the button is removed.
	 */
	private void fillAllGoingView(View view, ArrayList<NearSeasonSceneItem> lists) {
		mAllGoingLists = lists;
		View more = view.findViewById(R.id.all_going_more_line);
		mItemViews = new AllGoingItemView[6];
		View v;
		v = ((ViewStub) view.findViewById(R.id.all_going_item_one_stub)).inflate();
		mItemViews[0] = new AllGoingItemView().fillView(v);
		v = ((ViewStub) view.findViewById(R.id.all_going_item_second_stub)).inflate();
		mItemViews[1] = new AllGoingItemView().fillView(v);
		v = ((ViewStub) view.findViewById(R.id.all_going_item_third_stub)).inflate();
		mItemViews[2] = new AllGoingItemView().fillView(v);
		v = ((ViewStub) view.findViewById(R.id.all_going_item_fourth_stub)).inflate();
		mItemViews[3] = new AllGoingItemView().fillView(v);
		v = ((ViewStub) view.findViewById(R.id.all_going_item_fifth_stub)).inflate();
		mItemViews[4] = new AllGoingItemView().fillView(v);
		v = ((ViewStub) view.findViewById(R.id.all_going_item_sixth_stub)).inflate();
		mItemViews[5] = new AllGoingItemView().fillView(v);

		// With exactly six or fewer scenes there is nothing to rotate, so the change button is
		// hidden instead of wired.
		if (lists.size() > 6) {
			more.setOnClickListener(mChangeSceneListener);
			fillItemViews(findAvailableList());
		} else {
			fillItemViews(lists);
			more.setVisibility(View.GONE);
		}
	}

	/**
	 * Advances to the next six-item page and redraws the slots; num only grows, and
	 * findAvailableList wraps it around the list.
	 */
	private OnClickListener mChangeSceneListener = new OnClickListener() {
		public void onClick(View v) {
			num = num + 1;
			fillItemViews(findAvailableList());
			StatisticsHelper.onEvent("near_play_page",
					"\u5927\u5bb6\u90fd\u5728\u53bb\u6362\u4e00\u6362\u70b9\u51fb\u91cf");
		}
	};

	/**
	 * Returns null for no scenes and the whole list for six or fewer. Otherwise it returns exactly
	 * six scenes starting at index num*6 modulo the size, wrapping past the end. With 10 scenes,
	 * num 0 gives indices 0-5, num 1 gives 6-9 then 0-1, and num 2 gives 2-7.
	 */
	final ArrayList<NearSeasonSceneItem> findAvailableList() {
		ArrayList<NearSeasonSceneItem> list = null;
		if (mAllGoingLists == null || mAllGoingLists.size() == 0) {
			return list;
		}
		if (mAllGoingLists.size() <= 6) {
			return mAllGoingLists;
		}
		list = new ArrayList<NearSeasonSceneItem>();
		// u is the start index of the page and c its exclusive end. Since the size is above six, u
		// and c always differ.
		int u = (num * 6 + 0) % mAllGoingLists.size();
		int c;
		// When the page ends exactly at the list end, the modulo would give c = 0 and subList(u,
		// 0) would throw. With 12 scenes and num 1, c is set to 12, so the page is indices 6-11.
		if (num * 6 + 6 == mAllGoingLists.size()) {
			c = mAllGoingLists.size();
		} else {
			c = (num * 6 + 6) % mAllGoingLists.size();
		}

		// u > c means the page crosses the end, so the tail from u is joined with the head up to
		// c. With 7 scenes and num 1, u = 6 and c = 5, giving index 6 then 0-4.
		if (u > c) {
			list.addAll(mAllGoingLists.subList(u, mAllGoingLists.size()));
			list.addAll(mAllGoingLists.subList(0, c));
		}else {
			list.addAll(mAllGoingLists.subList(u, c));
		}
		return list;

	}

	/**
	 * Gives the first min(size, 6) items to the slots in order and hides the rest through
	 * setData(null); a null or empty list leaves the slots as they were.
	 */
	final void fillItemViews(List<NearSeasonSceneItem> lists) {
		if (mItemViews == null || lists == null || lists.size() == 0) {
			return;
		}
		int size = lists.size() >= mItemViews.length ? mItemViews.length : lists.size();
		for (int i = 0; i < mItemViews.length; i++) {
			if (i < size) {
				mItemViews[i].setData(lists.get(i));//显示
			} else {
				mItemViews[i].setData(null);
			}
		}
	}

	/**
	 * Holder for one all-going slot that is also its click listener. The tag type tells the click
	 * apart: a scene item opens the scene overview and a sid String opens the live show.
	 */
	class AllGoingItemView implements OnClickListener {
		public View rootView;
		public ImageView lineIv;
		public ImageView scene_image;
		public TextView live_num;
		public TextView scene_name;
		public CircularImageView avatar;
		public TextView user;
		public TextView desc;
		public View user_layout;

		/**
		 * Returns itself so the caller can build and bind in one expression; with a null root
		 * every field stays null and setData later returns early.
		 */
		public AllGoingItemView fillView(View rootView) {
			if (rootView != null) {
				this.rootView = rootView;
				lineIv = (ImageView) rootView.findViewById(R.id.all_going_item_horizontal_line);
				scene_image = (ImageView) rootView.findViewById(R.id.all_going_item_scene_image);
				live_num = (TextView) rootView.findViewById(R.id.all_going_item_scene_live_num_text);//直播人数
				scene_name = (TextView) rootView.findViewById(R.id.all_going_item_scene_name_text);
				avatar = (CircularImageView) rootView.findViewById(R.id.all_going_item_user_avatar);
				user = (TextView) rootView.findViewById(R.id.all_going_item_user);
				desc = (TextView) rootView.findViewById(R.id.all_going_item_desc);
				user_layout = rootView.findViewById(R.id.all_going_item_scene_livenum_layout);
			}
			return this;
		}

		/**
		 * Re-binds a slot for reuse across pages, so every listener and tag is set or cleared on
		 * both branches; otherwise an old page's scene could open from a slot now showing another.
		 * A null item hides the slot.
		 */
		public void setData(NearSeasonSceneItem item) {
			if (rootView == null || getActivity() == null) {
				return;
			}

			if (item == null) {
				rootView.setVisibility(View.GONE);
				return;
			}

			rootView.setVisibility(View.VISIBLE);
			// Compared by identity with slot 0, so only the first slot gets the other line icon.
			if (this == mItemViews[0]) { // the first one;
				lineIv.setImageResource(R.drawable.button_lived_icon_on);
			} else {
				lineIv.setImageResource(R.drawable.bjixian);
			}
			// Without a picture URL the default drawable is set directly, replacing any image left
			// from an earlier page.
			if (!SafeUtils.safeStringEmpty(item.pic_url)) {
				ImageUtils.displayImage(item.pic_url, scene_image, mSceneOptions, 5);
			} else {
				scene_image.setImageDrawable(getResources().getDrawable(R.drawable.image_default));
			}

			scene_name.setText(item.sname);//景区名称
			// 直播信息
			if (item.live_broad_num > 0) {
				// A positive live count makes the count text clickable, with the scene's sid
				// String as tag so onClick opens the live show.
				live_num.setText(getString(R.string.all_going_live_num_fmt,
						String.valueOf(item.live_broad_num)));
				live_num.setOnClickListener(this);
				live_num.setTag(item.sid);
			} else { 
				// Clears the text, tag and listener so a slot that earlier showed a live count
				// does not keep it.
				live_num.setTag("");
				live_num.setOnClickListener(null);
				live_num.setText("");
			}

			// Without an avatar URL the default logo is set directly, replacing an avatar left
			// from an earlier page.
			if (!SafeUtils.safeStringEmpty(item.avatar_pic)) {
				ImageUtils.displayImage(item.avatar_pic, avatar, mOptionsAvatar, 2);
			} else {
				avatar.setImageDrawable(getResources().getDrawable(R.drawable.weblogo_default));
			}
			user.setText(item.nickname);
			// The user row turns INVISIBLE rather than GONE when there is neither an avatar nor a
			// nickname, so the slot keeps its height.
			if (SafeUtils.safeStringEmpty(item.avatar_pic)
					&& SafeUtils.safeStringEmpty(item.nickname)) {
				user_layout.setVisibility(View.INVISIBLE);
			} else {
				user_layout.setVisibility(View.VISIBLE);
			}
			desc.setText(item.comment);

			// The whole slot is clickable only when the scene has a sid, and its tag is the item
			// itself so onClick opens the scene overview.
			if (!SafeUtils.safeStringEmpty(item.sid)) {
				rootView.setTag(item);
				rootView.setOnClickListener(this);
			} else {
				rootView.setTag(null);
				rootView.setOnClickListener(null);
			}

			// The comment text also carries the sid as a String tag, so tapping a non-empty
			// comment opens the live show rather than the scene overview.
			if (!SafeUtils.safeStringEmpty(item.comment)) {
				desc.setTag(item.sid);
				desc.setOnClickListener(this);
			} else {
				desc.setTag(null);
				desc.setOnClickListener(null);
			}
		}

		/**
		 * Ignores views whose tag was cleared in setData; a tag of any type other than a scene
		 * item or String is also ignored.
		 */
		@Override
		public void onClick(View v) {
			if (v == null || v.getTag() == null || getActivity() == null) {
				return;
			}

			final Object tag = v.getTag();
			if (tag instanceof NearSeasonSceneItem) {
				SceneOverviewActivity.toNewActivity(getActivity(),
						((NearSeasonSceneItem) tag).sid,
						mSid,
						((NearSeasonSceneItem) tag).sname,
						24,
						((NearSeasonSceneItem) tag).scene_layer);
				StatisticsHelper.onEvent("near_play_page",
						"\u5927\u5bb6\u90fd\u5728\u53bb\u5185\u5bb9\u70b9\u51fb\u91cf");
			} else if (tag instanceof String) {
				LiveShowFragment.start(getActivity(), (String) tag, "", null);
			}
		}

	}

	/**
	 * The deal section shows at most the first two deals; further entries are not displayed. The
	 * more button and both item layouts route clicks to the fragment's onClick.
	 */
	private void fillTeHuiView(View view, WrapTeHuiVo wrap) {
		View moreButton = view.findViewById(R.id.tehui_list_first_more);
		moreButton.setOnClickListener(this);

		TextView title = (TextView) view.findViewById(R.id.tehui_list_first_title);
		title.setText(wrap.topic_name);

		// fillView only calls this with a non-empty list, but the size checks still guard each of
		// the two fixed slots.
		if (wrap.tehui_list != null) {
			if (wrap.tehui_list.size() > 0) {
				TeHuiVo info = wrap.tehui_list.get(0);
				TeHuiItemView itemView = new TeHuiItemView();
				itemView.layout = view.findViewById(R.id.tehui_list_first_tehui_item_first);
				itemView.imageIv = (ImageView) view.findViewById(R.id.tehui_list_first_tehui_item_first_image);
				itemView.titleTv = (TextView) view.findViewById(R.id.tehui_list_first_tehui_item_first_title);
				itemView.tag1Tv = (TextView) view.findViewById(R.id.tehui_list_first_tehui_item_first_tag1);
				itemView.tag2Tv = (TextView) view.findViewById(R.id.tehui_list_first_tehui_item_first_tag2);
				itemView.priceTv = (TextView) view.findViewById(R.id.tehui_list_first_tehui_item_first_price);

				fillTeHuiItemView(itemView, info);
			}

			if (wrap.tehui_list.size() > 1) {
				TeHuiVo info = wrap.tehui_list.get(1);
				TeHuiItemView itemView = new TeHuiItemView();
				itemView.layout = view.findViewById(R.id.tehui_list_first_tehui_item_second);
				itemView.imageIv = (ImageView) view.findViewById(R.id.tehui_list_first_tehui_item_second_image);
				itemView.titleTv = (TextView) view.findViewById(R.id.tehui_list_first_tehui_item_second_title);
				itemView.tag1Tv = (TextView) view.findViewById(R.id.tehui_list_first_tehui_item_second_tag1);
				itemView.tag2Tv = (TextView) view.findViewById(R.id.tehui_list_first_tehui_item_second_tag2);
				itemView.priceTv = (TextView) view.findViewById(R.id.tehui_list_first_tehui_item_second_price);

				fillTeHuiItemView(itemView, info);
			}
		}
	}

	/**
	 * Same two-slot layout as the deal section. The more line carries the whole wrapper as tag,
	 * and each item layout carries its HotScreenVo for onClick.
	 */
	private void fillHotScreenView(View view, WrapHotScreenVo wrap) {
		View more = view.findViewById(R.id.hot_screen_more_line);
		more.setTag(wrap);
		more.setOnClickListener(this);

		TextView title = (TextView) view.findViewById(R.id.hot_screen_title);
		title.setText(wrap.topic_name);

		if (wrap.scene_list != null) {
			if (wrap.scene_list.size() > 0) {
				HotScreenVo info = wrap.scene_list.get(0);
				HotScreenItemView itemView = new HotScreenItemView();
				itemView.layout = view.findViewById(R.id.hot_screen_first_item_layout);
				itemView.imageIv = (ImageView) view.findViewById(R.id.hot_screen_first_item_image);
				itemView.titleTv = (TextView) view.findViewById(R.id.hot_screen_first_item_title);
				itemView.distanceTv = (TextView) view
						.findViewById(R.id.hot_screen_first_item_distance);
				itemView.descriptionTv = (TextView) view
						.findViewById(R.id.hot_screen_first_item_description);
				// Tag and listener are set here and set again in fillHotScreenItemView; both steps
				// store the same values.
				itemView.layout.setTag(info);
				itemView.layout.setOnClickListener(this);

				fillHotScreenItemView(itemView, info);
			}

			if (wrap.scene_list.size() > 1) {
				HotScreenVo info = wrap.scene_list.get(1);
				HotScreenItemView itemView = new HotScreenItemView();
				itemView.layout = view.findViewById(R.id.hot_screen_second_item_layout);
				itemView.imageIv = (ImageView) view.findViewById(R.id.hot_screen_second_item_image);
				itemView.titleTv = (TextView) view.findViewById(R.id.hot_screen_second_item_title);
				itemView.distanceTv = (TextView) view
						.findViewById(R.id.hot_screen_second_item_distance);
				itemView.descriptionTv = (TextView) view
						.findViewById(R.id.hot_screen_second_item_description);
				itemView.layout.setTag(info);
				itemView.layout.setOnClickListener(this);

				fillHotScreenItemView(itemView, info);
			}
		}
	}

	/**
	 * Plain holder for the views of one deal slot, filled field by field in fillTeHuiView.
	 */
	class TeHuiItemView {
		public View layout;
		public ImageView imageIv;
		public TextView titleTv;
		public TextView tag1Tv;
		public TextView tag2Tv;
		public TextView priceTv;
	}

	/**
	 * A null deal leaves the slot untouched. Tag views are changed only for entries present in
	 * tagList, and an empty tag text makes its view INVISIBLE to keep the row layout.
	 */
	private void fillTeHuiItemView(TeHuiItemView itemView, TeHuiVo info) {
		if (info == null) {
			return;
		}

		// The deal object becomes the tag read back by onClick, which opens its url in a web view.
		itemView.layout.setVisibility(View.VISIBLE);
		itemView.layout.setOnClickListener(this);
		itemView.layout.setTag(info);
		itemView.titleTv.setText(info.title);

		if (!SafeUtils.safeStringEmpty(info.pic_url)) {
			ImageUtils.displayImage(info.pic_url, itemView.imageIv, mSceneOptions, 5);
		}

		if (info.tagList != null) {
			if (info.tagList.size() > 0) {
				if (!SafeUtils.safeStringEmpty(info.tagList.get(0).Text)) {
					itemView.tag1Tv.setVisibility(View.VISIBLE);
					itemView.tag1Tv.setText(info.tagList.get(0).Text);
				} else {
					itemView.tag1Tv.setVisibility(View.INVISIBLE);
				}
			}

			if (info.tagList.size() > 1) {
				if (!SafeUtils.safeStringEmpty(info.tagList.get(1).Text)) {
					itemView.tag2Tv.setVisibility(View.VISIBLE);
					itemView.tag2Tv.setText(info.tagList.get(1).Text);
				} else {
					itemView.tag2Tv.setVisibility(View.INVISIBLE);
				}
			}
		}

		// A price of zero or less removes the price view with GONE instead of showing a zero.
		if (info.average_price > 0) {
			itemView.priceTv.setVisibility(View.VISIBLE);
			// The price is placed into the format resource first; the spans below are then applied
			// to the formatted text.
			String price = String.format(getResources().getString(R.string.yuan), info.average_price);
			SpannableStringBuilder style = new SpannableStringBuilder(price);
			// Both spans start at index 0 and cover one character more than the printed price. A
			// price printing as 128 gets colour and 18sp size on characters 0 to 3.
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.second_color)), 0,
					String.valueOf(info.average_price).length() + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置文字的颜色
			style.setSpan(
					new AbsoluteSizeSpan(WindowControl.sp2px(BaiduTravelApp.getContext(), 18)), 0,
					String.valueOf(info.average_price).length() + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			itemView.priceTv.setText(style);
		} else {
			itemView.priceTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Plain holder for the views of one hot-scene slot, filled field by field in
	 * fillHotScreenView.
	 */
	class HotScreenItemView {
		public View layout;
		public ImageView imageIv;
		public TextView titleTv;
		public TextView distanceTv;
		public TextView descriptionTv;
	}

	/**
	 * A null scene leaves the slot untouched; the picture and description change only when their
	 * strings are non-empty.
	 */
	private void fillHotScreenItemView(HotScreenItemView itemView, HotScreenVo info) {
		if (info == null) {
			return;
		}

		itemView.layout.setVisibility(View.VISIBLE);
		itemView.layout.setOnClickListener(this);
		itemView.layout.setTag(info);
		itemView.titleTv.setText(info.sname);

		if (!SafeUtils.safeStringEmpty(info.pic_url)) {
			ImageUtils.displayImage(info.pic_url, itemView.imageIv, mSceneOptions, 5);
		}

		if (!SafeUtils.safeStringEmpty(info.abs)) {
			itemView.descriptionTv.setText(info.abs);
		}

		// A zero or negative distance removes the distance view with GONE.
		if (info.traffic_dist > 0) {
			itemView.distanceTv.setVisibility(View.VISIBLE);
			// Divides by 1000 and appends km. The "#.0" pattern keeps one decimal but no leading
			// zero, so 12500 shows as 12.5km and 500 shows as .5km.
			double dis = info.traffic_dist / 1000.0;
			DecimalFormat df = new DecimalFormat("#.0");
			String distanceShow = df.format(dis);
			itemView.distanceTv.setText(distanceShow + "km");
		} else {
			itemView.distanceTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one ImageView per banner item for the pager and keeps the dot indicator in step with
	 * the selected page. The indicator is hidden for a single banner, and the pager's height
	 * follows the screen width.
	 */
	private void fillBannerView(View view, List<BannerItem> list) {
		ViewPager pager = (ViewPager) view.findViewById(R.id.nearseason_banner_viewpager);
		final DocIndicator cursor = (DocIndicator) view.findViewById(R.id.nearseason_banner_cursor);
		cursor.setTotal(list.size());
		if (cursor.getTotal() <= 1) {
			cursor.setVisibility(View.GONE);
		} else {
			cursor.setVisibility(View.VISIBLE);
		}
		final List<ImageView> ivs = new ArrayList<ImageView>();
		ImageView iv;
		for (BannerItem item : list) {
			iv = new ImageView(getActivity());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// All banner views share one id so the fragment's onClick can treat them as one case;
			// the BannerItem tag tells them apart.
			iv.setId(R.id.nearseason_list_banner);
			iv.setOnClickListener(this);
			iv.setTag(item);
			// Uses mTopicCoverOptions, a field declared further down; field initializers run when
			// the fragment is built, so it is ready here.
			ImageUtils.displayImage(item.pic_url, iv, mTopicCoverOptions, 0);
			ivs.add(iv);
		}
		// The adapter gets the views in list order, so page index pos matches both the banner item
		// and the dot index.
		pager.setAdapter(new BannerImagePagerAdapter(ivs));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int pos) {
				cursor.setCurrent(pos);
			}
		});

		final RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.fragment_near_season_pager_layout);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		if (params != null) {
			// Height is the screen width times 0.469333333, cut to an int; a 1080-pixel-wide
			// screen gives a 506-pixel banner.
			params.height = (int) (WindowControl.getScreenWidth(getActivity()) * 0.469333333f);
			layout.setLayoutParams(params);
		}
	}

	/**
	 * Banner cover options with their own stub image, without the rounded displayer used for the
	 * avatar and hot-icon options.
	 */
	private DisplayImageOptions mTopicCoverOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.top_plate_default).imageScaleType(ImageScaleType.EXACTLY)
			.cacheOnDisc(true).cacheInMemory(true).build();

	/**
	 * Fills eight fixed icon slots from the first eight items and ignores any further items. The
	 * more line appears only when there are more than four items.
	 */
	private void fillHotView(View hotView, ArrayList<NearSeasonHotItem> item_list) {
		if (hotView == null) { return; }
		// Five or more items show the more line; with four or fewer it keeps the visibility set in
		// the layout.
		if (item_list.size() > 4) {
			hotView.findViewById(R.id.hot_list_first_more_line).setVisibility(View.VISIBLE);
		}
		SeasonHotItemView itemView;
		NearSeasonHotItem item;

		// safeGetHotItem returns null past the list end, so missing positions become INVISIBLE
		// slots in setHotItemView and the grid keeps its shape.
		item = safeGetHotItem(item_list, 0);
		itemView = new SeasonHotItemView();
		itemView.layout = hotView.findViewById(R.id.hot_list_first_icon_layout_first);
		itemView.image = (ImageView) hotView.findViewById(R.id.hot_list_first_icon_image_first);
		itemView.text = (TextView) hotView.findViewById(R.id.hot_list_first_icon_text1);
		// The first slot gets the listener here as well as in setHotItemView; the others get it
		// only when they have an item.
		itemView.layout.setOnClickListener(this);
		setHotItemView(itemView, item);

		item = safeGetHotItem(item_list, 1);
		itemView = new SeasonHotItemView();
		itemView.layout = hotView.findViewById(R.id.hot_list_first_icon_layout_second);
		itemView.image = (ImageView) hotView.findViewById(R.id.hot_list_first_icon_image_second);
		itemView.text = (TextView) hotView.findViewById(R.id.hot_list_first_icon_text2);
		setHotItemView(itemView, item);

		item = safeGetHotItem(item_list, 2);
		itemView = new SeasonHotItemView();
		itemView.layout = hotView.findViewById(R.id.hot_list_first_icon_layout_third);
		itemView.image = (ImageView) hotView.findViewById(R.id.hot_list_first_icon_image_third);
		itemView.text = (TextView) hotView.findViewById(R.id.hot_list_first_icon_text3);
		setHotItemView(itemView, item);

		item = safeGetHotItem(item_list, 3);
		itemView = new SeasonHotItemView();
		itemView.layout = hotView.findViewById(R.id.hot_list_first_icon_layout_fourth);
		itemView.image = (ImageView) hotView.findViewById(R.id.hot_list_first_icon_image_fourth);
		itemView.text = (TextView) hotView.findViewById(R.id.hot_list_first_icon_text4);
		setHotItemView(itemView, item);

		item = safeGetHotItem(item_list, 4);
		itemView = new SeasonHotItemView();
		itemView.layout = hotView.findViewById(R.id.hot_list_first_icon_layout_fifth);
		itemView.image = (ImageView) hotView.findViewById(R.id.hot_list_first_icon_image_fifth);
		itemView.text = (TextView) hotView.findViewById(R.id.hot_list_first_icon_text5);
		setHotItemView(itemView, item);

		item = safeGetHotItem(item_list, 5);
		itemView = new SeasonHotItemView();
		itemView.layout = hotView.findViewById(R.id.hot_list_first_icon_layout_sixth);
		itemView.image = (ImageView) hotView.findViewById(R.id.hot_list_first_icon_image_sixth);
		itemView.text = (TextView) hotView.findViewById(R.id.hot_list_first_icon_text6);
		setHotItemView(itemView, item);

		item = safeGetHotItem(item_list, 6);
		itemView = new SeasonHotItemView();
		itemView.layout = hotView.findViewById(R.id.hot_list_first_icon_layout_seventh);
		itemView.image = (ImageView) hotView.findViewById(R.id.hot_list_first_icon_image_seventh);
		itemView.text = (TextView) hotView.findViewById(R.id.hot_list_first_icon_text7);
		setHotItemView(itemView, item);

		item = safeGetHotItem(item_list, 7);
		itemView = new SeasonHotItemView();
		itemView.layout = hotView.findViewById(R.id.hot_list_first_icon_layout_eighth);
		itemView.image = (ImageView) hotView.findViewById(R.id.hot_list_first_icon_image_eighth);
		itemView.text = (TextView) hotView.findViewById(R.id.hot_list_first_icon_text8);
		setHotItemView(itemView, item);
	}

	/**
	 * Plain holder for one icon slot in the hot grid.
	 */
	class SeasonHotItemView {
		public View layout;
		public ImageView image;
		public TextView text;

	}

	/**
	 * A present item becomes the slot's tag and makes it clickable and visible. Its icon loads at
	 * 50 by 50 dp, and an empty icon URL keeps the stub or previous image.
	 */
	private void setHotItemView(SeasonHotItemView itemView, NearSeasonHotItem item) {
		if (item != null) {
			itemView.layout.setTag(item);
			itemView.layout.setOnClickListener(this);

			// deal with UI data
			if (!SafeUtils.safeStringEmpty(item.icon_url)) {
				ImageUtils.displayImageExactDp(item.icon_url, itemView.image, mHotOptions, 50, 50);
			}

			itemView.text.setText(item.tag);
			itemView.layout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so empty slots still hold their place in the grid.
			itemView.layout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns null for a null list or any position outside 0 to size-1, instead of throwing.
	 */
	private NearSeasonHotItem safeGetHotItem(ArrayList<NearSeasonHotItem> item_list, int position) {
		if (item_list == null || position < 0 || position >= item_list.size()) { return null; }
		return item_list.get(position);
	}

	/**
	 * Retries only when the network check passes; otherwise the current tip stays. It reuses
	 * mRequestData and its listener from onActivityCreated.
	 */
	@Override
	public void reLoad() {
		if (DialogUtils.checkNetWorkWithToast()) {
			mFriendlyTipsLayout.showLoading(true);
			mRequestData.requestData();
		}
	}

	/**
	 * Drops results that arrive after the fragment has detached or before the tips layout exists.
	 * Only success and network error are handled; any other errno just hides the loading state.
	 */
	@Override
	public void DataStatusChanged(RequestTask task, int errno, int type) {
		if (getActivity() == null || mFriendlyTipsLayout == null) {
			return;
		}

		mFriendlyTipsLayout.showLoading(false);

		switch (errno) {
		case LvyouData.DATA_SUCCESS:
			onGetDataSuccess();
			break;

		case LvyouData.DATA_NET_ERROR:
			onGetDataFail();
			break;

		default:
			break;
		}
	}

	/**
	 * Picks the tip from the connection state: a load failure when connected, a no-network tip
	 * otherwise.
	 */
	private void onGetDataFail() {
		if (getActivity() == null) {
			return;
		}

		if (HttpUtils.isNetworkConnected()) {
			mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
		} else {
			mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
		}
	}

	/**
	 * Hides the tip before rendering, then copies the request's data into mData so fillView can
	 * read it.
	 */
	private void onGetDataSuccess() {
		mFriendlyTipsLayout.hideTip();
		mData = mRequestData.getData();
		fillView();
	}

	/**
	 * Avatar options with the same default image for loading and empty URLs, rounded by 6 and
	 * cached on disc and in memory.
	 */
	DisplayImageOptions mOptionsAvatar = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.weblogo_default) // default image
			.showImageForEmptyUri(R.drawable.weblogo_default) // special image
			.imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new RoundedBitmapDisplayer(6)).cacheOnDisc(true).cacheInMemory(true).build();

	/**
	 * Icon options for the hot grid, with rounding and caching like the avatar options but a
	 * different default image.
	 */
	private DisplayImageOptions mHotOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.summertravel_default48) // default image
			.showImageForEmptyUri(R.drawable.summertravel_default48) // special image
			.imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new RoundedBitmapDisplayer(6)).cacheOnDisc(true).cacheInMemory(true).build();

	/**
	 * Cancels any pending request and unregisters this listener so no result is delivered to a
	 * destroyed fragment; mRequestData is null if the fragment never reached onActivityCreated.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRequestData != null) {
			mRequestData.cancelCurrentTask();
			mRequestData.unregisterDataChangedListener(this);
		}
	}

}
