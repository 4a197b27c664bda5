/*
 * Shows one guide article as a scrolling list of text, picture and blank rows. gotoRaiderArticle
 * packs the scene id, article id and title into the intent, and onCreate reads them back. onCreate
 * closes the screen when the article id is empty; otherwise it registers with an ArticlesData
 * request, shows a loading tip and starts the request. The result comes back through
 * DataStatusChanged. On success a title header is attached and an adapter is filled from the
 * article's content array; on failure a toast and a failure tip are shown. onDestroy cancels any
 * pending task and unregisters, so no callback reaches a destroyed screen.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.ArticlesData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.RaiderArticleDetail;
import com.baidu.travel.model.RaiderArticleDetail.ArticleContent;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.UARecorderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 攻略文章
 * 
 */
public class RaiderArticleActivity extends FragmentActivity implements OnClickListener,
		DataChangedListener {

	/**
	 * Shared by every picture row through activity.mOptions. It shows a stub drawable while an
	 * image loads, caches the bitmap both in memory and on disk, and scales it exactly to the
	 * target view.
	 */
	DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading_icon)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory(true)
		.cacheOnDisc(true).build();
	
	private ListView mContentsList;
	private FriendlyTipsLayout mFriendlyTipsLayout;
	private View mHeaderView;
	private String mSceneId;
	private String mArticleId;
	private String mTitle;
	
	private ArticleContentAdapter mAdapter;
	private ArticlesData mRequestData;
	
	/**
	 * Stored as the row view's tag so that a recycled row can skip the findViewById lookups.
	 */
	static class ViewHolder {
		final RaiderArticleActivity activity;
		TextView mContent;
		ImageView mImage;
		
		ViewHolder(RaiderArticleActivity activity) {
			this.activity = activity;
		}
	}
	
	/**
	 * Every row uses one layout that holds both a text view and an image view, and getView decides
	 * which of the two is visible from the item's type.
	 */
	static class ArticleContentAdapter extends BaseAdapter {
		final RaiderArticleActivity activity;
		private List<ArticleContent> mData;
		private Context mContext;
		
		public ArticleContentAdapter(RaiderArticleActivity activity, Context context) {
			this.activity = activity;
			mContext = context;
			
			mData = new ArrayList<ArticleContent>();
		}
		
		/**
		 * Appends to the existing list instead of replacing it, then tells the list view to
		 * redraw. Passing null makes ArrayList.addAll throw.
		 */
		public void setData(List<ArticleContent> data) {
			mData.addAll(data);
			
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mData != null ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mData != null ? mData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the row position.
			return mData != null ? position : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates the item layout and caches its views in a holder; a recycled row
			// takes the holder back from its tag.
			if(convertView == null) {
				LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.act_scene_raider_item, null);
				holder = new ViewHolder(activity);
				holder.mContent = (TextView)convertView.findViewById(R.id.item_content);
				holder.mImage = (ImageView)convertView.findViewById(R.id.item_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			ArticleContent articleContent = mData.get(position);
			// Each known type sets both visibilities because a recycled row may last have shown
			// the other kind. An item of any other type keeps whatever visibility the reused row
			// had.
			if (articleContent.type == ArticleContent.TYPE_TEXT) { // 文字
				holder.mContent.setVisibility(View.VISIBLE);
				holder.mImage.setVisibility(View.GONE);
				// The content string is treated as HTML and converted before it is shown.
				holder.mContent.setText(StringUtils.convertHtmlFromString(articleContent.content));
			} else if (articleContent.type == ArticleContent.TYPE_PICTURE) { // 图片
				holder.mContent.setVisibility(View.GONE);
				holder.mImage.setVisibility(View.VISIBLE);
				ImageUtils.displayImage(articleContent.pic_url, holder.mImage, activity.mOptions, 1);
			} else if (articleContent.type == ArticleContent.TYPE_SPACE) { // 空白
				holder.mContent.setVisibility(View.GONE);
				holder.mImage.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
	}
	
    /**
     * 跳转到攻略文章页面
     * @param context
     * @param sceneId
     * @param articleId
     * @param title
     */
    public static void gotoRaiderArticle(Context context, String sceneId, String articleId, String title) {
    	// With a null or empty article id nothing is started, which matches onCreate closing the
    	// screen in the same case.
    	if (articleId == null || articleId.length() <= 0) {
    		return ;
    	}
    	Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra("sid", sceneId);
		intent.putExtra("article_id", articleId);
		intent.putExtra("title", title);
		intent.setClass(context, RaiderArticleActivity.class);
		context.startActivity(intent);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_scene_raider);
		
		mContentsList = (ListView)findViewById(R.id.contents_list);
		mFriendlyTipsLayout = (FriendlyTipsLayout)findViewById(R.id.friendlytips);
		// Inflated now but only attached in onSuccess, once the article title is known.
		mHeaderView = View.inflate(getApplicationContext(), R.layout.act_scene_raider_header, null);
		
		View footer = View.inflate(this, R.layout.detail_footer, null);
		// Added before any adapter is set, because older ListView versions accept header and
		// footer views only before setAdapter.
		mContentsList.addFooterView(footer);
		mContentsList.setFooterDividersEnabled(false);
		// A transparent selector means tapped rows show no highlight.
		mContentsList.setSelector(android.R.color.transparent);
		
		findViewById(R.id.back).setOnClickListener(this);
		TextView title = (TextView)findViewById(R.id.title);
		
		Intent intent = getIntent();
		if (intent != null) {
			mSceneId = intent.getStringExtra("sid");
			mArticleId = intent.getStringExtra("article_id");
			mTitle = intent.getStringExtra("title");
		}
		
		// Returning right after finish keeps a request from starting without an article id.
		if (mArticleId == null || mArticleId.length() <= 0){
			finish();
			return ;
		}
		
		if (mTitle != null) {
			title.setText(mTitle);
		}
		
		// The listener is registered before requestData, so the result callback always has a
		// receiver.
		mRequestData = new ArticlesData(this, mSceneId, mArticleId);
		mRequestData.registerDataChangedListener(this);
		mFriendlyTipsLayout.showLoading(true);
		mRequestData.requestData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		UARecorderUtils.startUARecorder(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		UARecorderUtils.stopUARecorder(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		UARecorderUtils.destroyUARecorder(this);
		
		// mRequestData is still null when onCreate finished early for a missing article id, hence
		// the check.
		if (mRequestData != null) {
			mRequestData.cancelCurrentTask();
			mRequestData.unregisterDataChangedListener(this);
		}
	}

	private void onSuccess(RaiderArticleDetail article) {
		mFriendlyTipsLayout.hideTip();
		TextView header_title = (TextView)mHeaderView.findViewById(R.id.header_title);
		header_title.setText(article.data.title);
		// The header goes in before setAdapter, for the same reason as the footer in onCreate.
		mContentsList.addHeaderView(mHeaderView);
		mAdapter = new ArticleContentAdapter(this, getApplicationContext());
		// content is an array, so it is wrapped as a list before being handed to the adapter.
		mAdapter.setData(Arrays.asList(article.data.content));
		mContentsList.setAdapter(mAdapter);
	}
	
	private void onFailed() {
		// Offline and other failures get different toasts, but both end with the same failure tip.
		if(!HttpUtils.isNetworkConnected()){
        	DialogUtils.showToast(getString(R.string.network_fail), false);
        } else {
        	DialogUtils.showToast(getString(R.string.error_load_data), false);
        }
		mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}
	
	@Override
	public void DataStatusChanged(RequestTask requestTask, int statusCode,
			int statusInfo) {
		// Only statusCode decides the outcome, and every code other than DATA_SUCCESS goes to
		// onFailed.
		if (statusCode == LvyouData.DATA_SUCCESS) {
			onSuccess(mRequestData.getData());
		} else {
			onFailed();
		}
	}

}
