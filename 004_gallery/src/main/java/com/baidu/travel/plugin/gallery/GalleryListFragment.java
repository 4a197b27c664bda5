/*
 * Hosts a two-tab picture picker and routes camera shots through an editor. The first tab always
 * shows the device gallery. The second tab depends on the "mode" argument: in mode 2 it shows the
 * user's online albums; otherwise it shows either a smart-sort start page or the sorted gallery,
 * based on a stored preference and arrange progress reported by ImageSmartProvider. setupTabs is
 * the single place that swaps the child fragment into the container, and each callback that
 * changes state calls it again. A camera shot goes to ImageEditActivity, and the edited path is
 * handed to the hosting GalleryCreatorActivity.
 */
package com.baidu.travel.plugin.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.baidu.travel.gallery.IImage;
import com.baidu.travel.gallery.ImageSmartProvider;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.ui.ImageEditActivity;
import com.baidu.travel.util.ExternalUtils;
import com.baidu.travel.util.LogUtil;
import com.talvadex.dynamicload.DLProxyFragmentActivity;
import com.baidu.travel.ui.SystemGalleryFragment;

public class GalleryListFragment extends Fragment implements View.OnClickListener,
		ImageSmartProvider.SmartArrangeListener {

	private static final String TAG = "GalleryListFragment";
	
	/**
	 * Values for mCurrentTab; setupTabs switches on them to choose which child fragment fills the
	 * container.
	 */
	private static final int TAB_SYSTEM = 0;
	private static final int TAB_SMART = 1;

	/**
	 * Request codes passed to the camera and editor launches and matched in onActivityResult.
	 */
	public static final int REQUEST_ADD_PICTURE_CAMERA = 1;
	public static final int REQUEST_EDIT_PICTURE = 2;

	/**
	 * Child fragments are created lazily in setupTabs and cached, so switching tabs back and forth
	 * reuses the same instances.
	 */
	private SystemGalleryFragment mSystemGallery;
	private SmartGalleryFragment mSmartGallery;
	private OnlineGalleryFragment mOnlineGallery;
	private SmartSortFragment mStartFragment;

	private Button mSystemTab;
	private Button mSmartTab;
	private int mCurrentTab = TAB_SYSTEM;
	// arrange state as reported by ImageSmartProvider
	private int mArrangeState = 0;
	/**
	 * Copied from the "mode" argument in onCreate; it stays 0 when no arguments were given, so
	 * isSelectMode is false.
	 */
	private int mMode;

	/**
	 * Refreshed from PreferenceHelper on each setupTabs call rather than kept in sync elsewhere.
	 */
	private boolean bArranged;

	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arg = getArguments();
		if(arg != null) {
			mMode = arg.getInt("mode");
		}
	}
	
	/**
	 * In this mode the second tab is relabelled as the online gallery, the camera button is
	 * hidden, and setupTabs shows OnlineGalleryFragment instead of the smart views.
	 */
	private boolean isSelectMode() {
		return mMode == 2;
	}
	
	/**
	 * Marks sorting as done, both in the preference and in mArrangeState, so a later setupTabs
	 * shows SmartGalleryFragment rather than the start page; it redraws at once only when the
	 * smart tab is showing.
	 */
	protected void onSdCardUnmounted() {
        PreferenceHelper.setSmartArranged(true);
	    mArrangeState = 2;
        if(mCurrentTab == TAB_SMART) {
            setupTabs();
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gallery_list_fragment, container, false);
	}

	@Override
	public void onDestroy() {
		// Lets each cached child release its resources before the references are dropped.
		if(mSystemGallery != null) {
			mSystemGallery.onFragmentDestory();
			mSystemGallery = null;
		}
		if (mSmartGallery != null) {
			mSmartGallery.onFragmentDestroy();
			mSmartGallery = null;
		}
		if(mOnlineGallery != null) {
			mOnlineGallery = null;
		}
		// Stops provider callbacks before cancelling, so onFinish or onProgress cannot reach this
		// fragment after it is destroyed.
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
		// Registered here, when the view exists, because the callbacks may call setupTabs, which
		// touches the tab buttons.
		ImageSmartProvider.getInstance().registerListener(this);
		ImageButton backImg = (ImageButton) view.findViewById(R.id.back);
		backImg.setOnClickListener(this);

		ImageButton cameraImg = (ImageButton) view.findViewById(R.id.take_picture);
		cameraImg.setOnClickListener(this);

		Button tab = (Button) view.findViewById(R.id.system_gallery);
		tab.setOnClickListener(this);
		// mSystemTab and mSmartTab must both be assigned before setupTabs runs, since it calls
		// setSelected on them.
		mSystemTab = tab;

		tab = (Button) view.findViewById(R.id.smart_gallery);
		if(isSelectMode()) {
		    tab.setText(R.string.online_gallery);
		    cameraImg.setVisibility(View.INVISIBLE);
		} 
		tab.setOnClickListener(this);
		mSmartTab = tab;

		setupTabs();
	}

	/**
	 * Marks the selected tab and replaces the container content with the fragment for mCurrentTab.
	 * commitAllowingStateLoss lets the swap go through even when called after the state is saved,
	 * such as from the delayed onFinish runnable.
	 */
	private void setupTabs() {
		
		bArranged = PreferenceHelper.getSmartArranged();
		FragmentTransaction transaction = null;
		switch (mCurrentTab) {
			case TAB_SYSTEM:
				mSystemTab.setSelected(true);
				mSmartTab.setSelected(false);
				if(mSystemGallery == null) {
					Bundle args = new Bundle();
					args.putInt("mode", mMode);
					mSystemGallery = (SystemGalleryFragment) Fragment.instantiate(getActivity(),
							SystemGalleryFragment.class.getName(), args);
				}
				transaction = getChildFragmentManager().beginTransaction().replace(R.id.gallery_list_container,
						mSystemGallery);
				transaction.commitAllowingStateLoss();
				break;
			case TAB_SMART:
				mSystemTab.setSelected(false);
				mSmartTab.setSelected(true);

				if(isSelectMode()) {
				    if(mOnlineGallery == null) {
				        mOnlineGallery = (OnlineGalleryFragment) Fragment.instantiate(getActivity(), 
                                OnlineGalleryFragment.class.getName());
				    }
				    transaction = getChildFragmentManager().beginTransaction().replace(R.id.gallery_list_container,
                            mOnlineGallery);
                    transaction.commitAllowingStateLoss();
				} else {
				    // Start page wins if the preference says sorting never finished or the
				    // provider reports state 1. Example: preference true and state 1 gives
				    // SmartSortFragment; after onFinish sets state 2, the next call gives
				    // SmartGalleryFragment.
				    if(!bArranged || mArrangeState == 1) {
			            if(mStartFragment == null) {
			                mStartFragment = new SmartSortFragment();
			            }
			            transaction = getChildFragmentManager().beginTransaction().replace(R.id.gallery_list_container,
			                    mStartFragment);
			        } else {
			            if(mSmartGallery == null) {
	                        mSmartGallery = (SmartGalleryFragment) Fragment.instantiate(getActivity(),
	                                SmartGalleryFragment.class.getName());
			            }
			            transaction = getChildFragmentManager().beginTransaction().replace(R.id.gallery_list_container,
			                    mSmartGallery);
			        }
                    transaction.commitAllowingStateLoss();
				}
                break;

		}
	}

	private void onBackClick() {
		getActivity().finish();
	}
	
	private void onTabClick(int index) {
		// Re-selecting the current tab does nothing, which avoids replacing a fragment with
		// itself.
		if (index == mCurrentTab) {
			return;
		}
		mCurrentTab = index;
		setupTabs();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				onBackClick();
				break;
			case R.id.take_picture:
				// The photo comes back through onActivityResult under REQUEST_ADD_PICTURE_CAMERA.
				ExternalUtils.callCamera(this, REQUEST_ADD_PICTURE_CAMERA);
				break;
			case R.id.system_gallery:
				onTabClick(TAB_SYSTEM);
				break;
			case R.id.smart_gallery:
				onTabClick(TAB_SMART);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d(TAG, "The result requestCode: " + requestCode + " resultCode:" + resultCode);
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_ADD_PICTURE_CAMERA:
					// The path is resolved from the result data; a null path skips the editor.
					String imagePath = ExternalUtils.getCameraImagePath(getActivity(), data);
					if (imagePath != null) {
						gotoEditPicture(imagePath);
					}
					break;
				case REQUEST_EDIT_PICTURE:
				    if(data != null) {
    				    String tempImagePath = data.getStringExtra("Output_Target");
    					if (null != tempImagePath) {					
    					    LogUtil.d(TAG, "Create Album with " + tempImagePath);
    					    // Requires the fragment to run inside DLProxyFragmentActivity; the
    					    // edited image goes to its GalleryCreatorActivity, which receives
    					    // onImageSelected before onComplete.
    					    DLProxyFragmentActivity plugin = (DLProxyFragmentActivity)getActivity();
    					    GalleryCreatorActivity activity = (GalleryCreatorActivity)plugin.getRemoteActivity();
    					    if(activity != null) {
    					        activity.onImageSelected(tempImagePath);
    	                            activity.onComplete();
    					    }
    					}
				    }
					break;
			}
		}
	}

	/**
	 * Opens the editor on the given image, with 960 passed as both width and height and the album
	 * flag set. Starting it from this fragment routes the result back to its onActivityResult as
	 * REQUEST_EDIT_PICTURE.
	 */
	private void gotoEditPicture(String path) {
		Bundle bundle = new Bundle();
		bundle.putString("Intent_Image_Source", path);
		bundle.putInt("Intent_Image_Width", 960);
		bundle.putInt("Intent_Image_Height", 960);
		bundle.putBoolean("Intent_Is_Album", true);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(getActivity(), ImageEditActivity.class);
		startActivityForResult(intent, REQUEST_EDIT_PICTURE);
	}

	/**
	 * Empty: a cancelled arrange leaves mArrangeState and the shown fragment as they were.
	 */
	@Override
	public void onCancel() {

	}

	@Override
	public void onError() {
		
	}

	/**
	 * Only records the state; the display picks it up the next time setupTabs runs.
	 */
	@Override
	public void onProgress(int state, long total, long current, int faceImgCount, long arrangeTime) {
		mArrangeState = state;
	}

	@Override
	public void onFinish() {
		// Waits 1000 ms before switching views. The getActivity check skips the update if the
		// fragment was detached in the meantime. The smart gallery appears only if the stored
		// preference also reads as arranged.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(getActivity() != null) {
					mArrangeState = 2;
					if(mCurrentTab == TAB_SMART) {
						setupTabs();
					}
				}
			}
		}, 1000);
	}

	@Override
	public void onImageAdd(String clusterId, String mClusterName, IImage image) {
		
	}

	@Override
	public void onImageDelete(String clusterId, long mediaId) {
		
	}
}
