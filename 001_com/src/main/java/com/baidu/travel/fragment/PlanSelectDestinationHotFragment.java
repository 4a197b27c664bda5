/*
 * Shows recommended destinations as an image grid filled from a
 * PlanRecommandDestinationRequestData request. On success the returned items are appended to the
 * grid adapter. On failure the grid is hidden and a tip shows either a load-failed or a no-network
 * message that the user can use to retry. Tapping a cell opens a promotion page in a web view or
 * adds the destination to SheduleTripFragment's shared selection. The request, its listener and
 * the adapter all follow the view's lifetime: they are set up in onCreateView and cancelled,
 * unregistered or cleared in onDestroyView.
 */
package com.baidu.travel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.WebViewPromotionActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PlanRecommandDestinationRequestData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.PlanSelectDestination.PicDestinationItem;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.AppUtil;
import com.baidu.travel.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class PlanSelectDestinationHotFragment extends Fragment implements OnItemClickListener, DataChangedListener, IDestinationfragment, ReLoadListener {
    private ImageGalleryAdapter mAdapter;
    private GridView mGridView;
    private PlanRecommandDestinationRequestData mRequestData;
    private FriendlyTipsLayout mFriendlyTipsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plan_select_destination_hot_layout, container, false);
        mGridView = (GridView) view.findViewById(2131625110);
        // The adapter is created only when absent; onDestroyView sets it to null, so each new view
        // gets a fresh, non-cleared adapter.
        if (mAdapter == null) {
            mAdapter = new ImageGalleryAdapter(this, getActivity());
        }
        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendlytip);
        mFriendlyTipsLayout.setReloadListener(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        requestData();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void requestData() {
        mFriendlyTipsLayout.showLoading(true);
        // Each request uses a new data object. The listener is registered before the request
        // starts so that status changes reach DataStatusChanged.
        mRequestData = new PlanRecommandDestinationRequestData(getActivity());
        mRequestData.registerDataChangedListener(this);
        mRequestData.requestData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRequestData != null) {
            mRequestData.cancelCurrentTask();
            mRequestData.unregisterDataChangedListener(this);
        }
        mGridView.setAdapter(null);
        mAdapter.clear();
        // the cleared adapter can't be reused when the view is created again
        mAdapter = null;
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int percent) {
        // The loading tip is hidden for every status. A success that has no list only hides the
        // tip and leaves the grid as it was.
        mFriendlyTipsLayout.hideTip();
        if (status == LvyouData.DATA_SUCCESS) {
            if (mRequestData != null && mRequestData.getDestinationList() != null) {
                onDataSuccess();
            }
        } else {
            onDataFail();
        }
    }
    
    private void onDataFail() {
        mGridView.setVisibility(View.GONE);
        // checkNetWorkWithToast picks the message: when it returns true the data failed to load,
        // and when it returns false the network is reported as unavailable.
        mFriendlyTipsLayout.showTip(DialogUtils.checkNetWorkWithToast() ? TIP.TIP_LOAD_DATA_FAILED : TIP.TIP_NETWORK_NOT_AVAILABLE, true);
    }
    
    @Override
    public void reLoad() {
        // Reload is ignored while a request is still running, so repeated taps don't start
        // parallel requests.
        if (mRequestData != null && !mRequestData.isDataRequesting()) {
            requestData();
        }
    }
    
    private void onDataSuccess() {
        List<PicDestinationItem> list = mRequestData.getDestinationList();
        // Items are appended, not swapped, so the grid grows by one batch per successful response.
        mAdapter.addItems(list);
        mGridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        PicDestinationItem item = (PicDestinationItem) mAdapter.getItem(position);
        // items with a url are promotions, the others are destinations
        if (item.url != null) {
            StatisticsHelper.onEvent("plan_destination_selection",
                                "【NA目的地选择】热门目的地广告点击");
            // The flag is joined with "&", so the promotion url is expected to carry a query
            // string already.
            WebViewPromotionActivity.start(getActivity(),
                    item.url + "&fromcreateplan=1");
        } else {
            StatisticsHelper.onEvent("plan_destination_selection",
                            "【NA目的地选择】热门目的地点击");
            // The destination is converted to a DestinationItem so it fits the shared selection;
            // the schedule screen is then notified.
            SheduleTripFragment.addItemToSelection(item.toDestinationItem());
            SheduleTripFragment.onDestinationSelected(getActivity());
        }
    }
    
    @Override
    public void onUpdate() {
        
    }
    
    /**
     * Backs the grid with a growing list of PicDestinationItem. The fragment reference is kept
     * only to be available to the adapter.
     */
    static class ImageGalleryAdapter extends BaseAdapter {
        List<PicDestinationItem> mData = new ArrayList<PicDestinationItem>();
        private Context mContext;
        final PlanSelectDestinationHotFragment fragment;
        
        public ImageGalleryAdapter(PlanSelectDestinationHotFragment f, Context context) {
            fragment = f;
            mContext = context;
        }
        
        /**
         * mData is null after this, so the grid must be detached first, as onDestroyView does,
         * because getCount and getView read mData.
         */
        public void clear() {
            mData.clear();
            mData = null;
        }
        
        public void addItems(List<PicDestinationItem> getItems) {
            mData.addAll(getItems);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PicDestinationItem item = mData.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.search_hot_list_image_text_grid_item, parent, false);
                holder.mImageView = (ImageView) convertView.findViewById(R.id.search_hot_list_item_image);
                holder.nameView = (TextView) convertView.findViewById(R.id.group_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            ImageUtils.displayImage(item.pic_url, holder.mImageView, AppUtil.getDisplayImageOptions(), 1);
            // Only items of type 0 show a name; every other type shows empty text over its image.
            holder.nameView.setText(item.type == 0 ? item.sname : "");
            return convertView;
        }
        
    }

    /**
     * Caches each cell's image and name views in the cell's tag, so recycled cells skip
     * findViewById.
     */
    static class ViewHolder {
        ImageView mImageView;
        TextView nameView;
    }
}
