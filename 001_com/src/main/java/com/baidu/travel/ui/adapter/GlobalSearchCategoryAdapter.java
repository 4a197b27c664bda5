/*
 * Turns a mixed list of global-search results into rows of nine layouts: one per category, a
 * "more" row and a separator, each chosen by the item's type string. getView asks getCategoryType
 * for the row's type, inflates or reuses a view through bindView and convertViewWithType, and then
 * lets bindData fill the holder stored in the view's tag. Two result callbacks feed it. updateData
 * replaces the rows, the search keyword and the plan and note counts. updateCompanion stores the
 * companion suggestion and may replace the rows. A static counter shared by all instances counts
 * these callbacks and adds one refresh on the main thread when it reaches two; forceUpdate
 * refreshes after a single result.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.CategoryPoiSug;
import com.baidu.travel.model.CompanionSearchModel;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.widget.ShowLevelImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlobalSearchCategoryAdapter extends BaseAdapter {
	/**
	 * Pattern that getFormattedDate applies to the start times of note and plan rows.
	 */
	private static final String DATE_FORMATTER = "yyyy-MM-dd";
	/**
	 * Hex color for keyword matches in row titles; COLOR_TEXT_RED marks the numbers in counts and
	 * prices and the day and date texts.
	 */
	private static final String COLOR_KEYWORD = "#18aaf2";
	private static final String COLOR_TEXT_RED = "#ff7200";
	
	/**
	 * One less than the count getViewTypeCount reports; the nine layouts are the seven category
	 * types plus the more row and the separator.
	 */
	private static final int VIEW_TYPE = 8;
	public static final int COMPANION_POS_OFFSETS_DES = 1;
	
	/**
	 * Type strings compared with each item's getType() to pick a layout; plan and notes also key
	 * mPlanNoteCounts, and all seven key mCategoryWord.
	 */
	public static final String CATEGORY_TYPE_DESTINATION = "destination";	//目的地
	public static final String CATEGORY_TYPE_SCENE = "scene";				//景点
	public static final String CATEGORY_TYPE_COMPANION = "companion";       //导游包车
	public static final String CATEGORY_TYPE_NOTES = "notes";				//游记
	public static final String CATEGORY_TYPE_HOTEL = "hotel";				//酒店
	public static final String CATEGORY_TYPE_CATER = "cater";				//餐馆
	public static final String CATEGORY_TYPE_PLAN = "plan";				//行程路线
	
	/**
	 * Row types that have a layout but no item fields to bind; the more row shows only a label
	 * built from mCategoryWord.
	 */
	public static final String TYPE_MORE_DATA = "more_data";
	public static final String TYPE_LIST_SEPARATOR = "separator";
	
	/*
	 * 记录接收结果次数，在收到两次回复后启动界面刷新
	 * */
	private static int mGetResultCounts;
	private int mDesCategoryPos;
	
	private Context mContext;
	/**
	 * Kept from an earlier call when updateData receives an empty keyword, so title highlights
	 * persist across updates.
	 */
	private String mSearchKeyword;
	/**
	 * Rows in display order; getCount, getCategoryType and bindData all index into this list.
	 */
	private List<CategoryPoiSug.CategoryItem> mCategoryData;
	/**
	 * Latest companion suggestion, which supplies the companion row's title and subtitle; a null
	 * companion passed to updateCompanion keeps the earlier value.
	 */
	private CompanionSearchModel mComInfo;
	private LayoutInflater mInflater;
	/**
	 * Maps a type key to the word appended to the more row's label.
	 */
	private Map<String, String> mCategoryWord = new HashMap<String, String>();
	/**
	 * Plan and notes counts from the last updateData call, shown on destination rows.
	 */
	private Map<String, Integer> mPlanNoteCounts = new HashMap<String, Integer>();
	
	/**
	 * Replaces the rows and counts with copies of the given ones; data and counts must not be
	 * null, because addAll and putAll throw on null.
	 */
	public void updateData(List<CategoryPoiSug.CategoryItem> data,
			String keyword, Map<String, Integer> counts) {
		if (!StringUtils.isEmpty(keyword)) {
			mSearchKeyword = keyword;
		}

		// The counter is static, so every instance of this adapter shares it. updateData and
		// updateCompanion both add to it, and it is reset when it reaches exactly 2.
		mGetResultCounts++;
		mDesCategoryPos = -1;
		mCategoryData.clear();
		mCategoryData.addAll(data);
		
		// The counts map is replaced as a whole, so a key missing from counts drops that part of
		// the destination line.
		mPlanNoteCounts.clear();
		mPlanNoteCounts.putAll(counts);
		// The rows changed, so the list is told at once; a search that asks for no companion row
		// gets no second result.
		notifyDataSetChanged();
		// 此处对收到请求结果的次数进行计数，判断是否是收到两次回调操作再执行页面刷新操作
		if (mGetResultCounts == 2) {
			// The extra refresh and the reset to zero happen only on the main thread; on any other
			// thread the counter stays at two.
			boolean isUI = Looper.myLooper() == Looper.getMainLooper();
			if (isUI) {
				mGetResultCounts = 0;
				notifyDataSetChanged();
			}
		}
		
	}
	
	/**
	 * Refreshes after only one of the two results: a counter at 1 becomes 0 and the list redraws,
	 * while a counter at 0 does nothing. The reset happens on any thread, but the redraw happens
	 * only on the main thread.
	 */
	public void forceUpdate() {		// 强制刷新一次
		if (mGetResultCounts < 1) {
			return;
		}
		
		mGetResultCounts = 0;
		boolean isUI = Looper.myLooper() == Looper.getMainLooper();
		if (isUI) {
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Stores the companion suggestion and replaces the rows when category is given; a call with
	 * both arguments null returns before it is counted.
	 */
	public void updateCompanion(CompanionSearchModel companion,  List<CategoryPoiSug.CategoryItem> category) {
		
		if (companion == null && category == null) {
			return;
		}
		
		mGetResultCounts++;
		if (companion != null) {
			mComInfo = companion;
		}
		
		// The list redraws at once only when the rows are replaced; a companion passed alone
		// redraws only when the counter reaches two on the main thread, or through forceUpdate.
		if (category != null) {
			mCategoryData.clear();
			mCategoryData.addAll(category);
			notifyDataSetChanged();
		}
		
		// 此处对收到请求结果的次数进行计数，判断是否是收到两次回调操作再执行页面刷新操作
		if (mGetResultCounts == 2) {
			boolean isUI = Looper.myLooper() == Looper.getMainLooper();
			if (isUI) {
				mGetResultCounts = 0;
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Leaves the list, context and inflater unset, so getCount, getView and updateData need the
	 * list constructor.
	 */
	public GlobalSearchCategoryAdapter() {
		
	}
	

	/**
	 * Copies the given rows into a new list, so later changes to the caller's list appear only
	 * after an update call; data must not be null.
	 */
	public GlobalSearchCategoryAdapter(List<CategoryPoiSug.CategoryItem> data) {
		mContext = BaiduTravelApp.getContext();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mCategoryData = new ArrayList<CategoryPoiSug.CategoryItem>();

		mCategoryData.clear();
		mCategoryData.addAll(data);
		
		// Words appended to the more row's label, looked up by the item name in bindData.
		mCategoryWord.put(CATEGORY_TYPE_DESTINATION, "目的地");
		mCategoryWord.put(CATEGORY_TYPE_SCENE, "景点");
		mCategoryWord.put(CATEGORY_TYPE_NOTES, "游记");
		mCategoryWord.put(CATEGORY_TYPE_HOTEL, "酒店");
		mCategoryWord.put(CATEGORY_TYPE_CATER, "餐馆");
		mCategoryWord.put(CATEGORY_TYPE_PLAN, "行程路线");
		mCategoryWord.put(CATEGORY_TYPE_COMPANION, "导游 包车");
	}
	
	@Override
	public int getViewTypeCount() {
		// Reports nine view types, but getItemViewType keeps BaseAdapter's default of 0 for every
		// row, so a recycled view can come from any layout; convertViewWithType sorts this out by
		// checking the tag.
		return VIEW_TYPE + 1;
	}
	
	@Override
	public int getCount() {
		// The count includes the more rows and separator rows.
		return mCategoryData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemLayout;
		String type = getCategoryType(position);
		// A null convertView is always inflated fresh; a recycled one is kept only when its holder
		// type matches this row's type.
		if (convertView == null) {
			itemLayout = bindView(convertView, parent, type);
		} else {
			itemLayout = convertViewWithType(convertView, parent, type);
		}

		// Binding runs after the view is chosen, so a recycled view receives this row's data.
		bindData(position, itemLayout, type);

		return itemLayout;
	}
	
	/**
	 * Inflates the layout for the type and tags it with a holder whose type is set, so
	 * convertViewWithType can match the view later. An unknown type gets the destination layout
	 * without a tag, and bindData then skips that view.
	 */
	private View bindView(View convertView, ViewGroup parent, String type) {
		View itemLayout = null;
		if (CATEGORY_TYPE_DESTINATION.equals(type)) {
			itemLayout = mInflater.inflate(R.layout.global_category_des_item,
					parent, false);
			
			DesCategoryHolder holder = new DesCategoryHolder();
			holder.mCategoryTitle = (TextView) itemLayout.findViewById(R.id.category_destination_title);
			holder.mName = (TextView) itemLayout.findViewById(R.id.category_destination_name);
			holder.mPath = (TextView) itemLayout.findViewById(R.id.category_destination_path);
			holder.mPicture = (ImageView) itemLayout.findViewById(R.id.category_destination_picture);
			holder.mSubWord = (TextView) itemLayout.findViewById(R.id.category_destination_last_word);
			holder.setType(type);
			itemLayout.setTag(holder);
		} else if (CATEGORY_TYPE_COMPANION.equals(type)) {
			itemLayout = mInflater.inflate(R.layout.global_category_companion_item,
					parent, false);
			
			ComHolder holder = new ComHolder();
			holder.mCategoryTitle = (TextView) itemLayout.findViewById(R.id.category_companion_title);
			holder.mName = (TextView) itemLayout.findViewById(R.id.title);
			holder.mPicture = (ImageView) itemLayout.findViewById(R.id.picture);
			holder.mSubDesc = (TextView) itemLayout.findViewById(R.id.sub_desc);
			holder.setType(type);
			itemLayout.setTag(holder);
		} else if (CATEGORY_TYPE_SCENE.equals(type)) {
			itemLayout = mInflater.inflate(R.layout.global_category_scene_item,
					parent, false);
			SceneCategoryHolder holder = new SceneCategoryHolder();
			holder.mCategoryTitle = (TextView) itemLayout.findViewById(R.id.category_scene_title);
			holder.mName = (TextView) itemLayout.findViewById(R.id.category_scene_name);
			holder.mDesc = (TextView) itemLayout.findViewById(R.id.category_scene_des);
			holder.mRemarkCount = (TextView) itemLayout.findViewById(R.id.category_scene_comment);
			holder.mPicture = (ImageView) itemLayout.findViewById(R.id.category_scene_picture);
			holder.mCommentsLevel = (ShowLevelImage) itemLayout.findViewById(R.id.category_scene_grade);
			holder.setType(type);
			itemLayout.setTag(holder);
		} else if (CATEGORY_TYPE_NOTES.equals(type)) {
			itemLayout = mInflater.inflate(R.layout.global_category_notes_item,
					parent, false);
			NotesCategoryHolder holder = new NotesCategoryHolder();
			holder.mCategoryTitle = (TextView) itemLayout.findViewById(R.id.category_notes_title);
			holder.mName = (TextView) itemLayout.findViewById(R.id.category_notes_name);
			holder.mUserInfo = (TextView) itemLayout.findViewById(R.id.category_notes_author);
			holder.mTripTime = (TextView) itemLayout.findViewById(R.id.category_notes_date);
			holder.mPicture = (ImageView) itemLayout.findViewById(R.id.category_notes_picture);
			holder.mDays = (TextView) itemLayout.findViewById(R.id.category_notes_day);
			holder.setType(type);
			itemLayout.setTag(holder);
		}  else if (CATEGORY_TYPE_HOTEL.equals(type)) {
			itemLayout = mInflater.inflate(R.layout.global_category_hotel_item,
					parent, false);
			HotelCategoryHolder holder = new HotelCategoryHolder();
			holder.mCategoryTitle = (TextView) itemLayout.findViewById(R.id.category_hotel_title);
			holder.mName = (TextView) itemLayout.findViewById(R.id.category_hotel_name);
			holder.mRemarkCounts = (TextView) itemLayout.findViewById(R.id.category_hotel_comment);
			holder.mPrice = (TextView) itemLayout.findViewById(R.id.category_hotel_price);
			holder.mPicture = (ImageView) itemLayout.findViewById(R.id.category_hotel_picture);
			holder.mPriceIcon = (TextView) itemLayout.findViewById(R.id.category_hotel_price_icon);
			holder.mCommentsLevel = (ShowLevelImage) itemLayout.findViewById(R.id.category_hotel_grade);
			holder.mLevel = (TextView) itemLayout.findViewById(R.id.category_hotel_star);
			holder.setType(type);
			itemLayout.setTag(holder);
		}  else if (CATEGORY_TYPE_CATER.equals(type)) {
			itemLayout = mInflater.inflate(R.layout.global_category_cater_item,
					parent, false);
			CaterCategoryHolder holder = new CaterCategoryHolder();
			holder.mCategoryTitle = (TextView) itemLayout.findViewById(R.id.category_cater_title);
			holder.mName = (TextView) itemLayout.findViewById(R.id.category_cater_name);
			holder.mPicture = (ImageView) itemLayout.findViewById(R.id.category_cater_picture);
			holder.mCommentsLevel = (ShowLevelImage) itemLayout.findViewById(R.id.category_cater_grade);
			holder.mRemarkCounts = (TextView) itemLayout.findViewById(R.id.category_cater_comment);
			holder.mPrice = (TextView) itemLayout.findViewById(R.id.category_cater_price);
			holder.mPriceIcon = (TextView) itemLayout.findViewById(R.id.category_cater_price_icon);
			holder.mTag1 = (TextView) itemLayout.findViewById(R.id.category_cater_tips_1);
			holder.mTag2 = (TextView) itemLayout.findViewById(R.id.category_cater_tips_2);
			holder.mTag3 = (TextView) itemLayout.findViewById(R.id.category_cater_tips_3);
			holder.setType(type);
			itemLayout.setTag(holder);
		} else if (CATEGORY_TYPE_PLAN.equals(type)) {
			itemLayout = mInflater.inflate(R.layout.global_category_plan_item,
					parent, false);
			
			TripPlanCategoryHolder holder = new TripPlanCategoryHolder();
			holder.mCategoryTitle = (TextView) itemLayout.findViewById(R.id.category_plan_title);
			holder.mName = (TextView) itemLayout.findViewById(R.id.category_plan_name);
			holder.mTripDays = (TextView) itemLayout.findViewById(R.id.plan_day);
			holder.mBeginning = (TextView) itemLayout.findViewById(R.id.category_plan_date);
			holder.mPicture = (ImageView) itemLayout.findViewById(R.id.category_plan_picture);
			holder.mTripPlan = (TextView) itemLayout.findViewById(R.id.trip_plan_path);
			holder.mUserName = (TextView) itemLayout.findViewById(R.id.category_plan_author);
			holder.setType(type);
			itemLayout.setTag(holder);
		} else if (TYPE_MORE_DATA.equals(type)) {
			itemLayout = mInflater.inflate(R.layout.global_category_more_item,
					parent, false);
			BaseHolder holder = new BaseHolder();
			holder.setType(type);
			itemLayout.setTag(holder);
		} else if (TYPE_LIST_SEPARATOR.equals(type)) {
			itemLayout = mInflater.inflate(R.layout.global_search_more_category_item,
					parent, false);
			BaseHolder holder = new BaseHolder();
			holder.setType(type);
			itemLayout.setTag(holder);
		} else {
			//未知类型使用目的地布局
			itemLayout = mInflater.inflate(R.layout.global_category_des_item,
					parent, false);
		}
		
		return itemLayout;
	}
	
	/**
	 * Returns convertView when its tag is a BaseHolder of the same type and otherwise inflates a
	 * new view; an empty type returns convertView without a check. For example, a recycled scene
	 * view offered to a hotel row fails the type check, and a hotel layout is inflated.
	 */
	private View convertViewWithType(View convertView, ViewGroup parent, final String type) {
		boolean isConvertViewCorrect = true;
			
		if (convertView != null
				&& !StringUtils.isEmpty(type)) {	
			if (convertView.getTag() == null) {
				isConvertViewCorrect = false;
			} else if (convertView != null
					&& convertView.getTag() instanceof BaseHolder) {
				if (!type.equals(((BaseHolder) convertView.getTag()).getType())) {
					isConvertViewCorrect = false;
				} 
			} else {
				isConvertViewCorrect = false;
			}
		}
		
		return isConvertViewCorrect ? convertView : bindView(convertView, parent, type);
	}
	
	/**
	 * True only for more and separator rows, whose layouts hold no item fields.
	 */
	public boolean isWithoutDataType(String type) {
		return !StringUtils.isEmpty(type) 
				&& (TYPE_MORE_DATA.equals(type) || TYPE_LIST_SEPARATOR.equals(type));
	}
	
	/*
	 * 关键词高亮显示
	 * */
	private SpannableString highLightKeyword(String content, String keyword, String color) {
		// Null or empty content gives an empty span string.
		if (StringUtils.isEmpty(content)) {
			return new SpannableString("");
		}

		if (!StringUtils.isEmpty(keyword) && content.contains(keyword)) {
			// Pattern.quote makes regex characters in the keyword match literally, so a keyword
			// such as "a+b" matches only that exact text.
			Pattern patternStr = Pattern.compile(Pattern.quote(keyword));
			Matcher matcher = patternStr.matcher(content);
			SpannableString strShow = new SpannableString(content);
			// Colors each non-overlapping match: the content 北京北京 with the keyword 北京 gets spans
			// from 0 to 2 and from 2 to 4.
			while (matcher.find()) {
				int start = matcher.start();
				int end = matcher.end();
				// A new span is created for each match, because setting the same span object again
				// would move it rather than add a second span.
				ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(color));
				strShow.setSpan(span, start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			return strShow;
		}
		
		return new SpannableString(content);
	}
	
	/*
	 * 红字高亮显示
	 * */
	private SpannableString highLightWord(String content, int start , int end, String color) {
		if (StringUtils.isEmpty(content)) {
			return new SpannableString("");
		}

		// The range must lie within the content; otherwise an empty string is returned, not the
		// uncolored text. For "12个行程计划" with an end of 2, only "12" turns red, while an end of -1
		// from a failed indexOf fails the check.
		if (start >= 0 && start <= end && end <= content.length()) {
			SpannableString strShow = new SpannableString(content);
			strShow.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return strShow;
		}
		
		return new SpannableString("");
	}
	
	/**
	 * Applies the same coloring to a copy of a spanned string; the copy keeps the spans already on
	 * content.
	 */
	private SpannableString highLightWord(SpannableString content, int start , int end, String color) {
		if (content == null
				|| StringUtils.isEmpty(content.toString())) {
			return new SpannableString("");
		}

		if (start >= 0 && start <= end && end <= content.length()) {
			SpannableString strShow = new SpannableString(content);
			strShow.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return strShow;
		}
		
		return new SpannableString("");
	}
	
	/**
	 * Formats a Unix time given in seconds with the pattern, using the device's default time zone
	 * and locale; empty arguments give an empty string.
	 */
	private String getFormattedDate(String formatter, String time) {
		if (StringUtils.isEmpty(formatter)
				|| StringUtils.isEmpty(time)) {
			return "";
		}
		
		String dateString = "";
		// Time text that is not numeric throws inside the try, and the method then returns the
		// empty string.
		try {
			SimpleDateFormat dateFormatter = new SimpleDateFormat(formatter);
			// 时间戳需要处理成毫秒的时间，所以乘以1000
			dateString = dateFormatter.format(new Date(Long.valueOf(time) * 1000));
		} catch (Exception exception) {
		}
		
		return dateString;
	}
	
	/**
	 * Fills the holder in convertView from the row's item, and binds nothing for an out-of-range
	 * position, a null view or an empty type. Category rows share the title, header and picture
	 * steps and then branch by type, while more rows only set their label.
	 */
	private void bindData(int position, View convertView, String type) {
		if (position >= 0
				&& position < mCategoryData.size()
				&& convertView != null
				&& mCategoryData.size() > 0				
				&& !StringUtils.isEmpty(type)) {
			
			if (!isWithoutDataType(type)) {
				CategoryPoiSug.CategoryItem category = mCategoryData.get(position);
				// The holder is null for views inflated for an unknown type, which skips all
				// binding below.
				BaseHolder holder = (BaseHolder) convertView.getTag();
				if (holder != null
						&& category != null
						) {
					String titleText = "";
					// A companion row takes its title from the companion suggestion when that
					// title is not empty, and otherwise from the item name.
					if (CATEGORY_TYPE_COMPANION.equals(type)
							&& mComInfo != null
							&& mComInfo.sug_info != null
							&& !StringUtils.isEmpty(mComInfo.sug_info.title)) {
						titleText = mComInfo.sug_info.title;
					} else {
						titleText = category.name;
					}

					// Matches of the search keyword in the title turn blue.
					SpannableString sp = highLightKeyword(titleText, mSearchKeyword, COLOR_KEYWORD);

					// Gravity and a two-line limit are set on each bind, the same for every type.
					holder.mName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					holder.mName.setMaxLines(2);
					holder.mName.setText(sp);

					// The category header shows only when isHeadCategory is true for the item.
					int visible = category.isHeadCategory() ? View.VISIBLE : View.GONE;
					holder.mCategoryTitle.setVisibility(visible);

					if (visible != View.VISIBLE) {//第一项已经修改过padding,但回收View后需要重新调整
						int padding = convertView.getPaddingTop();
						// setPadding takes pixels, so rows without a header get an 8-pixel top
						// padding, while left, right and bottom padding keep their current values.
						convertView.setPadding(convertView.getPaddingLeft(), 8,
								convertView.getPaddingRight(), convertView.getPaddingBottom());
					}
					
					// Rows with an image URL load it through ImageUtils, using one placeholder
					// drawable for loading, failure and an empty URI, with caching in memory and
					// on disk.
					if (!SafeUtils.safeStringEmpty(category.pic_url)) {
						int id = 5;
						if (CATEGORY_TYPE_DESTINATION.equals(type)) {
							id = 7;
						}
						
						DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.default_image_horizontal)
						.showImageOnFail(R.drawable.default_image_horizontal)
						.showImageForEmptyUri(R.drawable.default_image_horizontal)
						.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
						.cacheOnDisc(true).cacheInMemory(true).build();
						ImageUtils.displayImage(category.pic_url, holder.mPicture,
								options, id);
					} else {
						// Without a URL, the placeholder is set as the picture's background.
						holder.mPicture.setBackgroundResource(R.drawable.default_image_horizontal);
					}

					if (CATEGORY_TYPE_DESTINATION.equals(type)) {//目的地
						DesCategoryHolder desHolder = (DesCategoryHolder) convertView.getTag();
						String pathText = "";
						// The path line is filled only when there is a path array and the name is
						// not empty; otherwise its text is cleared.
						if (category.path != null
								&& Arrays.asList(category.path).size() > 0 
								&& !StringUtils.isEmpty(category.name)) {
							// The path array is rendered as List text such as "[a, b]"; cutting
							// from index 1 drops the opening bracket, and the end is pulled back
							// by the name's length less one.
							String path = Arrays.asList(category.path).toString();
							
							if (path.length() > 0 && category.name.length() > 0) {

								int start = 1;
								int end = path.length() - category.name.length() + 1;
								pathText = path.substring(start, end);
							} else {
								pathText = "";
							}
							desHolder.mPath.setVisibility(View.VISIBLE);
							desHolder.mPath.setText(pathText);
						} else {
							desHolder.mPath.setText("");
						}

						boolean showTrip = false;	//true:接口返回的数据，行中路线个数不为0
						SpannableStringBuilder sub = new SpannableStringBuilder();
						// A count that is missing from the map or not above zero is left out; with
						// 3 plans and 5 notes the line reads "3个行程计划  5篇游记", with 3 and 5 in red.
						if (mPlanNoteCounts.get(CATEGORY_TYPE_PLAN) != null
								&& mPlanNoteCounts.get(CATEGORY_TYPE_PLAN) > 0) {
							showTrip = true;
							String text = String.format("%d个行程计划", mPlanNoteCounts.get(CATEGORY_TYPE_PLAN));
							SpannableString countInfoStr = highLightWord(text, 0, text.indexOf("个"), COLOR_TEXT_RED);
							sub.append(countInfoStr);
						}

						if (mPlanNoteCounts.get(CATEGORY_TYPE_NOTES) != null
								&& mPlanNoteCounts.get(CATEGORY_TYPE_NOTES) > 0) {

							String text = String.format("%d篇游记", mPlanNoteCounts.get(CATEGORY_TYPE_NOTES));
							SpannableString countInfoStr = highLightWord(text, 0, text.indexOf("篇"), COLOR_TEXT_RED);

							// The two-space gap is added only when a plan part came first.
							if (showTrip) {
								sub.append("  ");
							}
							
							sub.append(countInfoStr);
						}
					
						// With neither count, the text is cleared but the view's visibility is
						// left as it was.
						if (sub.length() > 0) {
							desHolder.mSubWord.setVisibility(View.VISIBLE);
							desHolder.mSubWord.setText(sub);
						} else {
							desHolder.mSubWord.setText("");
						}
					} else if (CATEGORY_TYPE_COMPANION.equals(type)) {	//导游包车
						// The companion row's subtitle comes from the suggestion, not from the
						// item; without suggestion info, the text is left as it was last bound.
						if (mComInfo != null) {
							ComHolder comHolder = (ComHolder) convertView.getTag();

							if (mComInfo.sug_info != null) {
								String subTitle = "";
								if (!StringUtils.isEmpty(mComInfo.sug_info.sub_title)) {
									subTitle = mComInfo.sug_info.sub_title;
								}
								comHolder.mSubDesc.setText(subTitle);
							}
						}
					} else if (CATEGORY_TYPE_NOTES.equals(type)) {	//游记				
						NotesCategoryHolder notesHolder = (NotesCategoryHolder) convertView.getTag();
						// The author icon is shown only with a nickname and removed otherwise, so
						// a recycled row does not keep an icon from an earlier row.
						if (!StringUtils.isEmpty(category.user_nickname)) {
							notesHolder.mUserInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gm_author_icon, 0, 0, 0);
							notesHolder.mUserInfo.setText(category.user_nickname);
						} else {
							notesHolder.mUserInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							notesHolder.mUserInfo.setText("");
						}

						// Only a start time above zero is formatted and shown with the calendar
						// icon; otherwise both the text and the icon are cleared.
						if (!StringUtils.isEmpty(category.start_time)
								&& Long.valueOf(category.start_time) > 0) {
							notesHolder.mTripTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gm_calendar_icon, 0, 0, 0);
							String date = getFormattedDate(DATE_FORMATTER, category.start_time);
							notesHolder.mTripTime.setText(date);
						} else {
							notesHolder.mTripTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							notesHolder.mTripTime.setText("");
						}

						// A days value of "5" is shown as "5D".
						if (!StringUtils.isEmpty(category.days)) {
							notesHolder.mDays.setText(category.days + "D");
						} else {
							notesHolder.mDays.setText("");
						}
					} else if (CATEGORY_TYPE_SCENE.equals(type)) {//景点
						SceneCategoryHolder sceneHolder = (SceneCategoryHolder) convertView.getTag();
						// A score that fails to parse still shows the rating image, at level 0.0;
						// an empty score hides the rating image.
						if (!StringUtils.isEmpty(category.score)) {
							double score = 0.0d;
							try {
								score = Double.parseDouble(category.score);
							} catch (NumberFormatException numberExp) {
							} 
							sceneHolder.mCommentsLevel.setVisibility(View.VISIBLE);
							sceneHolder.mCommentsLevel.setImageLevel(score);
						} else {
							sceneHolder.mCommentsLevel.setVisibility(View.GONE);
						}
						
						// The review count text is used as given, so "120" becomes "120条评语".
						if (!StringUtils.isEmpty(category.remark_count)) {
							sceneHolder.mRemarkCount.setVisibility(View.VISIBLE);
							sceneHolder.mRemarkCount.setText(String.format("%s条评语", category.remark_count));
						} else {
							sceneHolder.mRemarkCount.setText("");
						}
						
						if (!StringUtils.isEmpty(category.desc)) {
							sceneHolder.mDesc.setVisibility(View.VISIBLE);
							sceneHolder.mDesc.setText(category.desc);	
						} else {
							sceneHolder.mDesc.setText("");
						}
						
					} else if (CATEGORY_TYPE_HOTEL.equals(type)) {//酒店
						HotelCategoryHolder hotelHolder = (HotelCategoryHolder) convertView.getTag();
						// The hotel rating uses the same parse rule as scenic spots, so text that
						// cannot be parsed shows level 0.0.
						if (!StringUtils.isEmpty(category.score)) {
							double score = 0.0d;
							try {
								score = Double.parseDouble(category.score);
							} catch (NumberFormatException numberExp) {
							}
							hotelHolder.mCommentsLevel.setVisibility(View.VISIBLE);
							hotelHolder.mCommentsLevel.setImageLevel(score);
						} else {
							hotelHolder.mCommentsLevel.setVisibility(View.GONE);
						}
						
						if (!StringUtils.isEmpty(category.remark_count)) {
							hotelHolder.mRemarkCounts.setVisibility(View.VISIBLE);
							hotelHolder.mRemarkCounts.setText(String.format("%s条评语", category.remark_count));
						} else {
							hotelHolder.mRemarkCounts.setText("");
						}
						
						// A price of 299 becomes "299 起"; indexOf finds 起 at index 4, so "299 "
						// including the space is red. A price of 0 or below hides the unit marker
						// and clears the text.
						if (category.price > 0) {							
							String text = String.format("%d 起", category.price);
							SpannableString moneySpan = highLightWord(text, 0, text.indexOf("起"), COLOR_TEXT_RED);
							
							hotelHolder.mPriceIcon.setVisibility(View.VISIBLE);
							hotelHolder.mPrice.setVisibility(View.VISIBLE);
							hotelHolder.mPrice.setText(moneySpan);
						} else {
							hotelHolder.mPriceIcon.setVisibility(View.GONE);
							hotelHolder.mPrice.setText("");
						}
						
						if (!StringUtils.isEmpty(category.level)) {
							hotelHolder.mLevel.setVisibility(View.VISIBLE);
							hotelHolder.mLevel.setText(category.level);
						} else {
							hotelHolder.mLevel.setText("");
						}	
					} else if (CATEGORY_TYPE_CATER.equals(type)) {//餐馆
						CaterCategoryHolder caterHolder = (CaterCategoryHolder) convertView.getTag();
						if (!StringUtils.isEmpty(category.score)) {
							double score = 0.0d;
							try {
								score = Double.parseDouble(category.score);
							} catch (NumberFormatException numberExp) {
							}
							caterHolder.mCommentsLevel.setVisibility(View.VISIBLE);
							caterHolder.mCommentsLevel.setImageLevel(score);
						} else {
							caterHolder.mCommentsLevel.setVisibility(View.GONE);
						}
						
						//推荐菜
						int recommendCount = category.recommendation == null ? 0 : category.recommendation.length;
						// Fills up to three dish tags in order; with two dishes, tags 1 and 2 show
						// them, and the checks below hide tag 3.
						int tagCount = 0;
						while (tagCount < recommendCount
								&& tagCount < 3) {
							if (tagCount == 0) {
								caterHolder.mTag1.setVisibility(View.VISIBLE);
								caterHolder.mTag1.setText(category.recommendation[0]);
							} else if (1 == tagCount) {
								caterHolder.mTag2.setVisibility(View.VISIBLE);
								caterHolder.mTag2.setText(category.recommendation[1]);
							} else {
								caterHolder.mTag3.setVisibility(View.VISIBLE);
								caterHolder.mTag3.setText(category.recommendation[2]);
							}
							tagCount++;
						}
						// Tags beyond the dish count are hidden, so a recycled row does not show
						// the previous row's dishes.
						if (recommendCount < 1) {
							caterHolder.mTag1.setVisibility(View.GONE);
						}
						if (recommendCount < 2) {
							caterHolder.mTag2.setVisibility(View.GONE);
						}
						if (recommendCount < 3) {
							caterHolder.mTag3.setVisibility(View.GONE);
						}

						if (!StringUtils.isEmpty(category.remark_count)) {
							caterHolder.mRemarkCounts.setVisibility(View.VISIBLE);
							caterHolder.mRemarkCounts.setText(String.format("%s条评语", category.remark_count));
						} else {
							caterHolder.mRemarkCounts.setText("");
						}
						
						// A price of 88 becomes "88 /人", and the red span ends at the slash at
						// index 3, covering "88 ".
						if (category.price > 0) {							
							String text = String.format("%d /人", category.price);
							SpannableString moneySpan = highLightWord(text, 0, text.indexOf('/'), COLOR_TEXT_RED);
							
							caterHolder.mPriceIcon.setVisibility(View.VISIBLE);
							caterHolder.mPrice.setVisibility(View.VISIBLE);
							caterHolder.mPrice.setText(moneySpan);
						} else {
							caterHolder.mPriceIcon.setVisibility(View.GONE);
							caterHolder.mPrice.setText("");
						}
					} else if (CATEGORY_TYPE_PLAN.equals(type)) {//行程计划
						TripPlanCategoryHolder planHolder = (TripPlanCategoryHolder) convertView.getTag();	
						// A days value of "3" becomes "3天", all in red because the span covers the
						// whole text.
						if (!StringUtils.isEmpty(category.days)) {
							String text = category.days + "天";
							SpannableString daySpan = highLightWord(text, 0, text.length(), COLOR_TEXT_RED);
							planHolder.mTripDays.setVisibility(View.VISIBLE);
							planHolder.mTripDays.setText(daySpan);
						} else {
							planHolder.mTripDays.setText("");
						}
						
						// A valid start time shows as the formatted date followed by " 出发", all in
						// red; an empty, zero or negative time clears the text.
						if (!StringUtils.isEmpty(category.start_time)
								&& Long.valueOf(category.start_time) > 0) {
							String text = getFormattedDate(DATE_FORMATTER, category.start_time);
							text += " 出发";
							SpannableString formatSpan = highLightWord(text, 0, text.length(), COLOR_TEXT_RED);
							planHolder.mBeginning.setText(formatSpan);
						} else {
							planHolder.mBeginning.setText("");
						}
						
						if (!StringUtils.isEmpty(category.user_nickname)) {
							planHolder.mUserName.setVisibility(View.VISIBLE);
							planHolder.mUserName.setText(category.user_nickname);
						} else {
							planHolder.mUserName.setText("");
						}
						
						// Way points are joined with arrows, so A, B and C give "A → B → C", with
						// no arrow after the last point.
						if (category.path != null 
								&& Arrays.asList(category.path).size() > 0) {
							List<String> wayPoints = Arrays.asList(category.path);
							StringBuilder points = new StringBuilder();
							int index = 0;
							for (String p : wayPoints) {
								points.append(p);
								if (index < wayPoints.size() - 1) {
									points.append(" → ");
								}
								
								index++;
							}
							
							planHolder.mTripPlan.setVisibility(View.VISIBLE);
							planHolder.mTripPlan.setText(points.toString());
						} else {
							planHolder.mTripPlan.setText("");
						}
					}
				}
			} else if (TYPE_MORE_DATA.equals(type)) {
				// The more row looks up its label view by id on each bind, because its holder is a
				// plain BaseHolder with no label field.
				TextView moreText = (TextView) convertView.findViewById(R.id.category_more_word);
				StringBuilder wordBuilder = new StringBuilder("查看更多");

				CategoryPoiSug.CategoryItem category = mCategoryData.get(position);
				
				if (moreText != null
						&& category != null) {
					// The more row's item name is used as a type key, so "hotel" gives 查看更多酒店.
					wordBuilder.append(mCategoryWord.get(category.name));
					moreText.setText(wordBuilder);
				}
			}
		}
	}
	
	/**
	 * Returns the item's type for an in-range position, "" for a null item, and the destination
	 * type for a position outside the list.
	 */
	private String getCategoryType(int position) {
		if (position >= 0
				&& position < mCategoryData.size()) {
			return (mCategoryData != null
					&& mCategoryData.get(position) != null
					) ? mCategoryData.get(position).getType() : "";
		}
		
		return GlobalSearchCategoryAdapter.CATEGORY_TYPE_DESTINATION;
	}
}
