/*
 * Shows a scrollable list of food entries taken from a SceneCate passed in through the fragment
 * arguments. onCreate reads the arguments. onActivityCreated then calls initView, which attaches a
 * footer of article links and a header of expert recommendations when there is data for them.
 * initView also converts the food array into Item rows with getItem and hands them to
 * SnackAdapter. The adapter binds each row, including a horizontal strip of recommended stores.
 * The fragment handles taps on article links and opens an article page. The adapter handles taps
 * on stores, opens the POI detail page and logs statistics. setData swaps in a new category and
 * reruns initView.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.SceneCate;
import com.baidu.travel.model.SceneCate.CatePoi;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.widget.CircularImageView;
import com.baidu.travel.ui.widget.FlowTextHelper;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.WindowControl;
import com.baidu.travel.widget.UserRecommendLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class SnackListFragment extends ListFragment implements OnClickListener {
    private SceneCate mSceneCate;
    String mSid;
    private View mListHeader;
    private View mFootListLayout;
    private UserRecommendLayout mHeaderWidge;
    private boolean mIsOnline = true;
    /**
     * Defaults to true and is overwritten from the "ischina" argument. The adapter passes it on to
     * PoiDetailActivity when a store is tapped.
     */
    boolean mIsChina = true;

    private SnackAdapter mSnackAdapter;
    /**
     * Shared by the row photos, the avatars and the store thumbnails. Each shows the stub drawable
     * while loading and is cached both in memory and on disk.
     */
    DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.stub_img)
            .imageScaleType(ImageScaleType.EXACTLY)
    .cacheOnDisc(true).cacheInMemory(true).build();

    /**
     * The bundle keys must match those read in onCreate exactly, including the lowercase
     * "ischina". The category travels as a Serializable, so it is copied into the arguments rather
     * than shared by reference.
     */
    public static SnackListFragment getInstance(String sid, SceneCate cate, boolean isChina, boolean isOnline) {
        SnackListFragment fragment = new SnackListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sid", sid);
        bundle.putSerializable("cate", cate);
        bundle.putBoolean("isOnline", isOnline);
        bundle.putBoolean("ischina", isChina);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent when the fragment is built with the plain constructor. In that case
        // every field keeps its default.
        if (getArguments() != null) {
            mSid = getArguments().getString("sid");
            mSceneCate = (SceneCate) getArguments().getSerializable("cate");
            // No fallback value is given here, so a missing "isOnline" key yields false. The
            // "ischina" key below falls back to true instead.
            mIsOnline = getArguments().getBoolean("isOnline");
            mIsChina = getArguments().getBoolean("ischina", true);
        }

        // Guarantees a non-null category, because initView dereferences its article, daren_rec and
        // food fields without checking.
        if (mSceneCate == null) mSceneCate = new SceneCate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the source tag on every resume, not only on the first display.
        LvStatistics.getInstance().logSrc(getActivity(), "food_strategy");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Header and footer are inflated once and kept in fields so that initView can attach them
        // to the list later. getListView requires the main layout to contain a ListView with the
        // android list id.
        try {
            mFootListLayout = inflater.inflate(R.layout.attraction_list_foot, null);
            mListHeader = inflater.inflate(R.layout.attraction_list_header, null);
            view = inflater.inflate(R.layout.attraction_list, null);
        } catch (Exception e) {
        }

        // If any inflation throws, the exception is swallowed and null is returned.
        // onActivityCreated then finds no view and skips initView.
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getView() == null) return;

        initView(true);
        // Records one page view per activity creation. setData rebuilds the list without logging
        // this event.
        StatisticsHelper.onEvent("V2_food_page", "\u5fc5\u5403\u7f8e\u98df\u9875\u9762PV");
    }

    /**
     * Replaces the category and rebuilds the header, footer and adapter against the new data.
     */
    public void setData(SceneCate sceneCate) {
        mSceneCate = sceneCate;
        initView(false);
    }

    private void initView(boolean createListTable) {
        // The adapter is detached first because ListView on older platforms only accepts
        // addHeaderView and addFooterView while no adapter is set.
        mSnackAdapter = null;
        getListView().setAdapter(null);
        {
            // The footer is attached only when the category has at least one article.
            if (mFootListLayout != null && mSceneCate.article != null && mSceneCate.article.length > 0) {
                getListView().addFooterView(mFootListLayout);
                LinearLayout layout = (LinearLayout) mFootListLayout.findViewById(R.id.cate_group);
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // Counts the separators still to be added. With three articles i starts at 2, so a
                // line follows the first and the second article but not the third.
                int i = mSceneCate.article.length-1;
                for (SceneCate.Article article: mSceneCate.article) {
                    if (article == null) continue;
                    TextView textView  = (TextView) inflater.inflate(R.layout.attraction_cate_item, null);
                    textView.setText(""+article.title);
                    // The tag carries the article to onClick, which reads its id and title.
                    textView.setTag(article);
                    textView.setOnClickListener(this);
                    layout.addView(textView);
                    if (i-- > 0) layout.addView(inflater.inflate(R.layout.attraction_cate_line, null));
                }
            }
        }

        // The header is added to the list only when there is at least one expert. Otherwise the
        // list has no header at all.
        mHeaderWidge = (UserRecommendLayout)mListHeader.findViewById(R.id.header_recommend_layout);
        if (mSceneCate.daren_rec != null && mSceneCate.daren_rec.expertCount > 0) {
            mHeaderWidge.setVisibility(View.VISIBLE);
            mHeaderWidge.setTitle(String.format(getResources().getString(R.string.attrac_list_rec_nums),mSceneCate.daren_rec.expertCount ));
            mHeaderWidge.bindExpert(getActivity(), mSceneCate.daren_rec, mSid);
            getListView().addHeaderView(mListHeader);
        }
        // A transparent selector suppresses the pressed highlight on rows.
        getListView().setSelector(android.R.color.transparent);
        getListView().setDivider(getResources().getDrawable(R.drawable.attraction_cate_divider));
        // A null food array becomes an empty Item array, so the adapter always receives a non-null
        // list.
        mSnackAdapter = new SnackAdapter(getActivity(), getItem(mSceneCate.food));
        getListView().setAdapter(mSnackAdapter);
    }

    @Override
    public void onDestroyView() {
        // getView is non-null only if onCreateView succeeded. The kept footer is removed here so
        // that it has no parent when a recreated view attaches it again.
        if (getView() != null) {
            getListView().setAdapter(null);
            if (mFootListLayout != null) getListView().removeFooterView(mFootListLayout);
        }
        super.onDestroyView();
    }

    /**
     * Caches the child views of one row in the row's tag, so recycled rows skip repeated
     * findViewById calls.
     */
    class ViewHolder {
        TextView titleView;
        TextView contentView;
        private TextView contentViewShort;
        ImageView picView;
        View recommendView;
        LinearLayout recommendStoreContainer;
        TextView tag;
        TextView rec_tv;
        CircularImageView user_iv;
        TextView user_tv;
        TextView daren_view;
    }

    /**
     * Flattened row data built by getItem. The avatar, nickname and words fields stay null unless
     * the recommending user has non-empty words.
     */
    class Item {
        String key;
        String desc;
        String pic_url;
        SceneCate.CatePoi[] stores;
        String[] tags;
        int rec_count;
        String avatar_pic;
        String nickname;
        String words;
    }

    @Override
    public void onClick(View v) {
        // Only article links carry an Article tag. Store taps are handled by the adapter's own
        // listener.
        if (v.getTag() instanceof SceneCate.Article) {
            SceneCate.Article article = (SceneCate.Article) v.getTag();
            RaiderArticleActivity.gotoRaiderArticle(getActivity(), mSid, article.article_id, article.title);
        }
    }

    /**
     * Builds one Item per snack, in the same order, so two snacks give two items and a null list
     * gives an empty array. stores is copied only when non-null and otherwise stays null.
     */
    public Item[] getItem(SceneCate.Snack[] list) {
        Item[] result;

        if (list == null) result = new Item[0];
        else {
            result = new Item[list.length];
            int i = 0;
            for (SceneCate.Snack snack: list) {
                Item item = new Item();
                item.key = snack.key;
                item.desc = snack.desc;
                item.pic_url = snack.pic_url;
                if (snack.stores != null) item.stores = snack.stores;
                item.tags = snack.hot_tags;
                item.rec_count = snack.rec_count;
                // Non-empty words gate the whole user block. The adapter later decides from words
                // alone whether to show the avatar and the quote.
                if (snack.rec_user != null && !TextUtils.isEmpty(snack.rec_user.words)) {
                    item.avatar_pic = snack.rec_user.avatar_pic;
                    item.nickname = snack.rec_user.nickname;
                    item.words = snack.rec_user.words;
                }
                result[i++] = item;
            }
        }
        return result;
    }

    private class SnackAdapter extends ArrayAdapter<SnackListFragment.Item>
    implements OnClickListener {
        /**
         * Holds the last bound position and starts at -1. Store exposure is logged only when a row
         * binds at a position past the previous one. For example, binding 0, 1 and then 2 logs
         * three times, but scrolling back to 1 logs nothing.
         */
        private int mPositionShowed;
        private Context mContext;

        public SnackAdapter(Context context, Item[] items) {
            // Passes -1 as the layout resource because getView is overridden and never uses
            // ArrayAdapter's default inflation.
            super(getActivity(), -1, items);
            mContext = context;
            mPositionShowed = -1;
        }

        /**
         * Replaces the contents in place. clear and add notify the list of the change.
         */
        public void setData(Item[] items) {
            clear();
            if (items != null) {
                for (Item item: items) add(item);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A new row and holder are built only when there is no recycled view. Recycled views
            // already carry their holder in the tag.
            if (convertView == null) {
                try {
                    view = LayoutInflater.from(getContext())
                            .inflate(R.layout.attraction_item, null);
                } catch (Exception e) {
                    // On an inflation failure a bare View without a holder is returned, so this
                    // row shows nothing.
                    return new View(getContext());
                }
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.picView = (ImageView) view.findViewById(R.id.photo);
                viewHolder.titleView = (TextView) view.findViewById(R.id.name);
                viewHolder.contentView = (TextView) view.findViewById(R.id.contentFull);
                viewHolder.tag = (TextView)view.findViewById(R.id.cate_tag);
                viewHolder.recommendView =  view.findViewById(R.id.recommend_layout);
                viewHolder.recommendStoreContainer = (LinearLayout) view.findViewById(R.id.recommendStoreContainer);
                viewHolder.rec_tv = (TextView)view.findViewById(R.id.rec_tv);
                viewHolder.user_iv = (CircularImageView)view.findViewById(R.id.user_iv);
                viewHolder.user_tv = (TextView)view.findViewById(R.id.user_tv);
                viewHolder.daren_view = (TextView)view.findViewById(R.id.daren_view);
                view.setTag(viewHolder);
            }

            ViewHolder holder = (ViewHolder) view.getTag();
            Item item = getItem(position);
            holder.titleView.setText(item.key);
            // Only the first hot tag is shown. A missing or empty tag array hides the tag view.
            if (item.tags != null && item.tags.length > 0) {
                holder.tag.setText(item.tags[0]);
                holder.tag.setVisibility(View.VISIBLE);
            } else holder.tag.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.pic_url))
            {
                ImageUtils.displayImage(item.pic_url, holder.picView, mOptions, 5);

            } else  holder.picView.setImageResource(R.drawable.stub_img);
            if (item.rec_count > 0) {
                holder.rec_tv.setText(String.format(getResources().getString(R.string.attrac_list_rec_nums),item.rec_count));
                holder.rec_tv.setVisibility(View.VISIBLE);
            } else {
                holder.rec_tv.setVisibility(View.GONE);
            }


            // The avatar and nickname appear only when the item has recommendation words.
            if (!TextUtils.isEmpty(item.words)) {
                ImageUtils.displayImage(item.avatar_pic,holder.user_iv, mOptions, 2);
                holder.user_tv.setText(item.nickname);
                holder.user_iv.setVisibility(View.VISIBLE);
                holder.user_tv.setVisibility(View.VISIBLE);
            } else {
                holder.user_iv.setVisibility(View.GONE);
                holder.user_tv.setVisibility(View.GONE);
            }
            // Two spans are derived from the photo width. With a width of 80 and a margin of 10,
            // spanLeft is 90 and spanRight is 80.
            float margin =  getResources().getDimension(R.dimen.attrac_list_margin);
            int spanLeft = (int)(getResources().getDimension(R.dimen.attrac_list_photo_width) + margin);
            int spanRight = (int)getResources().getDimension(R.dimen.attrac_list_photo_width);

            int spanLeft2 = (int)(getResources().getDimension(R.dimen.attrac_list_photo_width) - 2*margin);

            // Depends on the user block above already being set for this item. A visible avatar
            // switches the row from the description to the quoted words.
            if (holder.user_iv.getVisibility() == View.VISIBLE) {
                holder.contentView.setVisibility(View.GONE);
                holder.daren_view.setVisibility(View.VISIBLE);
            } else {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.daren_view.setVisibility(View.GONE);
            }
            // Both texts are set whatever their visibility, so a recycled row never keeps text
            // from its previous item. Line breaks are removed from the description before the HTML
            // is parsed.
            holder.contentView.setText(Html.fromHtml(item.desc.replace("\n", "")));
            // Wraps the user's words in grey quotation marks.
            holder.daren_view.setText(Html.fromHtml("<font color='#D3D4D4'>“ </font>" + item.words + "<font color='#D3D4D4'>”</font>"));

            // The description and the quote get the same span values. The quote call also passes
            // the nickname view.
            FlowTextHelper.tryFlowText(spanRight,
                    spanLeft, null, holder.contentView, getActivity().getWindowManager().getDefaultDisplay());

            FlowTextHelper.tryFlowText(spanRight,spanLeft, holder.user_tv, holder.daren_view, getActivity().getWindowManager().getDefaultDisplay());

            // The store strip is emptied before it is refilled, because a recycled row may still
            // hold store views from another item.
            if (item.stores != null && item.stores.length > 0) {
                holder.recommendStoreContainer.removeAllViews();
                setReccommend(item.stores, holder.recommendStoreContainer);
                holder.recommendView.setVisibility(View.VISIBLE);
                // Reports the number of stores shown in this row as the event value.
                if (mPositionShowed < position)
                    StatisticsHelper.onEvent(getActivity(), "V2_food_page", "\u5fc5\u5403\u7f8e\u98df\u4e0b\u65b9\u63a8\u8350\u9910\u9986\u5c55\u73b0\u91cf", item.stores.length);
            } else {
                holder.recommendView.setVisibility(View.GONE);
                holder.recommendStoreContainer.removeAllViews();
            }

            // Updated after every bind, including backward scrolls, which is why scrolling up
            // suppresses logging until the list moves past this position again.
            mPositionShowed = position;
            return view;
        }

        /**
         * Inflates one view per store and appends it to the strip in array order. Each tappable
         * area is tagged with its CatePoi, and the adapter is set as its listener.
         */
        private void setReccommend(CatePoi[] catePois, LinearLayout layout) {
            CatePoi poi;
            for (int i = 0; i < catePois.length; i++) {
                poi = catePois[i];
                LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View item = layoutInflater.inflate(R.layout.raider_list_recommend_item, null);
                ImageView picView = (ImageView)item.findViewById(R.id.reccommend_item_iv);
                TextView titleView = (TextView)item.findViewById(R.id.reccommend_item_title);
                View clickView = item.findViewById(R.id.recommend_poi_layout);
                TextView rec_tv = (TextView)item.findViewById(R.id.rec_tv);
                TextView price_tv = (TextView)item.findViewById(R.id.price_tv);
                // Every store after the first gets a 10dp left margin, which spaces the items in
                // the horizontal strip.
                if (i > 0) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(WindowControl.dip2px(mContext, 10.0F), 0, 0, 0);
                    item.setLayoutParams(lp);
                }


                if (!TextUtils.isEmpty(poi.pic_url))
                    ImageUtils.displayImage(poi.pic_url,picView, mOptions, 5);
                else {
                    picView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.stub_img_s));
                }
                if (poi.rec_count > 0) {
                    rec_tv.setVisibility(View.VISIBLE);
                    rec_tv.setText(String.format(getResources().getString(R.string.attrac_list_rec_nums),poi.rec_count));
                } else
                    rec_tv.setVisibility(View.GONE);

                // The price view is hidden when SafeUtils reports the price as empty. Otherwise
                // the price is shown with a currency sign and a suffix in two colors.
                if (SafeUtils.safeStringEmpty(poi.price)) {
                    price_tv.setVisibility(View.GONE);
                } else {
                    price_tv.setText(Html.fromHtml("<font color='#eb5015'>￥"+poi.price+"</font><font color='#919a9e'> 起</font>"));
                    price_tv.setVisibility(View.VISIBLE);
                }

                titleView.setText(poi.name);
                clickView.setTag(poi);
                clickView.setOnClickListener(this);
                layout.addView(item);
            }
        }

        @Override
        public void onClick(View v) {
            // Ignores any view without a CatePoi tag, so only the store areas set up in
            // setReccommend open a detail page.
            if (v ==  null || v.getTag() == null || !(v.getTag() instanceof CatePoi)) return;
            CatePoi attraction = (CatePoi) v.getTag();
            // Opens the store's detail page with its poid, the scene id and the region flag, then
            // logs a click event and a detail page view.
            PoiDetailActivity.startPoiActivity(getActivity(), null, attraction.poid, mSid, mIsChina);
            StatisticsHelper.onEvent(getActivity(), "V2_food_page", "\u5fc5\u5403\u7f8e\u98df\u4e0b\u65b9\u63a8\u8350\u9910\u9986\u70b9\u51fb\u91cf");
            StatisticsHelper.onEvent("V2_food_page", "\u9910\u9986\u8be6\u60c5\u9875PV");
        }
    }
}
