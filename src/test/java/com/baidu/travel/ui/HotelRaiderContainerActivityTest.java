/*
 * Runs the stay guide container, a hotel detail page and the foreign hotel filter against a local
 * server with a canned JSON answer for each path. openStayGuide starts the container through its
 * static helper and polls until the guide fragment sits in the fragment container; the first two
 * tests build on it. The row test rebinds the first area's row to the second area to catch state
 * left over from the first bind. The hotel test waits for the room error text. The filter test
 * goes from a bare caller through the add page into the filter and reads back the result it sets.
 * Each test stops its server in finally.
 */
package com.baidu.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.FilterForeignHotelActivity;
import com.baidu.travel.activity.PlanAddPoiActivity;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.fragment.AccommodationRaiderFragment;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.model.AllForeignHotelListVo;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.ui.widget.FilterWidget;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import webapi.ApiServer;

/** A destination's stay guide ("accommodationPage"); with only guide text answered it shows the guide without tabs;
 * an area's row shows only that area's hotels and recommender.
 * A hotel page whose room list fails says so; the foreign hotel filter shows the answered tags and hands the choice back. */
@RunWith(RobolectricTestRunner.class)
public class HotelRaiderContainerActivityTest {

    /**
     * Holds the canned answers for one test; the rule deletes the folder afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens the stay guide of s1 and waits for its guide part. */
    private static HotelRaiderContainerActivity openStayGuide() throws InterruptedException {
        // The helper only fires an intent on the application; that intent is taken next and built
        // into the page.
        HotelRaiderContainerActivity.toPrivateHotelActivity(RuntimeEnvironment.getApplication(), "s1");
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HotelRaiderContainerActivity page = Robolectric.buildActivity(HotelRaiderContainerActivity.class, start).setup().get();
        // Waits up to 200 rounds of 50 ms. Idling the main looper in each round runs whatever has
        // been posted to it, such as a fragment commit, before the container is checked again.
        for (int i = 0; i < 200 && !(page.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof AccommodationRaiderFragment); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return page;
    }

    @Test
    public void showsTheStayGuide() throws Exception {
        // The answer carries only desc and no areas, which is the case where the page drops its
        // tabs.
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/accommodation",
                "{\"errno\":0,\"data\":{\"desc\":\"Stay near the old town\"}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            HotelRaiderContainerActivity page = openStayGuide();

            assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AccommodationRaiderFragment);
            // The tab bar must be gone, and the title falls back to the guide string.
            assertEquals(View.GONE, page.findViewById(R.id.custom_top_bar_widget_tab).getVisibility());
            assertEquals(page.getString(R.string.hotel_tab_raider), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aRowReusedForAnotherAreaKeepsNoneOfTheFirstAreasHotelsOrRecommender() throws Exception {
        // Two areas: Old town has a recommender with a uid and one hotel, while Riverside has a
        // recommender with only a nickname and no stores. The second area is the one bound into
        // the reused row.
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/accommodation",
                "{\"errno\":0,\"data\":{\"area\":[{\"key\":\"Old town\",\"rec_user\":{\"uid\":\"u1\",\"nickname\":\"Ann\"},"
                + "\"stores\":[{\"poid\":\"h1\",\"name\":\"Lake Hotel\"}]},{\"key\":\"Riverside\",\"rec_user\":{\"nickname\":\"Bo\"}}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            HotelRaiderContainerActivity page = openStayGuide();
            ListView list = page.findViewById(R.id.list);
            // The list wraps its adapter to hold header and footer views. Unwrapping it makes
            // positions 0 and 1 the two areas rather than a header.
            ListAdapter areas = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            // A null convertView makes the adapter inflate a fresh row for Old town.
            View row = areas.getView(0, null, list);
            assertTrue(DiscoverFragmentTest.shows(row, "Lake Hotel"));

            // Passing the first row back in as convertView forces reuse, so anything the Old town
            // bind left set shows up here.
            row = areas.getView(1, row, list);
            assertTrue(DiscoverFragmentTest.shows(row, "Riverside"));
            // The hotel picture strip must be emptied on rebind: Old town had one hotel and
            // Riverside has none, so the count is 0.
            assertEquals(0, ((LinearLayout) row.findViewById(R.id.poid_pictures)).getChildCount());
            // Bo has no page of his own, so his avatar does not open Ann's
            row.findViewById(R.id.rec_avatar).performClick();
            assertEquals(null, shadowOf(page).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    @Test
    public void hotelPageSaysWhenTheRoomListFails() throws Exception {
        // The detail answer names the hotel, and the room list answer carries errno 1, which is
        // the failing case.
        DiscoverFragmentTest.answer(tmp.getRoot(), "poi/app/detail",
                "{\"errno\":0,\"data\":{\"name\":\"Lake Hotel\",\"place_uid\":\"u1\",\"lbs_type\":3}}");
        DiscoverFragmentTest.answer(tmp.getRoot(), "hotel/app/room", "{\"errno\":1}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            PoiDetailActivity.startPoiActivity(RuntimeEnvironment.getApplication(), "u1", "p1", "s1", true);
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            PoiDetailActivity page = Robolectric.buildActivity(PoiDetailActivity.class, start).setup().get();
            String error = page.getString(R.string.hotel_book_room_error_data);
            View root = page.getWindow().getDecorView();
            // Polls the whole window for up to about 10 seconds until the room error string
            // appears anywhere in it.
            for (int i = 0; i < 200 && !DiscoverFragmentTest.shows(root, error); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            assertTrue(DiscoverFragmentTest.shows(root, error));
            // Once the error shows, the waiting image must be hidden, so the page does not look as
            // if it were still loading.
            assertEquals(View.GONE, page.findViewById(R.id.hotel_load_data_waiting_iv).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void foreignHotelFilterShowsTheTagsAndHandsTheChoiceBack() throws Exception {
        // total 0 plus one tag group, Stars, holding Five stars: the hotel list stays empty, and
        // the filter gets one group with one child.
        DiscoverFragmentTest.answer(tmp.getRoot(), "poi/app/listandtags/v2",
                "{\"errno\":0,\"data\":{\"total\":0,\"tags\":[{\"key\":\"star\",\"name\":\"Stars\","
                + "\"list\":[{\"tag_id\":\"5\",\"tag_name\":\"Five stars\"}]}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // A bare activity serves as the caller, so the for-result start has an activity whose
            // started intent can be read back.
            Activity plan = Robolectric.buildActivity(Activity.class).setup().get();
            PlanAddPoiActivity.startPlanAddPoiActivityForResult(plan, 1, "pl1", 1, 3, "s1", "Paris", false, null);
            PlanAddPoiActivity add = Robolectric.buildActivity(PlanAddPoiActivity.class, shadowOf(plan).getNextStartedActivity()).setup().get();
            String empty = add.getString(R.string.no_recommend);
            // Waits for the empty-list text, which shows once the total-0 answer is in, so the tag
            // answer has arrived before the filter opens.
            for (int i = 0; i < 200 && !DiscoverFragmentTest.shows(add.getWindow().getDecorView(), empty); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            // A blank FilterTag is enough to open the filter page; its intent is then taken from
            // the add page.
            add.onFilterTabClick(new FilterWidget.FilterTag());
            FilterForeignHotelActivity filter = Robolectric.buildActivity(FilterForeignHotelActivity.class,
                    shadowOf(add).getNextStartedActivity()).setup().visible().get();
            View root = filter.getWindow().getDecorView();
            ShadowLooper.idleMainLooper();
            ExpandableListView list = (ExpandableListView) filter.findViewById(R.id.expandableListview);
            // The group starts collapsed; expanding it and then idling the looper brings its child
            // row into the list.
            list.expandGroup(0);
            ShadowLooper.idleMainLooper();
            assertTrue(DiscoverFragmentTest.shows(root, "Stars"));
            assertTrue(DiscoverFragmentTest.shows(root, "Five stars"));
            // After the expand, child view 0 is the Stars group header and child view 1 its Five
            // stars row, so this clicks the only tag.
            list.performItemClick(list.getChildAt(1), 1, 1);
            filter.findViewById(R.id.btn_confirm).performClick();

            assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
            // The chosen tag comes back inside its group, under the tags extra, with isSelected
            // set.
            List<AllForeignHotelListVo.TagsVo> chosen = (List<AllForeignHotelListVo.TagsVo>) shadowOf(filter).getResultIntent().getSerializableExtra("tags");
            assertTrue(chosen.get(0).list.get(0).isSelected);
            // Confirms the tags were fetched from the v2 list-and-tags path.
            assertTrue(server.getRequests().toString().contains("/poi/app/listandtags/v2?"));
        } finally {
            server.stop();
        }
    }
}
