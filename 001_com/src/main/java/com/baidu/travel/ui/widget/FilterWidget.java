/*
 * Builds a filter bar: a row of tabs, one per FilterTag, where tapping a tab opens a scrollable
 * panel listing its FilterTagItem options under a touch-catching mask. setupData feeds setupTabs,
 * which inflates one tab per tag up to the number of footer icons. Each tab's TextView carries its
 * FilterTag as its plain tag and the chosen option's position under R.id.index. A tap flows
 * through onClick to onTabClick, which fills mTags with rows. A row click stores the new position
 * on mCurrentTab, rebuilds the mSelected snapshot with getFilterTags, collapses the panel and
 * reports to the OnFilterListener. The mask, the tab row and the panel are shown and hidden
 * together by onTabClick and collapseTab.
 */
package com.baidu.travel.ui.widget;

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

import com.baidu.travel.R;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.WindowControl;

import java.util.ArrayList;
import java.util.List;

/**
 * One OnClickListener serves both the tab labels and the grid buttons; onClick tells them apart by
 * view class.
 */
public class FilterWidget extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "FilterWidget";
    /**
     * Used to size the tags_l0 panel to eight and a half rows.
     */
    public static final int LIST_MAX_ITEMS = 8;
    public static final int INVALID_INDEX = -1;
    /**
     * Number of buttons per row in the grid built by setupTags, so option position p sits at row p
     * / 4, column p % 4.
     */
    private static final int TAG_LINE_COUNT = 4;

    /**
     * Reference passed to setupData; tabs are built from its leading entries, at most one per
     * footer icon.
     */
    private List<FilterTag> mData;
    private Context mContext;
    private MoreTypeClickCallback mMoreCallback;

    /**
     * Resource reference read from the first FilterWidget styleable attribute. It picks the footer
     * icon array in init, and one value enables the "more" tab behaviour in isTabOfMoreType.
     */
    private int mParentRef;
    /**
     * Holds the option rows of the open panel; it is emptied and refilled every time a tab opens.
     */
    LinearLayout mTags;
    private LinearLayout mTabs;
    private ScrollView mTagsContainer;
    private View mSeparator;
    private View mMaskLayer;
    private View mSplit;

    /**
     * Selection snapshot, one FilterTag per tab with a valid index, as built by getFilterTags or
     * passed to setSelected(List). getTabItem reads it by position.
     */
    List<FilterTag> mSelected;
    /**
     * Tab TextView whose panel is open; set in onTabClick, read by the click handlers, cleared by
     * collapse.
     */
    View mCurrentTab;
    OnFilterListener mListener;
    /**
     * Drawable ids shown on the tabs, one per position; its length caps how many tabs setupTabs
     * creates.
     */
    private int[] mFooterRes;

    /**
     * The default is assigned before reading, so a null attribute set or an absent attribute
     * leaves mParentRef at that default value.
     */
    private void getAttrsValues(Context context, AttributeSet attrs) {
        mParentRef = 2131623964;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FilterWidget);
        if (null != a) {
            mParentRef = a.getResourceId(0, 2131623964);
        }
    }

    /**
     * Each constructor reads the attributes before init, because init chooses its icon set from
     * mParentRef.
     */
    public FilterWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        getAttrsValues(context, attrs);
        init(context);
    }

    /**
     * With no attribute set, mParentRef keeps its default.
     */
    public FilterWidget(Context context) {
        super(context);
        mContext = context;
        getAttrsValues(context, null);
        init(context);
    }

    public FilterWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        getAttrsValues(context, attrs);
        init(context);
    }

    /**
     * A null callback is ignored, so an earlier callback stays in place.
     */
    public void setMoreCallback(MoreTypeClickCallback callback) {
        if (null != callback) {
            this.mMoreCallback = callback;
        }
    }

    /**
     * Inflates filter_layout into this view, loads the tab icon ids, sizes the panel and looks up
     * the child views that the other methods use.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.filter_layout, this, true);

        Resources resources = context.getResources();
        TypedArray array = null;
        // pick the footer icon set according to the parent reference
        if (mParentRef == 2131623964 ||
                mParentRef == 2131623963) {
            array = resources.obtainTypedArray(2131427337);
        } else if (mParentRef == 2131623962) {
            array = resources.obtainTypedArray(2131427338);
        } else if (mParentRef == 2131623965) {
            array = resources.obtainTypedArray(2131427339);
        } else if (mParentRef == 2131623967) {
            array = resources.obtainTypedArray(2131427341);
        } else if (mParentRef == 2131623966) {
            array = resources.obtainTypedArray(2131427340);
        } else {
            // An unknown reference falls back to the same icon array as the default reference.
            array = resources.obtainTypedArray(2131427337);
        }

        // An entry that is not a resource falls back to filter_item_footer, so every slot holds a
        // drawable id.
        final int length = array.length();
        mFooterRes = new int[length];
        for (int i = 0; i < length; i++) {
            mFooterRes[i] = array.getResourceId(i, R.drawable.filter_item_footer);
        }

        // Runs after the inflate because tags_l0 only exists in the inflated tree.
        setTagsContainerOfMaxHeight();
        mTagsContainer = (ScrollView) findViewById(R.id.tags_container);

        mTabs = (LinearLayout) findViewById(R.id.tabs_layout);
        mSeparator = findViewById(R.id.bottom_line);
        mTags = (LinearLayout) findViewById(R.id.tags_line);
        mSplit = findViewById(R.id.split);
        mMaskLayer = findViewById(R.id.mask_layout);
        // Touching the mask closes the open panel and consumes the event, so the touch does not
        // reach the views beneath. collapseTab also copes with a null mCurrentTab.
        mMaskLayer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                collapseTab(mCurrentTab);
                return true;
            }
        });
    }

    /**
     * Example: with filter_item_height at 40 px, the height is (int)(40 * 8.5) = 340 px, which
     * shows eight full rows and half of a ninth. Here LayoutParams resolves to
     * RelativeLayout.LayoutParams, so the cast assumes tags_l0 sits in a RelativeLayout.
     */
    private void setTagsContainerOfMaxHeight() {
        LinearLayout v = (LinearLayout) findViewById(R.id.tags_l0);
        Resources r = getContext().getResources();
        int h = (int) r.getDimension(R.dimen.filter_item_height);
        if (null != v) {
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            if (lp != null) {
                lp.height = (int) (h * (LIST_MAX_ITEMS + 0.5f));
                v.setLayoutParams(lp);
            }
        }
    }

    /**
     * Returns 0 while mFooterRes is unset, in which case setupTabs adds no tabs.
     */
    private int getFooterCounts() {
        int counts = 0;
        if (null != mFooterRes) {
            counts = mFooterRes.length;
        }

        return counts;
    }

    /**
     * Rebuilds the tab row from mData. The loop stops at the smaller of the tag count and the icon
     * count: 5 tags with 4 icons give at most 4 tabs. A tag with a null or empty option list is
     * inflated but not added, so child positions in mTabs can differ from positions in mData.
     */
    private void setupTabs() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mTabs.removeAllViews();

        if (mData != null && mData.size() > 0) {
            int i = 0;
            int size = mData.size();
            int footers = getFooterCounts();
            while (i < size && i < footers) {
                FilterTag tag = mData.get(i);
                if (null != tag) {
                    LogUtil.i(TAG, "name=" + tag.mName + ",type=" + tag.mClickType + ",TagType="
                            + tag.mTagType);
                    View tabItem = getTabItem(inflater, mTabs, tag, i);
                    if (null != tag.mTags && tag.mTags.size() > 0) {
                        mTabs.addView(tabItem);
                    }
                }
                i++;
            }

            // The bottom line is shown only when data exists; an empty list leaves its visibility
            // unchanged.
            mSeparator.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Inflates one tab without attaching it. The label TextView gets the FilterTag as its tag, an
     * icon from the same position, and the initial option index taken from mSelected at that
     * position, or 0. R.id.tag_type holds the position for the last data entry or the last icon
     * slot and -1 otherwise. Example: with 3 tags and 4 icons, position 2 gets tag_type 2.
     */
    private View getTabItem(LayoutInflater inflater, ViewGroup root, FilterTag tag, int position) {
        View layout = inflater.inflate(R.layout.filter_tab_item, root, false);
        final TextView tab = (TextView) layout.findViewById(R.id.tab_text);

        tab.setTag(tag);
        tab.setCompoundDrawablePadding(5);
        if (position < mFooterRes.length) {
            tab.setCompoundDrawablesWithIntrinsicBounds(mFooterRes[position], 0, 0, 0);
        }
        // set selected index.
        int index = 0;
        if (mSelected != null && position < mSelected.size()) {
            FilterTag t = mSelected.get(position);
            index = t.mSelectedIndex;
        }
        tab.setTag(R.id.index, new Integer(index));
        if (position == mData.size() - 1 || position == mFooterRes.length - 1) {
            tab.setTag(R.id.tag_type, position);
        } else {
            tab.setTag(R.id.tag_type, -1);
        }

        tab.setOnClickListener(this);

        // Runs after the index tag is set, because setupTabName reads it to choose the label.
        setupTabName(tab);

        return layout;
    }

    /**
     * Shows the name of the selected option when the stored index falls inside the option list,
     * and otherwise the tab's own name. Because v is the tab_text view, findViewById returns v
     * itself.
     */
    private void setupTabName(View v) {
        if (null != v) {
            int index = (Integer) v.getTag(R.id.index);
            TextView tv = (TextView) v.findViewById(R.id.tab_text);
            FilterTag tag = (FilterTag) v.getTag();
            String name = tag.mName;
            List<FilterTagItem> tags = tag.mTags;
            if (index >= 0 && tags != null && index < tags.size()) {
                FilterTagItem item = tags.get(index);
                name = item.mName;
            }
            tv.setText(name);
        }
    }

    /**
     * Builds a 1 px wide, 16 dp tall vertical separator centred in a LinearLayout.
     */
    @SuppressWarnings("unused")
    private View getTabSplit() {
        TextView split = new TextView(getContext());
        split.setWidth(1);
        split.setHeight(WindowControl.dip2px(getContext(), 16.0f));
        split.setBackgroundResource(R.drawable.separator_vertical);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        split.setLayoutParams(params);
        return split;
    }

    /**
     * Shows or hides the arrow on tabs for which isTabOfMoreType holds. With three or more tabs
     * the arrow's left margin comes from filter_item_arrow_leftmargin; with fewer it comes from
     * filter_item_arrow_leftmargin_two.
     */
    public void setTabViewChecked(boolean isChecked) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            View layout = mTabs.getChildAt(i);
            if (null != layout) {
                TextView tab = (TextView) layout.findViewById(
                        R.id.tab_text);
                if (null != tab) {
                    boolean isMoreType = isTabOfMoreType(tab);
                    if (isMoreType) {
                        ImageView iv = (ImageView) layout
                                .findViewById(
                                R.id.tab_arrow);
                        if (null != iv) {
                            iv.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                            if (isChecked) {
                                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) iv
                                        .getLayoutParams();
                                if (mTabs.getChildCount() >= 3) {
                                    rl.leftMargin = (int) getContext().getResources()
                                            .getDimension(R.dimen.filter_item_arrow_leftmargin);
                                } else {
                                    rl.leftMargin = (int) getContext().getResources().getDimension(
                                            R.dimen.filter_item_arrow_leftmargin_two);
                                }
                                iv.setLayoutParams(rl);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when mParentRef equals one specific reference and the tab's tag_type is not -1,
     * which getTabItem sets for the last tab. A missing tag_type counts as -1.
     */
    private boolean isTabOfMoreType(View tab) {

        boolean isMoreType = (mParentRef == 2131623962)
                && null != tab
                && -1 != (tab.getTag(R.id.tag_type) != null ? (Integer) tab.getTag(R.id.tag_type)
                        : -1);

        return isMoreType;
    }

    /**
     * Fills mTags with one row per option of the tab's FilterTag, highlighting the row at the
     * tab's stored index. The copy of mTags is iterated, and the panel is scrolled to the top so
     * every opened list starts at its first row. Null items are skipped.
     */
    private void setupList(View v) {
        if (null == v || null == v.getTag()) {
            return;
        }

        FilterTag tag = (FilterTag) v.getTag();
        List<FilterTagItem> list = null;
        if (tagsValid(tag)) {
            list = new ArrayList<FilterTagItem>(tag.mTags);
            mTagsContainer.scrollTo(0, 0);

            // select
            int index = ((Integer) v.getTag(R.id.index)).intValue();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                FilterTagItem item = list.get(i);
                if (item == null) {
                    continue;
                }

                View view = getListItem(i, item, index == i);
                mTags.addView(view);
            }
        }
    }

    /**
     * Inflates a row without attaching it. text1 shows the name and text2 is the check mark,
     * visible only when the row is selected. The row keeps its item as its plain tag and its list
     * position under R.id.index.
     */
    private View getListItem(int index, FilterTagItem item, boolean selected) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.filter_list_item, mTags, false);

        TextView text1 = (TextView) view.findViewById(R.id.list_item_text1);
        ImageView text2 = (ImageView) view.findViewById(R.id.list_item_text2);
        text1.setText(item != null ? item.mName : "");
        text1.setSelected(selected);
        text2.setVisibility(selected ? View.VISIBLE : View.GONE);

        view.setOnClickListener(mListItemClick);
        view.setTag(item);
        view.setTag(R.id.index, new Integer(index));

        return view;
    }

    /**
     * Handles a row tap unless the row view is already marked selected. It unmarks the previously
     * chosen row, marks the new one, relabels the current tab and reports the choice.
     */
    private OnClickListener mListItemClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!v.isSelected()) {
                int index = ((Integer) v.getTag(R.id.index)).intValue();
                // This is the current tab's previously stored index, used below as the child
                // position of the old row.
                int useless = ((Integer) mCurrentTab.getTag(R.id.index)).intValue();

                // set current item unselected.
                View oldItem = mTags.getChildAt(useless);
                if (null != oldItem) {
                    oldItem.setSelected(false);
                    TextView old1 = (TextView) oldItem.findViewById(R.id.list_item_text1);
                    ImageView old2 = (ImageView) oldItem.findViewById(R.id.list_item_text2);
                    old1.setSelected(false);
                    old2.setVisibility(View.GONE);
                }

                // update checkbox.
                View item = mTags.getChildAt(index);
                // If no row exists at that position, the tab keeps its current label.
                TextView text = (TextView) mCurrentTab;
                String name = text.getText().toString();
                if (item != null) {
                    item.setSelected(true);
                    TextView text1 = (TextView) item.findViewById(R.id.list_item_text1);
                    ImageView text2 = (ImageView) item.findViewById(R.id.list_item_text2);
                    text1.setSelected(true);
                    text2.setVisibility(View.VISIBLE);

                    name = text1.getText().toString();
                }

                // Storing the index on the tab is what getFilterTags and the next opening of the
                // panel read.
                mCurrentTab.setTag(R.id.index, new Integer(index));
                text.setText(name);

                FilterTagItem tag = (FilterTagItem) v.getTag();
                if (null != mListener && tag != null) {
                    // mIndex is filled in before the callback, so the listener sees the item's
                    // position.
                    tag.mIndex = index;
                    mListener.onFilterTagClick((FilterTagItem) v.getTag());
                }

                // The snapshot must come after the setTag above, or it would still hold the old
                // index. The listener hears onFilterChange after the panel has closed.
                mSelected = getFilterTags();
                collapseTab(mCurrentTab);
                notifyListener();
            }
        }
    };

    private boolean tagsValid(FilterTag tag) {
        return (tag != null && tag.mTags != null && tag.mTags.size() > 0);
    }

    /**
     * Lays out the options as a grid of four buttons per row and selects the stored one. The row
     * count is rounded up: 10 options give (10 + 3) / 4 = 3 rows holding items 0-3, 4-7 and 8-9.
     * subList is reused, but getTagLine reads it before the next clear.
     */
    private void setupTags(View v) {
        FilterTag tag = (FilterTag) v.getTag();
        List<FilterTagItem> list = null;

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (tag != null && tag.mTags != null && tag.mTags.size() > 0) {
            list = tag.mTags;
            int size = list.size();
            int n = TAG_LINE_COUNT;
            int lines = (size + n - 1) / n;
            List<FilterTagItem> subList = new ArrayList<FilterTagItem>();

            for (int i = 0; i < lines; i++) {
                subList.clear();

                int start = i * n;
                int end = start + n;
                end = end > size ? size : end;

                subList.addAll(list.subList(start, end));

                View line = getTagLine(inflater, v, mTags, subList);
                mTags.addView(line);
            }

            // Example: a stored index of 6 selects row 6 / 4 = 1, column 6 % 4 = 2.
            int index = (Integer) v.getTag(R.id.index);
            int l = index / TAG_LINE_COUNT;
            int c = index % TAG_LINE_COUNT;

            ViewGroup vg = (ViewGroup) mTags.getChildAt(l);
            if (vg != null) {
                vg.getChildAt(c).setSelected(true);
            }
            showTags(true);
            mMaskLayer.setVisibility(View.VISIBLE);
            mSplit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one grid row of exactly four buttons. The row's number is the parent's child count,
     * read before the row is added, so a button's index lineIndex * 4 + i equals its item's
     * position in the full list. Rows after the first get a top margin, and buttons after the
     * first get a left margin and a 2 px bottom margin.
     */
    private View getTagLine(LayoutInflater inflater, View v, ViewGroup parent,
            List<FilterTagItem> data) {

        Context context = getContext();
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (parent.getChildCount() > 0) {
            params.topMargin = getResources().getDimensionPixelOffset(
                    R.dimen.filter_tag_item_topMargin);
        }

        line.setLayoutParams(params);

        int lineIndex = parent.getChildCount();
        int n = TAG_LINE_COUNT;
        for (int i = 0; i < n; i++) {
            Button btn = (Button) inflater.inflate(R.layout.filter_tag_item, line, false);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
            if (line.getChildCount() > 0) {
                lp.leftMargin = getResources().getDimensionPixelOffset(
                        R.dimen.filter_tag_item_leftMargin);
                lp.bottomMargin = 2;
            }

            btn.setLayoutParams(lp);

            if (i < data.size()) {
                FilterTagItem item = data.get(i);
                btn.setText(item.mName);
                btn.setTag(item);

                int index = lineIndex * n + i;
                btn.setTag(R.id.index, new Integer(index));
                btn.setOnClickListener(this);
            } else {
                // INVISIBLE rather than GONE keeps the empty slots' space, so the columns of a
                // short last row line up.
                btn.setVisibility(View.INVISIBLE);
            }

            line.addView(btn);
        }

        return line;
    }

    /**
     * Opens the panel for a tab. A "more" tab only calls the callback. A tab that is already open
     * closes instead. Otherwise every tab label is deselected, this one is marked, and the tab row
     * is hidden while the option list, mask and split line are shown.
     */
    private void onTabClick(View v) {
        FilterTag tag = (FilterTag) v.getTag();
        if (isTabOfMoreType(v)) {
            if (null != mMoreCallback) {
                mMoreCallback.onClick();
            }
            return;
        }

        if (v.isSelected()) {
            collapseTab(v);
            return;
        }

        mCurrentTab = v;

        // clear all selection
        int n = mTabs.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = mTabs.getChildAt(i);
            if (child != null) {
                View textView = child.findViewById(R.id.tab_text);
                if (textView != null) {
                    textView.setSelected(false);
                }
            }
        }

        v.setSelected(true);
        mTags.removeAllViews();
        showTabs(false);

        setupList(v);

        showTags(true);
        mMaskLayer.setVisibility(View.VISIBLE);
        mSplit.setVisibility(View.VISIBLE);

        // A click type of 1 closes the panel right after building it, so the tab only reports the
        // click.
        if (1 == tag.mClickType) {
            collapseTab(mCurrentTab);
        }

        // Reported after any immediate collapse, so the listener sees the final state.
        if (mListener != null) {
            mListener.onFilterTabClick(tag);
        }
    }

    /**
     * The tab row and its bottom line are shown and hidden together.
     */
    private void showTabs(boolean flag) {
        mTabs.setVisibility(flag ? View.VISIBLE : View.GONE);
        mSeparator.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the panel, restores the tab row, and clears the rows, split line and mask. A null tab
     * only skips the deselect step.
     */
    final void collapseTab(View tab) {
        showTags(false);
        showTabs(true);

        if (null != tab) {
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

    private void showTags(boolean flag) {
        mTagsContainer.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * The mask is visible exactly while a panel is open, so its visibility stands in for the open
     * state.
     */
    public boolean isCollapsed() {
        if (mMaskLayer == null) {
            return true;
        } else {
            return mMaskLayer.getVisibility() != View.VISIBLE;
        }
    }

    /**
     * Handles a grid button. The panel closes first. An unselected button then has its index
     * stored on mCurrentTab, the tab is relabelled, and the listener gets onFilterTagClick
     * followed by onFilterChange with a fresh snapshot.
     */
    private void onTagClick(View v) {
        collapseTab(mCurrentTab);

        if (!v.isSelected()) {
            // update other selected item
            int count = mTags.getChildCount();
            for (int i = 0; i < count; i++) {
                ViewGroup vg = (ViewGroup) mTags.getChildAt(i);
                for (int j = 0, c = vg.getChildCount(); j < c; j++) {
                    vg.getChildAt(j).setSelected(false);
                }
            }
            // save the selected tag's index
            int index = (Integer) v.getTag(R.id.index);
            mCurrentTab.setTag(R.id.index, new Integer(index));

            // update selected item
            v.setSelected(true);

            setupTabName(mCurrentTab);

            if (null != mListener) {
                mListener.onFilterTagClick((FilterTagItem) v.getTag());
            }

            mSelected = getFilterTags();
            notifyListener();
        }
    }

    /**
     * Builds a new snapshot from the tab row. Each tab with an in-range index yields a FilterTag
     * copying mTagType and mName, with a one-item list holding the chosen option and
     * mSelectedIndex set to the index. Tabs out of range are left out, so the result can be
     * shorter than the tab count. Example: options [A, B, C] with index 1 give mTags [B] and
     * mSelectedIndex 1.
     */
    final List<FilterTag> getFilterTags() {
        List<FilterTag> ret = new ArrayList<FilterTag>();
        int count = mTabs.getChildCount();
        for (int i = 0; i < count; i++) {
            if (mTabs.getChildAt(i) instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) mTabs.getChildAt(i);
                if (vg != null) {
                    View txt = vg.findViewById(R.id.tab_text);
                    FilterTag tag = (FilterTag) txt.getTag();
                    int index = (Integer) txt.getTag(R.id.index);

                    if (tag.mTags != null && tag.mTags.size() > index && index >= 0) {
                        FilterTagItem item = tag.mTags.get(index);

                        FilterTag tt = new FilterTag();
                        tt.mTagType = tag.mTagType;
                        tt.mName = tag.mName;
                        tt.mTags = new ArrayList<FilterTagItem>();
                        tt.mTags.add(item);
                        tt.mSelectedIndex = index;
                        ret.add(tt);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Passes the mSelected list itself, not a copy made here.
     */
    final void notifyListener() {
        if (null != mListener) {
            mListener.onFilterChange(mSelected);
        }
    }

    /**
     * Button is tested first because Button extends TextView; grid buttons go to onTagClick and
     * tab labels to onTabClick.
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
     * Keeps the list reference and rebuilds the tabs. Their initial labels come from whatever
     * mSelected holds at that moment.
     */
    public void setupData(List<FilterTag> list) {
        mData = list;
        setupTabs();
    }

    /**
     * Pairs the n-th tab view with the n-th list entry and expects the snapshot shape from
     * getFilterTags, whose first item is the chosen option. Each matched tab gets that entry's
     * index and label. Tabs beyond the list are untouched: a list of 2 entries with 3 tabs leaves
     * the third tab as it was.
     */
    public void setSelected(List<FilterTag> list) {
        mSelected = list;
        if (null != mTabs && null != list) {
            int count = mTabs.getChildCount();
            int idx = 0;
            for (int i = 0; i < count; i++) {
                View child = mTabs.getChildAt(i);
                if (child instanceof ViewGroup) {
                    FilterTag tag = null;
                    int index = 0;
                    if (list != null && idx < list.size()) {
                        tag = list.get(idx);
                        index = tag.mSelectedIndex;
                    }

                    ViewGroup vg = (ViewGroup) child;
                    TextView text = (TextView) vg.findViewById(R.id.tab_text);
                    if (null != text && null != tag) {
                        text.setTag(R.id.index, new Integer(index));
                        text.setText((tag.mTags.get(0)).mName);
                    }

                    idx++;
                }
            }
        }
    }

    /**
     * Finds the first tab whose mTagType matches and whose options include one with the same name
     * as the given first item. It stores that option's position, sets the label and returns. If
     * nothing matches, nothing changes. Unlike the list form, it leaves mSelected as it is.
     */
    public void setSelected(FilterTag filtertag) {
        if (null != mTabs && null != filtertag) {
            int count = mTabs.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = mTabs.getChildAt(i);
                if (child instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) child;
                    TextView text = (TextView) vg.findViewById(R.id.tab_text);
                    FilterTag tag = (FilterTag)text.getTag();
                    if (null != tag && null != filtertag.mTags && filtertag.mTags.size() > 0) {
                        if (filtertag.mTagType == tag.mTagType) {
                            FilterTagItem item = filtertag.mTags.get(0);
                            for (int j = 0; j < tag.mTags.size(); j++) {
                                FilterTagItem ittag = tag.mTags.get(j);
                                if (null != ittag && null != item) {
                                    if (ittag.mName.contentEquals(item.mName)) {
                                        text.setTag(R.id.index, new Integer(j));
                                        text.setText(item.mName);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null listener is allowed; each call site checks for null.
     */
    public void setFilterListener(OnFilterListener listener) {
        mListener = listener;
    }

    /**
     * Closes any open panel and forgets which tab was open.
     */
    public void collapse() {
        collapseTab(mCurrentTab);
        mCurrentTab = null;
    }

    /**
     * mTagType matches tabs in setSelected(FilterTag), a click type of 1 makes a tab close right
     * after opening, and mSelectedIndex carries the chosen position in snapshots.
     */
    public static class FilterTag {
        public int mTagType;
        public int mClickType;
        public int mSelectedIndex;
        public String mName;
        public List<FilterTagItem> mTags;
    }

    /**
     * mIndex is filled in by the list row handler just before onFilterTagClick.
     */
    public static class FilterTagItem {
        public String mKey; // tag's key
        public String mName; // tag's name
        public int mIndex; // tag's index in the list.
        public Object mData;
    }

    /**
     * Called in place of opening a panel when a tab for which isTabOfMoreType holds is tapped.
     */
    public interface MoreTypeClickCallback {

        public void onClick();
    }

    /**
     * On an option choice, onFilterTagClick comes before onFilterChange; onFilterTabClick follows
     * each panel opening.
     */
    public interface OnFilterListener {
        public void onFilterTagClick(FilterTagItem tag);

        public void onFilterTabClick(FilterTag tag);

        public void onFilterChange(List<FilterTag> tags);
    }

}
