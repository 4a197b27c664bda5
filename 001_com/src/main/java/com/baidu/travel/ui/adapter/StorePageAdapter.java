/*
 * Backs a list of a user's favourites: it binds each InfoBase to an image-and-text row, opens the
 * matching detail screen on tap and cancels a favourite on long press. The InfoBase type code (1,
 * 9, 10, 11 or 12) picks both the row label and the subclass each item is cast to. A long press
 * asks for confirmation, records the chosen item in mPendingDeleteItem and posts a
 * CancelFavoriteData request. The shared listener then removes that item and refreshes the list,
 * and it shows the empty-page tip through the FriendlyTipsLayout from setPageErrorTipsView once
 * nothing is left.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.data.CancelFavoriteData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.StorePageData.InfoActivity;
import com.baidu.travel.data.StorePageData.InfoBase;
import com.baidu.travel.data.StorePageData.InfoDestinationScene;
import com.baidu.travel.data.StorePageData.InfoPicture;
import com.baidu.travel.data.StorePageData.InfoTravel;
import com.baidu.travel.fragment.ActivityDetailsFragment;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.ui.NoteDetailActivity;
import com.baidu.travel.ui.PictureAlbumDetailActivity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.SafeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏 适配器类
 *
 */
public class StorePageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, OnItemLongClickListener {
    /**
     * Used for inflating rows, starting detail screens, showing dialogs and reading the logged-in
     * user id.
     */
    Context mContext;
    /**
     * Backing list. getItem indexes it directly, so list view positions must match its order.
     */
    List<InfoBase> mInfoBaseList = new ArrayList<InfoBase>();
    /** 取消收藏对象*/
    private CancelFavoriteData mCancelFavoriteData;
    /** Item removed from the list once the server accepts its cancellation. */
    private InfoBase mPendingDeleteItem;
    // loader imge
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(2130838023)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisc(true).cacheInMemory(true).build();
    /**
     * Tip view owned by the host screen; the adapter only uses it to show the empty-page tip.
     */
    private FriendlyTipsLayout mFriendlyTipsLayout;
    //Uid参数
    private String uid_param;
    
    /**
     * uid_param is the owner of the favourites shown. onItemLongClick compares it with the
     * logged-in user id to decide whether deletion is offered.
     */
    public StorePageAdapter(Context context, String uid_param) {
        mContext = context;
        this.uid_param = uid_param;
    }
    
    /**
     * Returns the adapter's own list, so changes made through it show in the view only after
     * notifyDataSetChanged.
     */
    public List<InfoBase> getmInfoBaseList() {
        return mInfoBaseList;
    }
    
    /**
     * 根据被收藏的信息的id来将信息数据从列表数据中删除
     * @param id
     */
    public void deleteItemById(String id) {
        // Removes only the first entry whose getId matches. An empty id or a null list leaves the
        // list unchanged, and the view is not notified here.
        if (mInfoBaseList != null && !TextUtils.isEmpty(id)) {
            for (InfoBase infoBase : mInfoBaseList) {
                if (infoBase != null && id.equals(infoBase.getId())) {
                    mInfoBaseList.remove(infoBase);
                    // Breaking right after remove stops the for-each loop before its iterator sees
                    // the changed list and throws ConcurrentModificationException.
                    break;
                }
            }
        }
    }
    
    public void clear() {
        if (mInfoBaseList != null) {
            mInfoBaseList.clear();
        }
    }
    
