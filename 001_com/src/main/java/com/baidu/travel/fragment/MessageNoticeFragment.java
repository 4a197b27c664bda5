package com.baidu.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.LiveImageDetailActivity;
import com.baidu.travel.activity.LiveTextDetailActivity;
import com.baidu.travel.activity.MallWebViewActivity;
import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.activity.ReplyListActivity;
import com.baidu.travel.activity.TravelFansAndFollowActivity;
import com.baidu.travel.activity.TravelMainActivity;
import com.baidu.travel.activity.WebViewPromotionActivity;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.ServerMessageData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.Notice;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.response.Response;
import com.baidu.travel.net.response.ServerMessageResponse;
import com.baidu.travel.receiver.ServerMessageReceiver;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.NoteDetailActivity;
import com.baidu.travel.ui.PictureAlbumDetailActivity;
import com.baidu.travel.ui.adapter.MessageNoticeAdapter;
import com.baidu.travel.ui.widget.AutoLoadMoreListView;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.SafeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class MessageNoticeFragment extends Fragment implements
        OnItemClickListener, IMessageFragment {
    public static final String TAG = MessageNoticeFragment.class
            .getSimpleName();

    private AutoLoadMoreListView mListNotice;
    private FriendlyTipsLayout mFriendlyTipsLayout;

    // 每页数据数量15条
    private int mPn = 0;
    private ArrayList<Notice> mNotices;
    ServerMessageResponse mServerMessageResponse;
    private int mNoticeTotal;

    private View mHeader;

    private MessageNoticeAdapter mNoticeAdapter;

    DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.recommend_user_portrait)
            .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
            .cacheInMemory(true).build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_center_tab_2,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.tips);

        mHeader = View.inflate(getActivity(), R.layout.message_new_fans, null);
        mHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TravelFansAndFollowActivity.start(getActivity(),
                        UserCenterManager.getUserId(getActivity()), false);
            }
        });

        mListNotice = (AutoLoadMoreListView) view
                .findViewById(R.id.listview_notice);

        View text = View.inflate(getActivity(),
                R.layout.alert_notice_text_content, null);
        mListNotice.addHeaderView(text);

        mListNotice
                .setOnLoadMoreListener(new AutoLoadMoreListView.OnLoadMoreListener() {

                    @Override
                    public void loadmore() {
                        if (HttpUtils.isNetworkConnected()) {
                            loadMoreNotices();
                        } else {
                            DialogUtils.showNetworkErrorInfo(getActivity(),
                                    true);
                        }
                    }
                });

        mNotices = new ArrayList<Notice>();
        mNoticeAdapter = new MessageNoticeAdapter(getActivity(), mNotices);

        mListNotice.setAdapter(mNoticeAdapter);
        mListNotice.setOnItemClickListener(this);

        refreshNotices();
    }

    @Override
    public void onDestroyView() {
        mFriendlyTipsLayout = null;
        mListNotice = null;
        super.onDestroyView();
    }

    final void refreshNotices() {
        boolean isLogined = UserCenterManager.getInstance(getActivity())
                .isLogin();
        if (!isLogined) {
            showErrorPage(true);
        } else {
            showErrorPage(false);
            if (!NetClient.isNetworkConnected()) {
                showErrorPage(true);
            } else {
                mPn = 0;
                mListNotice.setSelection(0);
                getNotice(mPn);
            }
        }
    }

    private void showEmpty(boolean show) {
        if (show) {
            mListNotice.setVisibility(View.GONE);
            mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE, "暂无通知");
        } else {
            mFriendlyTipsLayout.hideTip();
            mListNotice.setVisibility(View.VISIBLE);
        }
    }

    private void showErrorPage(boolean show) {
        if (show) {
            mListNotice.setVisibility(View.GONE);
            mFriendlyTipsLayout.setReloadListener(new ReLoadListener() {

                @Override
                public void reLoad() {
                    refreshNotices();
                }
            });

            mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);

        } else {
            mFriendlyTipsLayout.hideTip();
            mListNotice.setVisibility(View.VISIBLE);
        }
    }

    final void loadMoreNotices() {
        mPn = (mNotices == null) ? 0 : mPn + 15;
        getNotice(mPn);
    }

    private void showLoading(boolean show) {
        if (mFriendlyTipsLayout != null) {
            mFriendlyTipsLayout.showLoading(show);
        }
    }

    /**
     * 刷新通知列表
     * 
     * @param blnComplete 是否为重新加载第一页
     */

    final void refreshNoticeList(boolean blnComplete) {
        if (mNotices == null || mNoticeAdapter == null
                || mListNotice == null) {
            return;
        }

        showLoading(false);
        boolean isError = Response.isBadResponse(mServerMessageResponse);
        if (!isError) {
            if (mServerMessageResponse.message_list != null
                    && mServerMessageResponse.message_list.size() > 0) {
                mNoticeTotal = mServerMessageResponse.notice_total;
                if (blnComplete) {
                    mListNotice.setAdapter(null);

                    if (mHeader != null) {
                        mListNotice.removeHeaderView(mHeader);
                        mHeader = null;
                    }

                    boolean showHeader = false;

                    if (mServerMessageResponse.added_fans_count > 0) {
                        mHeader = View.inflate(getActivity(),
                                R.layout.message_new_fans, null);
                        mHeader.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                TravelFansAndFollowActivity.start(getActivity(),
                                        UserCenterManager
                                                .getUserId(getActivity()),
                                        false);
                            }
                        });

                        showHeader = true;

                        ImageView avatar = (ImageView) mHeader
                                .findViewById(R.id.user_pic);

                        if (!SafeUtils
                                .safeStringEmpty(mServerMessageResponse.new_fans_avatar_pic)) {
                            ImageUtils.displayImage(
                                    mServerMessageResponse.new_fans_avatar_pic,
                                    avatar, mOptions, 2);
                        } else {
                            avatar.setImageResource(R.drawable.recommend_user_portrait);
                        }

                        TextView fansCount = (TextView) mHeader
                                .findViewById(R.id.fans_count);

                        fansCount.setText("" + mServerMessageResponse.added_fans_count);

                        mHeader.setVisibility(View.VISIBLE);

                    } else {
                        mHeader = null;
                    }

                    if (showHeader) {
                        mListNotice.addHeaderView(mHeader);
                    }

                    mNotices.clear();
                    mNotices.addAll(mServerMessageResponse.message_list);

                    mListNotice.setAdapter(mNoticeAdapter);
                    mListNotice.setSelection(0);

                } else {
                    mNotices.addAll(mServerMessageResponse.message_list);
                    mNoticeAdapter.notifyDataSetChanged();
                }
            }
        }

        if (mNotices.size() == 0) {
            if (isError) {
                showErrorPage(true);
            } else {
                showEmpty(true);
            }
        } else {
            if (mPn < mNoticeTotal) {
                mListNotice.loadMoreComplete(!isError);
            } else {
                mListNotice.reachDataEnd();
            }
        }

    }

    private void getNotice(final int pn) {
        if (pn == 0) {
            showLoading(true);
        }

        final ServerMessageData data = new ServerMessageData(getActivity(), TAG, 0);
        
        data.setPn(pn);

        data.registerDataChangedListener(new DataChangedListener() {

            @Override
            public void DataStatusChanged(RequestTask task, int status,
                    int percent) {

                mServerMessageResponse = data.getResponse();

                if (mServerMessageResponse != null && mServerMessageResponse.errno == 0) {
                    ServerMessageReceiver.cancelNotification(getActivity(), 1);
                }

                if (pn > 0 && pn == mPn
                        && Response.isBadResponse(mServerMessageResponse)) {
                    mPn = pn - 15;
                }

                refreshNoticeList(pn == 0);
            }
        });

        data.requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        StatisticsHelper.onEvent("V4_message", "【消息中心】通知消息点击量");
        if (mNotices != null && id >= 0 && id < mNotices.size()) {
            Notice message = mNotices.get((int) id);
            if (message != null) {
                switch (message.type) {
                    case 33:
                    case 34:
                    case 114: {
                        Bundle noteBundle = new Bundle();
                        noteBundle.putString("nid", message.nid);
                        noteBundle.putString("nsource",
                                "message");
                        Intent noteIntent = new Intent(getActivity(),
                                NoteDetailActivity.class);
                        noteIntent.putExtras(noteBundle);
                        startActivity(noteIntent);
                        break;
                    }
                    case 35:
                    case 111:
                    case 113:
                        PictureAlbumDetailActivity.start(getActivity(),
                                message.ptid, message.title, message.cover_url,
                                UserCenterManager.getUserId(getActivity()),
                                UserCenterManager.getUserName(getActivity()),
                                UserCenterManager.getUserPicUrl(getActivity()),
                                message.min_date, message.pic_day_count);
                        break;
                    case 36:
                        if (SafeUtils.safeStringEmpty(message.uid)) {
                            break;
                        }
                        TravelMainActivity.startTravelMainActivity(
                                getActivity(), message.uid);
                        break;
                    case 112:
                        if (SafeUtils.safeStringEmpty(message.pic_url)) {
                            LiveTextDetailActivity.startActivity(getActivity(),
                                    message.remark_id,
                                    1);
                        } else {
                            LiveImageDetailActivity.start(getActivity(),
                                    message.remark_id,
                                    1);
                        }
                        break;
                    case 31:
                        if (message.is_mall_order == 1) {
                            MallWebViewActivity.startActivityMyExchange(getActivity());
                        } else {
                            if (!SafeUtils.safeStringEmpty(message.url)) {
                                WebViewPromotionActivity.start(getActivity(), message.url, null);
                            }
                        }
                        
                        break;
                    case 122:
                    case 123:
                        String myId = UserCenterManager.getUserId(getActivity());
                        PlanDetailActivity.startPlanDetailActivity(getActivity(), message.pl_id, myId);
                        break;
                    case 151:
                        String cardId = message.card_id;
                        
                        if (!SafeUtils.safeStringEmpty(cardId)) {
                            ReplyListActivity.startActivity(getActivity(), 6, cardId, null, null);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        refreshNotices();
    }
}
