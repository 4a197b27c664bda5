package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.PlanRecommendData;
import com.baidu.travel.fragment.SheduleTripFragment;
import com.baidu.travel.model.PlanSelectDestination;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.EventFactory;
import com.baidu.travel.util.UiUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Destination picker with a grid of chosen cities ending in an add cell, and a recommendation list
 * driven by those cities. selectedSid and selectedList are kept in step: a sid is in the set
 * exactly when an item with that sid is in the list, so the list never holds duplicates.
 */
public class PlanSelectDestinationActivity extends AnimTranslateActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String DESTINATION_ITEMS = "destination_items";
    PlanSelectDestinationActivity$RecommandAdapter mRecommandAdapter;
    PlanRecommendData mRecommendData;
    /**
     * Screenshot of the launching screen, shared statically between the starter and the new
     * activity. The blur thread replaces it with a blurred copy, and onDestroy recycles and clears
     * it.
     */
    public static Bitmap sBlurBitMap;
    HashSet<String> selectedSid = new HashSet();
    ArrayList<PlanSelectDestination.DestinationItem> selectedList = new ArrayList();
    private GridView mSelectedCityView;
    private PlanSelectDestinationActivity$SelectedGridViewAdapter mSelectedGridViewAdapter;
    private ListView mRecommandListView;
    private TextView mRecommandTitleView;

    View.OnClickListener mOnclickListener = new PlanSelectDestinationActivity$1(this);

    private boolean isOwner;
    /**
     * Request code for the add-more screen. onActivityResult accepts only results carrying this
     * code.
     */
    private static final int REQURST_CODE = 100;

    /**
     * Delegates to SheduleTripFragment with no preselected items.
     */
    public static void startForResult(Activity activity, boolean isOwner,
            int requestCode) {
        SheduleTripFragment.startForResult(activity, isOwner, requestCode,
                null);

    }

    /**
     * In result mode the finish button returns the list as the "data" extra instead of posting an
     * event. The screenshot is taken before the new activity covers the caller.
     */
    public static void startForResult(Activity activity, int requestCode,
            ArrayList<PlanSelectDestination.DestinationItem> model) {
        if (activity == null)
            return;
        final Intent intent = new Intent(activity,
                PlanSelectDestinationActivity.class);
        intent.putExtra("start_for_result", true);
        intent.putExtra(DESTINATION_ITEMS, model);
        sBlurBitMap = UiUtil.getScreenShot(activity);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts as a non-owner, so the add cell posts an event and closes instead of opening the add
     * screen.
     */
    public static void start(Activity activity,
            ArrayList<PlanSelectDestination.DestinationItem> model) {
        if (activity == null)
            return;
        final Intent intent = new Intent(activity,
                PlanSelectDestinationActivity.class);
        intent.putExtra(DESTINATION_ITEMS, model);
        intent.putExtra("isOwner", false);
        sBlurBitMap = UiUtil.getScreenShot(activity);
        activity.startActivity(intent);

    }

    private boolean mStartForResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!setupContentView(R.layout.activity_plan_select_destination)) {
            return;
        }
        StatisticsV5Helper.onEvent("create_journey_page", "选择目的地页面展现量");
        setBackGroundDelay();
        mSelectedCityView = (GridView) findViewById(R.id.gridView1);
        mRecommandTitleView = (TextView) findViewById(R.id.textView1);
        final ArrayList<PlanSelectDestination.DestinationItem> model = (ArrayList<PlanSelectDestination.DestinationItem>) getIntent()
                .getSerializableExtra(
                        PlanSelectDestinationActivity.DESTINATION_ITEMS);
        mStartForResult = getIntent().getBooleanExtra("start_for_result", false);
        // Defaults to true when the extra is absent, as it is when started through startForResult.
        isOwner = getIntent().getBooleanExtra("isOwner", true);
        // Deduplicates by sid and keeps the first occurrence. For example, sids A, B, A give the
        // list A, B. An empty or missing model leaves both collections empty.
        if (model != null && model.size() > 0) {
            selectedList.clear();
            selectedSid.clear();
            for (PlanSelectDestination.DestinationItem item : model) {
                if (selectedSid.add(item.sid)) {
                    selectedList.add(item);
                }
            }
        }
        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.finish_btn).setOnClickListener(this);
        mRecommandListView = (ListView) findViewById(R.id.listView);
        mRecommandAdapter = new PlanSelectDestinationActivity$RecommandAdapter(
                this);
        mRecommandListView.setAdapter(mRecommandAdapter);
        mSelectedGridViewAdapter = new PlanSelectDestinationActivity$SelectedGridViewAdapter(
                this);
        mSelectedCityView.setAdapter(mSelectedGridViewAdapter);
        mSelectedCityView.setOnItemClickListener(this);
        // Scrolls to the add cell, which sits at index selectedList.size().
        mSelectedCityView.smoothScrollToPosition(selectedList.size());
        requestRecommendData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The caller must already have added the item to selectedList and selectedSid. This only
     * refreshes the grid and, if asked, the recommendations.
     */
    final void addCityToSelectedContainer(
            PlanSelectDestination.DestinationItem item, boolean requestReommend) {
        mSelectedGridViewAdapter.notifyDataSetChanged();
        mSelectedCityView.smoothScrollToPosition(selectedList.size());
        if (requestReommend) {
            requestRecommendData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.close_btn:
            StatisticsHelper
                    .onEvent("plan_destination_selection", "【NA目的地选择】关闭按钮点击");
            finish();
            break;
        case R.id.finish_btn:
            StatisticsHelper
                    .onEvent("plan_destination_selection", "【NA目的地选择】下一步点击");
            // An empty selection shows a toast and keeps the screen open.
            if (selectedList.size() == 0) {
                DialogUtils.showToast("选择想去的城市");
                break;
            }
            StatisticsV5Helper.onEvent("create_journey_page", "选择目的地下一步按钮的点击量");
            if (mStartForResult) {
                Intent data = new Intent();
                data.putExtra("data", selectedList);
                setResult(Activity.RESULT_OK, data);
            } else {
                EventBus.getDefault().post(
                        EventFactory.getDestinationEvent(true, selectedList));
            }
            PlanSelectDestinationActivity.this.finish();
            break;
        }

    }

    /**
     * Cancels any pending recommendation request and unregisters the listener so no callback
     * reaches the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sBlurBitMap != null && !sBlurBitMap.isRecycled()) {
            sBlurBitMap.recycle();
        }
        sBlurBitMap = null;
        selectedList.clear();
        selectedSid.clear();
        if (mRecommendData != null) {
            mRecommendData.cancelCurrentTask();
            mRecommendData.unregisterDataChangedListener(recommendListener);
        }
    }

    /**
     * Requests recommendations for all chosen sids, and the heading names the last city in the
     * list. With an empty list nothing is requested and the old recommendations stay. Any running
     * task is cancelled before mRecommendData is replaced.
     */
    private void requestRecommendData() {
        String[] sids = new String[selectedList.size()];
        for (int i = 0; i < selectedList.size(); i++) {
            sids[i] = selectedList.get(i).sid;
        }
        if (selectedList.size() > 0) {
            mRecommandTitleView.setText(getString(R.string.schedule_recommand,
                    selectedList.get(selectedList.size() - 1).sname));
            if (mRecommendData != null) {
                mRecommendData.cancelCurrentTask();
            }
            mRecommendData = new PlanRecommendData(this, sids);
            mRecommendData.registerDataChangedListener(recommendListener);
            mRecommendData.postRequest();
        }
    }

    private LvyouData.DataChangedListener recommendListener = new PlanSelectDestinationActivity$2(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled results and null data are ignored.
        if (requestCode == REQURST_CODE && resultCode == RESULT_OK
                && data != null) {
            ArrayList<PlanSelectDestination.DestinationItem> selectedItem = (ArrayList<PlanSelectDestination.DestinationItem>) data
                    .getSerializableExtra("data");
            // An empty or missing result keeps the current selection, but the grid and
            // recommendations are still refreshed.
            if (selectedItem != null && selectedItem.size() > 0) {
                selectedList.clear();
                selectedSid.clear();
                for (PlanSelectDestination.DestinationItem item : selectedItem) {
                    if (selectedSid.add(item.sid)) {
                        selectedList.add(item);
                    }
                }
            }
            mSelectedGridViewAdapter.notifyDataSetChanged();
            requestRecommendData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
            final int position, long id) {
        // The position equal to the list size is the trailing add cell. Any other position removes
        // that city.
        if (position == selectedList.size()) {
            StatisticsHelper
                    .onEvent("plan_destination_selection", "【NA目的地选择】继续添加点击");
            if (isOwner) {
                SheduleTripFragment.startForResult(this, REQURST_CODE,
                        selectedList, false);
            } else {
                EventBus.getDefault().post(
                        EventFactory.getDestinationEvent(false, selectedList));
                finish();
            }
        } else {
            PlanSelectDestination.DestinationItem item = selectedList
                    .remove(position);
            // Removed from both collections to keep them in step.
            selectedSid.remove(item.sid);
            mSelectedGridViewAdapter.notifyDataSetChanged();
            requestRecommendData();
        }
    }

    final void setBackGround(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                findViewById(R.id.content).setBackgroundDrawable(
                        new BitmapDrawable(getResources(), bitmap));
            } else {
                findViewById(R.id.content).setBackground(
                        new BitmapDrawable(getResources(), bitmap));
            }
        }
    }

    private void setBackGroundDelay() {
        // Does nothing when no screenshot exists or it has been recycled.
        if (sBlurBitMap != null && !sBlurBitMap.isRecycled()) {
            // blur the screenshot off the UI thread, then apply it as background
            new PlanSelectDestinationActivity$3(this).start();
        }
    }

}
