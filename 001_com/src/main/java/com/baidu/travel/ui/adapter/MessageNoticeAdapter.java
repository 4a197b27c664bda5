/*
 * Binds each Notice in the list to a recycled row and picks, by the notice's numeric type, which
 * of three texts to build: a system message (duWords), a short action label (contentTip) and a
 * quoted item of the user's own (original). getView inflates or reuses the row and keeps its child
 * views in a MessageNoticeItemView stored as the row's tag. It then fills the avatar, name,
 * picture, texts and time, and hides each text view whose text stayed empty. Clicks on the avatar
 * or the name read the row position from the view's tag and pass it to showUser, which looks the
 * notice up again in mData and opens that user's page.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.TravelMainActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.Notice;
import com.baidu.travel.ui.widget.CircularImageView;
import com.baidu.travel.util.EmotionUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class MessageNoticeAdapter extends ListBaseAdapter {
	
	/**
	 * Options for the optional notice picture; getView sets the same stub drawable itself before
	 * it starts the load.
	 */
	private DisplayImageOptions mOptionsEx = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.bg_error_map)
			.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
			.cacheOnDisc(true).build();
	
	/**
	 * Options for avatars; the stub is the same default avatar that getView sets when a notice has
	 * no avatar URL.
	 */
	DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_avatar_man)
			.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();

	private Context mContext;

	public MessageNoticeAdapter(Context context, ArrayList<?> data) {
		super(context, data);
		mContext = context;
		// Row layout inflated by getView; mResource, mData and mLayoutInflater belong to
		// ListBaseAdapter.
		mResource = R.layout.report_notice_list_item;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports itself as enabled, so the list delivers item clicks for all notice
		// types.
		return true;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Notice notice = (Notice) mData.get(position);
		MessageNoticeItemView holder;
		// Child views are looked up only on a fresh inflation; a recycled row reuses the holder in
		// its tag, so each field below must be set again for every notice or it keeps the previous
		// row's content.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mResource, parent, false);
			holder = new MessageNoticeItemView();
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.mContent = (TextView) convertView.findViewById(R.id.content);
			holder.mPicture = (ImageView) convertView.findViewById(R.id.picture);
			holder.mAvatar = (CircularImageView) convertView.findViewById(R.id.avatar);
			holder.mTime = (TextView) convertView.findViewById(R.id.time);
			holder.mOriginalContent = (TextView) convertView.findViewById(R.id.original_content);
			holder.mOriginalLayout = convertView.findViewById(R.id.original_layout);
			holder.mDuWord = (TextView) convertView.findViewById(R.id.du_words);
			convertView.setTag(holder);
		} else {
			holder = (MessageNoticeItemView) convertView.getTag();
		}
		// A null entry returns the row without binding anything, whether it was just inflated or
		// recycled.
		if (notice == null) {
			return convertView;
		}
		
		// The signed-in user's own name is used to address them in the generated messages.
		String name = UserCenterManager.getUserName(mContext);
		
		// All three start empty, so a type that matches no case leaves every text area hidden.
		String contentTip = "";
		String duWords = "";
		String original = "";
		// Types 31, 120 and 151 show the server text as is; 33 to 36 and 121 to 123 build a
		// message from the notice fields; 111 to 114 describe a like on the user's own content.
		switch (notice.type) {
		case 31:
			duWords = notice.content;
			break;
		case 33:
			duWords = "才华横溢的 " + name + "：你精彩的最新大作《" + notice.title + "》被评为精品游记啦！"
					+ "为此版主为你颁发了特别奖励：履历+" + notice.score_change
					+ "，财富+" + notice.wealth_change + "。赶快去看看属于自己的精华游记吧~";
			break;
		case 34:
			duWords = "才华横溢的 " + name + "：你优秀的最新大作《" + notice.title + "》被评为优质游记啦！"
					+ "为此版主为你颁发了特别奖励：履历+" + notice.score_change
					+ "，财富+" + notice.wealth_change + "。赶快去看看属于自己的优质游记吧~";
			break;
		case 35:
			duWords = "才华横溢的 " + name + "：你精彩绝伦的最新大作《" + notice.title
					+ "》被评为精品画册啦！为此版主为你颁发了特别奖励：履历+" + notice.score_change
					+ "，财富+" + notice.wealth_change + "。赶快去看看属于自己的精品画册吧~";
			break;
		case 120:
			duWords = notice.content;
			break;
		case 36:
			// Level 2 selects one title word and any other level selects the other; that word is
			// used twice in the message.
			int level = notice.user_level;
			
			String path;
			if(level == 2){
				path = "名人";
			}else{
				path = "达人";
			}
			duWords= "尊敬的旅行"+path+" "+name+
					"：恭喜你获得了悦途旅行"+path+"称号，这一切归功于你一直以来贡献的众多精彩游记、画册，"
					+ "它们帮助了成千上万的旅行爱好者。现在，赶快去看看这属于你的至高荣耀吧";
			break;
		case 111:
			original = "我的旅行画册《" + notice.title + "》中的图片";
			contentTip = "赞了你的图片 ";
			break;
		case 112:
			// When the review text is empty, the quote ends after the reviewed item's name instead
			// of with a colon followed by nothing.
			if (SafeUtils.safeStringEmpty(notice.content)) {
				original = "我对" + notice.name + "的点评";
			} else {
				original = "我对" + notice.name + "的点评：" + spanString(notice.content);
			}
			contentTip = "赞了你的点评";
			break;
		case 113:
			original = "我的旅行画册《" + notice.title + "》";
			contentTip = "赞了你的画册";
			// Album and travel-note likes fall back to the cover image; this writes into the
			// shared Notice, so later binds of the same notice already find pic_url set.
			if (TextUtils.isEmpty(notice.pic_url)) {
				notice.pic_url = notice.cover_url;
			}
			break;
		case 114:
			original = "我的游记《" + notice.title + "》";
			contentTip = "赞了你的游记";
			if (TextUtils.isEmpty(notice.pic_url)) {
				notice.pic_url = notice.cover_url;
			}
			break;
			
		case 121:
			String counselorName = "";
			if (notice.counselor != null && !SafeUtils.safeStringEmpty(notice.counselor.uname)) {
				counselorName = notice.counselor.uname;
			}
			duWords = "亲爱的 " + name + "："
					+ "\r\n你提出的行程规划《" + notice.pl_name + "》已经被一位资深咨询师认领" +
					"，TA正在加班加点埋头整理资料，为你打造一个专属行程规划。请耐心等待，行程规划将很快制作完毕，届时你可以在第一时间收到通知" +
					"，记得注意查收专属行程规划哦~";
			break;
		case 122:
			String planner = "";
			if (notice.counselor != null && !SafeUtils.safeStringEmpty(notice.counselor.uname)) {
				planner = notice.counselor.uname;
			}
			duWords = "亲爱的 "+name+"：\r\n" +
					"咨询师 "+planner+" 凭借个人丰富的旅行经验与大量第一手资料，为你制作了专属行程计划《"+notice.pl_name+"》，" +
					"绝对独一无二的独门秘籍。赶快去行程计划查看吧";
			break;
		case 123:
			String plannerX = "";
			if (notice.counselor != null && !SafeUtils.safeStringEmpty(notice.counselor.uname)) {
				plannerX = notice.counselor.uname;
			}
			duWords = "亲爱的 "+name+"：\r\n" 
					+"咨询师 "+plannerX+" 对你的专属行程计划《"+notice.pl_name+"》做了详细的完善与优化，让这个行程计划含金量十足。" 
					+"\r\n此次修改的内容是“" + notice.content + "”。赶快去我的行程计划查看吧";
			break;
		case 151:
			duWords = notice.content;
			break;
		}
		
		// With no avatar URL the default drawable is set directly, so a recycled avatar does not
		// keep another user's image.
		if (!SafeUtils.safeStringEmpty(notice.avatar_pic)) {
			ImageUtils.displayImage(notice.avatar_pic, holder.mAvatar, mOptions,
					2);
		} else {
			holder.mAvatar.setImageResource(R.drawable.default_avatar_man);
		}
		// The tag is rewritten on every bind and read only at click time, so a recycled row opens
		// the user of the notice it currently shows.
		holder.mAvatar.setTag(position);
		holder.mAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				showUser(position);
			}
		});
		holder.mName.setText(notice.uname);
		holder.mName.setTag(position);
		holder.mName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				showUser(position);
			}
		});

		if (!TextUtils.isEmpty(notice.pic_url)) {
			// The placeholder is set before the load so a recycled row does not flash its old
			// picture; the tag holds an id taken from the URL.
			String imageId = StringUtils.getIdFromUrl(notice.pic_url);
			holder.mPicture.setTag(imageId);
			holder.mPicture.setImageResource(R.drawable.bg_error_map);
			ImageUtils.displayImage(notice.pic_url, holder.mPicture, mOptionsEx,
					1);
			holder.mPicture.setVisibility(View.VISIBLE);
		} else {
			holder.mPicture.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(contentTip)){
			holder.mContent.setVisibility(View.VISIBLE);
			holder.mContent.setText(contentTip);
		}else{
			holder.mContent.setVisibility(View.GONE);
		}
		
		if(TextUtils.isEmpty(duWords)){
			holder.mDuWord.setVisibility(View.GONE);
		}else{
			holder.mDuWord.setText(duWords);
			holder.mDuWord.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(original)) {
			holder.mOriginalLayout.setVisibility(View.GONE);
		} else {
			holder.mOriginalLayout.setVisibility(View.VISIBLE);
			holder.mOriginalContent.setText(original);
		}
		holder.mTime.setText(TimeUtils.getFormattedDateString(notice.create_time));

		return convertView;
	}

	/**
	 * Wraps the text in a SpannableString and has EmotionUtils add emotion spans starting at
	 * offset 0; null or empty input gives an empty span rather than null.
	 */
	private SpannableString spanString(String str) {
		SpannableString spanString = null;
		if (TextUtils.isEmpty(str)) {
			spanString = new SpannableString("");
		} else {
			spanString = new SpannableString(str);
			EmotionUtils.translateEmotions(spanString, str, 0);
		}
		return spanString;
	}

	/**
	 * Called by the avatar and name listeners; it fetches the notice again by position and opens
	 * the travel main page for its uid.
	 */
	void showUser(int position) {
		Notice notice = (Notice) mData.get(position);
		if (notice != null) {
			TravelMainActivity.startTravelMainActivity(mContext, notice.uid);
		}
	}

	/**
	 * View holder kept in each row's tag; getView fills it once, when the row is inflated.
	 */
	class MessageNoticeItemView {
		ImageView mAvatar;
		TextView mName;
		TextView mContent;
		ImageView mPicture;
		TextView mTime;
		TextView mOriginalContent;
		TextView mDuWord;
		View mOriginalLayout;
	}
}
