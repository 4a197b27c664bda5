/*
 * Shows the screen after a scene remark succeeds. A header holds a hint naming the scene, the
 * score and wealth gained, and an optional event banner, above a list of related scenes that can
 * also be remarked on. toNewActivity passes the result model, scene name, remark text and picture
 * as extras. Only when the model is present does onCreate build the header, attach GoneListAdapter
 * and fill it with the model's list. Tapping a row opens that scene's overview, a row's remark
 * button opens the remark form, and the share button builds a short text from the remark.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.dialog.SNSShareDialog;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.model.SceneMaybeGone;
import com.baidu.travel.model.SceneRemarkAdded;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.SceneRemarkActivity;
import com.baidu.travel.ui.anim.AnimationHelper;
import com.baidu.travel.ui.widget.TwoLineTextView;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.widget.ShowLevelImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 点评成功之后的界面：消失的景点界面
 * 
 */
public class SceneRemarkSuccessActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private GoneListAdapter mAdapter;
	private ListView mListView;
	private View mHeaderView;
	private String mSceneName;
	private String mRemarkText;
	private String mRemarkPicture;
	private SceneRemarkAdded mData;

	/**
	 * Image options for the banner: a loading stub while fetching, exact scaling, and caching in
	 * memory and on disk.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.loading).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
			.cacheOnDisc(true).build();

	public static void toNewActivity(Context context, SceneRemarkAdded data,
			String name, String remarkText, String remarkPicture) {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of this screen
		// instead of stacking another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("data", data);
		intent.putExtra("sname", name);
		intent.putExtra("remark_text", remarkText);
		intent.putExtra("remark_picture", remarkPicture);
		intent.setClass(context, SceneRemarkSuccessActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the layout cannot be set, onCreate returns before any listener or view is wired.
		if (!setupContentView(R.layout.activity_scene_remark_success)) {
			return;
		}

		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnShare).setOnClickListener(this);
		mData = (SceneRemarkAdded) getIntent()
				.getSerializableExtra("data");
		// Without the result model nothing else is built, so the list stays empty. initView must
		// run before setData because it creates mAdapter.
		if (mData != null) {
			mSceneName = getIntent()
					.getStringExtra("sname");
			mRemarkText = getIntent().getStringExtra("remark_text");
			mRemarkPicture = getIntent().getStringExtra("remark_picture");
			initView();
			setData();
		}
	}

	void initView() {
		mListView = (ListView) findViewById(R.id.list);
		setHeaderView();
		mAdapter = new GoneListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Must run before setAdapter in initView, because the header is added here and older ListView
	 * versions reject headers added after an adapter.
	 */
	private void setHeaderView() {
		if (mListView != null) {
			mHeaderView = (ViewGroup) LayoutInflater.from(
					SceneRemarkSuccessActivity.this).inflate(
					R.layout.layout_add_remark_success_header1, mListView,
					false);
			TextView hintText = (TextView) mHeaderView
					.findViewById(R.id.hint_text);
			View extraDataLayout = mHeaderView
					.findViewById(R.id.extraDataLayout);
			View wealthLayout = mHeaderView
					.findViewById(R.id.extraDataLayout2);
			TextView tvScore = (TextView) mHeaderView.findViewById(R.id.score);
			TextView tvWCaili = (TextView) mHeaderView
					.findViewById(R.id.wealth);

			hintText.setText(String.format(getString(R.string.wants_to_remark),
					mSceneName));

			// 数据变动
			int score = mData.score_change_basic + mData.score_change_local;
			int wealth = mData.wealth_change_basic + mData.wealth_change_local;

			// As on the delete result screen, both amounts are hidden when either sum is zero.
			if (score == 0 || wealth == 0) {
				extraDataLayout.setVisibility(View.GONE);
				wealthLayout.setVisibility(View.GONE);
			} else {
				AnimationHelper.animateFlipNumber(tvScore, score, 0, 500);
				AnimationHelper.animateFlipNumber(tvWCaili, wealth, 0, 500);
				extraDataLayout.setVisibility(View.VISIBLE);
				wealthLayout.setVisibility(View.VISIBLE);
			}

			//金色周活动
			if(mData.goldenweek2014!=null&&mData.goldenweek2014.is_in_2014goldenweek_event==1
					&&mData.goldenweek2014.pic_url!=null&&mData.goldenweek2014.link_url!=null){
				View goldenLayout = mHeaderView.findViewById(R.id.golden2014LayoutId);
				ImageView imageView =(ImageView) mHeaderView.findViewById(R.id.golden2014contentId);
				ImageUtils.displayImage(mData.goldenweek2014.pic_url, imageView, mOptions, 0);
				goldenLayout.setVisibility(View.VISIBLE);
				goldenLayout.setOnClickListener(this);
			}

			// The list caption is shown only when there is at least one related scene.
			if (mData.list != null && mData.list.size() > 0)
				mHeaderView.findViewById(R.id.list_desc)
						.setVisibility(View.VISIBLE);
			mListView.addHeaderView(mHeaderView);
		}
	}

	private void setData() {
		mAdapter.setData(mData.list);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mAdapter != null) {
			// List positions include the header, so with one header a tap at position 1 maps to
			// item 0. Tapping the header gives -1, for which getItem returns null and nothing
			// happens.
			position = position - mListView.getHeaderViewsCount();
			SceneMaybeGone item = (SceneMaybeGone) mAdapter.getItem(position);
			if (item != null) {
				int layerInt = 0;
				// A layer that cannot be parsed falls back to 0, so the tap still opens the
				// overview.
				try {
					layerInt = Integer.valueOf(item.getLayer());
				} catch (Exception e) {
					e.printStackTrace();
				}
				SceneOverviewActivity.toNewActivity(
						SceneRemarkSuccessActivity.this, item.getSid(),
						item.parent_sid,
						item.getName(), 29,
						layerInt);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnShare:
			doShare();
			break;
		case R.id.golden2014LayoutId:
			// The click re-checks the event flag and link before opening the promotion page,
			// because the layout may be clicked without any of them set.
			if(mData != null && mData.goldenweek2014 != null
					&& mData.goldenweek2014.is_in_2014goldenweek_event == 1
					&& mData.goldenweek2014.link_url != null){
				WebViewPromotionActivity.start(SceneRemarkSuccessActivity.this, mData.goldenweek2014.link_url, null);
			}
			break;
		default:
			break;
		}
	}

	private boolean isFirstVisit() {
		return PreferenceHelper.isShowedFortuneMallEntry(this);
	}

	/**
	 * 取得分享内容数据
	 */
	private String getShareText() {
		// The remark is cut to 50 characters plus "...": a 60-character remark keeps its first 50.
		// A null remark becomes an empty string.
		String remarkDesc = "";
		if (mRemarkText != null) {
			if (mRemarkText.length() > 50) {
				remarkDesc = mRemarkText.substring(0, 50) + "...";
			} else {
				remarkDesc = mRemarkText;
			}
		}
		return getString(R.string.snsdialog_share_scene_remark_added_text,
				mSceneName, remarkDesc);
	}
	
	private String getSharePicture() {
		return mRemarkPicture;
	}

	/**
	 * 分享
	 */
	public void doShare() {
		// 分享景点
		SNSShareDialog.share(this, null, getSharePicture(), getShareText());
	}

	/**
	 * 点评之后的消失景点 返的数据
	 * 
	 */
	public class GoneListAdapter extends BaseAdapter {
		private final static int MAX_SHOW_NUM = 99999;
		/**
		 * The adapter's own list, separate from the activity's mData; it is null until setData is
		 * called, and getCount then reports 0.
		 */
		private ArrayList<SceneMaybeGone> mData;
		private DisplayImageOptions mOptions;

		{
			mOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.loading)
					.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();
		}

		public ArrayList<SceneMaybeGone> getData() {
			return mData;
		}

		public void setData(ArrayList<SceneMaybeGone> mData) {
			this.mData = mData;
		}

		@Override
		public int getCount() {
			return mData != null ? mData.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			if (mData != null) {
				if (i >= 0 && i < mData.size()) {
					return mData.get(i);
				}
			}
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder h = null;
			// Rows are inflated once and their child views cached in a ViewHolder tag; recycled
			// rows reuse those references.
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) BaiduTravelApp
						.getContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.scene_list_item,
						viewGroup, false);
				h = new ViewHolder();
				h.mName = (TextView) view.findViewById(R.id.scene_name);
				h.mCover = (ImageView) view.findViewById(R.id.scene_pic);
				h.mStar = (ShowLevelImage) view.findViewById(R.id.scene_star);
				h.mCount = (TextView) view.findViewById(R.id.scene_comment_count);
				h.mDesc = (TwoLineTextView) view.findViewById(R.id.scene_desc);
				h.mDescEx = (TextView) view.findViewById(R.id.extra_text_view);
				h.mRemark = (TextView) view.findViewById(R.id.remark_btn);
				h.mDistance = (TextView) view.findViewById(R.id.scene_distance);
				view.setTag(h);
			} else {
				h = (ViewHolder) view.getTag();
			}
			setupView(i, h);
			return view;
		}

		private void setupView(int i, ViewHolder h) {
			if (h != null) {
				SceneMaybeGone sm = (SceneMaybeGone) getItem(i);
				if (sm != null) {
					h.mName.setText(sm.getName());

					ImageUtils.displayImage(sm.getPicUrl(), h.mCover, mOptions,
							5);

					// Count, description and second line are reset first, because a recycled row
					// may still hold the previous scene's values.
					h.mStar.setImageLevel(sm.avg_remark_score);
					h.mCount.setText("");
					int remarkCount = sm.getRemarkCount();
					if(remarkCount > 0){
						h.mCount.setText("("+ remarkCount + ")");
					}
					
					h.mDesc.setText("");
					h.mDescEx.setText("");
					h.mDesc.setSecondLine(null);

					// The extra text view is linked as the description's second line only when a
					// description exists.
					if (sm.desc != null && sm.desc.length() > 0) {
						h.mDesc.setSecondLine(h.mDescEx);
						h.mDesc.setText(sm.desc);
					}

					// The distance is shown only when positive; it is truncated to whole metres
					// before formatting.
					if (sm.distance > 0) {
						String distanceString = StringUtils.getMetreDistance((int) sm.distance);
						h.mDistance.setText(distanceString);
						h.mDistance.setVisibility(View.VISIBLE);
					} else {
						h.mDistance.setVisibility(View.GONE);
					}
					// The scene is stored on the button itself, so the click reads the row's
					// current scene even after the view is recycled.
					h.mRemark.setTag(sm);

					h.mRemark.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							SceneMaybeGone sm = (SceneMaybeGone) view.getTag();
							if (sm != null) {
								SceneRemarkActivity.toNewActivity(
										SceneRemarkSuccessActivity.this,
										sm.getSid(),
										sm.getName(),
										sm.getLayer(),
										false);
								StatisticsHelper.onEvent("comment_page", "点评成功后点击更多推荐量");
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Holds the child views of one scene row so getView avoids repeated lookups.
	 */
	static class ViewHolder {
		TextView mName;
		ImageView mCover;
		ShowLevelImage mStar;
		TextView mCount;
		TwoLineTextView mDesc;
		TextView mDescEx;
		TextView mDistance;
		TextView mRemark;
	}
}
