/*
 * Shows live-show photos full screen in a swipeable pager. A title bar carries the author's
 * avatar, name and a share button. A bottom bar carries place, time, description, event, comment
 * and like counts, and a save button. onCreate chooses from the launch extras one of three
 * sources: a ready list with a start index, a show list fetched by sid and then positioned on a
 * given id, or a single item fetched by id and type. Each page selection sets the shared
 * mCurrentItem and refreshes both bars from it, and every click action reads that field. Fetch
 * results arrive in DataStatusChanged, which appends them to mItems and notifies the pager
 * adapter.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.ImageRecommendSaveOrCancelData;
import com.baidu.travel.data.LiveDetailData;
import com.baidu.travel.data.LiveShowRequestData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.dialog.SNSShareDialog;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.RecommendFavoriteReward;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.LiveShow;
import com.baidu.travel.model.LiveShow.LiveShowItem;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.ui.adapter.ImageFragmentPagerAdapter;
import com.baidu.travel.ui.anim.AnimationHelper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.EmotionUtils;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.TimeUtils;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

/**
 * Implements the page-change, click, data and photo-tap listeners itself, so swipes, taps and
 * fetch results all land in this class.
 */
public class LiveImageDetailActivity extends BaseActivity implements OnPageChangeListener,
	android.view.View.OnClickListener, LvyouData.DataChangedListener, OnPhotoTapListener {

	/**
	 * Request code for the reply list; onActivityResult matches it to read back an updated comment
	 * count.
	 */
	private static final int REQUEST_ADD_COMMENT = 1;

	ViewPager mPager;
	private TextView mDesc;
	private TextView mLocation;
	private TextView mTime;
	private FriendlyTipsLayout mFriendlyTipsLayout;
	TextView mLikeCount;
	private TextView mCommentCount;

	private RelativeLayout mBottomBar;
	private RelativeLayout mTitleBar;

	/**
	 * Pages shown by the pager; assigned only in onCreate and afterwards only appended to by fetch
	 * results.
	 */
	private ArrayList<LiveShowItem> mItems;
	private FragmentStatePagerAdapter mAdapter;
	private ImageView mBack;
	private ImageView mShare;
	private ImageView mAvatar;
	private View mUserInfo;
	private TextView mUsername;
	private TextView mEvent; 

	private ScrollView mScrollView;

	private String mSid;
	private LiveShowRequestData mListData;

	/**
	 * Item on the selected page; null until a page is first selected, and each click action that
	 * uses it checks it first.
	 */
	LiveShowItem mCurrentItem;

	private ImageButton mSave;

	/**
	 * True while the title and bottom bars are faded out for full-screen viewing.
	 */
	private boolean mDeepMode;
	private String mId;
	private LiveDetailData mDetailData;
	/**
	 * Type from the single-item launch; -1 when the extra is missing.
	 */
	private int mType;

	// 2130838942 is used as stub, failure and empty-uri image for avatars
	private final DisplayImageOptions mAvatarImageOptions = new DisplayImageOptions.Builder().showStubImage(2130838942)
			.showImageOnFail(2130838942).showImageForEmptyUri(2130838942).imageScaleType(ImageScaleType.EXACTLY)
			.cacheOnDisc(true).cacheInMemory(true).build();

	/**
	 * Opens the viewer on an already loaded list at a given index; a null context or an empty list
	 * does nothing.
	 */
	public static void start(Context context, ArrayList<LiveShowItem> items, int index) {
		if (context == null || items == null || items.size() <= 0) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, LiveImageDetailActivity.class);
		intent.putExtra("data", items);
		intent.putExtra("index", index);
		context.startActivity(intent);
	}

	/**
	 * Opens the viewer for a whole show by sid, fetched and then positioned on the item whose id
	 * matches; an empty sid does nothing.
	 */
	public static void start(Context context, String sid, String id) {
		if (context == null || TextUtils.isEmpty(sid)) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, LiveImageDetailActivity.class);
		intent.putExtra("sid", sid);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}
	
	/**
	 * Opens the viewer for one item fetched by id and type; with no sid extra this reaches the
	 * single-item branch of onCreate.
	 */
	public static void start(Context context, String id, int type) {
		if (context == null || TextUtils.isEmpty(id)) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, LiveImageDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_live_photo_detail);

		mItems = (ArrayList<LiveShowItem>) getIntent().getSerializableExtra("data");
		// A missing list becomes empty, so later appends and the adapter always have a list.
		if (mItems == null) {
			mItems = new ArrayList<LiveShowItem>();
		}
		int index = getIntent().getIntExtra("index", 0);
		// Views and the adapter must exist before any page selection or fetch result touches them.
		initView();
		// Index 0 is selected by hand because setCurrentItem(0) on a pager already at 0 fires no
		// page-change callback, so the bars would stay blank.
		if (mItems != null && mItems.size() > 0 && index >= 0 && index < mItems.size()) {
			if (index == 0) {
				onPageSelected(0);
			} else {
				mPager.setCurrentItem(index);
			}
		} else if (getIntent().getExtras().containsKey("sid")) {
			initContent();
			initTitleBar();
			
			mSid = getIntent().getStringExtra("sid");
			// 获取传递过来的item的id
			mId = getIntent().getStringExtra("id");
			mListData = new LiveShowRequestData(this, mSid);
			mListData.setPn(0);
			mListData.registerDataChangedListener(this);
			mListData.requestData();
			showLoading(true);
		} else {
			initContent();
			initTitleBar();
			mId = getIntent().getStringExtra("id");
			mType = getIntent().getIntExtra("type", -1);
			mDetailData = new LiveDetailData(this, mId, "" + mType);
			mDetailData.registerDataChangedListener(this);
			mDetailData.requestData();
			showLoading(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Listeners are removed and pending tasks cancelled so a late response does not update a
		// destroyed activity.
		if (mListData != null) {
			mListData.unregisterDataChangedListener(this);
			mListData.cancelCurrentTask();
			mListData = null;
		}
		if (mDetailData != null) {
			mDetailData.unregisterDataChangedListener(this);
			mDetailData.cancelCurrentTask();
		}
		super.onDestroy();
	}

	private void initView() {
		mPager = (ViewPager) findViewById(R.id.pager);

		// Fetch results later append to mItems and call notifyDataSetChanged on this adapter to
		// add pages.
		mAdapter = new ImageFragmentPagerAdapter<LiveShowItem>(getSupportFragmentManager(), mItems);
		mPager.setAdapter(mAdapter);
		mPager.setPageMargin(30);
		mPager.setOnPageChangeListener(this);
		
		mScrollView = (ScrollView) findViewById(R.id.scroller);
		mAvatar = (ImageView) findViewById(R.id.avatar);
		mUsername = (TextView) findViewById(R.id.username);

		mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.tips_layout);
		mFriendlyTipsLayout.setBackground(getResources().getColor(R.color.common_background_gray));

		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(this);

		mShare = (ImageView) findViewById(R.id.share);
		mShare.setOnClickListener(this);

		mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);

		mLocation = (TextView) findViewById(R.id.location);
		mLocation.setOnClickListener(this);

		mCommentCount = (TextView) findViewById(R.id.comment_count);
		mCommentCount.setOnClickListener(this);
		
		mLikeCount = (TextView) findViewById(R.id.like_count);
		mLikeCount.setOnClickListener(this);

		mDesc = (TextView) findViewById(R.id.desc);

		mBottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);

		mSave = (ImageButton) findViewById(R.id.save);
		mSave.setOnClickListener(this);

		mEvent = (TextView) findViewById(R.id.event);
		mTime = (TextView) findViewById(R.id.timestamp);
		
		mUserInfo = findViewById(R.id.user_info);
		mUserInfo.setOnClickListener(this);
	}

	/**
	 * Switches between the load-failed tip with the bottom bar, share button and author info
	 * hidden, and the normal view with them shown.
	 */
	private void showFailedView(boolean show) {
		if (show) {
			mFriendlyTipsLayout.showLoadFailed();
			mBottomBar.setVisibility(View.GONE);
			mShare.setVisibility(View.GONE);
			mUserInfo.setVisibility(View.GONE);
		} else {
			mFriendlyTipsLayout.hideTip();
			mBottomBar.setVisibility(View.VISIBLE);
			mShare.setVisibility(View.VISIBLE);
			mUserInfo.setVisibility(View.VISIBLE);
		}
	}

	private void showLoading(boolean show) {
		mFriendlyTipsLayout.showLoading(show, true);
	}

	/**
	 * With no current item, the share button and author info are INVISIBLE, so they keep their
	 * layout space.
	 */
	private void initTitleBar() {
		if (mCurrentItem == null) {
			mShare.setVisibility(View.INVISIBLE);
			mUserInfo.setVisibility(View.INVISIBLE);
		} else {
			mShare.setVisibility(View.VISIBLE);
			mUserInfo.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(mCurrentItem.nickname)) {
				mUsername.setText("");
			} else {
				mUsername.setText(mCurrentItem.nickname);
			}
			ImageUtils.displayImage(mCurrentItem.avatar_pic, mAvatar, mAvatarImageOptions, 2);
		}
	}

	/**
	 * Fills the bottom bar from mCurrentItem, hiding each field whose value is empty or not
	 * positive.
	 */
	private void initContent() {
		if (mCurrentItem == null) {
			mLocation.setVisibility(View.INVISIBLE);
			mTime.setVisibility(View.INVISIBLE);
			mCommentCount.setVisibility(View.INVISIBLE);
			mLikeCount.setVisibility(View.INVISIBLE);
			mEvent.setVisibility(View.INVISIBLE);
			mDesc.setVisibility(View.INVISIBLE);
			mSave.setVisibility(View.INVISIBLE);
		} else {
			// Scrolls the text area back to the top so a new page does not open partway down the
			// previous description.
			mScrollView.scrollTo(0, 0);
			mSave.setVisibility(TextUtils.isEmpty(mCurrentItem.pic_url) ? View.GONE : View.VISIBLE);

			if (TextUtils.isEmpty(mCurrentItem.sname)) {
				mLocation.setVisibility(View.INVISIBLE);
			} else {
				mLocation.setVisibility(View.VISIBLE);
				mLocation.setText(mCurrentItem.sname);
			}

			if (mCurrentItem.create_time > 0) {
				mTime.setVisibility(View.VISIBLE);
				mTime.setText(TimeUtils.getFormattedDateString(mCurrentItem.create_time));
			} else {
				mTime.setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(mCurrentItem.desc)) {
				mDesc.setVisibility(View.GONE);
			} else {
				mDesc.setVisibility(View.VISIBLE);
				mDesc.setText(EmotionUtils.translateEmotions(mCurrentItem.desc));
			}

			if (mCurrentItem.event == null || SafeUtils.safeStringEmpty(mCurrentItem.event.name)) {
				mEvent.setVisibility(View.GONE);
			} else {
				mEvent.setVisibility(View.VISIBLE);
				// The event name and status are joined with no separator.
				mEvent.setText(mCurrentItem.event.name + mCurrentItem.event.status);
			}

			// Negative counts are clamped to zero in the item itself, so later like toggles start
			// from 0.
			if (mCurrentItem.reply_count < 0) {
				mCurrentItem.reply_count = 0;
			}
			if (mCurrentItem.recommend_count < 0) {
				mCurrentItem.recommend_count = 0;
			}
			
			if (mCurrentItem.type == 3) {
				// 回复和推荐不显示
				mCommentCount.setVisibility(View.INVISIBLE);
				mLikeCount.setVisibility(View.INVISIBLE);
			} else {
				mCommentCount.setVisibility(View.VISIBLE);
				mLikeCount.setVisibility(View.VISIBLE);
				mCommentCount.setText(mCurrentItem.reply_count + "");
				mLikeCount.setText(mCurrentItem.recommend_count + "");
				mLikeCount.setSelected(mCurrentItem.isRecommend());
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_ADD_COMMENT:
			int comment_count = data.getIntExtra("comment_count", -1);
			if (comment_count >= 0) {
				mCommentCount.setText(comment_count + "");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.comment_count:
			if (mCurrentItem != null) {
				startReplyListActivity();
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.share:
			if (!NetworkUtils.isNetworkConnected(this)) {
				DialogUtils.showToast(R.string.no_net_tip);
				break;
			}
			if (mCurrentItem != null) {
				share(mCurrentItem);
			}
			break;
		case R.id.like_count:
			if (!NetworkUtils.isNetworkConnected(this)) {
				DialogUtils.showToast(R.string.no_net_tip);
				break;
			}
			if (mCurrentItem != null) {
				likeClick(view);
			}
			break;
		case R.id.location:
			if (mCurrentItem == null) {
				break;
			}
			// A tap on the place opens a POI page for poi_type 2 and the scene overview for every
			// other type.
			switch (mCurrentItem.poi_type) {
			case 2:
				PoiDetailActivity.startPoiActivity(this, "", mCurrentItem.xid, "", true);
				break;
			default:
				startSceneOverview();
				break;
			}
			break;
		case R.id.save:
			if (mCurrentItem != null) {
				savePhoto();
			}
			break;
		case R.id.user_info:
			// Opens the author's page only when the item carries a non-empty uid.
			if (mCurrentItem != null && !SafeUtils.safeStringEmpty(mCurrentItem.uid)) {
				TravelMainActivity.startTravelMainActivity(this, mCurrentItem.uid);
			}
			break;
		default:
			break;
		}
	}

	private void fadeView(View view, boolean show) {
		AnimationHelper.fadeView(view, show, View.INVISIBLE);
	}

	/**
	 * Ignored while the tips layout's isEmpty() is true; otherwise each tap flips mDeepMode and
	 * fades both bars out or back in.
	 */
	private void toggleViewMode() {
		if (mFriendlyTipsLayout.isEmpty()) {
			return;
		}		
		mDeepMode = !mDeepMode;
		if (mDeepMode) {
			fadeView(mTitleBar, false);
			fadeView(mBottomBar, false);
		} else {
			fadeView(mTitleBar, true);
			fadeView(mBottomBar, true);
		}
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		toggleViewMode();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Logs a statistics source on every selection, then makes the item at position current and
	 * refreshes both bars. A null item shows the failure view, and an out-of-range position does
	 * nothing.
	 */
	@Override
	public void onPageSelected(int position) {
		LvStatistics.getInstance().logSrc(this, "live_image");

		if (mItems != null && position >= 0 && position < mItems.size()) {
			LiveShowItem item = mItems.get(position);
			if (item == null) {
				showFailedView(true);
			} else {
				mCurrentItem = item;
				initTitleBar();
				initContent();
			}
		}
	}

	/**
	 * One callback serves whichever fetch onCreate started. mListData is checked first, and an
	 * error, or neither request existing, leads to the failure view.
	 */
	@Override
	public void DataStatusChanged(RequestTask task, int errorNo, int reason) {
		showLoading(false);
		if (errorNo == LvyouData.DATA_SUCCESS) {
			if (mListData != null) {
				onGetDataSuccess(mListData.getData());
			} else if (mDetailData != null) {
				onGetDataSuccess(mDetailData.getLiveShowItem());
			} else {
				onGetDataFail();
			}
		} else {
			onGetDataFail();
		}
	}

	/**
	 * Keeps only items with a picture URL, so a show whose items all lack pictures ends with zero
	 * pages and is treated as a failure.
	 */
	private void onGetDataSuccess(LiveShow show) {
		if (show != null && show.list != null && show.list.size() > 0) {
			for (LiveShowItem item : show.list) {
				if (item != null && !TextUtils.isEmpty(item.pic_url)) {
					mItems.add(item);
				}
			}
			mAdapter.notifyDataSetChanged();
			if (mAdapter.getCount() <= 0) {
				onGetDataFail();
			} else {
				// 定位到上一次选择的那个item
				if (!TextUtils.isEmpty(mId)) {
					int position = 0;
					
					// mItems是本地维护的图片列表,遍历该列表,定位该id
					for (LiveShowItem item : mItems) {
						if (item != null && mId.equals(item.id)) {
							
							final int pos = position;
							// The move is posted to a later turn of the message loop, after the
							// data-set change; pos 0 again calls onPageSelected directly because
							// no page-change event would fire.
							new Handler().post(new Runnable() {
		
								@Override
								public void run() {
									if (mPager != null) {
										if (pos == 0) {
											onPageSelected(0);
										} else {
											mPager.setCurrentItem(pos);
										}
									}
								}
								
							});
							// Returning skips the fallback selection of page 0 below.
							return;
						}
						position++;
					}
				}
				// With no id, or no matching item, the first page is selected.
				onPageSelected(0);
			}
		} else {
			onGetDataFail();
		}
	}

	/**
	 * The item is stamped with the requested mId, which the reply list and like request later send
	 * as mCurrentItem.id, and it becomes page 0.
	 */
	private void onGetDataSuccess(LiveShowItem item) {
		if (item != null && !TextUtils.isEmpty(item.pic_url)) {
			item.id = mId;
			mItems.add(item);
			mAdapter.notifyDataSetChanged();
			onPageSelected(0);
		} else {
			onGetDataFail();
		}
	}

	private void onGetDataFail() {
		showFailedView(true);
	}

	/**
	 * Type 1 passes 3 and type 2 passes 4 as the reply list's first argument; other types open
	 * nothing.
	 */
	private void startReplyListActivity() {
		switch (mCurrentItem.type) {
		case 1:
			ReplyListActivity.startActivityForResult(this, 3, mCurrentItem.id, mCurrentItem.uid, REQUEST_ADD_COMMENT);
			break;
		case 2:
			ReplyListActivity.startActivityForResult(this, 4, mCurrentItem.id, mCurrentItem.uid, REQUEST_ADD_COMMENT);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 直播推荐,点赞
	 * @param view the clicked like view
	 */
	private void likeClick(final View view) {
		UserCenterManager userCenterManager = UserCenterManager.getInstance(this);
		// A logged-out user is sent to the login page and nothing is posted.
		if (!userCenterManager.isLogin()) { // 还未登录
			userCenterManager.gotoLoginPage(this);
		} else {
			// Type 2 items send "11" and all other types send "12"; the request asks for the
			// opposite of the current like state.
			String modulelId = mCurrentItem.type == 2?"11":"12";
			ImageRecommendSaveOrCancelData data = new ImageRecommendSaveOrCancelData(this, mCurrentItem.id, modulelId, !mCurrentItem.isRecommend());
			DataChangedListener listener = new LvyouData.DataChangedListener() {
				
				@Override
				public void DataStatusChanged(RequestTask task, int errorNo, int reason) {
					// On success the local state flips and the count moves by one, clamped at
					// zero; for example, a liked count of 5 becomes 4 unliked.
					if (this != null && task != null && errorNo == LvyouData.DATA_SUCCESS) {
						mCurrentItem.is_recommend = (mCurrentItem.isRecommend() ? 0 : 1);
						if (mCurrentItem.isRecommend()) {
							mCurrentItem.recommend_count += 1;
						} else {
							mCurrentItem.recommend_count += -1;
						}
						if (mCurrentItem.recommend_count < 0) {
							mCurrentItem.recommend_count = 0;
						}
						mLikeCount.setText(mCurrentItem.recommend_count + "");
						mLikeCount.setSelected(mCurrentItem.isRecommend());
					}
				}
			};
			
			// Any running reward animation is hidden before a new one starts, so repeated taps do
			// not stack animations.
			if ( mReward != null ) {
				mReward.hideAnimation();
			}
			
			mReward = new RecommendFavoriteReward( LiveImageDetailActivity.this, 1 );
			// The animation plays at once, before the server answers.
			mReward.showAnimation( view, !mCurrentItem.isRecommend() );
			data.registerDataChangedListener(listener);
			data.postRequest();
		}
	}
	
	private void share(LiveShowItem shareItem) {
		if (shareItem != null) {
			// A null uid is replaced with an empty string before sharing.
			if (shareItem.uid == null) {
				shareItem.uid = "";
			}
			
			String uriOfPhotoFile = getCurrentPhotoUrl(shareItem);
			// Shares the disc-cache file path when the picture is cached, otherwise the URL
			// itself; with no picture URL, a default share picture is loaded instead.
			SNSShareDialog.share(this, null, TextUtils.isEmpty(uriOfPhotoFile) ? FileUtils.loadDefaultSharePicture(BaiduTravelApp.getContext()) : getCurrentPhotoFileUri(uriOfPhotoFile), getString(R.string.sns_share_title));
		}
	}
	
	/**
	 * Returns the item's pic_url, or an empty string when it is null or empty.
	 */
	private String getCurrentPhotoUrl(LiveShowItem shareItem) {
		if (shareItem != null) {
			String photo_url = shareItem.pic_url;
			if (photo_url != null && photo_url.length() > 0) {
				return photo_url;
			}
		}
		return "";
	}
	
	private void savePhoto() {
		String urlOfPhotoFile = getCurrentPhotoUrl();
		String uriOfPhotoFile = getCurrentPhotoFileUri(urlOfPhotoFile);
		// An empty URL or path shows a save-failed toast; otherwise the picture is saved
		// asynchronously from the URL to that path.
		if (TextUtils.isEmpty(urlOfPhotoFile) || TextUtils.isEmpty(uriOfPhotoFile)) {
			reportPhotoAbsent();
		} else {
			FileUtils.asyncSavePhotoFile(this, urlOfPhotoFile, new File(uriOfPhotoFile));
		}
	}
	
	private String getCurrentPhotoUrl() {
		return mCurrentItem != null ? mCurrentItem.pic_url : "";
	}
	
	/**
	 * For an http or https URL, returns the image loader's disc-cache file path when the cache
	 * hands back a file; other input, or a missing cache, is returned unchanged.
	 */
	private String getCurrentPhotoFileUri(String urlOfPhotoFile) {
		String uri = urlOfPhotoFile;
		if (HttpUtils.isHttp(uri) || HttpUtils.isHttps(uri)) {
			DiscCacheAware cache = ImageLoader.getInstance().getDiscCache();
			if (cache != null) {
				File file = cache.get(uri);
				if (file != null) {
					uri = file.toString();
				}
			}
		}
		return uri;
	}
	
	private void reportPhotoAbsent() {
		DialogUtils.showToast(R.string.error_save_file_failed);
	}

	private void startSceneOverview() {
		SceneOverviewActivity.toNewActivity(this, mCurrentItem.xid, null, mCurrentItem.sname, 27);
	}

	/**
	 * Reward animation from the last like tap, kept so the next tap can hide it first.
	 */
	private RecommendFavoriteReward mReward = null;
}
