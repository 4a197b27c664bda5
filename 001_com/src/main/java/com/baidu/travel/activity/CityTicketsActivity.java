/*
 * Takes a city id from saved state or the intent, shows a two-line list of the city's ticket
 * scenes, and fills it from CityTicketsData through the DataChangedListener callback. The activity
 * registers as listener before the first request, then cancels the running task and unregisters in
 * onDestroy. FriendlyTipsLayout shows the loading, empty, network and failure tips, and its reLoad
 * callback repeats the request only when a connection exists. mScenes is the list shared with the
 * adapter and is refilled in place after each success.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.CityTicketsData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.model.CityTicketsModel;
import com.baidu.travel.model.CityTicketsModel.CityScene;
import com.baidu.travel.ui.AllSpecialTicketActivity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;

import java.util.ArrayList;

/**
 * The hot tickets of a city (sid): the city's scenes that sell tickets, loaded through
 * CityTicketsData. A scene opens its ticket list (AllSpecialTicketActivity).
 */
public class CityTicketsActivity extends BaseActivity implements View.OnClickListener,
        DataChangedListener, ReLoadListener {

    private String mSid;
    CityTicketsData mData;
    private TextView mTitle;
    private ListView mListView;
    private FriendlyTipsLayout friendlyTipsLayout;
    private ArrayAdapter<CityScene> mAdapter;
    /**
     * Backing list of mAdapter: it is cleared and refilled but never replaced, so the adapter
     * always reads the current scenes.
     */
    private final ArrayList<CityScene> mScenes = new ArrayList<CityScene>();

    public static void start(Context context, String sid) {
        if (context != null) {
            Intent intent = new Intent(context, CityTicketsActivity.class);
            intent.putExtra("sid", sid);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the page name is already in place while the base class
        // creates itself.
        pName = "cityTickets";
        super.onCreate(savedInstanceState);
        // Same screen as a scene's ticket list: title bar, list and tips.
        setupContentView(R.layout.activity_scenery_special_ticket);
        // Saved state takes precedence over the intent; onSaveInstanceState writes the same "sid"
        // key.
        if (savedInstanceState != null) {
            mSid = savedInstanceState.getString("sid");
        } else {
            mSid = getIntent().getStringExtra("sid");
        }
        mTitle = (TextView) findViewById(R.id.navi_title_text);
        mListView = (ListView) findViewById(R.id.allspecial_listview);
        friendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips_view);
        friendlyTipsLayout.setReloadListener(this);
        findViewById(R.id.nav_menu_back).setOnClickListener(this);

        // ArrayAdapter fills text1 from each item's toString; getView below then overwrites text1
        // with the scene name and text2 with the price.
        mAdapter = new ArrayAdapter<CityScene>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, mScenes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                CityScene scene = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(scene.name);
                // Example: price "80" shows "¥80起"; a price that safeStringEmpty reports as empty
                // leaves text2 blank.
                String price = SafeUtils.safeStringEmpty(scene.price) ? "" : "¥" + scene.price + "起";
                ((TextView) view.findViewById(android.R.id.text2)).setText(price);
                return view;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose item is a CityScene open a ticket list; any other item is
                // ignored.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof CityScene) {
                    CityScene scene = (CityScene) item;
                    AllSpecialTicketActivity.start(CityTicketsActivity.this, scene.sid, scene.name);
                }
            }
        });

        // The listener is registered before requestData so the first status change reaches this
        // activity.
        mData = new CityTicketsData(this, mSid);
        mData.registerDataChangedListener(this);
        requestData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sid", mSid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling and unregistering here stops a late answer from touching the views of a
        // destroyed activity.
        if (mData != null) {
            mData.cancelCurrentTask();
            mData.unregisterDataChangedListener(this);
        }
    }

    private void requestData() {
        // The loading tip covers the list until DataStatusChanged hides it.
        friendlyTipsLayout.showTip(TIP.TIP_LOADING);
        mData.requestData();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is given this listener, so any other id does nothing.
        if (v.getId() == R.id.nav_menu_back) {
            finish();
        }
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int type) {
        // The tip is hidden for every status; a status other than success or net error ends with
        // no tip shown.
        friendlyTipsLayout.hideTip();
        if (status == LvyouData.DATA_SUCCESS) {
            CityTicketsModel model = mData.getCityTickets();
            // The list is cleared even when the model is null, so a success without data ends in
            // the empty tip.
            mScenes.clear();
            if (model != null && model.getSceneTickets() != null) {
                mScenes.addAll(model.getSceneTickets());
            }
            if (model != null && !SafeUtils.safeStringEmpty(model.name)) {
                // Example: model name "X" gives the title "X门票预定"; an empty name keeps the
                // layout's own title.
                mTitle.setText(model.name + "门票预定");
            }
            mAdapter.notifyDataSetChanged();
            if (mScenes.isEmpty()) {
                friendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
                friendlyTipsLayout.setText("暂无数据");
            }
        } else if (status == LvyouData.DATA_NET_ERROR) {
            // A net error is split by connectivity: with no connection the network tip is shown,
            // otherwise the load-failed tip.
            if (!NetworkUtils.isNetworkConnected(this)) {
                friendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
            } else {
                friendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
            }
        }
    }

    @Override
    public void reLoad() {
        // The request is repeated only when isNetworkConnected(this, true) reports a connection;
        // otherwise the network tip is shown again.
        if (!NetworkUtils.isNetworkConnected(this, true)) {
            friendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
        } else {
            requestData();
        }
    }
}
