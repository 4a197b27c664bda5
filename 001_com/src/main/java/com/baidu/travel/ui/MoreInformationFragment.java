/*
 * Loads extra information about a scene and shows it as a list of tabs, with an optional expert
 * header. The id, parent id and mod given to getInstance travel through the fragment arguments
 * into a MoreInformationData, and this fragment listens to that object. reLoad starts a request,
 * and DataStatusChanged then either fills the list or shows an error tip. mIsFirstLoading,
 * mIsLoading and mIsEmpty outlive the view, so onActivityCreated requests data only the first time
 * and afterwards restores the empty or loading tip. One FriendlyTipsLayout shows the loading,
 * empty, network-error and load-failed states, and it has this fragment as its reload listener.
 */
package com.baidu.travel.ui;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.R;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.MoreInformationData;
import com.baidu.travel.model.SceneTabData;
import com.baidu.travel.model.Tab;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.ui.adapter.MoreInformationAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.widget.UserRecommendLayout;

import java.util.ArrayList;

public class MoreInformationFragment extends Fragment implements LvyouData.DataChangedListener,
        FriendlyTipsLayout.ReLoadListener {

    /**
     * Argument keys shared by getInstance, which writes them, and onCreate, which reads them.
     */
    private static final String INTENT_PARENT_ID = "intent_parent_id";
    private static final String INTENT_SID = "intent_sid";
    private static final String INTENT_MOD = "intent_mod";

    private ListView mListView;
    private ArrayList<Tab> mData;
    private MoreInformationAdapter mAdapter;
    private MoreInformationData mMoreInformationData;
    private FriendlyTipsLayout mFriendlyTipsLayout;
    private SceneTabData mSceneTabData;
    private String mSid;
    private String mParentId;
    private String mMod;

    protected View mHeader = null;
    protected View mFooter = null;

    private boolean mIsLoading = false;
    private boolean mIsEmpty = false;
    /**
     * True until the first reLoad. It lets onActivityCreated tell the first display apart from a
     * view rebuilt after onDestroyView.
     */
    private boolean mIsFirstLoading = true;

    /**
     * The values go into the arguments bundle, so they are restored when the system recreates the
     * fragment.
     */
    public static MoreInformationFragment getInstance(Context context, String sid, String parentId,
            String mod) {

        MoreInformationFragment fragment = new MoreInformationFragment();
        Bundle args = new Bundle();
        args.putString(INTENT_MOD, mod);
        args.putString(INTENT_SID, sid);
        args.putString(INTENT_PARENT_ID, parentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSid = getArguments().getString(INTENT_SID);
            mParentId = getArguments().getString(INTENT_PARENT_ID);
            mMod = getArguments().getString(INTENT_MOD);
        }
        // The list outlives onDestroyView, so it is created only once per fragment instance.
        if (mData == null) {
            mData = new ArrayList<Tab>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            // Any inflation failure returns a null view, and the list and tips fields then keep
            // their earlier values.
            view = inflater.inflate(R.layout.fragment_more_information, null);
            mListView = (ListView) view.findViewById(R.id.info_list);
            mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);
            mFriendlyTipsLayout.setReloadListener(this);
        } catch (Exception e) {
            view = null;
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The data object is kept across view rebuilds. The listener is registered each time the
        // view is built, and removed only in onDestroy.
        if (mMoreInformationData == null) {
            mMoreInformationData = new MoreInformationData(getActivity(), mSid, mParentId, mMod);
        }
        mMoreInformationData.registerDataChangedListener(this);

        // After a view rebuild the header must be added to the new list before setAdapter, because
        // onDestroyView removed it from the old one.
        if (mHeader != null) {
            mListView.addHeaderView(mHeader);
        }

        if (mFooter != null) {
            mListView.addHeaderView(mFooter);
        }

        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
        // 如果界面第一次加载，则立即进行数据请求
        if (mIsFirstLoading) {
            reLoad();
        }
        // 如果已经不是第一次加载（恢复状态），则恢复界面提示状态
        else {
            // Applies only when no tabs are held. An empty result shows the empty page and hides
            // the list, and a request still in flight shows loading. If items exist, the adapter
            // set above shows them.
            if (mData.size() == 0) {
                if (mIsEmpty) {
                    showFriendlyTips(true);
                    mListView.setVisibility(View.GONE);
                } else if (mIsLoading) {
                    mFriendlyTipsLayout.showLoading(true);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter and headers from the old list lets the same header views be added
        // to the new list when the view is rebuilt.
        if (mListView != null) {
            mListView.setAdapter(null);
            // 清理header与footer，防止listview重复addview
            if (mHeader != null) {
                mListView.removeHeaderView(mHeader);
            }
            if (mFooter != null) {
                mListView.removeHeaderView(mFooter);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mMoreInformationData != null) {
            mMoreInformationData.unregisterDataChangedListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void DataStatusChanged(LvyouData.RequestTask task, int result, int id) {
        // Any result ends loading. Success fills the list; any other result shows the
        // network-error or load-failed tip.
        showloading(false);
        mIsLoading = false;
        if (result == LvyouData.DATA_SUCCESS) {
            fillData();
        } else {
            showFriendlyTips(false);
        }

    }

    @Override
    public void reLoad() {
        // Clearing the first-load flag here means later view rebuilds restore state instead of
        // requesting again.
        mIsFirstLoading = false;
        mFriendlyTipsLayout.showLoading(true);
        mIsLoading = true;
        mMoreInformationData.requestData();
    }

    /**
     * Inflates a new footer, appends it to the list and replaces the mFooter reference.
     */
    protected void setTransparentFootView(LayoutInflater inflater) {
        mFooter = inflater.inflate(R.layout.scene_info_list_footer_layout, null);
        mListView.addFooterView(mFooter);
    }

    private void showloading(boolean b) {
        if (mFriendlyTipsLayout != null) {
            mFriendlyTipsLayout.showLoading(b);
        }
    }

    private void showFriendlyTips(boolean emptyPage) {
        if (mFriendlyTipsLayout != null) {
            if (emptyPage) {
                mFriendlyTipsLayout.showEmptyPage();
            } else {
                // Failures are split by connectivity: with no network the network-error tip is
                // shown, otherwise the generic load-failed tip.
                if (!NetClient.isNetworkConnected(getActivity())) {
                    mFriendlyTipsLayout.showNetworkError(true);
                } else {
                    mFriendlyTipsLayout.showLoadFailed(true);
                }
            }
        }
    }

    private void fillData() {
        mSceneTabData = mMoreInformationData.getTabData();
        // No tab data counts as empty. mIsEmpty lets a rebuilt view show the empty page again.
        if (mSceneTabData == null) {
            mIsEmpty = true;
            showFriendlyTips(true);
            return;
        }
        modifyData();

        // The adapter is removed first, so the header and footer changes below happen while no
        // adapter is set.
        mListView.setAdapter(null);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 达人推荐
        if (mSceneTabData.expert_info != null) {
            // Drops the previous expert header so that repeated fills do not leave two of them.
            if (mHeader != null) {
                mListView.removeHeaderView(mHeader);
                mHeader = null;
            }
            mHeader = inflater.inflate(R.layout.item_ugc_own_layout, null);
            UserRecommendLayout view = (UserRecommendLayout) mHeader.findViewById(R.id.user_layout);
            if (view != null) {
                view.bindExpert(getActivity(), mSceneTabData.expert_info,mSid);
                // The expert count fills the placeholder in the experts_number string.
                view.setTitle(String.format(ResUtils.getString(R.string.experts_number),
                        mSceneTabData.expert_info.expertCount));
            }
        }

        if (mHeader != null && mListView != null) {
            // Added with no data object and as not selectable, so tapping the header does not act
            // as a list item click.
            mListView.addHeaderView(mHeader, null, false);
        }

        // 必须放在setAdapter前面
        setTransparentFootView(inflater);

        // Null entries are skipped, and each kept tab is appended to mData, the list the adapter
        // reads.
        if (mSceneTabData.tabs != null && mSceneTabData.tabs.length > 0) {
            for (Tab item : mSceneTabData.tabs) {
                if (item != null) {
                    // Doubling turns text "a", line break, "b" into "a", two line breaks, "b",
                    // which leaves a blank line between paragraphs.
                    if (!TextUtils.isEmpty(item.desc)) {
                        // 将每个换行替换为两个换行
                        item.desc = item.desc.replace("\n", "\n\n");
                    }
                    mData.add(item);
                }
            }
            // A new adapter is set only when tabs exist; otherwise the list stays without an
            // adapter after the reset above.
            mAdapter = new MoreInformationAdapter(getActivity(), mData);
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * With no tabs but a non-empty description, wraps that description in a single tab so the list
     * still shows it. E.g. tabs null and desc "text" becomes a one-element tabs array whose Tab
     * has desc "text".
     */
    private void modifyData() {
        if (mSceneTabData != null) {
            if ((mSceneTabData.tabs == null || mSceneTabData.tabs.length == 0)
                    && !TextUtils.isEmpty(mSceneTabData.desc)) {
                Tab tab = new Tab();
                tab.desc = mSceneTabData.desc;
                mSceneTabData.tabs = new Tab[] { tab };
            }
        }
    }
}
