package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.travel.R;
import com.baidu.travel.fragment.TravelMainFragment;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PoiSug.PoiSugItem;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.receiver.TravelLoginStateChangedReceiver;
import com.baidu.travel.ui.UserLoginFragmentTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import webapi.ApiServer;

/** M2: the Mine tab's home-city row opens the city picker; the picked city is saved on the server and shown. */
@RunWith(RobolectricTestRunner.class)
public class HabitualResidenceSelectActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        UserLoginFragmentTest.resetAccounts();
    }

    private void answer(String path, String json) throws Exception {
        File file = new File(tmp.getRoot(), path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
    }

    private static void waitFor(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.equals(view.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void homeCityPickedThroughSearchIsSavedAndShownOnTheMineTab() throws Exception {
        answer("user/app/info", "{\"errno\":0,\"data\":{\"uid\":\"u1\",\"nickname\":\"River walker\","
                + "\"local_sid\":\"s1\",\"local_sname\":\"Hangzhou\"}}");
        answer("user/app/residence", "{\"errno\":0,\"data\":{}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        MainActivity activity = null;
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            SapiAccount account = new SapiAccount(); // signed in on the sign-in page
            account.uid = "u1";
            account.bduss = "bduss-u1";
            SapiAccountManager.getInstance().validate(account);
            Robolectric.buildActivity(MainActivity.class).setup().destroy(); // first start: welcome video
            activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            new TravelLoginStateChangedReceiver().onReceive(activity, new Intent("com.baidu.travel.LoginStateChanged"));
            activity.findViewById(R.id.mine).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            TravelMainFragment mine = null;
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof TravelMainFragment) {
                    mine = (TravelMainFragment) f;
                }
            }
            TextView lives = mine.getView().findViewById(R.id.manage_change_userinfo_where_you_live);
            waitFor(lives, activity.getString(R.string.manage_mo_you_live, "Hangzhou"));
            while (shadowOf(activity).getNextStartedActivity() != null) {
                // drop what the start itself opened
            }

            mine.getView().findViewById(R.id.manage_change_userinfo_other_va).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(HabitualResidenceSelectActivity.class.getName(), next.getComponent().getClassName());
            HabitualResidenceSelectActivity select = Robolectric.buildActivity(HabitualResidenceSelectActivity.class, next)
                    .setup().get();
            assertTrue(select.getSupportFragmentManager().findFragmentByTag("LocalCityListFragment") != null);
            select.findViewById(R.id.search).performClick();
            Intent search = shadowOf(select).getNextStartedActivity();
            assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
            PoiSugItem picked = new PoiSugItem();
            picked.sid = "s2";
            picked.sname = "Suzhou";
            shadowOf(select).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("data_key", picked));

            waitFor(lives, activity.getString(R.string.manage_mo_you_live, "Suzhou"));
            assertEquals(activity.getString(R.string.manage_mo_you_live, "Suzhou"), lives.getText().toString());
            assertTrue(server.getRequests().toString().contains("/user/app/residence"));
        } finally {
            SapiAccountManager.getInstance().logout();
            if (activity != null) {
                UserCenterManager.getInstance(activity).doLogout();
            }
            server.stop();
        }
    }
}
