/*
 * Builds a filter bar: a row of tabs, one for each FilterTag in mData (capped by the footer icon
 * count), where tapping a tab opens a scrollable list of that tag's items over a mask layer. Each
 * tab keeps its FilterTag as its plain view tag and the chosen item index under the
 * filter_widget_tag_selected key. Choosing a row rewrites that index and the tab's text, rebuilds
 * the mSelected snapshot through getFilterTags, collapses the panel and reports to the
 * OnFilterListener. setupData builds the tabs, reading any initial indexes from mSelected, while
 * the setSelected overloads adjust tabs already built. mCurrentTab ties the open panel to its tab
 * between clicks.
 */
package com.baidu.travel.plugin.plan.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.travel.plugin.plan.R;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.WindowControl;

import java.util.ArrayList;
import java.util.List;

/**
 * NOTE:
 * 1, 标签每行4列; 列表最多显示8行, 超过8行将有滚动条;
 */
public class FilterWidget extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "FilterWidget";

    /**
     * Value stored under filter_type_more_index for tabs that are not "more" candidates;
     * isTabOfMoreType compares against it.
     */
    public static final int INVALID_INDEX = -1;
    /**
     * The list area is sized to 8.5 rows, so a half row shows past the eighth and hints at
     * scrolling.
     */
    public static final int LIST_MAX_ITEMS = 8;
    /**
     * Buttons per row in the grid built by setupTags and getTagLine; also used to split a flat
     * index into row and column.
     */
    private static final int TAG_LINE_COUNT = 4;

    private Context mContext;
    private ScrollView mTagsContainer;
    private LinearLayout mTabs;
    private LinearLayout mTags;
    private View mSeparator;
    private View mSplit;
    private View mMaskLayer;
    /**
     * Name view of the tab whose panel is open or was opened last; collapse() sets it back to
     * null.
     */
    private View mCurrentTab;
    private OnFilterListener mListener;
    private List<FilterTag> mData;
    /**
     * One entry per tab, each holding only its chosen item, in the shape getFilterTags builds, or
     * whatever a caller passed to setSelected.
     */
    private List<FilterTag> mSelected;
    private MoreTypeClickCallback mMoreCallback;
    /**
     * Icon resource ids by tab position; the array length also caps how many tabs setupTabs
     * creates.
     */
    private int[] mFooterRes;
    /**
     * Resource id taken from the XML attribute; it chooses the icon set, and only the hotel value
     * turns on "more" tab behaviour.
     */
    private int mParentRef;

    /**
     * Click handler for the list rows built by getListItem; each row carries its FilterTagItem and
     * its position.
     */
    private View.OnClickListener mListItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tapping the row that is already chosen does nothing, and the panel stays open.
            if (!v.isSelected()) {
                int selIndex = ((Integer) v.getTag(R.id.filter_widget_tag_selected)).intValue();
                int curIndex = ((Integer) mCurrentTab.getTag(R.id.filter_widget_tag_selected)).intValue();
                // Rows are added to mTags in item order, so the tab's stored index locates the
                // previously chosen row, which is then cleared.
                View child = mTags.getChildAt(curIndex);
                if (child != null) {
                    child.setSelected(false);
                    TextView tv = (TextView) child.findViewById(R.id.tv_filter_list_item);
                    ImageView iv = (ImageView) child.findViewById(R.id.iv_filter_list_item);
                    tv.setSelected(false);
                    iv.setVisibility(View.GONE);
                }
                View selView = mTags.getChildAt(selIndex);
                // If the new row can't be found, the tab keeps its current text.
                String tabText = ((TextView) mCurrentTab).getText().toString();
                if (selView != null) {
                    selView.setSelected(true);
                    TextView tv = (TextView) selView.findViewById(R.id.tv_filter_list_item);
                    ImageView iv = (ImageView) selView.findViewById(R.id.iv_filter_list_item);
                    tv.setSelected(true);
                    iv.setVisibility(View.VISIBLE);
                    tabText = tv.getText().toString();
                }

                // Storing the new index lets the next setupList mark this row, and lets
                // getFilterTags read the choice.
                mCurrentTab.setTag(R.id.filter_widget_tag_selected, new Integer(selIndex));
                ((TextView) mCurrentTab).setText(tabText);
                FilterTagItem item = (FilterTagItem) v.getTag();
                if (mListener != null && item != null) {
                    // The index is written into the shared item object itself, so the listener can
                    // read the position.
                    item.mIndex = selIndex;
                    mListener.onFilterTagClick((FilterTagItem) v.getTag());
                }
                // Rebuilt after the tab's index changes, so the snapshot already holds the new
                // choice when onFilterChange fires.
                mSelected = getFilterTags();
                // Collapsing removes every row from mTags, so it has to come after all the row
                // lookups above.
                collapseTab(mCurrentTab);
                notifyListener();
            }
        }
    };

    /**
     * Opening a tab fires onFilterTabClick; a new choice fires onFilterTagClick and then
     * onFilterChange with the full snapshot.
     */
    public static interface OnFilterListener {
        public void onFilterTabClick(FilterTag tag);

        public void onFilterTagClick(FilterTagItem data);

        public void onFilterChange(List<FilterTag> tags);
    }

    public static class FilterTagItem {
        public String mName;
        public String mKey;
        public Object mData;
        public int mIndex;
    }

    /**
     * mClickType 1 makes a tab close its panel right after opening it; mSelectedIndex is the
     * chosen item's position in mTags.
     */
    public static class FilterTag {
        public List<FilterTagItem> mTags;
        public String mName;
        public int mTagType;
        public int mClickType;
        public int mSelectedIndex;
    }

    public FilterWidget(Context context) {
        super(context);
        mContext = context;
        // Code-built widgets always use the normal footer icon set.
        mParentRef = R.id.filter_footer_type_normal;
        init(context);
    }

    public FilterWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        getAttrsValues(context, attrs);
        init(context);
    }

    private void getAttrsValues(Context context, AttributeSet attrs) {
        mParentRef = R.id.filter_footer_type_normal;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FilterWidget);
        if (array != null) {
            // Reads the first styleable attribute as a resource id, falling back to the normal
            // footer when it isn't set.
            mParentRef = array.getResourceId(0, R.id.filter_footer_type_normal);
        }
    }

    public FilterWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        getAttrsValues(context, attrs);
        init(context);
    }

    public void setMoreCallback(MoreTypeClickCallback callback) {
        if (null != callback)
            mMoreCallback = callback;
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.filter_widget, this, true);
        Resources res = context.getResources();
        TypedArray type;
        // hotel_without_more shares the default icons; it also never counts as "more", because
        // isTabOfMoreType checks only the hotel value.
        if (mParentRef == R.id.filter_footer_type_normal || mParentRef == R.id.filter_footer_type_hotel_without_more) {
            type = res.obtainTypedArray(R.array.filter_footer_res_def);
        } else if (mParentRef == R.id.filter_footer_type_hotel) {
            type = res.obtainTypedArray(R.array.filter_footer_res_hotel);
        } else if (mParentRef == R.id.filter_footer_type_poi_edit) {
            type = res.obtainTypedArray(R.array.filter_footer_res_poi_edit);
        } else if (mParentRef == R.id.filter_footer_type_weekend) {
            type = res.obtainTypedArray(R.array.filter_footer_res_weekend);
        } else if (mParentRef == R.id.filter_footer_type_trip_plan) {
            type = res.obtainTypedArray(R.array.filter_footer_res_trip_plan);
        } else {
            type = res.obtainTypedArray(R.array.filter_footer_res_def);
        }
        int restLength = type.length();

        mFooterRes = new int[restLength];
        for (int i = 0; i < restLength; ++i) {
            // An entry that isn't a resource falls back to the generic filter icon.
            mFooterRes[i] = type.getResourceId(i, R.drawable.icon_footerbar_type_filter);
        }

        // This method finds layout_tags by itself, so it can run before the fields below are
        // looked up.
        setTagsContainerOfMaxHeight();
        mTagsContainer = (ScrollView) findViewById(R.id.tags_container);
        mTabs = (LinearLayout) findViewById(R.id.tabs);
        mSeparator = (View) findViewById(R.id.view_seprator_bg);
        mTags = (LinearLayout) findViewById(R.id.tags);
        mSplit = findViewById(R.id.split);
        mMaskLayer = findViewById(R.id.mask_layer);
        // Touching outside the panel closes it; returning true consumes the touch so the content
        // underneath doesn't receive it.
        mMaskLayer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                collapseTab(mCurrentTab);
                return true;
            }
        });
    }

    private void setTagsContainerOfMaxHeight() {
        LinearLayout layoutTags = (LinearLayout) findViewById(R.id.layout_tags);
        int rowH = (int) getContext().getResources().getDimension(R.dimen.filter_list_item_height);
        if (layoutTags != null) {
            LayoutParams pm = (LayoutParams) layoutTags.getLayoutParams();
            if (pm != null) {
                // For example, a 40px row height gives 40 * 8.5 = 340px.
                pm.height = (int) (rowH * (LIST_MAX_ITEMS + 0.5f));
                layoutTags.setLayoutParams(pm);
            }
        }
    }

    private int getFooterCounts() {
        return (null != mFooterRes ? mFooterRes.length : 0);
    }

    /**
     * init tabs.
     */
    private void setupTabs() {
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rebuilding discards the old tab views and the indexes stored on them; new indexes come
        // from mSelected.
        mTabs.removeAllViews();
        if (null != mData && mData.size() > 0) {
            int size = mData.size();
            int fc = getFooterCounts();
            // Tab count is min(data size, icon count): five tags with four icons give four tabs.
            for (int i = 0; i < size && i < fc; i++) {
                FilterTag item = mData.get(i);
                if (item == null)
                    continue;

                LogUtil.i(TAG, "name=" + item.mName + ",type=" + item.mClickType + ",TagType=" + item.mTagType);

                View view = getTabItem(inflater, mTabs, item, i);

                // Tags with no items still get a view, but it is never added, so a child's
                // position in mTabs can differ from its position in mData.
                if ((item.mTags != null && item.mTags.size() > 0)) {
                    mTabs.addView(view);
                }
            }
            mSeparator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the tab view for the given filter tag.
     * 
     * @param inflater
     * @param container
     * @param tag
     * @param position
     * @return
     */
    private View getTabItem(LayoutInflater inflater, ViewGroup container, FilterTag tag, int position) {
        // Not attached here; setupTabs decides whether to add the view.
        View view = inflater.inflate(R.layout.filter_widget_tabs_item, container, false);
        TextView tabItem = (TextView) view.findViewById(R.id.name);
        tabItem.setTag(tag);
        tabItem.setCompoundDrawablePadding(5);
        if (position < mFooterRes.length) {
            tabItem.setCompoundDrawablesWithIntrinsicBounds(mFooterRes[position], 0, 0, 0);
        }
        // With no snapshot entry for this position, the tab starts on item 0.
        int selectedIndex = 0;
        if (mSelected != null && position < mSelected.size()) {
            FilterTag selTag = mSelected.get(position);
            selectedIndex = selTag.mSelectedIndex;
        }
        tabItem.setTag(R.id.filter_widget_tag_selected, new Integer(selectedIndex));

        // The last tab, whether counted by data or by icons, records its position as a "more"
        // candidate; every other tab stores -1.
        if (position == (mData.size() - 1) || position == (mFooterRes.length - 1)) {
            tabItem.setTag(R.id.filter_type_more_index, Integer.valueOf(position));
        } else {
            tabItem.setTag(R.id.filter_type_more_index, Integer.valueOf(-1));
        }
        // The widget's onClick sends clicks on TextViews that are not Buttons to onTabClick.
        tabItem.setOnClickListener(this);
        setupTabName(tabItem);

        return view;
    }

    /**
     * Shows the chosen item's name on the tab, or the tag's own name when the stored index is out
     * of range; for example, index 2 of three items shows the third item's name.
     */
    private void setupTabName(View tab) {
        if (tab != null) {
            int selecteIndex = ((Integer) tab.getTag(R.id.filter_widget_tag_selected)).intValue();
            TextView tabItem = (TextView) tab.findViewById(R.id.name);
            FilterTag filterTag = (FilterTag) tab.getTag();

            String name = filterTag.mName;
            List<FilterTagItem> tags = (List<FilterTagItem>) filterTag.mTags;
            if (selecteIndex >= 0 && tags != null && selecteIndex < tags.size()) {
                name = tags.get(selecteIndex).mName;
            }

            tabItem.setText(name);
        }
    }

    /**
     * Builds a 1px wide, 16dp tall divider centred in a LinearLayout row.
     */
    private View getTabSplit() {
        TextView split = new TextView(getContext());
        split.setWidth(1);
        split.setHeight(WindowControl.dip2px(getContext(), 16));
        split.setBackgroundResource(R.drawable.common_1_dot_separate_line);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        split.setLayoutParams(layoutParams);
        return split;
    }

    /**
     * 设置 "更多"“item显示状态
     * 
     * @param sel
     */
    public void setTabViewChecked(boolean sel) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            View child = mTabs.getChildAt(i);
            if (null != child) {
                TextView tabText = (TextView) child.findViewById(R.id.name);
                if (null != tabText) {
                    boolean ismore = isTabOfMoreType(tabText);
                    if (ismore) {
                        ImageView checked = (ImageView) child.findViewById(R.id.iv_more_type_updated);
                        if (null != checked) {
                            checked.setVisibility(sel ? View.VISIBLE : View.GONE);
                            if (sel) {
                                RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) checked.getLayoutParams();
                                if (mTabs.getChildCount() >= 3) {
                                    pm.leftMargin = (int) getContext().getResources().getDimension(
                                            R.dimen.filter_footer_more_checked_margin_left1);
                                } else {
                                    pm.leftMargin = (int) getContext().getResources().getDimension(
                                            R.dimen.filter_footer_more_checked_margin_left2);
                                }
                                checked.setLayoutParams(pm);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A tab counts as "more" only with the hotel footer and a stored index other than
     * INVALID_INDEX.
     */
    private boolean isTabOfMoreType(View tab) {
        boolean more = false;
        if (mParentRef == R.id.filter_footer_type_hotel) {
            if (tab != null) {
                int index = INVALID_INDEX;
                if (tab.getTag(R.id.filter_type_more_index) != null) {
                    index = ((Integer) tab.getTag(R.id.filter_type_more_index)).intValue();
                }
                if (index != INVALID_INDEX) {
                    more = true;
                }
            }
        }

        return more;
    }

    /**
     * 填充列表
     * 
     * @param tab
     */
    private void setupList(View tab) {
        if (tab != null && tab.getTag() != null) {
            FilterTag tag = (FilterTag) tab.getTag();

            if (tagsValid(tag)) {
                mTagsContainer.scrollTo(0, 0);
                int tagSel = ((Integer) tab.getTag(R.id.filter_widget_tag_selected)).intValue();
                // Iterates over a copy of the item list rather than the tag's own list.
                ArrayList<FilterTagItem> tags = new ArrayList<FilterTagItem>(tag.mTags);
                int size = tags.size();
                for (int i = 0; i < size; ++i) {
                    FilterTagItem ti = tags.get(i);
                    if (ti != null) {
                        mTags.addView(getListItem(i, ti, tagSel == i));
                    }
                }
            }
        }
    }

    /**
     * Inflates a row that is not attached to mTags; the caller adds it.
     */
    private View getListItem(int pos, FilterTagItem tagItem, boolean sel) {
        LayoutInflater inf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View line = inf.inflate(R.layout.filter_list_checked_item, mTags, false);
        TextView tv = (TextView) line.findViewById(R.id.tv_filter_list_item);
        ImageView iv = (ImageView) line.findViewById(R.id.iv_filter_list_item);
        String text = "";
        if (tagItem != null) {
            text = tagItem.mName;
        }
        tv.setText(text);
        tv.setSelected(sel);
        iv.setVisibility(sel ? View.VISIBLE : View.GONE);
        line.setOnClickListener(mListItemClick);
        line.setTag(tagItem);
        // The row's position is what mListItemClick writes back to the tab as the chosen index.
        line.setTag(R.id.filter_widget_tag_selected, Integer.valueOf(pos));
        return line;
    }

    private boolean tagsValid(FilterTag tag) {
        return tag != null && tag.mTags != null && tag.mTags.size() > 0;
    }

    /**
     * Lays the tab's items out as a grid of buttons, TAG_LINE_COUNT per row, marks the stored
     * selection and opens the panel.
     */
    private void setupTags(View tab) {
        FilterTag tag = (FilterTag) tab.getTag();

        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (tag != null && null != tag.mTags && tag.mTags.size() > 0) {
            int size = tag.mTags.size();
            // Rounds up: 10 items give (10 + 3) / 4 = 3 rows holding 4, 4 and 2 items.
            int lineCount = (size + TAG_LINE_COUNT - 1) / TAG_LINE_COUNT;
            List<FilterTagItem> list = new ArrayList<FilterTagItem>();
            for (int i = 0; i < lineCount; i++) {
                list.clear();
                int start = i * TAG_LINE_COUNT;
                int end = start + TAG_LINE_COUNT;
                if (end > size)
                    end = size;
                // The items are copied into the reused list, which is cleared at the start of each
                // row.
                list.addAll(tag.mTags.subList(start, end));
                View tagView = getTagLine(inflater, tab, mTags, list);
                mTags.addView(tagView);
            }

            int selected = ((Integer) tab.getTag(R.id.filter_widget_tag_selected)).intValue();
            // The flat index splits into a row and a column: selected 5 gives row 1, column 1.
            int lineIndex = (int) (selected / TAG_LINE_COUNT);
            int offset = selected % TAG_LINE_COUNT;

            ViewGroup container = (ViewGroup) mTags.getChildAt(lineIndex);
            if (container != null) {
                View x = container.getChildAt(offset);
                x.setSelected(true);
            }

            showTags(true);
            mMaskLayer.setVisibility(View.VISIBLE);
            mSplit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one horizontal row of exactly TAG_LINE_COUNT buttons; slots with no item stay
     * INVISIBLE, so they still take up space and keep the columns aligned.
     */
    private View getTagLine(LayoutInflater inflater, View tab, ViewGroup container, List<FilterTagItem> tagList) {
        LinearLayout tagContainer = new LinearLayout(getContext());
        tagContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only rows after the first get the top gap.
        if (container.getChildCount() > 0) {
            layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.filter_widget_tag_top_margin);
        }
        tagContainer.setLayoutParams(layoutParams);

        // Counted before this row is added, so it equals the number of rows already built; it
        // becomes the base of each button's flat index.
        int lineCount = container.getChildCount();
        for (int i = 0; i < TAG_LINE_COUNT; i++) {
            Button tagItem = (Button) inflater.inflate(R.layout.filter_widget_tags_item, tagContainer, false);
            layoutParams = (LinearLayout.LayoutParams) tagItem.getLayoutParams();
            if (tagContainer.getChildCount() > 0) {
                layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.filter_widget_tag_left_margin);
                layoutParams.bottomMargin = 2;
            }
            tagItem.setLayoutParams(layoutParams);

            if (i < tagList.size()) {
                FilterTagItem item = tagList.get(i);
                tagItem.setText(item.mName);
                tagItem.setTag(item);
                // For example, the third button of the second row gets 1 * 4 + 2 = 6.
                int index = lineCount * TAG_LINE_COUNT + i;
                tagItem.setTag(R.id.filter_widget_tag_selected, new Integer(index));
                tagItem.setOnClickListener(this);
            } else {
                tagItem.setVisibility(View.INVISIBLE);
            }

            tagContainer.addView(tagItem);
        }

        return tagContainer;
    }

    /**
     * 点击tab, 展开 list
     * 
     * @param tab
     */
    private void onTabClick(View tab) {
        FilterTag tag = (FilterTag) tab.getTag();
        if(isTabOfMoreType(tab)) {
            if(mMoreCallback != null)
                mMoreCallback.onClick();
        }else {
            // Tapping the tab that is already open closes it.
            if (tab.isSelected()) {
                collapseTab(tab);
            } else {
                mCurrentTab = tab;

                int childCount = mTabs.getChildCount();
                // Clears the highlight on every tab so that only the tapped one shows as selected.
                for (int i = 0; i < childCount; i++) {
                    View itemContainer = mTabs.getChildAt(i);
                    if (itemContainer != null) {
                        View item = itemContainer.findViewById(R.id.name);
                        if (item != null) {
                            item.setSelected(false);
                        }
                    }
                }

                tab.setSelected(true);
                // 清除Menu内容
                mTags.removeAllViews();
                // 隐藏Menu
                showTabs(false);
                // 添加整个Menu子项列表
                setupList(tab);
                showTags(true);
                mMaskLayer.setVisibility(View.VISIBLE);
                mSplit.setVisibility(View.VISIBLE);

                // For click type 1 the panel is closed as soon as it opens, but the tab click is
                // still reported.
                if (1 == tag.mClickType) {
                    collapseTab(mCurrentTab);
                }

                if (mListener != null) {
                    mListener.onFilterTabClick(tag);
                }
            }
        }
    }

    private void showTabs(boolean show) {
        mTabs.setVisibility(show ? View.VISIBLE : View.GONE);
        mSeparator.setVisibility(!show ? View.GONE : View.VISIBLE);
    }

    /**
     * Restores the tab row, hides the list, clears its rows and hides the split line and mask;
     * both branches do the same cleanup, so a null tab is accepted.
     */
    private void collapseTab(View tab) {
        showTags(false);
        showTabs(true);

        if (tab != null) {
            tab.setSelected(false);

            mTags.removeAllViews();
            mSplit.setVisibility(View.GONE);
            mMaskLayer.setVisibility(View.GONE);
        } else {
            mTags.removeAllViews();
            mSplit.setVisibility(View.GONE);
            mMaskLayer.setVisibility(View.GONE);
        }

    }

    private void showTags(boolean show) {
        mTagsContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isCollapsed() {
        // The mask is visible only while a panel is open, so its visibility stands for the open
        // state.
        return !(mMaskLayer != null && mMaskLayer.getVisibility() == View.VISIBLE);
    }

    /**
     * 处理点击事件
     * 
     * @param tag
     */
    private void onTagClick(View tag) {
        collapseTab(mCurrentTab);
        if (!tag.isSelected()) {
            int childCount = mTags.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ViewGroup container = (ViewGroup) mTags.getChildAt(i);
                int count = container.getChildCount();
                for (int j = 0; j < count; j++) {
                    container.getChildAt(j).setSelected(false);
                }
            }

            // The button's stored flat index (row * 4 + column) becomes the tab's chosen index.
            int index = ((Integer) tag.getTag(R.id.filter_widget_tag_selected)).intValue();
            mCurrentTab.setTag(R.id.filter_widget_tag_selected, new Integer(index));
            tag.setSelected(true);
            // Refreshes the tab's text from the new index.
            setupTabName(mCurrentTab);

            if (mListener != null) {
                mListener.onFilterTagClick((FilterTagItem) tag.getTag());
            }
            mSelected = getFilterTags();
            notifyListener();
        }
    }

    /**
     * Builds one entry per tab that has an in-range index: the entry copies the type and name and
     * holds only the chosen item. Tabs whose index is out of range are skipped, so the list can be
     * shorter than the tab count. mClickType is not copied.
     */
    private List<FilterTag> getFilterTags() {
        List<FilterTag> list = new ArrayList<FilterTag>();
        int tabCount = mTabs.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            if (mTabs.getChildAt(i) instanceof ViewGroup) {
                ViewGroup container = (ViewGroup) mTabs.getChildAt(i);
                if (container != null) {
                    View view = container.findViewById(R.id.name);
                    FilterTag tag = (FilterTag) view.getTag();
                    int selected = ((Integer) view.getTag(R.id.filter_widget_tag_selected)).intValue();
                    if (tag.mTags != null && tag.mTags.size() > selected && selected >= 0) {
                        FilterTagItem item = tag.mTags.get(selected);
                        FilterTag tagItem = new FilterTag();
                        tagItem.mTagType = tag.mTagType;
                        tagItem.mName = tag.mName;
                        tagItem.mTags = new ArrayList<FilterTagItem>();
                        tagItem.mTags.add(item);
                        tagItem.mSelectedIndex = selected;
                        list.add(tagItem);
                    }
                }
            }
        }

        return list;
    }

    private void notifyListener() {
        if (mListener != null) {
            mListener.onFilterChange(mSelected);
        }
    }

    /**
     * Button is a subclass of TextView, so it has to be checked first, or grid buttons would be
     * treated as tabs.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof Button) {
            onTagClick(v);
        } else if (v instanceof TextView) {
            onTabClick(v);
        }
    }

    /**
     * Replaces the data and rebuilds the tabs; mSelected stays as it is and seeds the new tabs'
     * indexes.
     */
    public void setupData(List<FilterTag> tags) {
        mData = tags;
        setupTabs();
    }

    /**
     * Pairs entries with tabs by order among the ViewGroup children, counted by j; each matched
     * tab takes the entry's mSelectedIndex and shows the name of the entry's first item. Tabs
     * beyond the list's length are left unchanged.
     */
    public void setSelected(List<FilterTag> tags) {
        mSelected = tags;
        if (mTabs != null && tags != null) {
            int count = mTabs.getChildCount();
            int j = 0;
            for (int i = 0; i < count; i++) {
                View view = mTabs.getChildAt(i);
                if (view instanceof ViewGroup) {
                    FilterTag tagItem = null;
                    int selectedIndex = 0;
                    if (tags != null && j < tags.size()) {
                        tagItem = tags.get(j);
                        selectedIndex = tagItem.mSelectedIndex;
                    }

                    TextView tabItem = (TextView) view.findViewById(R.id.name);
                    if (tabItem != null && tagItem != null) {
                        tabItem.setTag(R.id.filter_widget_tag_selected, new Integer(selectedIndex));
                        FilterTagItem item = tagItem.mTags.get(0);
                        tabItem.setText(item.mName);
                    }
                    j++;
                }
            }
        }
    }

    /**
     * Finds the first tab with the same mTagType whose items include one named like the given
     * tag's first item, then stores that item's index and shows its name. It stops at the first
     * match and updates neither mSelected nor the listener.
     */
    public void setSelected(FilterTag tag) {
        if (mTabs != null && tag != null) {
            int count = mTabs.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = mTabs.getChildAt(i);
                if (view instanceof ViewGroup) {
                    TextView tabItem = (TextView) view.findViewById(R.id.name);
                    FilterTag tagItem = (FilterTag) tabItem.getTag();

                    if (tagItem != null && tag.mTags != null && tag.mTags.size() > 0 && tag.mTagType == tagItem.mTagType) {
                        FilterTagItem item = tag.mTags.get(0);
                        for (int j = 0; j < tagItem.mTags.size(); ++j) {
                            FilterTagItem data = tagItem.mTags.get(j);
                            if (data != null && item != null && data.mName.contentEquals(item.mName)) {
                                tabItem.setTag(R.id.filter_widget_tag_selected, new Integer(j));
                                tabItem.setText(item.mName);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    public void setFilterListener(OnFilterListener listener) {
        mListener = listener;
    }

    /**
     * Clearing mCurrentTab means a later mask touch collapses with a null tab, which collapseTab
     * accepts.
     */
    public void collapse() {
        collapseTab(mCurrentTab);
        mCurrentTab = null;
    }

    public static interface MoreTypeClickCallback {
        public void onClick();
    }
}
