/*
 * Shows a grid of local images for one bucket, or for the smart-arrangement list, and lets the
 * user select them, while the host activity holds the selection itself. Images come from one of
 * two paths. A background thread queries the media store through ImageManager and fills newImages
 * under mDataLock, and a 500 ms runnable on the main handler moves those batches into the adapter.
 * The other path is SmartGalleryLoader, which looks up stored image ids and queries MediaStore for
 * each one. Media mount and scan broadcasts restart loading through rebake, and in mode 2 a tap
 * opens the image editor instead of toggling selection.
 */
package com.baidu.travel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.gallery.IImage;
import com.baidu.travel.gallery.IImageList;
import com.baidu.travel.gallery.ImageList;
import com.baidu.travel.gallery.ImageManager;
import com.baidu.travel.gallery.ImageManager.ImageListParam;
import com.baidu.travel.gallery.ImageSmartContract;
import com.baidu.travel.gallery.ImageSmartProvider;
import com.baidu.travel.localimage.LocalImageLoader;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the arguments "bucketId", "from_smart" and "mode", and acts as loader callback, button
 * listener and grid listener. Most methods cast the host to GalleryCreatorActivity, so it must be
 * hosted by one.
 */
public class GalleryFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<IImage>>, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code passed to startActivityForResult by gotoEditPicture and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_EDIT_PICTURE = 1;

    /**
     * 选择个数的上限
     */
    private final int MAX_COUNT = 50;

    /**
     * mOp holds MODE_UNSELECT_ALL while the button offers "select all", and MODE_SELECT_ALL once
     * everything is selected and the button offers "clear all".
     */
    private final int MODE_SELECT_ALL = 0;
    private final int MODE_UNSELECT_ALL = 1;

    /**
     * Loader id passed to restartLoader; onCreateLoader does not check it, because this is the
     * only loader.
     */
    private final int SMART_GALLERY_LOADER = 1;

    private GridView mGridView = null;

    /**
     * mBucketId filters the media query, is the city id for SmartGalleryLoader, and is the key for
     * the host's per-bucket selection count.
     */
    private String mBucketId = null;
    private boolean bFromSmart = false;

    ImageGalleryAdapter mAdapter = null;

    /**
     * 监听外部存储的动作
     */
    private BroadcastReceiver mReceiver = null;

    // 显示一些友好提示信息
    private FriendlyTipsLayout mFriendlyTipsLayout = null;

    private TextView mSelectedCount = null;
    private TextView mTitle = null;
    Button mSelectAll = null;
    private Button mComplete = null;

    /**
     * mInclusion is passed unchanged to ImageManager. mSortAscending is only read, so the sort
     * code built in allImages is always 2.
     */
    private int mInclusion = 1;
    private boolean mSortAscending = false;
    /**
     * Formatted once when the fragment is built, e.g. the format string with 50 filled in, and
     * reused by every toast that hits the cap.
     */
    private final String mMaxCountNote = String.format(ResUtils.getString(R.string.max_selected_count_note), MAX_COUNT);

    /**
     * Starts at MODE_UNSELECT_ALL so the first press of the button selects all.
     */
    private int mOp = MODE_UNSELECT_ALL;

    /**
     * A value of 2 means select mode (tap to edit one image); any other value, 0 by default, is
     * multi-select.
     */
    private int mMode = 0;

    /**
     * mDataLock guards newImages, which the loader thread fills and the main-thread runnables
     * drain and clear.
     */
    Object mDataLock = new Object();
    ArrayList<IImage> newImages = new ArrayList<IImage>();

    /**
     * Set by the loader thread around its loop; the polling runnable reschedules itself only while
     * this is true.
     */
    boolean mLoading = false;

    /**
     * Code handled by mHandler, whose msg.obj must be a List<IImage>; onDestroy removes any still
     * pending.
     */
    static final int LOAD_COMPLETED = 1;

    /**
     * Created with the fragment on the main thread, so handleMessage and every runnable posted
     * through it run on the UI thread and may touch views.
     */
    @SuppressLint("HandlerLeak")
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Does nothing once detached. A non-empty list replaces the grid contents; a null or
            // empty list shows the load-failed tip.
            if (msg.what == LOAD_COMPLETED) {
                if (getActivity() != null) {
                    @SuppressWarnings("unchecked")
                    List<IImage> list = (List<IImage>) msg.obj;
                    if (list != null && list.size() > 0) {
                        mSelectAll.setEnabled(true);
                        mAdapter.setImageList(list);
                        mAdapter.notifyDataSetChanged();

                        showLoading(false);
                    } else {
                        showLoadFailed(true, R.string.local_image_error);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them the bucket stays null, smart mode off and mode 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBucketId = bundle.getString("bucketId");
            bFromSmart = bundle.getBoolean("from_smart", false);
            mMode = bundle.getInt("mode", 0);
        }
        // Only created here; it is registered in onActivityCreated and unregistered in
        // onDestroyView.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveMediaBroadcast(intent);
            }
        };

    }

    final boolean isSelectMode() {
        return mMode == 2;
    }

    /**
     * Always empties the grid first. When unmounted it also clears the host selection, resets the
     * button, title and count, and shows the failure tip. Otherwise it reloads through whichever
     * path this fragment uses.
     */
    private void rebake(boolean unmounted, final boolean scanning) {
        mAdapter.clear();
        if (unmounted) {
            clearSelectedImages();
            mSelectAll.setText(R.string.select_all);
            mOp = MODE_UNSELECT_ALL;

            mSelectAll.setEnabled(false);
            mComplete.setEnabled(false);
            mTitle.setText(R.string.select_images);
            mSelectedCount.setText("");
            mSelectedCount.setVisibility(View.INVISIBLE);

            showLoadFailed(true, R.string.local_image_error);
        } else {
            showLoading(true);
            if (bFromSmart) {
                // 从智能整理进入, 加载智能整理的图片
                getLoaderManager().restartLoader(SMART_GALLERY_LOADER, null, this);
            } else {

                // Every caller passes scanning as false, so the expression is true and the full
                // bucket query is built; true for scanning would give the empty param.
                final ImageListParam param = allImages((unmounted || scanning) ? false : true);

                // loadSystemGallery blocks on the content resolver, so it runs on its own thread
                // and hands its results back through mHandler.
                new Thread() {
                    @Override
                    public void run() {
                        // load local images at background priority
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        loadSystemGallery(param);
                    }
                }.start();
            }
        }
    }

    /**
     * The media broadcasts carry a file: data URI, so the filter needs the "file" scheme or it
     * matches none of them.
     */
    private void setupListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addDataScheme("file");
        getActivity().registerReceiver(mReceiver, filter);
    }

    /**
     * Mount and scan-start are ignored so the reload waits until the scanner has finished and the
     * media store is current; unmount and eject clear the grid at once.
     */
    final void onReceiveMediaBroadcast(Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            // 挂载时不处理, 等待扫描结束
        } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            rebake(true, false);
        } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
            // 扫描开始时不处理
        } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
            rebake(false, false);
        } else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
            rebake(true, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered here, after onCreateView, because rebake uses the views, which must exist
        // before any broadcast arrives.
        setupListener();
    }

    /**
     * Runs on the background thread. updateScreenStart is scheduled before the loop so batches
     * appear while it runs, and updateScreenEnd is posted after close to flush whatever the last
     * poll missed.
     */
    final void loadSystemGallery(ImageListParam param) {
        IImageList all = ImageManager.makeImageList(BaiduTravelApp.getContext().getContentResolver(), param);
        List<IImage> list = new ArrayList<IImage>();
        all.open();

        // Must be true before the first poll fires 500 ms later, or that poll would not reschedule
        // itself.
        mLoading = true;

        updateScreenStart();

        for (int i = 0; i < all.getCount(); ++i) {
            IImage image = all.getImageAt(i, true);
            list.add(image);
            // Each image is added under the lock so that a poll draining newImages on the UI
            // thread never sees a half-updated list.
            synchronized (mDataLock) {
                newImages.add(image);
            }
        }

        mLoading = false;

        all.close();

        updateScreenEnd();
    }

    /**
     * Every 500 ms moves the pending images into the adapter. If loading takes about 1.2 s,
     * batches land near 0.5 s and 1.0 s, the poll at 1.5 s sees mLoading false and stops, and
     * updateScreenEnd adds the rest.
     */
    final void updateScreenStart() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    synchronized (mDataLock) {

                        // The loading spinner is hidden as soon as the first batch is shown, not
                        // only at the end.
                        if (newImages.size() > 0 && mAdapter != null) {
                            mAdapter.addItems(newImages);
                            newImages.clear();

                            showLoading(false);
                        }

                        if (mLoading)
                            updateScreenStart();
                    }
                }
            }
        }, 500);
    }

    /**
     * Posted as soon as the loop ends. A poll still queued later finds newImages empty and does
     * not reschedule. It enables select-all and shows the failure tip when no image was found.
     */
    private void updateScreenEnd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    synchronized (mDataLock) {
                        if (newImages.size() > 0 && mAdapter != null) {
                            mAdapter.addItems(newImages);
                            newImages.clear();
                        }
                    }
                    showLoading(false);
                    mSelectAll.setEnabled(true);
                    if (mAdapter.getCount() == 0) {
                        showLoadFailed(true, R.string.local_image_error);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter survives view recreation, but onDestroyView empties it, so a recreated view
        // finds it empty and loads again.
        View view = inflater.inflate(R.layout.gallery_base_fragment, container, false);
        mGridView = (GridView) view.findViewById(R.id.gallery_grid_view);

        if (mAdapter == null) {
            mAdapter = new ImageGalleryAdapter(inflater);
        }

        mTitle = (TextView) view.findViewById(R.id.title);
        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tip_layout);
        mSelectedCount = (TextView) view.findViewById(R.id.selected_count);

        ImageButton backBtn = (ImageButton) view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        mSelectAll = (Button) view.findViewById(R.id.sel_all_btn);
        mSelectAll.setEnabled(false);

        mComplete = (Button) view.findViewById(R.id.complete_btn);

        mSelectAll.setOnClickListener(this);
        mComplete.setOnClickListener(this);

        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        // Select mode edits a single image, so the select-all and complete buttons are hidden.
        if (isSelectMode()) {
            mSelectAll.setVisibility(View.GONE);
            mComplete.setVisibility(View.INVISIBLE);
        }

        showLoading(true);

        if (bFromSmart) {
            // 从智能整理进入, 加载智能整理的图片
            if (mAdapter.getCount() <= 0) {
                getLoaderManager().restartLoader(SMART_GALLERY_LOADER, null, this);
            }
        } else {
            if (mAdapter.getCount() <= 0) {
                final ImageListParam param = allImages(true);

                new Thread() {
                    @Override
                    public void run() {
                        // load local images at background priority
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        loadSystemGallery(param);
                    }
                }.start();
            }
        }

        // Seeds the title and count from the host, which may already hold selections from other
        // visits.
        UpdateSelectedCount();

        return view;
    }

    /**
     * Returns the host's count for this bucket, or 0 while detached.
     */
    private int getSelectedCount() {
        GalleryCreatorActivity activity = (GalleryCreatorActivity) getActivity();
        int count = 0;
        if (activity != null) {
            count = activity.getGallerySelectedCount(mBucketId);
        }
        return count;
    }

    /**
     * A count of 0 shows the plain title and disables complete; a count of 3 gives the title
     * followed by "(3)" and enables it.
     */
    private void UpdateSelectedCount() {
        int count = getSelectedCount();
        mSelectedCount.setText(String.format(ResUtils.getString(R.string.selected_count), count));

        if (count == 0) {
            mTitle.setText(R.string.select_images);
            mComplete.setEnabled(false);
        } else {
            String title = ResUtils.getString(R.string.select_images) + "(" + count + ")";
            mTitle.setText(title);
            mComplete.setEnabled(true);
        }
    }

    /**
     * 清除已选图片, 即图片被取消选择了
     */
    private void clearSelectedImages() {
        GalleryCreatorActivity activity = (GalleryCreatorActivity) getActivity();
        if (activity != null) {
            activity.onClearImages();
        }
    }

    /**
     * Leaving the fragment drops the host's selection, cancels any select-all toast and removes
     * pending LOAD_COMPLETED messages.
     */
    @Override
    public void onDestroy() {
        mLoading = true;

        clearSelectedImages();

        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }

        mHandler.removeMessages(LOAD_COMPLETED);//清空消息队列

        super.onDestroy();
    }

    /**
     * Undoes onCreateView and onActivityCreated: unregisters the receiver, detaches and empties
     * the adapter, and stops its thumbnail queue.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mReceiver);
        mGridView.setAdapter(null);
        mAdapter.clear();
        mAdapter.stopLoader();
    }

    final void showLoading(boolean loading) {
        mFriendlyTipsLayout.showLoading(loading);
    }

    /**
     * When true, shows the failed tip with the given text; when false, hides the tip.
     */
    final void showLoadFailed(boolean failed, int resID) {
        if (failed) {
            mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED);
            mFriendlyTipsLayout.setText(resID);
        } else {
            mFriendlyTipsLayout.hideTip();
        }
    }

    /**
     * False gives ImageManager's empty param; true queries all locations for this bucket with sort
     * code 1 when ascending, else 2.
     */
    private ImageListParam allImages(boolean cameraFolder) {
        return !cameraFolder ? ImageManager.getEmptyImageListParam() : ImageManager.getImageListParam(ImageManager.DataLocation.ALL, mInclusion, (mSortAscending ? 1 : 2),
                mBucketId);
    }

    /**
     * Forwards to the host using this fragment's bucket; nothing happens while detached.
     */
    private void onImageSelected(String buckId, IImage item) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            GalleryCreatorActivity galleryActivity = (GalleryCreatorActivity) activity;
            galleryActivity.onImageSelected(mBucketId, item);
        }
    }

    private void onImageUnselected(String buckId, IImage item) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            GalleryCreatorActivity creator = (GalleryCreatorActivity) activity;
            creator.onImageDeleted(mBucketId, item);
        }
    }

    private Toast mToast;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentActivity activity = getActivity();
        if (activity instanceof GalleryCreatorActivity) {
            IImage image = (IImage) mAdapter.getItem(position);

            if (isSelectMode()) {
                gotoEditPicture(image.getDataPath());
            } else {
                View selectedMark = view.findViewById(R.id.selected_mark);
                GalleryCreatorActivity galleryActivity = (GalleryCreatorActivity) activity;
                int count = galleryActivity.getGallerySelectedCount(null);
                if (isImageSelected(image)) {
                    onImageUnselected(mBucketId, image);
                    selectedMark.setVisibility(View.INVISIBLE);
                } else {
                    // 控制选中图片的上限;
                    if (count >= MAX_COUNT) {
                        DialogUtils.showToast(mMaxCountNote, true, true);
                        return;
                    }
                    onImageSelected(mBucketId, image);
                    selectedMark.setVisibility(View.VISIBLE);
                }
                UpdateSelectedCount();
                // 更新全选按钮的文字信息
                if (getSelectedCount() < mAdapter.getCount()) {
                    mSelectAll.setText(R.string.select_all);
                    mOp = MODE_UNSELECT_ALL;
                } else {
                    mSelectAll.setText(R.string.clear_all);
                    mOp = MODE_SELECT_ALL;
                }
            }

        }
    }

    /**
     * False while detached; otherwise the host decides.
     */
    final boolean isImageSelected(IImage image) {
        GalleryCreatorActivity activity = (GalleryCreatorActivity) getActivity();
        return activity == null ? false : activity.isImageSelected(image);
    }

    /**
     * 跳转到图片编辑页面
     * 
     * @param filePath
     */
    private void gotoEditPicture(String filePath) {
        // The editor receives the source path, a width and height of 960 and the album flag; its
        // result comes back to onActivityResult.
        Bundle extras = new Bundle();
        extras.putString("Intent_Image_Source", filePath);

        extras.putInt("Intent_Image_Width", 960);
        extras.putInt("Intent_Image_Height", 960);
        extras.putBoolean("Intent_Is_Album", true);

        Intent intent = new Intent();
        intent.putExtras(extras);

        intent.setClass(getActivity(), ImageEditActivity.class);
        startActivityForResult(intent, REQUEST_EDIT_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the editor with a non-null "Output_Target" counts. It is passed
        // to the host's caller as "path" and the host finishes.
        if (resultCode == Activity.RESULT_OK) {
            String outputFile = null;
            Activity activity;
            switch (requestCode) {
            case REQUEST_EDIT_PICTURE:
                if (data != null) {
                    outputFile = data.getStringExtra("Output_Target");
                    activity = getActivity();
                    if (outputFile != null && activity != null) {
                        Intent intent = new Intent();
                        intent.putExtra("path", outputFile);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Pops this fragment off the back stack when a manager is available.
     */
    private void onBackClick() {
        FragmentManager fm = getFragmentManager();
        if (null != fm) {
            fm.popBackStack();
        }
    }

    /**
     * 全选当前列表中的全部图片, 图片数超过上限时提示
     */
    private void onSelectAll() {
        // Passes every image in the grid to the host and flips the button to "clear all". With
        // more than MAX_COUNT images, e.g. 60, all 60 are still passed and the tip is shown,
        // reusing the existing toast if there is one.
        int length = mAdapter.getCount();
        if (length > 0) {
            length = mAdapter.getCount();
            for (int i = 0; i < length; ++i) {
                IImage item = (IImage) mAdapter.getItem(i);
                onImageSelected(mBucketId, item);
            }
            mAdapter.notifyDataSetChanged();
        }

        UpdateSelectedCount();

        mSelectAll.setText(R.string.clear_all);
        mOp = MODE_SELECT_ALL;

        // 判断上限是否超过50
        if (mAdapter.getCount() > MAX_COUNT) {
            if (mToast != null) {
                mToast.cancel();
                mToast.show();
            } else {
                mToast = DialogUtils.showToast(getActivity(), R.string.select_many_images_tips);
            }

        }
    }

    /**
     * Asks the host to clear its selection, then redraws so the marks vanish and resets the button
     * to "select all".
     */
    private void onUnselectAll() {
        clearSelectedImages();

        mAdapter.notifyDataSetChanged();
        UpdateSelectedCount();

        mSelectAll.setText(R.string.select_all);
        mOp = MODE_UNSELECT_ALL;
    }

    /**
     * Records a statistics event when entered from smart arrangement, then lets the host finish
     * the flow.
     */
    private void onComplete() {
        GalleryCreatorActivity activity = (GalleryCreatorActivity) getActivity();
        if (activity != null) {
            if (bFromSmart) {
                // 智能整理从上页进入的累计数据情况
                StatisticsHelper.onEvent(getActivity(), "V2_album_action", "\u667a\u80fd\u6574\u7406\u9875\u5b8c\u6210\u521b\u5efa\u6b21\u6570");
            }
            activity.onComplete();
        }
    }

    @Override
    public void onClick(View view) {
        // The select-all button picks its action from mOp, which onItemClick, onSelectAll,
        // onUnselectAll and rebake keep in step with its label.
        int id = view.getId();
        switch (id) {
        case R.id.sel_all_btn:
            if (mOp == MODE_UNSELECT_ALL) {
                onSelectAll();
            } else {
                onUnselectAll();
            }
            break;
        case R.id.back_btn:
            onBackClick();
            break;
        case R.id.complete_btn:
            onComplete();
            break;
        default:
            break;
        }
    }

    /**
     * Holds the grid's images on the UI thread. addItems appends polled batches, and setImageList
     * replaces everything with a loader result.
     */
    class ImageGalleryAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<IImage> mList = new ArrayList<IImage>();
        private LocalImageLoader mLocalImageLoader;

        public ImageGalleryAdapter(LayoutInflater layoutInflater) {
            mInflater = layoutInflater;
            mLocalImageLoader = new LocalImageLoader();
        }

        public void addItems(ArrayList<IImage> images) {
            mList.addAll(images);
            notifyDataSetChanged();
        }

        public void setImageList(List<IImage> list) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        public void clear() {
            if (mList != null) {
                mList.clear();
                notifyDataSetChanged();
            }
        }

        public void stopLoader() {
            mLocalImageLoader.stopQueue();
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int index) {
            return mList != null ? mList.get(index) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell gets a ViewHolder; a recycled cell reuses the one in its tag.
            if (null == convertView) {
                ViewHolder holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.separate_gallery_item, parent, false);

                holder.mImageView = (ImageView) convertView.findViewById(R.id.image_view);
                holder.mSelected = convertView.findViewById(R.id.selected_mark);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            IImage image = mList.get(position);

            // Compared by identity. A recycled cell already showing this image keeps its
            // thumbnail; otherwise it shows the placeholder until LocalImageLoader fills it in.
            if (holder.mImage != image) {
                holder.mImage = image;
                holder.mImageView.setImageResource(R.drawable.local_picture_default);
                mLocalImageLoader.displayImage(image.getDataPath(), holder.mImageView);
            }

            // The mark is re-read from the host on every bind, because selection can change
            // through select-all without the cell being rebuilt.
            if (isImageSelected(image)) {
                holder.mSelected.setVisibility(View.VISIBLE);
            } else {
                holder.mSelected.setVisibility(View.GONE);
            }

            // 选择的模块, 始终没有选中
            if (isSelectMode()) {
                holder.mSelected.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    /**
     * Caches the cell's views and the image it last showed, for the identity check in getView.
     */
    static class ViewHolder {
        ImageView mImageView;
        View mSelected;
        IImage mImage;
    }

    @Override
    public Loader<List<IImage>> onCreateLoader(int id, Bundle args) {
        // mBucketId is passed as the loader's city id.
        return new SmartGalleryLoader(BaiduTravelApp.getContext(), mBucketId);
    }

    @Override
    public void onLoadFinished(Loader<List<IImage>> l, List<IImage> data) {
        showLoading(false);
        if (data != null) {
            mSelectAll.setEnabled(true);
            mAdapter.setImageList(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<IImage>> loader) {

    }

    /**
     * Loads the smart-arrangement images for one city id. onStartLoading always calls forceLoad,
     * so every start runs a fresh query and no result is cached.
     */
    public static class SmartGalleryLoader extends AsyncTaskLoader<List<IImage>> {
        private String mCityId;

        public SmartGalleryLoader(Context context, String cityId) {
            super(context);
            mCityId = cityId;
        }

        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            forceLoad();
        }

        /**
         * Returns null when there are no smart entries. Each entry is queried by its own image id,
         * an id with no matching row is skipped, and every cursor is closed before the next query.
         */
        @Override
        public List<IImage> loadInBackground() {
            List<IImage> images = null;
            List<ImageSmartContract.ImageSmart> smartList = ImageSmartProvider.getInstance().getImageSmartList(mCityId);
            if (smartList != null && smartList.size() > 0) {
                images = new ArrayList<IImage>();

                ContentResolver contentResolver = BaiduTravelApp.getContext().getContentResolver();
                Uri uri = null;
                Cursor cursor = null;
                for (ImageSmartContract.ImageSmart smart : smartList) {
                    // An id of 42, for example, becomes the external images content URI with 42
                    // appended.
                    uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, smart.mImageId);

                    cursor = MediaStore.Images.Media.query(contentResolver, uri, ImageList.IMAGE_PROJECTION);

                    if (cursor != null && cursor.moveToFirst()) {
                        images.add(ImageList.loadImageFromCursor(contentResolver, uri, cursor));
                    }

                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            return images;
        }

        @Override
        public boolean cancelLoad() {
            return super.cancelLoad();
        }

    }

}
