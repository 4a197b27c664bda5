/*
 * Shows a grid of hot destinations fetched from the network and lets the user pick one for the
 * selection kept in SheduleTripFragment. onCreateView builds the grid and calls requestData, which
 * shows a loading tip and registers this fragment as listener. DataStatusChanged then routes to
 * onDataSuccess, which fills the adapter, or to onDataFail, which hides the grid and shows a tip
 * whose reLoad callback requests again. onDestroyView cancels the request and empties the adapter,
 * so a rebuilt view starts from a fresh load.
 */
package com.baidu.travel.plugin.plan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.activity.WebViewPromotionActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.PlanSelectDestination;
import com.baidu.travel.plugin.plan.common.CommonUtil;
import com.baidu.travel.plugin.plan.common.FriendlyTipsLayout;
import com.baidu.travel.plugin.plan.data.PlanRecommandDestinationRequestData;
import com.baidu.travel.statistics.StatisticsHelper;

import java.util.ArrayList;
import java.util.List;

public class PlanSelectDestinationHotFragment extends Fragment implements IDestinationfragment, AdapterView.OnItemClickListener, LvyouData.DataChangedListener, FriendlyTipsLayout.ReLoadListener {

	private GridView mGridView;
	private PlanRecommandDestinationRequestData mRequestData;
	private ImageGalleryAdapter mAdapter;
	private FriendlyTipsLayout mFriendlyTipsLayout;

	public PlanSelectDestinationHotFragment() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select_destination_hot, container, false);
		mGridView = (GridView) view.findViewById(R.id.image_gallery);
		// The adapter is created once per fragment instance and reused when the view is rebuilt,
		// after onDestroyView has emptied it.
		if(mAdapter == null) {
			mAdapter = new ImageGalleryAdapter(getActivity());
		}
		mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);
		mFriendlyTipsLayout.setReloadListener(this);
		
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		// Every view creation starts a new request, so coming back to this page from the back
		// stack reloads the list.
		requestData();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void requestData() {
		mFriendlyTipsLayout.showLoading(true);
		mRequestData = new PlanRecommandDestinationRequestData(getActivity());
		// The listener is registered before the request starts, so a status delivered during
		// requestData still reaches this fragment.
		mRequestData.registerDataChangedListener(this);
		mRequestData.requestData();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling and unregistering keeps a late response from touching views that no longer
		// exist.
		if (mRequestData != null) {
			mRequestData.cancelCurrentTask();
			mRequestData.unregisterDataChangedListener(this);
		}
		mGridView.setAdapter(null);
		mAdapter.clear();
	}
	
	@Override
	public void DataStatusChanged(LvyouData.RequestTask requestTask, int status, int requestType) {
		// The tip is hidden for every status; on success with a null destination list nothing else
		// changes and the grid keeps its current visibility.
		mFriendlyTipsLayout.hideTip();
		if (status == LvyouData.DATA_SUCCESS) {
		    if (mRequestData != null) {
                if (mRequestData.getDestinationList() != null) {
                    onDataSuccess();
                }
            } 
		} else {
			onDataFail();
		}
	}
	
	private void onDataFail() {
		mGridView.setVisibility(View.GONE);
		// When DialogUtils.checkNetWorkWithToast returns true the load-failed tip is shown,
		// otherwise the network-not-available tip.
		mFriendlyTipsLayout.showTip(DialogUtils.checkNetWorkWithToast(getActivity()) ? FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED : FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, true);
	}
	
	@Override
	public void reLoad() {
		// Retries only while no request is in flight.
		if (mRequestData != null && !mRequestData.isDataRequesting()) {
			requestData();
		}
	}
	
	private void onDataSuccess() {
		List<PlanSelectDestination.PicDestinationItem> destinations = mRequestData.getDestinationList();
		// Items are appended, not replaced; the adapter's list is emptied only in onDestroyView.
		mAdapter.addItems(destinations);
		mGridView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PlanSelectDestination.PicDestinationItem data = (PlanSelectDestination.PicDestinationItem) mAdapter.getItem(position);
		// A non-null url marks an entry that opens a promotion page; the fromcreateplan parameter
		// is appended with a leading ampersand to the url as it stands.
		if(data.url != null){
			StatisticsHelper.onEvent("plan_destination_selection",  "【NA目的地选择】热门目的地广告点击");
			WebViewPromotionActivity.start(getActivity(), data.url + "&fromcreateplan=1" );
		}else {
			StatisticsHelper.onEvent("plan_destination_selection",  "【NA目的地选择】热门目的地点击");
			// Other entries go into the static selection shared with SheduleTripFragment; a
			// duplicate sid is not added again, yet onDestinationSelected still runs with the
			// current list.
			SheduleTripFragment.addItemToSelection(data.toDestinationItem());
			SheduleTripFragment.onDestinationSelected(getActivity());
		}
	}

	@Override
	public void onUpdate() {
	}
	
	private class ImageGalleryAdapter extends BaseAdapter {
		
		List<PlanSelectDestination.PicDestinationItem> mData = new ArrayList<PlanSelectDestination.PicDestinationItem>();
		private Context mContext;

		public ImageGalleryAdapter(Context context) {
	        mContext = context;
	    }
		
		public void clear() {
			mData.clear();
			mData = new ArrayList<PlanSelectDestination.PicDestinationItem>();
		}
	    
	    public void addItems(List<PlanSelectDestination.PicDestinationItem> data) {
	    	mData.addAll(data);
	    	notifyDataSetChanged();
	    }

	    public int getCount() {
	        return mData.size();
	    }

	    public Object getItem(int position) {
	        return mData.get(position);
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ViewHolder holder;
	    	PlanSelectDestination.PicDestinationItem data = mData.get(position);
	    	// Recycled cells carry their ViewHolder as tag, so findViewById runs only when a cell
	    	// is first inflated.
	    	if(convertView == null) {
	    		holder = new ViewHolder();
	    		convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_quare_image, parent, false);
		    	holder.mImageView = (ImageView) convertView.findViewById(R.id.image);
		    	holder.nameView = (TextView)  convertView.findViewById(R.id.name);
		    	convertView.setTag(holder);
	    	}else {
	    		holder = (ViewHolder) convertView.getTag();
	    	}
	    	ImageUtils.displayImage(data.pic_url, holder.mImageView, CommonUtil.getDisplayImageOptions(), 1);
	    	// Only items of type 0 show a name; any other type gets an empty label, which also
	    	// clears text left in a recycled cell.
	    	holder.nameView.setText(data.type == 0 ? data.sname : "");
	        return convertView;
	    }
	    
	}
	
	private static class ViewHolder {
		ImageView mImageView;
		TextView nameView;
	}

}
