/*
 * Hosts a photo screen with two tabs and swaps the matching child fragment into R.id.content.
 * setupTabs picks the child from the current tab, the smart-arranged preference and the last
 * arrange state: the system gallery, or on the second tab an online gallery in mode 2, else the
 * smart gallery once arranged, else a sort-start fragment. The fragment listens to
 * ImageSmartProvider from onViewCreated until onDestroy, which also cancels arranging. Progress
 * callbacks update mArrangeState, and finishing or losing the SD card sets it to 2 and refreshes
 * the smart tab. The camera button leads to ImageEditActivity, and the edited result goes to the
 * host GalleryCreatorActivity.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.baidu.travel.R;
import com.baidu.travel.gallery.IImage;
import com.baidu.travel.gallery.ImageSmartProvider;
import com.baidu.travel.gallery.ImageSmartProvider.SmartArrangeListener;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.util.ExternalUtils;
import com.baidu.travel.util.LogUtil;

public class GalleryListFragment extends Fragment implements View.OnClickListener, SmartArrangeListener{
	public static final int REQUEST_ADD_PICTURE_CAMERA = 1;
	public static final int REQUEST_EDIT_PICTURE = 2;

	private final static String TAG = "GalleryListFragment";
	/**
	 * Tab indices held in mCurrentTab and passed to onTabClick.
	 */
	private final static int TAB_SYSTEM = 0, TAB_SMART = 1;
	private Button mSystemTab,mSmartTab;
	int mCurrentTab = TAB_SYSTEM;
	/**
	 * Last state from onProgress; setupTabs treats 1 as arranging still running and keeps the sort
	 * fragment, while onFinish and onSdCardUnmounted set it to 2.
	 */
	int mArrangeState = 0;
	private boolean bArranged;
	private SystemGalleryFragment mSystemGallery;
	private SmartGalleryFragment mSmartGallery;
	private OnlineGalleryFragment mOnlineGallery;
	private SmartSortFragment mStartFragment;
	private Handler mHandler = new Handler();
	
	/**
	 * Taken from the "mode" argument; 2 is select mode, which relabels the second tab as network
	 * pictures and hides the camera button.
	 */
	private int mMode = 0;//Default
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null){
			// getInt yields 0 when the key is absent, so the default mode stays.
			mMode = b.getInt("mode");
		}
	}
	
	private boolean isSelectMode(){
		return mMode == 2;
	}
	
	protected void onSdCardUnmounted(){          
	    // 当SDCard消失时，直接更新为已排序。
	    PreferenceHelper.setSmartArranged(true);                 
	    mArrangeState = 2;
	    // Only the smart tab depends on the arrange state, so the system tab is left alone.
	    if(mCurrentTab == TAB_SMART){
	        setupTabs(); // 更新“智能排序”页面状态。
	    }                      
	}

	@Override
	public View onCreateView( LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		return inflater.inflate(R.layout.hotel_gallery_list, container, false);
	}

	@Override
	public void onDestroy() {
		if (mSystemGallery!= null){
			mSystemGallery.onFragmentDestory();
			mSystemGallery = null;
		}
		if (mSmartGallery != null){
			mSmartGallery.onFragmentDestroy();
			mSmartGallery = null;
		}
		if (mOnlineGallery != null){
			mOnlineGallery = null;
		}
		// Pairs with the registration in onViewCreated; any arrange still running is cancelled as
		// the screen goes away.
		ImageSmartProvider.getInstance().unRegisterListener(this);
		ImageSmartProvider.getInstance().cancelArrange();
		super.onDestroy();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);	
		ImageSmartProvider.getInstance().registerListener(this);
		ImageButton btn = (ImageButton)view.findViewById(R.id.go_back);
		btn.setOnClickListener(this);
		
		ImageButton cameraBtn = (ImageButton)view.findViewById(R.id.camera);
		cameraBtn.setOnClickListener(this);
		
		mSystemTab = (Button)view.findViewById(R.id.system_gallery);
		mSystemTab.setOnClickListener(this);
				
		mSmartTab = (Button)view.findViewById(R.id.travel_intelligent);
		if(isSelectMode()) {
			mSmartTab.setText(R.string.title_network_pictures_tab);
			cameraBtn.setVisibility(View.INVISIBLE);
		}
		mSmartTab.setOnClickListener(this);
		setupTabs();
	}

	final void setupTabs() {
		// Re-read on each call, so a preference written elsewhere takes effect on the next tab
		// switch.
		bArranged = PreferenceHelper.getSmartArranged();
				
		switch(mCurrentTab) {
		case TAB_SYSTEM:
			mSystemTab.setSelected(true);
			mSmartTab.setSelected(false);
			if (mSystemGallery == null){
				Bundle bundle = new Bundle();
				bundle.putInt("mode", mMode);
				// Children are created once, kept in fields and reused on later switches; the
				// system gallery gets the same mode as this fragment.
				mSystemGallery = (SystemGalleryFragment)Fragment.instantiate(getActivity(), SystemGalleryFragment.class.getName(),bundle);
			}
			getChildFragmentManager().beginTransaction()
				.replace(R.id.content, mSystemGallery)
				.commitAllowingStateLoss();
			break;
		case TAB_SMART:
			mSystemTab.setSelected(false);
			mSmartTab.setSelected(true);
			if (isSelectMode()){//选择模式不需要启动分类。
				if (mOnlineGallery == null){
					mOnlineGallery = (OnlineGalleryFragment)Fragment.instantiate(getActivity(), OnlineGalleryFragment.class.getName());
				}
				getChildFragmentManager().beginTransaction()
					.replace(R.id.content, mOnlineGallery)
					.commitAllowingStateLoss();
			}else{
				// Example: the preference says arranged but the last onProgress gave 1, so the
				// sort fragment is shown until onFinish sets the state to 2.
				if(bArranged&&mArrangeState != 1) {
					if (mSmartGallery == null){
						mSmartGallery = (SmartGalleryFragment)Fragment.instantiate(getActivity(), SmartGalleryFragment.class.getName());
					}
					getChildFragmentManager().beginTransaction()
						.replace(R.id.content, mSmartGallery)
						.commitAllowingStateLoss();
				} else {
				  if (mStartFragment == null){
					  mStartFragment = new SmartSortFragment();
				  } 
				  getChildFragmentManager().beginTransaction()
					.replace(R.id.content, mStartFragment)
					.commitAllowingStateLoss();
				
			    }
			}
			break;	
		}
	}
	
	private void onBackClick() {
		getActivity().finish();
	}
	
	private void onTabClick(int tab) {
		// Clicking the tab already shown does nothing, so its child is not replaced again.
		if(tab != mCurrentTab) {
			mCurrentTab = tab;
			setupTabs();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {	
		case R.id.go_back:
			onBackClick();
			break;
		case R.id.camera:{
			// The photo comes back through onActivityResult with request code 1.
			ExternalUtils.callCamera(this, REQUEST_ADD_PICTURE_CAMERA);
			break;
		}
		case R.id.system_gallery:
			onTabClick(TAB_SYSTEM);
			break;
		case R.id.travel_intelligent:
			onTabClick(TAB_SMART);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d(TAG, "The result requestCode: " + requestCode + " resultCode:" + resultCode);
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode != Activity.RESULT_OK){
			return;
		}
		switch(requestCode) {
		case REQUEST_ADD_PICTURE_CAMERA://拍照
			String path = ExternalUtils.getCameraImagePath(getActivity(), data);
			// No path means there is nothing to edit, so the flow stops.
			if (path != null){
				gotoEditPicture(path);
			}
			break;
		case REQUEST_EDIT_PICTURE://编辑完成后返回
			if (data != null){
				String target = data.getStringExtra("Output_Target");
				if (target != null){
					LogUtil.d(TAG, "Create Album with " + target);
					GalleryCreatorActivity activity = ((GalleryCreatorActivity)getActivity());
					// Null when the fragment is no longer attached; then the edited image is
					// dropped.
					if (activity != null){
						activity.onImageSelected(target);
						activity.onComplete();
					}
				}
			}
			break;
		}
			
	}
	/**
	 * 跳转编辑图片
	 * @param source
	 */
	private void gotoEditPicture(String source){
		Bundle bundle = new Bundle();
		bundle.putString("Intent_Image_Source",source);//图片资源
		// The editor is asked for a 960 by 960 output for the album.
		bundle.putInt("Intent_Image_Width", 960);//生成图片的宽
		bundle.putInt("Intent_Image_Height", 960);
		bundle.putBoolean("Intent_Is_Album", true);//是否相片墙编辑
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(getActivity(), ImageEditActivity.class);
		startActivityForResult(intent, REQUEST_EDIT_PICTURE);
	}
	@Override
	public void onError() {
		
	}
	@Override
	public void onCancel() {
		
	}
	@Override
	public void onFinish() {
		// Runs one second later; the activity check skips the refresh if the fragment was detached
		// meanwhile.
		mHandler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				if (getActivity() == null){
					return;
				}
				mArrangeState = 2;
				if(mCurrentTab == TAB_SMART) {
					setupTabs();
				}
				
			}
		}, 1000);
		
	}
	@Override
	public void onProgress(int state, long imageCount, long imageSize,
			int compareCount, long compareSize) {	
		// Only stored; the visible tab changes on the next setupTabs call.
		mArrangeState = state;
	}
	@Override
	public void onImageDelete(String path, long selectedSize) {
	}
	@Override
	public void onImageAdd(String path, String objectId, IImage image) {
	}
	
}
