/*
 * Shows an article as a scrolling list. The fragment reads a scene id, a parent id and a tab key
 * from its arguments, hands them to a UsefulRaiderData loader, and registers itself as that
 * loader's listener. When DataStatusChanged reports back, either loadDataSucceed puts the title in
 * a header view and feeds the content blocks to ArticleContentAdapter, or loadDataFailed shows a
 * toast and a failure page in FriendlyTipsLayout. The loaded detail and the mRequested flag
 * outlive the view, so a recreated view reuses the cached result instead of requesting again,
 * while the tips layout's reload button calls reLoad to request once more.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.UsefulRaiderData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.RaiderArticleDetail;
import com.baidu.travel.model.RaiderArticleDetail.ArticleContent;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.NetworkUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UsefulRaiderFragment extends Fragment implements DataChangedListener,ReLoadListener {

	private ListView mContentsList;
	/**
	 * Created in the first onViewCreated and kept across view re-creation; its listener is removed
	 * only in onDestroy.
	 */
	private UsefulRaiderData mUsefulRaider = null;
	/**
	 * Last successful result, replayed into a new view by onViewCreated.
	 */
	private RaiderArticleDetail mArticleDetails = null;
	private ArticleContentAdapter mAdapter;
	private String mSceneId;
	private String mParentId;
	private String mKey;
	private FriendlyTipsLayout mFriendlyTipsLayout;
	private View mHeaderView;
	/**
	 * Set after the first status callback, on success or failure; it stops later views from
	 * requesting again and lets loadDataSucceed report an empty result as an empty page.
	 */
	private boolean mRequested = false;
	/**
	 * Pictures show a placeholder until loaded, are scaled exactly to the view, and are cached
	 * both in memory and on disk.
	 */
	DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.default_bottom_image_big)
	.imageScaleType(ImageScaleType.EXACTLY)
	.cacheInMemory(true).cacheOnDisc(true).build();
	
	/**
	 * Packs the ids into the argument bundle under the keys onCreate reads back, so they survive
	 * the system recreating the fragment.
	 */
	public static UsefulRaiderFragment getInstance(Context context, String scid, String scene_parent_id, String keytabkey) {

		UsefulRaiderFragment f = new UsefulRaiderFragment();

		Bundle args = new Bundle();
		args.putString("sid", scid);
		args.putString("scene_parent_id", scene_parent_id);
		args.putString("keytabkey", keytabkey);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments the three ids stay null and reach the loader as null.
		if (args != null) {
			mSceneId = args.getString("sid");
			mParentId = args.getString("scene_parent_id");
			mKey = args.getString("keytabkey");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle saveInstanceState) {
		return inflater.inflate(R.layout.fragment_useful_raider, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mContentsList = (ListView) view.findViewById(R.id.article_content_list);
		// The header is inflated here but attached to the list only once data arrives.
		mHeaderView = View.inflate(getActivity(), R.layout.raider_header_detail, null);
		mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips_layout);
		mFriendlyTipsLayout.setReloadListener(this);

		if (mUsefulRaider == null) {
			mUsefulRaider = new UsefulRaiderData(getActivity(), mSceneId,mParentId,mKey);
		}
		if (mUsefulRaider != null) {
			mUsefulRaider.registerDataChangedListener(this);
			// Only the first view starts a request; later views rely on the cached result below or
			// on reLoad.
			if (mRequested == false) {
				mUsefulRaider.requestData();
				ShowLoading(true);
			}
		}
		
		// On a recreated view the cached detail is shown at once; on the first view it is still
		// null here.
		if (mArticleDetails != null) {
			loadDataSucceed(mArticleDetails);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void DataStatusChanged(RequestTask task, int statusCode, int eCode) {
		ShowLoading(false);
		if (task == null || statusCode != LvyouData.DATA_SUCCESS) {
			loadDataFailed(eCode);
		} else {
			mArticleDetails = mUsefulRaider.getData();
			loadDataSucceed(mArticleDetails);
		}
		
		// From now on onViewCreated will not start a new request.
		mRequested = true;
	}

	/**
	 * Receives either the fresh result from DataStatusChanged or the cached one from
	 * onViewCreated; header and footer are added before setAdapter, and the adapter is built on
	 * the application context.
	 */
	private void loadDataSucceed(RaiderArticleDetail detail) {
		if (detail == null || detail.data == null) {
			if (mRequested) {
				ShowFailed(true);
			}
		} else {
			TextView titleTv = (TextView)mHeaderView.findViewById(R.id.textview_title);
			titleTv.setText(detail.data.title);
			mContentsList.addHeaderView(mHeaderView);
			View footerView = View.inflate(getActivity(), R.layout.content_foot_view, null);
			mContentsList.addFooterView(footerView);
			mContentsList.setFooterDividersEnabled(false);
			mContentsList.setSelector(android.R.color.transparent);
			mAdapter = new ArticleContentAdapter(getActivity().getApplicationContext());
			// A null content array leaves the adapter empty, so only header and footer appear.
			if (detail.data.content != null) {
				mAdapter.setData(Arrays.asList(detail.data.content));
			}
			mContentsList.setAdapter(mAdapter);
		}
	}
	
	private void ShowLoading(boolean bShow) {
		if (mFriendlyTipsLayout != null) {
			mFriendlyTipsLayout.showLoading(bShow);
		}
	}
	
	/**
	 * bEmpty selects the empty page; otherwise the connection state chooses between the
	 * load-failed page and the network-error page.
	 */
	private void ShowFailed(boolean bEmpty) {
		if (mFriendlyTipsLayout != null) {
			if (bEmpty) {
				mFriendlyTipsLayout.showEmptyPage(true);
			} else {
				if (NetworkUtils.isNetworkConnected(getActivity())) {
					mFriendlyTipsLayout.showLoadFailed(true);
				} else {
					mFriendlyTipsLayout.showNetworkError(true);
				}
			}
		}
    }

	private void loadDataFailed(int eCode) {
		// 20485: the scene no longer exists
		if (20485 == eCode) {
			DialogUtils.showToast(getString(R.string.poi_scene_deleted), false);
		} else {
			DialogUtils.showToast(getString(R.string.noticemessageLoadDataFailed), false);
		}
		// After either toast, the failure page kind is chosen by connectivity.
		ShowFailed(false);
	}
	
	@Override
	public void onDestroyView() {
		if (mContentsList != null) {
			// Detaches the adapter as the list is torn down; the loader and cached data stay with
			// the fragment.
			mContentsList.setAdapter(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (mUsefulRaider != null) {
			// The listener stays registered across view re-creation and is removed only here.
			mUsefulRaider.unregisterDataChangedListener(this);
		}
		super.onDestroy();
	}

	/**
	 * Renders each content block as a text row, a picture row or a blank spacer, reusing rows
	 * through the ViewHolder stored as the view tag.
	 */
	class ArticleContentAdapter extends BaseAdapter {

		private Context mContext;
		private List<ArticleContent> mData;

		public ArticleContentAdapter(Context context)
		{
			mContext = context;
			mData = new ArrayList<ArticleContent>();
		}
		
		/**
		 * Appends rather than replaces; loadDataSucceed builds a new adapter each time it shows
		 * data.
		 */
		public void setData(List<ArticleContent> data) {
			mData.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData != null ? mData.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return mData != null ? mData.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return mData != null ? position
					: 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ((LayoutInflater)mContext.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(
								R.layout.article_content_list_item, null);
				ViewHolder holder = new ViewHolder();
				holder.mContent = (TextView)convertView.findViewById(R.id.article_content_text);
				holder.mImage = (ImageView)convertView.findViewById(R.id.article_content_image);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder)convertView.getTag();
			ArticleContent content = mData.get(position);
			if (content.type == ArticleContent.TYPE_TEXT) {
				holder.mContent.setVisibility(View.VISIBLE);
				holder.mImage.setVisibility(View.GONE);
				// Turns strong tags into b and newlines into br before Html.fromHtml, e.g.
				// "<strong>x</strong>\ny" becomes "<b>x</b><br/>y".
				String contentStr = content.content.replace("strong","b").replace("\n","<br/>");
				holder.mContent.setText(Html.fromHtml(contentStr));
			} else if (content.type == ArticleContent.TYPE_PICTURE) {
				holder.mContent.setVisibility(View.GONE);
				holder.mImage.setVisibility(View.VISIBLE);
				ImageUtils.displayImage(content.pic_url, holder.mImage,mOptions, 1);
			} else if (content.type == ArticleContent.TYPE_SPACE) {
				holder.mContent.setVisibility(View.GONE);
				holder.mImage.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	class ViewHolder {
		TextView mContent;
		ImageView mImage;
	}

	@Override
	public void reLoad() {
		// Requests again only when a connection is present, and shows the loading indicator until
		// DataStatusChanged answers.
		if (NetworkUtils.isNetworkConnected(getActivity(), true)) {
			if (mUsefulRaider != null) {
				mUsefulRaider.requestData();
				ShowLoading(true);
			}
		}
	}
}
