/*
 * Lists the extra tabs of one scene, one row for each TabItem, and opens the matching screen when
 * a row is tapped. The launch carries the tab list, the SceneNew and an online flag. onCreate
 * stores the scene and flag in fields that every open method reads. onClick matches each row's
 * tag, which is set from item.key, against the DestinationCellTabView predicates in a fixed order.
 * Each open method builds an intent from scene.data, adding some extras only when their source
 * values are present.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.statistics.EventStats;
import com.baidu.travel.model.SceneNew;
import com.baidu.travel.model.SceneNew.SceneAlbum;
import com.baidu.travel.model.SceneTabData;
import com.baidu.travel.ui.BaseActivity;
import com.baidu.travel.ui.CityListActivity;
import com.baidu.travel.ui.EntertainmentActivity;
import com.baidu.travel.ui.GuideRecommendSceneActivity;
import com.baidu.travel.ui.HotelRaiderContainerActivity;
import com.baidu.travel.ui.MoreInformationActivity;
import com.baidu.travel.ui.RouteListActivity;
import com.baidu.travel.ui.ShoppingActivity;
import com.baidu.travel.ui.TicketOrderActivity;
import com.baidu.travel.ui.TrafficActivity;
import com.baidu.travel.widget.DestinationCellTabView;
import com.baidu.travel.widget.TabItem;

import java.util.ArrayList;
import java.util.Arrays;

public class SceneOverviewMoreTabActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts nothing unless the context is non-null, the list is non-empty, and both scene and
     * scene.data are non-null. onCreate relies on these checks.
     */
    public static void start(Context context, ArrayList<TabItem> list, SceneNew scene, boolean isOnline) {
        if (context != null && list != null && list.size() != 0 && scene != null && scene.data != null) {
            Intent intent = new Intent();
            intent.setClass(context, SceneOverviewMoreTabActivity.class);
            intent.putExtra("list", list);
            intent.putExtra("scene", scene);
            intent.putExtra("online", isOnline);
            context.startActivity(intent);
        }
    }

    /**
     * Set once in onCreate from the "scene" extra. Every open method reads scene.data.
     */
    private SceneNew scene;
    /**
     * Defaults to true when the "online" extra is absent.
     */
    private boolean loadOnline;

    /**
     * Scene layers "4" and "5" go to the guide screen instead of the city list. Any other value,
     * including null, opens the city list.
     */
    protected void openCityList() {
        if ("5".equals(scene.data.scene_layer) || "4".equals(scene.data.scene_layer)) {
            openGuide();
        } else {
            CityListActivity.startCityListActivity(this, scene.data.sid);
        }
    }

    /**
     * The traffic mode extra is added only when non-null. The two callers pass "traffic.remote" or
     * "traffic.local".
     */
    protected void openTraffic(String traffic) {
        Intent intent = new Intent();
        intent.setClass(this, TrafficActivity.class);
        intent.putExtra("sid", scene.data.sid);
        intent.putExtra("scene_parent_id", scene.data.parent_sid);
        intent.putExtra("intent_scene_layer", scene.data.scene_layer);
        intent.putExtra("sname", scene.data.sname);
        intent.putExtra("loadonline", loadOnline);
        if(null != traffic)
        	intent.putExtra("Traffic_mod", traffic);
        intent.putExtra("ischina", scene.data.is_china);
        startActivity(intent);
    }

    /**
     * "ischina" is added only when non-empty, and the parent id only when non-null. The receiver
     * therefore sees missing keys rather than empty values.
     */
    protected void openGuide() {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(scene.data.is_china)) {
            intent.putExtra("ischina", scene.data.is_china);
        }
        intent.putExtra("sid", scene.data.sid);
        intent.putExtra("loadonline", loadOnline);

        if (scene.data.parent_sid != null) {
            intent.putExtra("scene_parent_id", scene.data.parent_sid);
        }
        intent.setClass(this, GuideRecommendSceneActivity.class);
        startActivity(intent);
    }

    /**
     * "canOrder" is put only when mTicketOrder equals 1. In any other case the extra is absent.
     */
    protected void openTicketOrder() {
        Intent intent = new Intent();
        intent.setClass(this, TicketOrderActivity.class);
        intent.putExtra("scene_parent_id", scene.data.parent_sid);
        intent.putExtra("loadonline", loadOnline);
        intent.putExtra("keysceneid", scene.data.sid);
        if (scene.data.mTicketOrder == 1) {
            intent.putExtra("canOrder", true);
        }
        startActivity(intent);
    }

    protected void openCityTickets() {
        CityTicketsActivity.start(this, scene.data.sid);
    }

    /**
     * Always opens the more-information screen on a fixed tab whose key is "leave_info".
     */
    protected void openMoreInformation() {
        Intent intent = new Intent();
        intent.setClass(this, MoreInformationActivity.class);
        intent.putExtra("keysceneid", scene.data.sid);
        intent.putExtra("scene_parent_id", scene.data.parent_sid);
        SceneTabData mTabData = new SceneTabData();
        mTabData.key = "leave_info";
        mTabData.name = "签证";
        intent.putExtra("intent_tabdata", mTabData);
        startActivity(intent);
    }

    protected void openEntertainment() {
        Intent intent = new Intent();
        intent.setClass(this, EntertainmentActivity.class);
        intent.putExtra("keysceneid", scene.data.sid);
        intent.putExtra("scene_parent_id", scene.data.parent_sid);
        startActivity(intent);
    }

    protected void openShopping() {
        Intent intent = new Intent();
        intent.setClass(this, ShoppingActivity.class);
        intent.putExtra("sid", scene.data.sid);
        intent.putExtra("scene_parent_id", scene.data.parent_sid);
        startActivity(intent);
    }

    protected void openHotelRaider() {
        Intent intent = new Intent();
        intent.setClass(this, HotelRaiderContainerActivity.class);
        intent.putExtra("keysceneid", scene.data.sid);
        intent.putExtra("loadonline", loadOnline);
        intent.putExtra("scene_parent_id", scene.data.parent_sid);
        if (!TextUtils.isEmpty(scene.data.is_china)) {
            intent.putExtra("ischina", scene.data.is_china);
        }
        intent.putExtra("has_qunarhotel", scene.data.has_qunarhotel);
        intent.putExtra("mapid", scene.data.mapid);
        intent.putExtra("is_daren_recommend", scene.data.is_rec);
        startActivity(intent);
    }

    /**
     * The last argument is true only when is_china equals "1". A null is_china gives false.
     */
    protected void openAllPois() {
    	GuideAllPoiListActivity.start(this, 1,scene.data.sid, scene.data.mapid, scene.data.parent_sid, "1"
                .equals(scene.data.is_china));
    }

    /**
     * Passes every album image URL, built by collectAlbumUrls, to the route list.
     */
    protected void openRouteList() {
        Intent intent = new Intent();
        intent.setClass(this, RouteListActivity.class);
        intent.putExtra("intent_key_urls", collectAlbumUrls());
        intent.putExtra("keysceneid", scene.data.sid);
        if (!TextUtils.isEmpty(scene.data.is_china)) {
            intent.putExtra("ischina", scene.data.is_china);
        }
        intent.putExtra("is_daren_recommend", scene.data.is_rec);
        startActivity(intent);
    }

    protected void openRemoteTraffic() {
        openTraffic("traffic.remote");
    }

    protected void openLocalTraffic() {
        openTraffic("traffic.local");
    }

    /**
     * Highlight URLs come first, then the scene album URLs. A null album or a null URL array is
     * skipped. Example: 2 highlight URLs and 3 album URLs give a list of 5 with the highlight ones
     * first. With neither album, the result is an empty list, not null.
     */
    protected ArrayList<String> collectAlbumUrls() {
        ArrayList<String> allUrls = new ArrayList<String>();

        SceneAlbum highLight = scene.data.high_light_album;
        SceneAlbum album = scene.data.scene_album;
        if (highLight != null) {
            String[] arrays = highLight.toUrlArray();
            if (arrays != null) {
                allUrls.addAll(Arrays.asList(arrays));
            }
        }
        if (album != null) {
            String[] arrays = album.toUrlArray();
            if (arrays != null) {
                allUrls.addAll(Arrays.asList(arrays));
            }
        }

        return allUrls;
    }

    protected void openBestPlan() {
        BestPlanListActivity.start(this, scene.data.sid, scene.data.sname);
    }

    /**
     * Only the first predicate that matches the tag opens a screen. The icon click is logged for
     * every non-null tag, even one that matches no predicate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.scene_overview_more_tab_item:
                String tag = (String) v.getTag();
                if (null != tag) {
                    if (DestinationCellTabView.isSceneTab(tag)) {
                        openCityList();
                    } else if (DestinationCellTabView.isLocalTraffic(tag)) {
                        openLocalTraffic();
                    } else if (DestinationCellTabView.isRemoteTraffic(tag)) {
                        openRemoteTraffic();
                    } else if (DestinationCellTabView.isNewLine(tag)) {
                        openRouteList();
                    } else if (DestinationCellTabView.isDining(tag)) {
                        openAllPois();
                    } else if (DestinationCellTabView.isAccommodation(tag)) {
                        openHotelRaider();
                    } else if (DestinationCellTabView.isShopping(tag)) {
                        openShopping();
                    } else if (DestinationCellTabView.isEntertainment(tag)) {
                        openEntertainment();
                    } else if (DestinationCellTabView.isLeaveInfo(tag)) {
                        openMoreInformation();
                    } else if (DestinationCellTabView.isTicket(tag)) {
                        openTicketOrder();
                    } else if (DestinationCellTabView.isHotTicket(tag)) {
                        openCityTickets();
                    } else if (DestinationCellTabView.isTrip(tag)) {
                        openBestPlan();
                    }
                    EventStats.onEvent("v5_0_scene", "更多信息页面各icon总点击");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The unchecked cast relies on the "list" extra being the ArrayList that start put there.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<TabItem> list = (ArrayList<TabItem>) getIntent().getSerializableExtra("list");
        scene = (SceneNew) getIntent().getSerializableExtra("scene");
        // The default of true applies when the activity is started without going through start.
        loadOnline = getIntent().getBooleanExtra("online", true);
        setContentView(R.layout.scene_more_tab_activity);
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.text_title)).setText(getString(R.string.scene_more_tab_title, scene.data.sname));
        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        for (TabItem item : list) {
            // Inflating with the container as parent but without attaching keeps the row's layout
            // params. addView then attaches the row.
            View view = LayoutInflater.from(this).inflate(R.layout.scene_overview_more_tab_item, container, false);
            // This tag is what onClick later matches to pick the screen to open.
            view.setTag(item.key);
            view.setOnClickListener(this);
            ((TextView) view.findViewById(R.id.text)).setText(item.title);
            // The icon is set only for a positive resource id. Otherwise the layout's default
            // image is kept.
            if (item.iconRes > 0) {
                ((ImageView) view.findViewById(R.id.image)).setImageResource(item.iconRes);
            }
            container.addView(view);
        }
    }

}
