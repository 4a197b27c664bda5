/*
 * Shows a grid of image recommendations for the item named by the "xid" and "type" intent extras.
 * onCreate builds an ImageRecommendRequest with a page size of 500, starts it and registers this
 * activity as its listener. DataStatusChanged then appends the returned recommends to the list
 * shared with RecommendAdapter, refreshes the grid and sets the count title. Tapping a cell opens
 * the user's own page when the recommend's uid matches the logged-in uid, and that uid's travel
 * page otherwise.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.TravelMainActivity;
import com.baidu.travel.data.ImageRecommendRequest;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.manager.UserManager;
import com.baidu.travel.model.ImageRecommendList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class ImageRecommendListActivity extends BaseActivity implements AdapterView.OnItemClickListener, LvyouData.DataChangedListener{

    /**
     * Shared by all instances: a stub picture shows while an image loads, images are scaled
     * exactly, and results are cached both on disc and in memory.
     */
    public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
    .showStubImage(R.drawable.picture_album_img_user)
    .imageScaleType(ImageScaleType.EXACTLY)
    .cacheOnDisc()
    .cacheInMemory()
    .build();
    private ImageRecommendRequest loader;
    private GridView gridView;
    private View loadingView;
    private TextView emptyView;
    /**
     * Handed to RecommendAdapter by reference, so rows appended here appear in the grid once
     * notifyDataSetChanged runs.
     */
    private List<ImageRecommendList.ImageRecommend> recommends;
    private TextView recommendCountView;
    
    @Override
    public void DataStatusChanged(RequestTask load, int resultCode, int errorCode) {
        // The loading view is hidden for every outcome, success or failure.
        loadingView.setVisibility(View.GONE);
        if (resultCode == LvyouData.DATA_SUCCESS) {
            ImageRecommendList list = loader.getData();
            // A successful response with no data leaves the grid and the count title unchanged.
            if (list != null) {
                recommends.addAll(list.recommends);
                ((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
                recommendCountView.setText(getString(R.string.photo_recommend_count_title, "" + list.num));
            }
        } else if (20485 == errorCode) {
            DialogUtils.showToast(getString(R.string.scene_network_failure),false);
        } else {
            DialogUtils.showToast(getString(R.string.get_data_fail),false);
        }
        // The empty view is attached only after the first response, so the empty text does not
        // show while the request is still pending.
        gridView.setEmptyView(emptyView);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_recommmend_list);
        gridView = (GridView)findViewById(R.id.recommend);
        gridView.setOnItemClickListener(this);
        emptyView = (TextView)findViewById(R.id.empty_info);
        emptyView.setText(R.string.view_empty);
        recommendCountView = (TextView)findViewById(R.id.recommend_count);
        loadingView = findViewById(R.id.layout_loading);
        View btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new BackClickListener2(this));

        recommends = new ArrayList<ImageRecommendList.ImageRecommend>();
        // Without extras no request is made and no adapter is set, so the grid stays blank, loader
        // stays null and DataStatusChanged is never reached.
        if (getIntent().getExtras() != null) {
            String xid = getIntent().getStringExtra("xid");
            String type = getIntent().getStringExtra("type");
            loader = new ImageRecommendRequest(this, xid, type);
            loader.setPageSize(500);
            loader.requestData();
            loader.registerDataChangedListener(this);
            loadingView.setVisibility(View.VISIBLE);
            gridView.setAdapter(new RecommendAdapter(this, recommends));
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        ActivityStats.onStart(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        ActivityStats.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStats.onDestroy(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (recommends == null || recommends.size() == 0) {
            return;
        }
        
        // The row id, not the position, indexes the list; an id outside 0..size-1 is ignored
        // rather than throwing.
        int pos = (int)id;
        if (pos < 0 || pos >= recommends.size()) {
            return;
        }
        
        ImageRecommendList.ImageRecommend rmd = recommends.get(pos);
        if (rmd != null) {
            final String cuid = UserManager.getUid(BaiduTravelApp.getInstance());
            // An empty logged-in uid never matches, so a guest tapping a cell goes to the author's
            // page; a recommend with an empty uid does nothing.
            if (!StringUtils.isEmpty(cuid) && cuid.equals(rmd.uid)) {
                TabRouter.showMyPage();
            }
            else if (!StringUtils.isEmpty(rmd.uid)) {
                TravelMainActivity.startTravelMainActivity(this, rmd.uid);
            }
        }
    }
}
