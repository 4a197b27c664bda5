/*
 * Builds the nearby-recommendation module of a local page from a JSON string. It finds the
 * "around" entry in the page's mod_list, parses it into a SurroundRecommendModel, and shows its
 * title, subtitle and cards in a horizontal RecyclerView. The same parse runs at creation from the
 * arguments and later through notifyData, which also updates the adapter and rebinds. bindData
 * hides the whole module when there are no cards. A tap on the title or subtitle opens
 * SurroundRecommendActivity with the cards split by type.
 */
package com.baidu.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.activity.SurroundRecommendActivity;
import com.baidu.travel.model.PoiListModel;
import com.baidu.travel.model.SurroundRecommendModel;
import com.baidu.travel.model.TopSceneList;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 附近推荐 module of the local page: the title of the "around" module and its scene and food
 * cards in a horizontal list (RecommendDataAdapter). A tap on the title opens the nearby page
 * (SurroundRecommendActivity) with the same cards.
 */
public class SurroundRecommendFragment extends Fragment {

    public static final String TAG = SurroundRecommendFragment.class.getSimpleName();

    /**
     * Label of a card by its type: 1 food, 2 scene.
     */
    static SparseArray<String> mRecommendTypeWords = new SparseArray<String>();

    static {
        // Static and filled once when the class loads, so every instance shares these two labels.
        mRecommendTypeWords.put(SurroundRecommendModel.DATA_TYPE_CATER, "美食");
        mRecommendTypeWords.put(SurroundRecommendModel.DATA_TYPE_SCENE, "景点");
    }

    public interface SurroundRecommendFragmentCallBacks {
        /**
         * Told once the module's views are made, with whether there was data to show.
         */
        public void onFragmentHasAddedFinished(boolean result);
    }

    /**
     * Held only in this field and not in the arguments, so a fragment recreated by the framework
     * has none and reports nothing.
     */
    private SurroundRecommendFragmentCallBacks mCallBacks;
    private SurroundRecommendModel mModel;
    private String mSid;

    private View mRoot;
    private TextView mTitle;
    private TextView mSubTitle;
    private RecyclerView mList;
    private RecommendDataAdapter mAdapter;

    /**
     * The bundle holds "data_json", the local page's data (its mod_list holds the "around"
     * module), and "sid", the current city.
     */
    public static SurroundRecommendFragment newInstance(Bundle bundle, SurroundRecommendFragmentCallBacks callBacks) {
        SurroundRecommendFragment fragment = new SurroundRecommendFragment();
        fragment.setArguments(bundle);
        fragment.mCallBacks = callBacks;
        return fragment;
    }

    public SurroundRecommendFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parses here so mModel is ready before onViewCreated builds the adapter; with no
        // arguments both fields stay null.
        readData(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(inflater.getContext());
        mSubTitle = new TextView(inflater.getContext());
        mList = new RecyclerView(inflater.getContext());
        mList.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        root.addView(mTitle);
        root.addView(mSubTitle);
        root.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View.OnClickListener more = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMore();
            }
        };
        mTitle.setOnClickListener(more);
        mSubTitle.setOnClickListener(more);
        mRoot = root;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new RecommendDataAdapter(getActivity(), mModel);
        mList.setAdapter(mAdapter);
        // Binding waits for the adapter, and only this first bind is reported to the callback;
        // notifyData never calls it.
        boolean result = bindData();
        if (mCallBacks != null) {
            mCallBacks.onFragmentHasAddedFinished(result);
        }
    }

    /**
     * Takes a new local-page bundle (same keys as newInstance) and shows its cards.
     */
    public void notifyData(Bundle bundle) {
        if (getArguments() != null && bundle != null) {
            // Merged into the arguments so a recreated fragment parses the newest data rather than
            // the first bundle.
            getArguments().putAll(bundle);
        }
        readData(bundle);
        // Before the view exists only the model changes, and onViewCreated later builds the
        // adapter from it.
        if (mAdapter != null) {
            mAdapter.updateDataSet(mModel);
            bindData();
        }
    }

    private void readData(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // A bundle without these keys sets sid to null and the model to whatever getDatafromJson
        // returns for a null string.
        mSid = bundle.getString("sid");
        mModel = SurroundRecommendModel.getDatafromJson(findAroundJson(bundle.getString("data_json")));
    }

    /**
     * The "around" entry of the page's mod_list, or null.
     */
    private static String findAroundJson(String dataJson) {
        // A null or empty string gives null without any parsing.
        if (StringUtils.isEmpty(dataJson)) {
            return null;
        }
        try {
            JSONArray mods = new JSONObject(dataJson).optJSONArray("mod_list");
            if (mods != null) {
                for (int i = 0; i < mods.length(); i++) {
                    JSONObject mod = mods.optJSONObject(i);
                    // The first entry whose "key" equals SURROUND_KEY_WORD wins; later matches are
                    // ignored and entries that are not objects are skipped.
                    if (mod != null && SurroundRecommendModel.SURROUND_KEY_WORD.equals(mod.optString("key"))) {
                        return mod.toString();
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON is logged and treated like a missing module, so the caller gets null
            // and no exception.
            LogUtil.d(TAG, "around data error: " + e.getMessage());
        }
        return null;
    }

    private boolean bindData() {
        // Visible only with at least one card; a null model or a null or empty list hides the
        // module.
        boolean hasData = mModel != null && mModel.list != null && mModel.list.size() > 0;
        if (mRoot != null) {
            mRoot.setVisibility(hasData ? View.VISIBLE : View.GONE);
            mTitle.setText(mModel != null && mModel.title != null ? mModel.title : "");
            mSubTitle.setText(mModel != null && mModel.sub_title != null ? mModel.sub_title : "");
        }
        return hasData;
    }

    final void openMore() {
        // Nothing opens when there are no cards, which matches the hidden module.
        if (getActivity() == null || mModel == null || mModel.list == null || mModel.list.isEmpty()) {
            return;
        }
        Intent intent = new Intent(getActivity(), SurroundRecommendActivity.class);
        intent.putExtra("sid", mSid);
        // The list goes through getCertainTypeData twice, once with a SceneItem and once with a
        // PoiItem, and each result goes under its own extra.
        intent.putExtra(SurroundRecommendActivity.INTENT_SCENE_ITEMS,
                mModel.getCertainTypeData(mModel.list, new TopSceneList.SceneItem()));
        intent.putExtra(SurroundRecommendActivity.INTENT_POI_ITEMS,
                mModel.getCertainTypeData(mModel.list, new PoiListModel.PoiItem()));
        // The category follows the first card: food starts the page on the food category, and
        // anything else starts it on scenes.
        intent.putExtra(SurroundRecommendActivity.INTENT_CATEGORY_TYPE,
                mModel.list.get(0).type == SurroundRecommendModel.DATA_TYPE_CATER
                        ? SurroundRecommendActivity.CATEGORY_TYPE_CATER : SurroundRecommendActivity.CATEGORY_TYPE_SCENE);
        intent.putExtra(SurroundRecommendActivity.INTENT_SHOWING_TYPE, SurroundRecommendActivity.SHOWING_TYPE_MAP);
        startActivity(intent);
    }
}
