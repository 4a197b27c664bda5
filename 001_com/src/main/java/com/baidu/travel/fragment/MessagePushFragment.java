/*
 * Shows the server's push messages as a paged list that loads more as the user scrolls, and opens
 * a message's detail screen when a row is tapped. Once the view exists, refreshMessages asks
 * ServerPushMessageData for offset 0; the listener registered in getMessages gets each result and
 * passes it to refreshMessageList, which replaces or appends rows in mMessages behind
 * MessagePushAdapter. Scrolling to the end calls loadMoreMessages, which moves the offset mPn
 * forward and requests the next page through the same path. onDestroyView cancels the pending
 * request and unregisters the listener so results stop reaching this fragment once its views are
 * gone.
 */
package com.baidu.travel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.CommonFragmentActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.ServerPushMessageData;
import com.baidu.travel.manager.ChannelMessageHelper;
import com.baidu.travel.model.ChannelMessage;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.adapter.ListBaseAdapter;
import com.baidu.travel.ui.widget.AutoLoadMoreListView;
import com.baidu.travel.ui.widget.AutoLoadMoreListView.OnLoadMoreListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MessagePushFragment extends Fragment implements
        OnItemClickListener, IMessageFragment {

    public static final String TAG = MessagePushFragment.class.getSimpleName();
    
    ArrayList<ChannelMessage> mMessages;
    int mMessageTotal;
    
	private AutoLoadMoreListView mListMessage;
	private MessagePushAdapter mPushAdapter;
	private int mPn = 0;
	ServerPushMessageData mData;
	LvyouData.DataChangedListener mPushMessageListner;
	private FriendlyTipsLayout mFriendlyTipsLayout;
	
	/**
	 * Opens this screen in CommonFragmentActivity with with_title set to true, so onViewCreated
	 * shows the header and wires its back button to finish the activity.
	 */
	public static void start(Context context) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("with_title", true);
		CommonFragmentActivity.startFragment(context, MessagePushFragment.class.getName(), bundle);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message_push, container, false);
        return root;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the header's visibility is left as the layout sets it and the back
        // button gets no listener.
        if (getArguments() != null) {
			boolean withTitle = getArguments().getBoolean("with_title", false);
			view.findViewById(R.id.header).setVisibility(withTitle ? View.VISIBLE : View.GONE);
			if (withTitle) {
				view.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
			}
		}
        mFriendlyTipsLayout = (FriendlyTipsLayout)view.findViewById(R.id.friendlytipslayout);
        mListMessage = (AutoLoadMoreListView)view.findViewById(R.id.listPushMessage);
        // This header view sits above the messages in the list, so onItemClick uses the row id
        // rather than the raw position to find a message.
        mListMessage.addHeaderView(View.inflate(getActivity(), R.layout.header_order_list, null));
        mListMessage.setOnLoadMoreListener(new OnLoadMoreListener() {
            
            @Override
            public void loadmore() {
                
                // When offline a network error dialog is shown and the offset is not advanced, so
                // a later scroll tries the same page again.
                if (!HttpUtils.isNetworkConnected()) {
                    DialogUtils.showNetworkErrorInfo(getActivity(), true);
                    return;
                }  
                
                loadMoreMessages();
            }
        });
        
        // The adapter gets this list object itself, so refreshMessageList only has to change
        // mMessages and notify the adapter.
        mMessages = new ArrayList<ChannelMessage>();
        mPushAdapter = new MessagePushAdapter(getActivity(), mMessages);
        mListMessage.setAdapter(mPushAdapter);
        mListMessage.setOnItemClickListener(this);
        
        // Starts the first load as soon as the list and adapter are ready.
        refreshMessages();
    }
    
    @Override
    public void onDestroyView() {
    	mFriendlyTipsLayout = null;
        mListMessage = null;
        // Cancels the pending request and unregisters the listener so a late response does not
        // call back into this fragment after its views are released.
        if (mData != null) {
			mData.cancelCurrentTask();
			mData.unregisterDataChangedListener(mPushMessageListner);
		}
        super.onDestroyView();
    }
    
    class MessagePushItemView {
        TextView mTitle;
        TextView mContent;
        TextView mTime;
    }
	
    class MessagePushAdapter extends ListBaseAdapter {
        
		public MessagePushAdapter(Context context, ArrayList data) {
			super(context, data);
			mResource = R.layout.message_push_item;
		}
		
		@Override
		public boolean isEnabled(int position) {
        	return true;
        }
		
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	final ChannelMessage info = (ChannelMessage)mData.get(position);
        	
        	View view = null;
			MessagePushItemView itemView;
			
			if (convertView == null) {
				view = mLayoutInflater.inflate(mResource, parent, false);
				itemView = new MessagePushItemView();
				itemView.mTitle = (TextView)view.findViewById(R.id.tvTitle);
				itemView.mContent = (TextView)view.findViewById(R.id.tvContent);
				itemView.mTime  = (TextView)view.findViewById(R.id.tvTime);
				view.setTag(itemView);
			} else {
				view = convertView;
				itemView = (MessagePushItemView)view.getTag();
			}
			
			// Rows with empty content hide the content view; it is shown again when the row is
			// reused for a message that has content.
			if (TextUtils.isEmpty(info.content)) {
			    itemView.mContent.setVisibility(View.GONE);
			} else {
			    itemView.mContent.setVisibility(View.VISIBLE);
			    itemView.mContent.setText(info.content);
			}
			
			if (!SafeUtils.safeStringEmpty(info.create_time)) {
			    // create_time is read as a long number and passed to TimeUtils for display; an
			    // empty value leaves the time text unchanged.
			    itemView.mTime.setText(TimeUtils.getFormattedDateString(Long.parseLong(info.create_time)));
			}
			
			return view;
        }

	}
	
	final void refreshMessages() {

        // Offline, the error page is shown and its reload action calls back into this method;
        // online, the offset resets to 0 and the list scrolls to its top before page 0 is
        // requested.
        if (!NetClient.isNetworkConnected()) {
            showErrorPage(true);
        } else {
            mPn = 0;
            mListMessage.setSelection(0);
            getMessages(mPn);
        }
    }
    
    final void showEmpty(boolean show) {
        if (show) {
            mListMessage.setVisibility(View.GONE);
            
            mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE, "暂无广播");
            
        } else {
            mFriendlyTipsLayout.hideTip();
            
            mListMessage.setVisibility(View.VISIBLE);
        }
    }
    
    
    private void showErrorPage(boolean show) {
        if (show) {
        	mListMessage.setVisibility(View.GONE);
            
        	mFriendlyTipsLayout.setReloadListener(new ReLoadListener() {
				
				@Override
				public void reLoad() {
				 refreshMessages();
					
				}
			});
        	
        	mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
            
        } else {
            mFriendlyTipsLayout.hideTip();
            
            mListMessage.setVisibility(View.VISIBLE);
        }
    }
    
    final void loadMoreMessages() {
        // pages advance by 15 items
        mPn = (mMessages==null) ? 0 : (mPn+15);
        getMessages(mPn);
    }
    
    
    final void showLoading(boolean show) {
        
        if (mFriendlyTipsLayout != null) {
            mFriendlyTipsLayout.showLoading(show);
        }
    }
	
	/**
	 * hasCache is true only for a response at offset 0: such a page replaces all rows and scrolls
	 * to the top, while later pages are appended. An empty or null response changes no rows and
	 * only updates the empty or load-more state.
	 */
	final void refreshMessageList(boolean hasCache, List<ChannelMessage> responseData) {
        mListMessage.setVisibility(View.VISIBLE);

        // Returns early if the views have already been released in onDestroyView.
        if ((mMessages == null) || (mPushAdapter == null)
                || (mListMessage == null)) {
            return;
        }

        showLoading(false);

        if ((responseData != null) && (responseData.size() > 0)) {
            if (hasCache) {
                mMessages.clear();
                mMessages.addAll(responseData);
                mPushAdapter.notifyDataSetChanged();

                mListMessage.setSelection(0);
            } else {
                mMessages.addAll(responseData);
                mPushAdapter.notifyDataSetChanged();
            }
        }

        if (mMessages.size() == 0) {
            showEmpty(true);
        } else {
            // Decides whether more pages can load. For example, with mPn at 15 and mMessageTotal
            // at 40 the list stays ready for load-more; with mPn at 45 it marks the end of the
            // data.
            if (mPn < mMessageTotal) {
                mListMessage.loadMoreComplete(true);
            } else {
                // 否则，加载更多完成，提示数据已经全部加载完毕
                mListMessage.reachDataEnd();
            }
        }
    }
    
    private void getMessages(int pn) {
        // The full loading indicator appears only for the first page.
        if (pn == 0) {
            showLoading(true);
        }
        // The data object and its listener are created once and then reused for every page; only
        // the offset changes between requests.
        if (mData == null) {
			mData = new ServerPushMessageData(getActivity());
		}
        mData.setPn(pn);
        if (mPushMessageListner == null) {
			mPushMessageListner = new LvyouData.DataChangedListener() {
				
				@Override
				public void DataStatusChanged(RequestTask task, int result, int status) {
					// a result of 0 means the request succeeded
					if (result == LvyouData.DATA_SUCCESS) {
						List<ChannelMessage> messages = mData.getResponse();
						// Stores the total from the response so that refreshMessageList can decide
						// whether more pages remain.
						mMessageTotal = mData.mTotalPage;
						refreshMessageList(mData.mPn == 0, messages);
					} else {
						showLoading(false);
						// A failed load-more steps the offset back so the same page is requested again.
						if (mPn > 0 && mPn == mData.mPn) {
							mPn -= 15;
							if (mListMessage != null) {
								mListMessage.loadMoreComplete(true);
							}
						}
						// If nothing has loaded yet, the failure ends on the empty-page tip.
						if (mMessages.size() == 0) {
                            
                            showEmpty(true);
                        }
					}
				}
			};
		}
        mData.registerDataChangedListener(mPushMessageListner);
        mData.requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        
        
        StatisticsHelper.onEvent("V4_message", "【消息中心】通知消息点击量");
        
        if (mMessages == null) {
            return;
        }
        
        // The id is checked against mMessages before use, so ids outside the list, such as
        // negative ones, do nothing.
        if (id >= 0 && id < mMessages.size()) {
            ChannelMessage message = mMessages.get((int)id);
            
            if (message != null) {
                
                Bundle b = new Bundle();
                b.putSerializable("intent_msg", message);
                // The tapped message goes to the detail screen in a Bundle under intent_msg.
                ChannelMessageHelper.startAgreementActivity(getActivity(), b, false);
            }
        }
    }

    @Override
    public void onRefresh() {
        refreshMessages();
    }
    
}
