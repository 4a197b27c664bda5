/*
 * Shows one expert route as a vertical timeline in a ListView, built from a serialized route and a
 * display name passed in the fragment arguments. Lifecycle steps run in order: onCreate reads the
 * arguments, onCreateView inflates both the root and a detached header, onViewCreated finds the
 * list, and onActivityCreated attaches header, footer and adapter. The inner adapter renders one
 * row per path entry, switching on whether the route is a "big line" of Path items or a list of
 * SmallPath items. Scene names and user views store their model object as a view tag, which the
 * two click listeners read to open other activities.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.DarenActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.ExpertRouteList;
import com.baidu.travel.model.ResUserInfo;
import com.baidu.travel.ui.adapter.ListBaseAdapter;
import com.baidu.travel.ui.widget.AutoBreakLineViewGroup;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.WindowControl;
import com.baidu.travel.widget.PlayerRecommendLayout;
import com.baidu.travel.widget.QuotesTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class ExpertRouteDetailFragment extends Fragment {

    private View mHeader;
    private ListView mListView;
    private ExpertRouteList.Route mRoute;
    private String mName;

    /**
     * Packs the route and name into the arguments bundle so Android can rebuild the fragment with
     * the same data; the route must therefore be Serializable.
     */
    public static ExpertRouteDetailFragment newInstance(ExpertRouteList.Route route, String name) {
        ExpertRouteDetailFragment f = new ExpertRouteDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("route", route);
        args.putString("name",name);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // mRoute stays null if there are no arguments, and onActivityCreated reads mRoute
            // directly, so the fragment depends on being created through newInstance.
            mRoute = (ExpertRouteList.Route) bundle.getSerializable("route");
            mName = bundle.getString("name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is inflated with no parent so it can later be added to the ListView as a
        // header view; it is only attached when the route has recommending users.
        mHeader = inflater.inflate(R.layout.activity_route_detail, null);
        return inflater.inflate(R.layout.fragment_expert_route_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.expert_route_list);
        mListView.setSelector(android.R.color.transparent);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PlayerRecommendLayout recommenderLayout = null;
        // The recommender block is filled only for a non-empty rec_user list; its title is
        // formatted from the user count and mName.
        if (mRoute.rec_user != null && mRoute.rec_user.size() > 0) {
            recommenderLayout = (PlayerRecommendLayout) mHeader.findViewById(R.id.player_introduction);
            recommenderLayout.setTitle(getString(R.string.str_route_detail_recommender, mRoute.rec_user.size(),mName));
            recommenderLayout.setData(getActivity(), mRoute.rec_user);
        }
        LayoutInflater mInflater;
        mInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // With or without recommenders the list gets exactly one header and one footer, using the
        // dummy layout wherever the real header is not used.
        View dumpView = mInflater.inflate(R.layout.dummy, null);
        if (recommenderLayout != null) {
            // Headers and footers are added before setAdapter, which ListView requires on older
            // platform versions.
            mListView.addHeaderView(mHeader);
        } else {
            mListView.addHeaderView(mInflater.inflate(R.layout.dummy, null));
        }
        mListView.addFooterView(dumpView);
        MyAdapter adapter;
        // is_bigline equal to 1 selects bigPaths (Path items, counted by duration); any other
        // value selects smallPaths. A null list is replaced by an empty one and written back into
        // mRoute, so the adapter always gets a non-null list.
        if (mRoute.is_bigline == 1) {
            if (null == mRoute.bigPaths) {
                mRoute.bigPaths = new ArrayList<ExpertRouteList.Path>();
            }
            adapter = new MyAdapter(getActivity(), mRoute.bigPaths, true);
        } else {
            if (null == mRoute.smallPaths) {
                mRoute.smallPaths = new ArrayList<ExpertRouteList.SmallPath>();
            }
            adapter = new MyAdapter(getActivity(), mRoute.smallPaths, false);
        }
        mListView.setAdapter(adapter);
    }

    /**
     * Items are typed as Object because the list holds either Path or SmallPath entries; mIsBig
     * controls day numbering, while getView picks the rendering by the runtime type of each item.
     */
    private class MyAdapter extends ListBaseAdapter<Object> {
        private String[] mDayText;
        private boolean mIsBig;

        public MyAdapter(Activity activity, ArrayList aData, boolean isBig) {
            super(activity, aData);
            mIsBig = isBig;
            // Day labels are computed once here, so they do not follow later changes to mData.
            getDayText();
        }

        /**
         * Avatar options show a default stub while loading, round corners with radius 6 and cache
         * images in memory and on disc.
         */
        private DisplayImageOptions mOptionsAvatar = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.avatar_default_bg)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(6))
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .build();

        // Builds the day label of each item; a big-line path may span several days.
        private void getDayText() {
            if (null == mData || mData.size() == 0) {
                mDayText = new String[0];
                return;
            }

            mDayText = new String[mData.size()];
            int dayCurrent = 0;

            for (int position = 0; position < mData.size(); ++position) {
                if (!mIsBig) {
                    // For small paths each row is exactly one day, so position 0 becomes day 1,
                    // position 1 day 2, and so on.
                    mDayText[position] = mContext.getString(R.string.str_route_detail_route_day, position + 1);
                } else {
                    ExpertRouteList.Path path = (ExpertRouteList.Path) mData.get(position);
                    // A duration of 1 or less, including 0 or negative values, counts as a single
                    // day. Example with durations 1, 3, 0: the first row gets day 1 (dayCurrent
                    // 1), the second gets days 2 to 4 (dayCurrent 4), the third gets day 5.
                    if (path.duration <= 1) {
                        ++dayCurrent;
                        mDayText[position] = mContext.getString(R.string.str_route_detail_route_day, dayCurrent);
                    } else {
                        mDayText[position] = mContext.getString(R.string.str_route_detail_route_days, dayCurrent + 1, dayCurrent + path.duration);
                        dayCurrent += path.duration;
                    }
                }
            }
        }

        /**
         * Inflates a new scene label on every call. A null path or empty name yields a
         * single-space placeholder with no click; otherwise the Path becomes the tag only when sid
         * is present, which is what mSceneClickListener casts back.
         */
        private TextView getSceneItem(ExpertRouteList.Path path, ViewGroup parent, boolean showNavi) {
            TextView textView = (TextView) mLayoutInflater.inflate(R.layout.route_detail_layout_scene_item, parent, false);

            if (path == null || SafeUtils.safeStringEmpty(path.sname)) {
                textView.setText(" ");
                textView.setTag(null);
                textView.setOnClickListener(null);
            } else {
                textView.setText(path.sname);
                if (!SafeUtils.safeStringEmpty(path.sid)) {
                    textView.setTag(path);
                    textView.setOnClickListener(mSceneClickListener);
                } else {
                    textView.setOnClickListener(null);
                }
                // showNavi adds the long-distance icon on the left with 5dp spacing; getView
                // passes true for every scene in a small path except the first.
                if (showNavi) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.route_detail_long_distance), null, null, null);
                    int padding = WindowControl.dip2px(mContext, 5.0F);
                    textView.setCompoundDrawablePadding(padding) ;
                }
            }
            return textView;
        }

        /**
         * Returns null for a null user, which callers skip. Empty words or nickname hide their
         * views; the avatar loads from avatar_pic, falls back to the default image when a nickname
         * exists, and is hidden when both are empty.
         */
        private View getUserInfoView(ResUserInfo resUserInfo, ViewGroup parent) {
            if (resUserInfo == null) {
                return null;
            }

            View view = mLayoutInflater.inflate(R.layout.route_detail_layout_users_item, parent, false);
            ImageView avatar = (ImageView) view.findViewById(R.id.user_avatar);
            TextView nickname = (TextView) view.findViewById(R.id.user_nickname);
            QuotesTextView words = (QuotesTextView) view.findViewById(R.id.user_words);

            if (!SafeUtils.safeStringEmpty(resUserInfo.words)) {
                words.setText(resUserInfo.words);
            } else {
                words.setVisibility(View.GONE);
            }

            if (!SafeUtils.safeStringEmpty(resUserInfo.nickname)) {
                nickname.setText(resUserInfo.nickname);
            } else {
                nickname.setVisibility(View.GONE);
            }

            if (!SafeUtils.safeStringEmpty(resUserInfo.avatar_pic)) {
                ImageUtils.displayImage(resUserInfo.avatar_pic, avatar, mOptionsAvatar, 2);
            } else {
                if (!SafeUtils.safeStringEmpty(resUserInfo.nickname)) {
                    avatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default_bg));
                } else {
                    avatar.setVisibility(View.GONE);
                }
            }

            // Clicks are wired only when uid is present, and the tag is the ResUserInfo that
            // mAvatarClickListener checks and reads.
            if (!SafeUtils.safeStringEmpty(resUserInfo.uid)) {
                avatar.setTag(resUserInfo);
                avatar.setOnClickListener(mAvatarClickListener);
                nickname.setTag(resUserInfo);
                nickname.setOnClickListener(mAvatarClickListener);
            }

            return view;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            // A position outside the data range returns null rather than a view.
            if (mData == null || position < 0 || position >= mData.size()) {
                return null;
            }

            Object item = mData.get(position);
            if (item == null) {
                return contentView;
            }

            ItemView itemView = null;
            // Standard view-holder reuse: a row is inflated once and its ItemView is kept in the
            // tag, so recycled rows skip the findViewById lookups.
            if (contentView == null) {
                contentView = mLayoutInflater.inflate(R.layout.route_detail_layout_item, parent, false);
                itemView = new ItemView();
                itemView.day = (TextView) contentView.findViewById(R.id.day_text);
                itemView.sceneContainer = (AutoBreakLineViewGroup) contentView.findViewById(R.id.scene_layout);
                itemView.userContainer = (LinearLayout) contentView.findViewById(R.id.user_layout);
                itemView.line = contentView.findViewById(R.id.divider);
                itemView.lineAbove = contentView.findViewById(R.id.line_above);
                itemView.lineBlow = contentView.findViewById(R.id.line_below);
                itemView.point = (ImageView) contentView.findViewById(R.id.dot);

                contentView.setTag(itemView);
            } else {
                itemView = (ItemView) contentView.getTag();
            }

            if (itemView != null) {
                // Timeline decoration: the first row hides the line above and uses the start dot,
                // the last row hides the line below and makes the divider INVISIBLE so its space
                // stays in the layout.
                itemView.lineAbove.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                itemView.point.setImageDrawable(mContext.getResources().getDrawable(position == 0 ? R.drawable.route_detail_position_start : R.drawable.route_detail_position));
                itemView.lineBlow.setVisibility(position == mData.size() - 1 ? View.GONE : View.VISIBLE);
                itemView.line.setVisibility(position == mData.size() - 1 ? View.INVISIBLE : View.VISIBLE);

                // A recycled row still holds the scenes and users of its previous position, so
                // both containers are emptied before refilling.
                itemView.sceneContainer.removeAllViews();
                itemView.userContainer.removeAllViews();

                // Guards against a position beyond the precomputed labels.
                if (position >= 0 && position < mDayText.length) {
                    itemView.day.setText(mDayText[position]);
                }

                // A SmallPath shows one scene per inner path, or one placeholder when it has none,
                // followed by one view per recommending user.
                if (item instanceof ExpertRouteList.SmallPath) {
                    ExpertRouteList.SmallPath path = (ExpertRouteList.SmallPath) item;
                    if (path.paths != null && path.paths.size() > 0) {
                        for (int i = 0; i < path.paths.size(); ++i) {
                            TextView scene = getSceneItem(path.paths.get(i), itemView.sceneContainer, i != 0);

                            if (scene != null && !SafeUtils.safeStringEmpty((String) scene.getText())) {
                                itemView.sceneContainer.addView(scene);
                            }
                        }
                    } else {
                        itemView.sceneContainer.addView(getSceneItem(null, itemView.sceneContainer, false));
                    }

                    if (path.rec_users != null && path.rec_users.size() > 0) {
                        for (ResUserInfo userInfo : path.rec_users) {
                            View userView = getUserInfoView(userInfo, itemView.userContainer);

                            if (userView != null) {
                                itemView.userContainer.addView(userView);
                            }
                        }

                    }

                } else if (item instanceof ExpertRouteList.Path) {
                    // A Path's abs_desc is shown through a ResUserInfo that carries only words;
                    // with no nickname, avatar or uid, the avatar is hidden and nothing is
                    // clickable, leaving just the quoted text.
                    ExpertRouteList.Path path = (ExpertRouteList.Path) item;
                    if (!SafeUtils.safeStringEmpty(path.abs_desc)) {
                        ResUserInfo userInfo = new ResUserInfo();
                        userInfo.words = path.abs_desc;
                        View v = getUserInfoView(userInfo, itemView.userContainer);
                        if (v != null) {
                            itemView.userContainer.addView(v);
                        }
                    }
                    // Unlike the SmallPath branch, the scene is added even when it is only the
                    // placeholder, and never with the navigation icon.
                    itemView.sceneContainer.addView(getSceneItem(path, itemView.sceneContainer, false));
                }

            }

            return contentView;
        }
    }

    /**
     * Checks the tag type before casting, so views tagged with anything but ResUserInfo are
     * ignored; the tagged uid opens the user's page.
     */
    View.OnClickListener mAvatarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (getActivity() ==  null || v== null || v.getTag() == null || !(v.getTag() instanceof ResUserInfo)) {
                return;
            }
            ResUserInfo userInfo = (ResUserInfo) v.getTag();
            DarenActivity.start(getActivity(), userInfo.uid, null);
        }
    };

    /**
     * Tags on scene labels are set only by getSceneItem and only to a Path with a non-empty sid,
     * which is what makes the cast below hold.
     */
    View.OnClickListener mSceneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                if (v == null || v.getTag() == null || getActivity() == null) {
                    return;
                }
                ExpertRouteList.Path path = (ExpertRouteList.Path) v.getTag();
                if (path != null) {
                    // When scene_layer cannot be parsed, the exception is printed and the layer
                    // stays 0, so the scene still opens.
                    int layer = 0;
                    try{
                        layer = Integer.valueOf(path.scene_layer);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    SceneOverviewActivity.toNewActivity(getActivity(), path.sid, path.parent_sid, path.sname, 20, layer);
                }
        }
    };

    /**
     * Caches the subviews of one row layout so getView can restyle and refill a recycled row
     * directly.
     */
    private static class ItemView {
        public TextView day;
        public AutoBreakLineViewGroup sceneContainer;
        public LinearLayout userContainer;
        public ImageView point;
        public View lineAbove;
        public View lineBlow;
        public View line;
    }
}