    /**
     * Appends without clearing or notifying; calling clear first replaces the content instead.
     */
    public void addTomInfoBaseList(List<InfoBase> data) {
        mInfoBaseList.addAll(data);
    }
    @Override
    public int getCount() {
        return mInfoBaseList == null ? 0 : mInfoBaseList.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfoBaseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when earlier items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only fresh rows are inflated and get their three child views cached in a ViewHolder.
        // Recycled rows reuse the holder from the tag, so showView must reset every view it
        // touches.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(2130969207, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.store_image = (ImageView) convertView.findViewById(R.id.store_item_image);
            viewHolder.type = (TextView) convertView.findViewById(R.id.store_item_type);
            viewHolder.content = (TextView) convertView.findViewById(R.id.store_item_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        InfoBase infoBase = (InfoBase) getItem(position);
        showView(viewHolder, infoBase);
        return convertView;
    }
    //显示内容
    private void showView(ViewHolder viewHolder, InfoBase infoBase) {
        // Cases 10 and 11 both read InfoDestinationScene and show sname; the other cases show
        // title.
        switch(infoBase.type) {
        case 1:
            viewHolder.type.setText("游记");
            InfoTravel mInfoTravel = (InfoTravel)infoBase;
            if (mInfoTravel != null) {
            	//如果title为空 不显示
				if (!SafeUtils.safeStringEmpty(mInfoTravel.title)) {
					// Visibility is set in both branches because rows are recycled. Setting only
					// the text would leave a row hidden by an earlier item with no title.
					viewHolder.content.setVisibility(View.VISIBLE);
					viewHolder.content.setText(mInfoTravel.title);
				} else {
					viewHolder.content.setVisibility(View.GONE);
				}
				if (!SafeUtils.safeStringEmpty(mInfoTravel.pic_url)) {
					ImageUtils.displayImage(mInfoTravel.pic_url,viewHolder.store_image, options, 5);
				} else {
					// Without a pic_url the placeholder resource is set directly, replacing any
					// image left from the recycled row.
					viewHolder.store_image
							.setImageResource(2130838023);
				}
            }
            break;
        case 9:
            viewHolder.type.setText("画册");
            InfoPicture mInfoPicture = (InfoPicture)infoBase;
            if (mInfoPicture != null) {
            	//如果title为空 不显示
				if (!SafeUtils.safeStringEmpty(mInfoPicture.title)) {
					viewHolder.content.setVisibility(View.VISIBLE);
					viewHolder.content.setText(mInfoPicture.title);
				} else {
					viewHolder.content.setVisibility(View.GONE);
				}
				if (!SafeUtils.safeStringEmpty(mInfoPicture.pic_url)) {
					ImageUtils.displayImage(mInfoPicture.pic_url, viewHolder.store_image, options,5);
				} else {
					viewHolder.store_image
							.setImageResource(2130838023);
				}
            }
            
            break;
        case 10:
            viewHolder.type.setText("目的地");
            InfoDestinationScene mInfoScene = (InfoDestinationScene)infoBase;
            if (mInfoScene != null) {
				// 如果title为空 不显示
				if (!SafeUtils.safeStringEmpty(mInfoScene.sname)) {
					viewHolder.content.setVisibility(View.VISIBLE);
					viewHolder.content.setText(mInfoScene.sname);
				} else {
					viewHolder.content.setVisibility(View.GONE);
				}
				if (!SafeUtils.safeStringEmpty(mInfoScene.pic_url)) {
					ImageUtils.displayImage(mInfoScene.pic_url, viewHolder.store_image, options,5);
				} else {
					viewHolder.store_image
							.setImageResource(2130838023);
				}
            }
            break;
        case 11:
            viewHolder.type.setText("景点");
            InfoDestinationScene mInfoCheckin = (InfoDestinationScene)infoBase;
            if (mInfoCheckin != null) {
				// 如果title为空 不显示
				if (!SafeUtils.safeStringEmpty(mInfoCheckin.sname)) {
					viewHolder.content.setVisibility(View.VISIBLE);
					viewHolder.content.setText(mInfoCheckin.sname);
				} else {
					viewHolder.content.setVisibility(View.GONE);
				}
				if (!SafeUtils.safeStringEmpty(mInfoCheckin.pic_url)) {
					ImageUtils.displayImage(mInfoCheckin.pic_url, viewHolder.store_image, options,5);
				} else {
					viewHolder.store_image
							.setImageResource(2130838023);
				}
            }
            break;
        case 12:
            viewHolder.type.setText("活动");
            InfoActivity mInfoActivity = (InfoActivity)infoBase;
            if (mInfoActivity != null) {
				// 如果title为空 不显示
				if (!SafeUtils.safeStringEmpty(mInfoActivity.title)) {
					viewHolder.content.setVisibility(View.VISIBLE);
					viewHolder.content.setText(mInfoActivity.title);
				} else {
					viewHolder.content.setVisibility(View.GONE);
				}
				if (!SafeUtils.safeStringEmpty(mInfoActivity.pic_url)) {
					ImageUtils.displayImage(mInfoActivity.pic_url,viewHolder.store_image, options, 5);
				} else {
					viewHolder.store_image
							.setImageResource(2130838023);
				}
            }
            break;
        }
    }
    /**
     * Caches a row's child views so findViewById runs once per inflated row.
     */
    static class ViewHolder {   
        public ImageView store_image;
        public TextView type;
        public TextView content;
    }

    /**
     * 点击进入各自的详情页面
     */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dispatches on the same type codes as showView. Codes 10 and 11 share the scene screen,
		// and any other code does nothing.
		InfoBase infoBase = (InfoBase) getItem(position);
		switch (infoBase.type) {
		// 游记页面
		case 1:
			InfoTravel infoTravel = (InfoTravel) getItem(position);
			NoteDetailActivity.start(mContext, infoTravel.nid);
			break;
		// 画册页面
		case 9:
			InfoPicture infoAlbum = (InfoPicture) getItem(position);
			// The album screen also receives the author fields from InfoBase and the date and day
			// count as decimal strings.
			PictureAlbumDetailActivity.start(mContext, infoAlbum.ptid, infoAlbum.title, infoAlbum.pic_url,
					((InfoBase) getItem(position)).uid, ((InfoBase) getItem(position)).nickname, ((InfoBase) getItem(position)).avatar_pic,
					Integer.toString(infoAlbum.min_date), Integer.toString(infoAlbum.pic_day_count));
			break;
		// 目的地
		case 10:
		case 11:
			InfoDestinationScene mInfoCheckin = (InfoDestinationScene) getItem(position);
			SceneOverviewActivity.toNewActivity(mContext, mInfoCheckin.sid, mInfoCheckin.parent_sid,
					mInfoCheckin.sname,
					15, mInfoCheckin.scene_layer);
			break;
		// 活动
		case 12:
			InfoActivity infoActivity = (InfoActivity) getItem(position);
			ActivityDetailsFragment.start(mContext, infoActivity.stid);
			break;
		}
	}

