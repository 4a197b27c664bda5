/*
 * A destination picker that keeps a list of cities with no repeated sid, shown in a grid that ends
 * in an "add" cell, with recommended cities below fetched for the current selection. start and
 * startForResult take a screenshot of the calling screen into the static sBlurBitMap before
 * launching; onCreate blurs it on a background thread and applies it as the background. Adding a
 * recommendation, removing a grid cell, or receiving the result of the add screen updates the grid
 * and re-requests recommendations. The finish button either returns the list as the result extra
 * "data" or posts an EventBus destination event, depending on how the screen was started.
 * onDestroy recycles the screenshot under the class lock and cancels the pending request.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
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
import java.util.List;

public class PlanSelectDestinationActivity extends AnimTranslateActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The intent extra key for the starting ArrayList of items, which onCreate reads.
     */
    public static final String DESTINATION_ITEMS = "destination_items";
    RecommandAdapter mRecommandAdapter;
    PlanRecommendData mRecommendData;
    /**
     * Static so the screenshot taken in start or startForResult reaches the new instance. It is
     * read and replaced under the class lock in onDestroy and in BlurThread.
     */
    public static Bitmap sBlurBitMap;
    /**
     * Mirrors the sids in selectedList. Every add goes through selectedSid.add, so a repeated sid
     * is dropped, and each removal updates both collections.
     */
    HashSet<String> selectedSid = new HashSet();
    ArrayList<PlanSelectDestination.DestinationItem> selectedList = new ArrayList();
    private GridView mSelectedCityView;
    private SelectedGridViewAdapter mSelectedGridViewAdapter;
    private ListView mRecommandListView;
    private TextView mRecommandTitleView;

    /**
     * A single listener is shared by all recommendation rows; each row's item is read back from
     * the view tag.
     */
    View.OnClickListener mOnclickListener = new RecommendClickListener(this);

    /**
     * Defaults to true when the intent lacks the extra; start() passes false.
     */
    private boolean isOwner;
    private static final int REQURST_CODE = 100;

    public static void startForResult(Activity activity, boolean isOwner,
            int requestCode) {
        // This overload opens nothing itself: it hands off to SheduleTripFragment.startForResult
        // with a null list.
        SheduleTripFragment.startForResult(activity, isOwner, requestCode,
                null);

    }

    public static void startForResult(Activity activity, int requestCode,
            ArrayList<PlanSelectDestination.DestinationItem> model) {
        // A null activity is ignored. The screenshot is taken before the launch, so it captures
        // the caller's screen.
        if (activity == null)
            return;
        final Intent intent = new Intent(activity,
                PlanSelectDestinationActivity.class);
        // This flag makes the finish button return the list through setResult instead of posting
        // an event.
        intent.putExtra("start_for_result", true);
        intent.putExtra(DESTINATION_ITEMS, model);
        sBlurBitMap = UiUtil.getScreenShot(activity);
        activity.startActivityForResult(intent, requestCode);
    }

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
        // An unchecked cast of the serializable extra. Repeated sids keep only the first item, so
        // [A, B, A] becomes [A, B].
        final ArrayList<PlanSelectDestination.DestinationItem> model = (ArrayList<PlanSelectDestination.DestinationItem>) getIntent()
                .getSerializableExtra(
                        PlanSelectDestinationActivity.DESTINATION_ITEMS);
        mStartForResult = getIntent().getBooleanExtra("start_for_result", false);
        isOwner = getIntent().getBooleanExtra("isOwner", true);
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
        mRecommandAdapter = new RecommandAdapter(
                this);
        mRecommandListView.setAdapter(mRecommandAdapter);
        mSelectedGridViewAdapter = new SelectedGridViewAdapter(
                this);
        mSelectedCityView.setAdapter(mSelectedGridViewAdapter);
        mSelectedCityView.setOnItemClickListener(this);
        // Scrolls to index size, which is the trailing "add" cell.
        mSelectedCityView.smoothScrollToPosition(selectedList.size());
        // With an empty selection this does nothing, so the recommendation list stays empty.
        requestRecommendData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Expects the caller to have already added the item to selectedList and selectedSid; this only
     * redraws the grid and optionally reloads recommendations.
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
            // With nothing selected a toast is shown and the screen stays open.
            if (selectedList.size() == 0) {
                DialogUtils.showToast("选择想去的城市");
                break;
            }
            StatisticsV5Helper.onEvent("create_journey_page", "选择目的地下一步按钮的点击量");
            // The result intent carries selectedList under "data".
            if (mStartForResult) {
                Intent data = new Intent();
                data.putExtra("data", selectedList);
                setResult(Activity.RESULT_OK, data);
            } else {
                EventBus.getDefault().post(
                        EventFactory.getDestinationEvent(true, selectedList));
            }
            // Both branches close the screen after handing off the list.
            PlanSelectDestinationActivity.this.finish();
            break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A blur still running finishes first (see BlurThread).
        synchronized (PlanSelectDestinationActivity.class) {
            if (sBlurBitMap != null && !sBlurBitMap.isRecycled()) {
                sBlurBitMap.recycle();
            }
            sBlurBitMap = null;
        }
        // The listener is unregistered after cancelling, so a late response cannot update the
        // adapter of the destroyed screen.
        selectedList.clear();
        selectedSid.clear();
        if (mRecommendData != null) {
            mRecommendData.cancelCurrentTask();
            mRecommendData.unregisterDataChangedListener(recommendListener);
        }
    }

    /**
     * Builds the sids in selection order, and the title names the last city selected. An empty
     * selection skips everything, leaving the previous recommendations and title shown.
     */
    private void requestRecommendData() {
        String[] sids = new String[selectedList.size()];
        for (int i = 0; i < selectedList.size(); i++) {
            sids[i] = selectedList.get(i).sid;
        }
        if (selectedList.size() > 0) {
            mRecommandTitleView.setText(getString(R.string.schedule_recommand,
                    selectedList.get(selectedList.size() - 1).sname));
            // Cancels the previous request before replacing it, so only the response for the
            // current selection reaches the listener.
            if (mRecommendData != null) {
                mRecommendData.cancelCurrentTask();
            }
            mRecommendData = new PlanRecommendData(this, sids);
            mRecommendData.registerDataChangedListener(recommendListener);
            mRecommendData.postRequest();
        }
    }

    private LvyouData.DataChangedListener recommendListener = new RecommendDataListener(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQURST_CODE matches the request made from onItemClick. A missing or empty list keeps
        // the current selection, but the grid and recommendations still refresh.
        if (requestCode == REQURST_CODE && resultCode == RESULT_OK
                && data != null) {
            ArrayList<PlanSelectDestination.DestinationItem> selectedItem = (ArrayList<PlanSelectDestination.DestinationItem>) data
                    .getSerializableExtra("data");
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
        // The position equal to the list size is the "add" cell. An owner opens the schedule
        // screen for a result; otherwise the list is posted with false and this screen closes.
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
            // A tap on any other cell removes that city from both collections.
            PlanSelectDestination.DestinationItem item = selectedList
                    .remove(position);
            selectedSid.remove(item.sid);
            mSelectedGridViewAdapter.notifyDataSetChanged();
            requestRecommendData();
        }
    }

    final void setBackGround(Bitmap bitmap) {
        // A null or recycled bitmap is ignored, so nothing is applied once onDestroy has recycled
        // the screenshot.
        if (bitmap != null && !bitmap.isRecycled()) {
            // setBackground exists only from API 16 (JELLY_BEAN), so older devices use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                findViewById(R.id.content).setBackgroundDrawable(
                        new BitmapDrawable(getResources(), bitmap));
            } else {
                findViewById(R.id.content).setBackground(
                        new BitmapDrawable(getResources(), bitmap));
            }
        }
    }

    private void setBackGroundDelay() {
        if (sBlurBitMap != null && !sBlurBitMap.isRecycled()) {
            // blur the screenshot off the UI thread, then apply it as background
            new BlurThread(this).start();
        }
    }

    /**
     * Handles taps on recommendation rows.
     */
    static class RecommendClickListener implements View.OnClickListener {
        final PlanSelectDestinationActivity activity;

        RecommendClickListener(PlanSelectDestinationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            StatisticsHelper.onEvent("plan_destination_selection", "【NA目的地选择】推荐目的地点击");
            PlanSelectDestination.DestinationItem item = (PlanSelectDestination.DestinationItem) v.getTag();
            if (item != null) {
                // At 20 selected cities a toast is shown and nothing is added. A sid that is
                // already selected makes add return false, so the tap is ignored silently.
                if (this.activity.selectedList.size() >= 20) {
                    DialogUtils.showToast(R.string.toast_plan_max_count);
                } else if (this.activity.selectedSid.add(item.sid)) {
                    this.activity.selectedList.add(item);
                    this.activity.addCityToSelectedContainer(item, true);
                }
            }
        }
    }

    static class RecommendDataListener implements LvyouData.DataChangedListener {
        final PlanSelectDestinationActivity activity;

        RecommendDataListener(PlanSelectDestinationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void DataStatusChanged(LvyouData.RequestTask loader, int type, int flag) {
            switch (type) {
            // Only success is handled, and only when getRecommendScene is not null; other statuses
            // leave the list as it is.
            case LvyouData.DATA_SUCCESS:
                if (this.activity.mRecommendData != null) {
                    if (this.activity.mRecommendData.getRecommendScene() != null)
                        this.activity.mRecommandAdapter.updateData(this.activity.mRecommendData
                                .getRecommendScene().recommend_scenes);
                }
                break;
            }
        }
    }

    static class BlurThread extends Thread {
        final PlanSelectDestinationActivity activity;

        BlurThread(PlanSelectDestinationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Under the lock that onDestroy recycles under, so a closed screen's screenshot is not
            // blurred while recycled, nor its blurred copy stored after the cleanup.
            synchronized (PlanSelectDestinationActivity.class) {
                PlanSelectDestinationActivity.sBlurBitMap = UiUtil.blur(this.activity, PlanSelectDestinationActivity.sBlurBitMap, 25.0F);
            }
            // Views may only be changed on the UI thread, so the background is applied through
            // runOnUiThread.
            if (PlanSelectDestinationActivity.sBlurBitMap != null)
                this.activity.runOnUiThread(new ApplyBackgroundRunnable(this));
        }

        static class ApplyBackgroundRunnable implements Runnable {
            final BlurThread thread;

            ApplyBackgroundRunnable(BlurThread thread) {
                this.thread = thread;
            }

            @Override
            public void run() {
                this.thread.activity.setBackGround(PlanSelectDestinationActivity.sBlurBitMap);
            }
        }
    }

    static class RecommandAdapter extends BaseAdapter {
        final PlanSelectDestinationActivity activity;
        /**
         * Replaced as a whole by updateData on each successful response.
         */
        private List<PlanSelectDestination.RatingDestinationItem> dataList = new ArrayList();

        RecommandAdapter(PlanSelectDestinationActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return this.dataList.size();
        }

        @Override
        public Object getItem(int index) {
            return this.dataList.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        /**
         * Clears and refills the list, so rows from the previous selection are dropped. A null
         * list throws from addAll.
         */
        public void updateData(List<PlanSelectDestination.RatingDestinationItem> data) {
            this.dataList.clear();
            this.dataList.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            if (contentView == null) {
                contentView = LayoutInflater.from(this.activity).inflate(
                        R.layout.list_item_select_destiantion, parent, false);
            }
            TextView label = (TextView) contentView
                    .findViewById(R.id.item_text);
            TextView weight = (TextView) contentView
                    .findViewById(R.id.weight_text);
            // A zero rate leaves the weight text unchanged. Otherwise the fraction becomes a
            // truncated percentage, so 0.876 shows as "87%".
            if (this.dataList
                    .get(position).rate != 0.0D) {
                weight.setText(String.valueOf((int) (this.dataList
                        .get(position).rate * 100.0D))
                        + "%");
            }
            label.setText(this.dataList.get(position).sname);
            // The tag is how RecommendClickListener finds the row's item.
            contentView.setTag(this.dataList.get(position));
            contentView.setOnClickListener(this.activity.mOnclickListener);
            return contentView;
        }
    }

    static class SelectedGridViewAdapter extends BaseAdapter {
        private Context mContext;
        final PlanSelectDestinationActivity activity;

        SelectedGridViewAdapter(PlanSelectDestinationActivity activity) {
            this.activity = activity;
        }

        // one extra cell at the end serves as the "add" button
        @Override
        public int getCount() {
            return this.activity.selectedList.size() + 1;
        }

        @Override
        public Object getItem(int index) {
            return this.activity.selectedList.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            if (contentView == null) {
                contentView = LayoutInflater.from(this.activity).inflate(R.layout.list_item_select_destination_gridview, parent,
                        false);
            }
            TextView label = (TextView) contentView.findViewById(R.id.item_name);
            ImageView add = (ImageView) contentView.findViewById(R.id.item_add_btn);
            ImageView close = (ImageView) contentView.findViewById(R.id.item_close_btn);
            // The "add" cell shows only the add icon; every other cell shows the name and the
            // close icon. INVISIBLE keeps each view's space, so all cells share one layout.
            if (position == this.activity.selectedList.size()) {
                label.setVisibility(View.INVISIBLE);
                add.setVisibility(View.VISIBLE);
                close.setVisibility(View.INVISIBLE);
            } else {
                add.setVisibility(View.INVISIBLE);
                label.setVisibility(View.VISIBLE);
                label.setText(this.activity.selectedList.get(position).sname);
                close.setVisibility(View.VISIBLE);
            }
            return contentView; 
        }
    }
}
