/*
 * A plugin screen where the user builds an ordered list of travel destinations with no duplicates,
 * starting from a JSON extra, and sees recommendations based on that list. selectedList and
 * selectedSid are kept in step: an item is added only when selectedSid.add accepts its sid, and
 * removals drop it from both. After each change, the grid adapter is refreshed and
 * requestRecommendData starts a new PlanRecommendData request. That request's listener pushes the
 * recommended scenes into the list adapter. "Next" hands the selection back either as an activity
 * result or as an EventBus event, depending on how the screen was started.
 */
package com.baidu.travel.plugin.plan;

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

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.model.PlanSelectDestination;
import com.baidu.travel.plugin.plan.data.PlanRecommendData;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.util.EventFactory;
import com.baidu.travel.util.UiUtil;
import com.google.gson.Gson;
import com.talvadex.dynamicload.DLBasePluginActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PlanSelectDestinationActivity extends DLBasePluginActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Used both to launch SheduleTripFragment from the add cell and to match its reply in
     * onActivityResult.
     */
    private static final int REQURST_CODE = 100;
    /**
     * Extra key carrying the starting selection as a Gson JSON array string, which stringToArray
     * parses.
     */
    public static final String DESTINATION_ITEMS = "destination_items";
    private GridView mSelectedCityView;
    private ListView mRecommandListView;
    private RecommandAdapter mRecommandAdapter;
    private SelectedGridViewAdapter mSelectedGridViewAdapter;
    private TextView mRecommandTitleView;
    /**
     * Sids of selectedList, used to reject duplicates; every add to or remove from selectedList
     * must update this set too.
     */
    private HashSet<String> selectedSid = new HashSet<String>();
    /**
     * Display order of the grid; the last item's name goes into the recommendation title.
     */
    private ArrayList<PlanSelectDestination.DestinationItem> selectedList =
            new ArrayList<PlanSelectDestination.DestinationItem>();
    /**
     * The latest recommendation request; replaced on each refresh and cancelled and unregistered
     * in onDestroy.
     */
    private PlanRecommendData mRecommendData;
    /**
     * Shared background image; setBackGroundDelay blurs and applies it only if it is non-null and
     * not recycled when onCreate runs.
     */
    public static Bitmap sBlurBitMap;

    /**
     * True only when launched through startForResult; decides whether "Next" calls setResult or
     * posts an event.
     */
    private boolean mStartForResult;
    /**
     * Defaults to true when the extra is absent, as with startForResult; start passes false. It
     * picks what the add cell does.
     */
    private boolean isOwner;

    /**
     * Does nothing for a null context; isOwner is not set here, so the screen treats the caller as
     * owner.
     */
    public static void startForResult(Activity context, int requestCode,
            ArrayList<PlanSelectDestination.DestinationItem> destinationItems) {
        if (context != null) {
            DLIntent intent = new DLIntent("com.baidu.travel.plugin.plan", PlanSelectDestinationActivity.class);
            intent.putExtra("start_for_result", true);
            String result = new Gson().toJson(destinationItems).toString();
            intent.putExtra("destination_items", result);
            DLPluginManager.getInstance(context).startPluginActivityForResult(context, intent, requestCode);
        }
    }

    /**
     * Sets no start_for_result flag, so "Next" on this screen posts an EventBus event instead of
     * returning a result.
     */
    public static void start(Activity context,
            ArrayList<PlanSelectDestination.DestinationItem> destinationItems) {
        if (context != null) {
            DLIntent intent = new DLIntent("com.baidu.travel.plugin.plan", PlanSelectDestinationActivity.class);
            String result = new Gson().toJson(destinationItems).toString();
            intent.putExtra("destination_items", result);
            intent.putExtra("isOwner", false);
            DLPluginManager.getInstance(context).startPluginActivity(context, intent);
        }
    }

    /**
     * Parses the outer JSON array, then reads each element back as text and converts it with Gson.
     * It never returns null; on a JSONException it returns the items parsed before the error,
     * possibly none.
     */
    private List<PlanSelectDestination.DestinationItem> stringToArray(String str) {
        List<PlanSelectDestination.DestinationItem> destinations =
                new ArrayList<PlanSelectDestination.DestinationItem>();
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                PlanSelectDestination.DestinationItem destinationItem =
                        new Gson().fromJson(jsonArray.getString(i), PlanSelectDestination.DestinationItem.class);
                destinations.add(destinationItem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return destinations;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_dest_selected);
        StatisticsV5Helper.onEvent("create_journey_page", "选择目的地页面展现量");
        setBackGroundDelay();
        mSelectedCityView = (GridView) findViewById(R.id.selected_city);
        mRecommandTitleView = (TextView) findViewById(R.id.recommened_title);
        String result = that.getIntent().getStringExtra(DESTINATION_ITEMS);
        List<PlanSelectDestination.DestinationItem> input = stringToArray(result);
        mStartForResult = that.getIntent().getBooleanExtra("start_for_result", false);
        isOwner = that.getIntent().getBooleanExtra("isOwner", true);
        // Keeps the first item for each sid, in order; for example input [A, B, A] gives list [A,
        // B] and set {A, B}. Empty input leaves both empty.
        if (input != null && input.size() > 0) {
            selectedList.clear();
            selectedSid.clear();
            for (PlanSelectDestination.DestinationItem item : input) {
                if (selectedSid.add(item.sid)) {
                    selectedList.add(item);
                }
            }
        }
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        mRecommandListView = (ListView) findViewById(R.id.recommend_list);
        mRecommandAdapter = new RecommandAdapter();
        mRecommandListView.setAdapter(mRecommandAdapter);
        mSelectedGridViewAdapter = new SelectedGridViewAdapter();
        mSelectedCityView.setAdapter(mSelectedGridViewAdapter);
        mSelectedCityView.setOnItemClickListener(this);
        // Position selectedList.size() is the trailing add cell, so this scrolls to the end of the
        // grid.
        mSelectedCityView.smoothScrollToPosition(selectedList.size());
        // Does nothing when the starting selection is empty.
        requestRecommendData();
    }

    /**
     * Shared by every recommendation row; getView stores the row's item as the tag. Past 20
     * selections a toast is shown, and a sid already selected is silently ignored.
     */
    private View.OnClickListener mOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StatisticsHelper.onEvent("plan_destination_selection", "【NA目的地选择】推荐目的地点击");
            PlanSelectDestination.DestinationItem destinationItem = (PlanSelectDestination.DestinationItem) v.getTag();
            if (destinationItem != null) {
                if (selectedList.size() >= 20) {
                    DialogUtils.showToast(that, R.string.plan_most_dest_hint);
                } else if (selectedSid.add(destinationItem.sid)) {
                    selectedList.add(destinationItem);
                    addCityToSelectedContainer(destinationItem, true);
                }
            }
        }
    };

    /**
     * Refreshes the grid, scrolls to the add cell and, if asked, refetches recommendations for the
     * new selection.
     */
    private void addCityToSelectedContainer(PlanSelectDestination.DestinationItem destinationItem,
            boolean requestRecommend) {
        mSelectedGridViewAdapter.notifyDataSetChanged();
        mSelectedCityView.smoothScrollToPosition(selectedList.size());
        if (requestRecommend) {
            requestRecommendData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                StatisticsHelper.onEvent("plan_destination_selection", "【NA目的地选择】关闭按钮点击");
                finish();
                break;
            case R.id.next:
                StatisticsHelper.onEvent("plan_destination_selection", "【NA目的地选择】下一步点击");
                // "Next" requires at least one destination; "close" finishes without any result.
                if (selectedList.size() == 0) {
                    DialogUtils.showToast(that, "选择想去的城市");
                } else {
                    StatisticsV5Helper.onEvent("create_journey_page", "选择目的地下一步按钮的点击量");
                    if (mStartForResult) {
                        Intent resultData = new Intent();
                        // The list goes out as a Serializable extra under "data", the same key
                        // onActivityResult reads back.
                        resultData.putExtra("data", selectedList);
                        that.setResult(Activity.RESULT_OK, resultData);
                    } else {
                        // Posts with the flag true; the add cell posts the same kind of event with
                        // false.
                        EventBus.getDefault().post(EventFactory.getDestinationEvent(true, selectedList));
                    }
                    that.finish();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // sBlurBitMap is static and outlives this instance. It is recycled and cleared here so
        // that the next screen starts without it; a blur still running finishes first.
        synchronized (PlanSelectDestinationActivity.class) {
            if (sBlurBitMap != null && !sBlurBitMap.isRecycled()) {
                sBlurBitMap.recycle();
            }
            sBlurBitMap = null;
        }
        selectedList.clear();
        selectedSid.clear();
        // Cancelling and unregistering stops a late response from updating this screen's adapter
        // after it is destroyed.
        if (mRecommendData != null) {
            mRecommendData.cancelCurrentTask();
            mRecommendData.unregisterDataChangedListener(recommendListener);
        }
    }

    /**
     * Holds its own copy of the recommended items; rows are recycled through convertView.
     */
    class RecommandAdapter extends BaseAdapter {
        private List<PlanSelectDestination.RatingDestinationItem> dataList =
                new ArrayList<PlanSelectDestination.RatingDestinationItem>();

        @Override
        public int getCount() {
            return this.dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * Copies the items in, so the adapter does not share the caller's list, then redraws.
         */
        public void updateData(List<PlanSelectDestination.RatingDestinationItem> list) {
            dataList.clear();
            dataList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView =
                        LayoutInflater.from(that).inflate(R.layout.destination_recommand_list_item, parent, false);
            }
            TextView textView1 = (TextView) convertView.findViewById(R.id.text1);
            TextView textView2 = (TextView) convertView.findViewById(R.id.text2);
            // Rate is a fraction shown as a whole percent, truncated: 0.456 becomes 45 and shows
            // "45%". A rate of 0 leaves the text as it was.
            if (dataList.get(position).rate != 0) {
                textView2.setText(String.valueOf((int)(dataList.get(position).rate * 100)) + "%");
            }
            textView1.setText(dataList.get(position).sname);
            // The tag is read back by mOnclickListener when the row is tapped.
            convertView.setTag(dataList.get(position));
            convertView.setOnClickListener(mOnclickListener);
            return convertView;
        }

    }

    /**
     * Collects the sids in selection order. With an empty selection no request is made, so the
     * title and the current recommendations stay as they are.
     */
    private void requestRecommendData() {
        String[] sidStrings = new String[selectedList.size()];
        for (int i = 0; i < selectedList.size(); i++) {
            sidStrings[i] = selectedList.get(i).sid;
        }
        if (selectedList.size() > 0) {
            mRecommandTitleView.setText(getString(R.string.destination_recommand,
                    selectedList.get(selectedList.size() - 1).sname));
            // The previous request is cancelled before it is replaced, so an older reply is less
            // likely to overwrite the new one.
            if (mRecommendData != null) {
                mRecommendData.cancelCurrentTask();
            }
            mRecommendData = new PlanRecommendData(that, sidStrings);
            mRecommendData.registerDataChangedListener(recommendListener);
            mRecommendData.postRequest();
        }

    }

    /**
     * Uses setBackgroundDrawable below API 16 (JELLY_BEAN) and setBackground from 16 up; a null or
     * recycled bitmap is ignored.
     */
    private void setBackGround(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            if(Build.VERSION.SDK_INT< Build.VERSION_CODES.JELLY_BEAN){
                findViewById(R.id.home_container).setBackgroundDrawable(
                        new BitmapDrawable(getResources(), bitmap));
            }else{
                findViewById(R.id.home_container).setBackground(
                        new BitmapDrawable(getResources(), bitmap));                
            }

        }

    }

    // Blurs the static background bitmap off the UI thread, then applies it.
    private void setBackGroundDelay() {
        if (sBlurBitMap != null && !sBlurBitMap.isRecycled()) {
            new Thread() {
                public void run() {
                    // The blurred bitmap replaces the shared static one, using a radius of 25, under
                    // the lock that onDestroy recycles under, so a closed screen's screenshot is not
                    // blurred while recycled, nor its blurred copy stored after the cleanup.
                    synchronized (PlanSelectDestinationActivity.class) {
                        sBlurBitMap = UiUtil.blur(that, sBlurBitMap, 25f);
                    }
                    // Read again after the lock is released; drawing happens on the UI thread, and
                    // setBackGround checks isRecycled again in case onDestroy ran in between.
                    if (sBlurBitMap != null) {
                        PlanSelectDestinationActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                setBackGround(sBlurBitMap);
                            }
                        });
                    }
                };
            }.start();
        }

    }

    /**
     * Reads selectedList directly, so callers must notify it after changing the list.
     */
    private class SelectedGridViewAdapter extends BaseAdapter {

        private Context mContext;

        // One extra cell at the end acts as the "add" button.
        @Override
        public int getCount() {
            return selectedList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return selectedList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView =
                        LayoutInflater.from(that).inflate(R.layout.destination_grid_item, parent, false);
            }
            TextView nameView = (TextView) convertView.findViewById(R.id.name);
            ImageView addView = (ImageView) convertView.findViewById(R.id.add);
            ImageView deleteView = (ImageView) convertView.findViewById(R.id.delete);
            // With three selections, positions 0 to 2 show names with a delete icon and position 3
            // shows only the add icon.
            if (position == selectedList.size()) {
                nameView.setVisibility(View.INVISIBLE);
                addView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.INVISIBLE);
            } else {
                addView.setVisibility(View.INVISIBLE);
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(selectedList.get(position).sname);
                deleteView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

    }

    /**
     * A non-empty returned list replaces the selection, deduplicated by sid. An empty or missing
     * list keeps the current one, but the grid and recommendations are still refreshed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQURST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<PlanSelectDestination.DestinationItem> destinationList =
                        (ArrayList) data.getSerializableExtra("data");
                if (destinationList != null && destinationList.size() > 0) {
                    selectedList.clear();
                    selectedSid.clear();
                    for (PlanSelectDestination.DestinationItem item : destinationList) {
                        if (selectedSid.add(item.sid)) {
                            selectedList.add(item);
                        }
                    }
                }
                mSelectedGridViewAdapter.notifyDataSetChanged();
                requestRecommendData();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Add cell: an owner opens the scheduling screen for a result under REQURST_CODE;
        // otherwise the selection is posted with the flag false and this screen closes.
        if (position == selectedList.size()) {
            StatisticsHelper.onEvent("plan_destination_selection", "【NA目的地选择】继续添加点击");
            if (isOwner) {
                SheduleTripFragment.startForResult(that, REQURST_CODE, selectedList, false);
            } else {
                EventBus.getDefault().post(EventFactory.getDestinationEvent(false, selectedList));
                finish();
            }
        } else {
            // Any other cell removes that destination from both the list and the sid set, then
            // refreshes.
            PlanSelectDestination.DestinationItem destinationItem = selectedList.remove(position);
            selectedSid.remove(destinationItem.sid);
            mSelectedGridViewAdapter.notifyDataSetChanged();
            requestRecommendData();
        }
    }

    /**
     * Reacts only to DATA_SUCCESS, reading the latest request's scenes; other statuses leave the
     * current recommendations shown.
     */
    private LvyouData.DataChangedListener recommendListener = new LvyouData.DataChangedListener() {

        @Override
        public void DataStatusChanged(LvyouData.RequestTask task, int statusType, int type) {
            switch (statusType) {
                case LvyouData.DATA_SUCCESS:
                    if (mRecommendData != null
                            && mRecommendData.getRecommendScene() != null) {
                        mRecommandAdapter.updateData(mRecommendData.getRecommendScene().recommend_scenes);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