	/**
	 * 长按 删除某个收藏
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// 当登录用户 和 参数UID 不一致时，不能进行删除收藏操作
		if (!UserCenterManager.getUserId(mContext).equals(uid_param)) {
			// Returning true consumes the press, so no item click follows, and no deletion is
			// offered for another user's favourites.
			return true;
		}

		final InfoBase infoBase = (InfoBase) getItem(position);
		if (infoBase != null) {
			String content = "";
			String type;
			switch (infoBase.type) {
			case 1:
				type = "游记";
				break;
			case 9:
				type = "画册";
				break;
			case 10:
				type = "目的地";
				break;
			case 11:
				type = "景点";
				break;
			case 12:
				type = "活动";
				break;
			default:
				// Unknown codes fall back to the travel-note label in the prompt.
				type = "游记";
				break;
			}
			content = "是否取消收藏该" + type;
			DialogUtils.getQueryDialog(mContext, "删除收藏", content,
					2131689856, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Connectivity is checked before anything is recorded, so an offline
							// attempt leaves mPendingDeleteItem untouched.
							if (!NetClient.isNetworkConnected(mContext)) {
							    DialogUtils.showToast("网络不通，无法删除");
							    return;
							}
							// The item itself is remembered rather than its position, so the
							// success callback removes the right entry even if the list shifts
							// before the response arrives.
							mPendingDeleteItem = infoBase;
							concelFavorite(infoBase.type, position);
						}
					}, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}, false).show();
			return true;
		}
		// A null item leaves the press unconsumed.
		return false;
	}
    
    /**
     * 根据不同类型及其相关id来取关信息
     * @param type
     * @param position
     */
    final void concelFavorite(int type, int position) {
        // Reads the id field that matches the type (nid, ptid, sid or stid) and maps a blank id to
        // empty. When the id stays empty, including for an unknown type, no request is sent.
        String string_id = "";
        switch (type) {
        case 1 // 游记 的nid
                : {
            InfoTravel info = (InfoTravel) getItem(position);
            if (info != null) {
                string_id = SafeUtils.safeStringEmpty(info.nid) ? ""
                        : info.nid;
            } else {
                return;
            }
            break;
        }
        case 9:// 画册 的ptid
        {
            InfoPicture info = (InfoPicture) getItem(position);
            if (info != null) {
                string_id = SafeUtils.safeStringEmpty(info.ptid) ? ""
                        : info.ptid;
            } else {
                return;
            }
            break;
        }
        case 10:// 目的地
        {
            InfoDestinationScene info = (InfoDestinationScene) getItem(position);
            if (info != null) {
                string_id = SafeUtils.safeStringEmpty(info.sid) ? ""
                        : info.sid;
            } else {
                return;
            }
            break;
        }
        case 11: {
            InfoDestinationScene info = (InfoDestinationScene) getItem(position);
            if (info != null) {
                string_id = SafeUtils.safeStringEmpty(info.sid) ? ""
                        : info.sid;
            } else {
                return;
            }
            break;
        }
        case 12:// 活动
        {
            InfoActivity info = (InfoActivity) getItem(position);
            if (info != null) {
                string_id = SafeUtils.safeStringEmpty(info.stid) ? "" : info.stid;
            } else {
                return;
            }
            break;
        }
        }
        
        if (!SafeUtils.safeStringEmpty(string_id)) {
            // A new CancelFavoriteData is built for each request, and the shared listener is
            // registered before postRequest so it is in place when the request starts.
            mCancelFavoriteData = new CancelFavoriteData(mContext, null, string_id, type);
            mCancelFavoriteData.registerDataChangedListener(mCancelFavoriteDataChangeListener);
            mCancelFavoriteData.postRequest();
        }
    }
    /**
     * 请求数据回掉函数
     */
    private DataChangedListener mCancelFavoriteDataChangeListener = new DataChangedListener() {

        @Override
        public void DataStatusChanged(RequestTask requestTask,
                int error, int status) {
            // On success only the pending item is removed. If it is already gone, remove returns
            // false and no refresh happens.
            if(error == LvyouData.DATA_SUCCESS){
               //删除收藏成功
                DialogUtils.showToast("删除成功");
                // Removes the item the dialog was opened for, once the server has accepted it.
                if (mPendingDeleteItem != null && mInfoBaseList.remove(mPendingDeleteItem)) {
                    // 列表为空时显示空页面
                    if (mInfoBaseList.size() == 0) {
                        // The empty tip appears only when this removal emptied the list.
                        showNoDataErrorView();
                    }
                    // 刷新列表
                    notifyDataSetChanged();
                }
                mPendingDeleteItem = null;
            }else{
                // On failure the list and the pending item stay as they were.
                DialogUtils.showToast("删除失败");
            }
        }
    };
    /**
     * 设置数据为空，显示空视图
     */
    final void showNoDataErrorView() {
        // Without a layout from setPageErrorTipsView nothing is shown.
        if (mFriendlyTipsLayout != null) {
            mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE,
                    true);
        }
    }
    /**
     * 设置错误的视图
     */
    public void setPageErrorTipsView(
            FriendlyTipsLayout mFriendlyTipsLayout) {
        this.mFriendlyTipsLayout = mFriendlyTipsLayout;
    }
}
