/*
 * Shows a KnowLocalItem in detail: a title with the place name, a header with the item's name and
 * description, and a list of content items. Each list item shows a picture, a title and the users
 * who recommend it, each with avatar, nickname and quote. startDetailActivity passes the place
 * name and the item as extras, and onCreate builds the header and MyAdapter from them. Tapping a
 * user's avatar or name opens DarenActivity with the uid that getView stored in that view's tag.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.KnowLocal.KnowLocalContentItem;
import com.baidu.travel.model.KnowLocal.KnowLocalItem;
import com.baidu.travel.model.ResUserInfo;
import com.baidu.travel.ui.adapter.ListBaseAdapter;
import com.baidu.travel.widget.CenterSignExtendibleTextView;
import com.baidu.travel.widget.QuotesTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class KnowLocalDetailActivity extends BaseActivity implements View.OnClickListener {
    private KnowLocalItem mKnowLocalItem;
    private View mPanelLayout;
    private ListView mListView;
    /**
     * For content pictures; the refresh drawable is shown while loading, for an empty URI and on
     * failure.
     */
    DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_menu_refresh)
            .showImageOnFail(R.drawable.ic_menu_refresh)
            .showStubImage(R.drawable.ic_menu_refresh)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisc(true)
            .cacheInMemory(true).build();
    
    /**
     * For user avatars; only a loading stub is set, with no image for empty or failed URIs.
     */
    DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
    .showStubImage(R.drawable.default_avatar)
    .imageScaleType(ImageScaleType.EXACTLY)
    .cacheOnDisc(true)
    .cacheInMemory(true).build();

    private MyAdapter mAdapter;
    private String mSName;
    
    /**
     * Does nothing when the context is null, the name is empty or the item is null; the item goes
     * in as a Serializable extra, which onCreate casts back.
     */
    public static void startDetailActivity(Context context, String sName, KnowLocalItem item) {
        if (context != null && !TextUtils.isEmpty(sName) && item != null) {
            Intent intent = new Intent();
            intent.setClass(context, KnowLocalDetailActivity.class);
            intent.putExtra("sname", sName);
            intent.putExtra("data", item);
            context.startActivity(intent);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowlocal_detail);
        mSName = getIntent().getStringExtra("sname");
        mKnowLocalItem = (KnowLocalItem) getIntent().getSerializableExtra("data");
        // With no item extra the screen stays empty, and even the back button gets no listener.
        if (mKnowLocalItem != null) {
            ((TextView)findViewById(R.id.title_text)).setText("玩咖眼中的" + mSName);
            findViewById(R.id.title_bar_back_btn).setOnClickListener(this);
            
            mListView = (ListView) findViewById(R.id.poi_list);
            mPanelLayout = LayoutInflater.from(this).inflate(R.layout.layout_kl_detail_header, mListView, false);
            if (mPanelLayout != null) {
                TextView title = (TextView) mPanelLayout.findViewById(R.id.title_bar_text);
                title.setText(mKnowLocalItem.name);
                CenterSignExtendibleTextView desc = (CenterSignExtendibleTextView)mPanelLayout.findViewById(R.id.text_area);
                desc.setText(mKnowLocalItem.desc);
                // Passing false makes the header not selectable, so tapping it does nothing as a
                // list item.
                mListView.addHeaderView(mPanelLayout, null, false);
            
                mAdapter = new MyAdapter(this, mKnowLocalItem.content);
                mListView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
            	// Back goes through onBackPressed, so it acts like the system back key.
            	onBackPressed();
                break;
            case R.id.user_avatar:
			case R.id.user_name:
				// The uid comes from the tag set on the avatar or name in getView; the null third
				// argument is passed as is.
				DarenActivity.start(KnowLocalDetailActivity.this, (String) v.getTag(),null);
				break;
            default:
                break;
        }
    }

    /**
     * Rows are KnowLocalContentItem entries from the item's content list; mData and
     * mLayoutInflater come from ListBaseAdapter.
     */
    class MyAdapter extends ListBaseAdapter {

        public MyAdapter(Context context, ArrayList data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // For a position outside the data or a null entry, the given convertView is returned
            // as is and may be null.
            if (mData == null || mData.size() <= position || position < 0 || mData.get(position) == null) {
                return convertView;
            }
            KnowLocalContentItem data = (KnowLocalContentItem) mData.get(position);
            // A holder is made only for a freshly inflated row, and recycled rows reuse the one in
            // their tag.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.listview_item_kl_detail, parent, false);
                
                ViewHolder holder = new ViewHolder();
                holder.mImage = (ImageView) convertView.findViewById(R.id.image);
                holder.mTitle = (TextView) convertView.findViewById(R.id.title_bar_text);
                holder.mUserWords = (LinearLayout) convertView.findViewById(R.id.user_words);
                convertView.setTag(holder);
            }
            ViewHolder lViewHolder = (ViewHolder) convertView.getTag();
            // A null title leaves the text a recycled row showed before.
            if (data.title != null) {
                lViewHolder.mTitle.setText(data.title);
            }
            ImageUtils.displayImage(data.pic_url, lViewHolder.mImage, KnowLocalDetailActivity.this.mImageOptions, 0);
            
            // Recycled rows still hold the user views of their last position; clearing first keeps
            // them from piling up or showing the wrong users.
            lViewHolder.mUserWords.removeAllViews();
            if (data.rec_users != null) {
                
                for (int i = 0; i < data.rec_users.size(); i++) {
                    
                    ResUserInfo user = data.rec_users.get(i);
                    
                    if (user != null) {
                        
                        // A new view is inflated for each user on every bind, because the
                        // container was emptied above.
                        View userWordItem = mLayoutInflater.inflate(R.layout.listview_item_avatar_and_text, lViewHolder.mUserWords, false);
                        
                        if (userWordItem != null) {
                            
                            ImageView userAvatar = (ImageView) userWordItem.findViewById(R.id.user_avatar);
                            TextView userName = (TextView) userWordItem.findViewById(R.id.user_name);
                            
                            // The uid on both views lets onClick open the same user from either
                            // one.
                            userAvatar.setTag(user.uid);
                            userName.setTag(user.uid);
                            
                            userAvatar.setOnClickListener(KnowLocalDetailActivity.this);
                            userName.setOnClickListener(KnowLocalDetailActivity.this);
                            
                            // A user with no nickname has both avatar and name hidden, but the
                            // quote below can still show.
                            if (!TextUtils.isEmpty(user.nickname)) {
                                userName.setVisibility(View.VISIBLE);
                                userAvatar.setVisibility(View.VISIBLE);
                                userName.setText(user.nickname);
                                ImageUtils.displayImage(user.avatar_pic, userAvatar, KnowLocalDetailActivity.this.mOptions, 2);
                            } else {
                                userName.setVisibility(View.GONE);
                                userAvatar.setVisibility(View.GONE);
                            }
                            
                            // The quote view is looked up once for visibility, then again as
                            // QuotesTextView to set its text.
                            View quoteView = userWordItem.findViewById(R.id.text_area);
                            
                            if (!TextUtils.isEmpty(user.words)) {
                                if (quoteView != null) {
                                    quoteView.setVisibility(View.VISIBLE);
                                }
                                QuotesTextView userWords = (QuotesTextView) userWordItem.findViewById(R.id.text_area);
                                if (userWords != null) {
                                    userWords.setText(user.words);
                                }
                            } else {
                                if (quoteView != null) {
                                    quoteView.setVisibility(View.GONE);
                                }
                            }
                            // Added after all fields are set, so users appear in the order of
                            // rec_users.
                            lViewHolder.mUserWords.addView(userWordItem);   
                        }
                    }
                }
            }
                
            return convertView;
        }

        class ViewHolder {
            ImageView mImage;
            TextView mTitle;
            LinearLayout mUserWords;
        }
    }
}
