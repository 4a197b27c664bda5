package com.baidu.travel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.baidu.travel.R;
import com.baidu.travel.data.MarkMessageReadData;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserCenterManager.IUserInfoChangedListener;
import com.baidu.travel.receiver.ChannelMessageReceiver;
import com.baidu.travel.statistics.StatisticsHelper;

/**
 * 消息中心
 */
public class MessageFragment extends TopTabNoTitleFragment implements
        OnClickListener, IUserInfoChangedListener {
    public static final String TAG = MessageFragment.class.getSimpleName();

    public static final int TAB_COUNT = 3;
    public static final int TAB_REPLY = 0;
    public static final int TAB_NOTICE = 1;
    public static final int TAB_PUSH = 2;

    public static final String INTENT_MESSAGE_TAB = "message_tab";

    private TabsPagerAdapter mAdapter;

    private View mNoticeMarkView;
    private View mPushMarkView;

    private int mInitialTab = 0;

    private boolean mShowPosition1 = false;
    private boolean mShowPosition2 = false;

    public static class TabsPagerAdapter extends FragmentStatePagerAdapter {
        private MessageNoticeFragment mNoticeFragment = null;
        private MessageReplyFragment mReplyFragment = null;
        private MessagePushFragment mPushFragment = null;

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case TAB_REPLY:
                    return "消息";
                case TAB_NOTICE:
                    return "通知";
                case TAB_PUSH:
                    return "广播";
                default:
                    return "消息";
            }
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            switch (i) {
                case TAB_REPLY:
                    if (mReplyFragment == null) {
                        mReplyFragment = new MessageReplyFragment();
                    }
                    fragment = mReplyFragment;
                    break;
                case TAB_NOTICE:
                    if (mNoticeFragment == null) {
                        mNoticeFragment = new MessageNoticeFragment();
                    }
                    fragment = mNoticeFragment;
                    break;
                case TAB_PUSH:
                    if (mPushFragment == null) {
                        mPushFragment = new MessagePushFragment();
                    }
                    fragment = mPushFragment;
                    break;
                default:
                    if (mReplyFragment == null) {
                        mReplyFragment = new MessageReplyFragment();
                    }
                    fragment = mReplyFragment;
                    break;
            }

            return fragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new TabsPagerAdapter(getChildFragmentManager());

        enableTabs(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            int tab = bundle.getInt(INTENT_MESSAGE_TAB);
            mInitialTab = (tab > TAB_PUSH || tab < TAB_REPLY ? TAB_REPLY : tab);
        }

        UserCenterManager.getInstance(getActivity()).addUserChangedListener(
                this);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        if (position == TAB_NOTICE) {
            if (!mShowPosition1) {
                StatisticsHelper.onEvent("MessageCenter", "【消息中心】广播消息列表PV");
                mShowPosition1 = true;
            }

            mNoticeMarkView.setVisibility(View.INVISIBLE);

            int newMessage = UserCenterManager.getInstance(getActivity())
                    .getNewMessageCount();
            if (newMessage > 0) {
                MarkMessageReadData data = new MarkMessageReadData(
                        getActivity());
                data.requestData();
            }
        } else if (position == TAB_PUSH) {
            if (!mShowPosition2) {
                StatisticsHelper.onEvent("MessageCenter", "【消息中心】推送消息列表PV");
                mShowPosition2 = true;
            }

            mPushMarkView.setVisibility(View.INVISIBLE);

            ChannelMessageReceiver.setUnreadCount(getActivity(), 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_message_center, container,
                false);

        return v;
    }

    @Override
    public void onViewCreated(View v,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        ImageButton btnRefresh = (ImageButton) v
                .findViewById(R.id.refresh_page);

        mNoticeMarkView = v.findViewById(R.id.msg_center_tab_2_mark);

        mNoticeMarkView.setVisibility(UserCenterManager.getInstance(
                getActivity()).getNewMessageCount() > 0 ? View.VISIBLE
                : View.INVISIBLE);

        mPushMarkView = v.findViewById(R.id.msg_center_tab_3_mark);

        mPushMarkView
                .setVisibility((ChannelMessageReceiver
                        .getUnreadCount(getActivity()) > 0 ? View.VISIBLE
                        : View.INVISIBLE));

        btnRefresh.setOnClickListener(this);

        setAdapter(mAdapter);

        setCurrentItem(mInitialTab);

        mViewPager.setOffscreenPageLimit(2);

        setTitle(R.string.mymessage);
    }

    @Override
    public void onUserInfoChanged(int changeType, Bundle bundle) {
        // 3: new message count changed
        if (changeType == 3) {
            if (mNoticeMarkView != null) {
                mNoticeMarkView.setVisibility(UserCenterManager.getInstance(
                        getActivity()).getNewMessageCount() > 0 ? View.VISIBLE
                        : View.INVISIBLE);
            }
        }
    }

    public boolean onBackPressed() {
        if (getCurrentItem() == 0) {
            Fragment f = mAdapter.getItem(TAB_REPLY);
            if (f != null && (f instanceof MessageReplyFragment)) {
                MessageReplyFragment reply = (MessageReplyFragment) f;
                if (reply.onBackPressed()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.refresh_page) {
                int position = getCurrentItem();
                Fragment fragment = mAdapter.getItem(position);
                if (fragment != null && fragment instanceof IMessageFragment) {
                    IMessageFragment messageFragment = (IMessageFragment) fragment;
                    messageFragment.onRefresh();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        UserCenterManager.getInstance(getActivity()).removeUserChangedListener(
                this);
    }
}
