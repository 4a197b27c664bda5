/*
 * Runs the app against a local ApiServer that serves the sample data folder, and walks up to three
 * screens from the launcher, printing the visible text of each. In each round it waits for the
 * current activity to start its next one and lets the Discover feed load if the screen has one. It
 * then prints the view tree and any open dialog, and builds the started activity from its intent.
 * The walk ends early when a screen starts nothing within about five seconds.
 */
package com.baidu.travel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.activity.MainAdvertiseActivity;
import com.baidu.travel.net.RequestHelper;
import com.ecloud.pulltozoomview.PullToZoomListViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import webapi.ApiServer;

/**
 * The README's start command (not a test; surefire runs it only when named with -Dtest=Start):
 * starts the web-API stand-in on this machine with the sample data of stubs/webapi-data, points
 * the app at it, runs the launcher under Robolectric, follows the screens it opens and prints
 * what each one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(new File("stubs/webapi-data"), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            Activity activity = Robolectric.buildActivity(MainAdvertiseActivity.class).setup().get();
            // activity becomes null when a screen started no other, which ends the walk before the
            // three-screen limit.
            for (int screens = 0; activity != null && screens < 3; screens++) {
                Intent next = null;
                // Ten rounds of a 500 ms sleep followed by one second of looper time give each
                // screen about five real and ten simulated seconds to move on.
                for (int second = 0; next == null && second < 10; second++) {
                    // the launcher measures its minimum showing time on the wall clock
                    Thread.sleep(500);
                    shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
                    next = shadowOf(activity).getNextStartedActivity();
                }
                waitForFeed(activity);
                print(activity);
                // The next class is loaded by name from the intent's component and built with that
                // same intent, so its extras reach the new screen.
                activity = next == null ? null
                        : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                                .asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    /** On the main screen, waits (ten seconds at the most) until the Discover feed has answered and lays the feed out. */
    private static void waitForFeed(Activity activity) throws InterruptedException {
        PullToZoomListViewEx feed = (PullToZoomListViewEx) activity.findViewById(R.id.pull_zoom_listView);
        // Screens without the feed have no such view, and nothing is waited for on them.
        if (feed == null) {
            return;
        }
        ListView list = feed.getPullRootView();
        // The adapter is set once the feed's answer has been handled on the main thread; 200
        // rounds of 50 ms make up the ten seconds.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Laying the list out at 480 by 4000 pixels turns its adapter rows into child views that
        // the printer can walk.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        // getLatestDialog gives the last dialog created in this run; it is printed only while it
        // still shows, indented one level deeper.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            print(dialog.getWindow().getDecorView(), "    ");
        }
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty text is printed, and all descendants share one indent, so the output is
        // flat rather than nested by depth.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
