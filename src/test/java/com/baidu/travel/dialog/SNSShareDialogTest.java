/*
 * Opens the share dialog's menu in a plain host activity and picks the first item, expected to be
 * Weibo. Without a token, the dialog starts the authorization activity and registers a receiver
 * for the "weibo_oauth_callback" action. The authorization activity is then built from that same
 * intent and is expected to close itself.
 */
package com.baidu.travel.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.baidu.travel.activity.WBAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Choosing Weibo in the share menu, with no Weibo token yet, opens the Weibo authorization screen. */
@RunWith(RobolectricTestRunner.class)
public class SNSShareDialogTest {

    @Test
    public void weiboWithoutATokenOpensTheAuthScreenAndWaitsForItsCallback() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SNSShareDialog dialog = new SNSShareDialog("http://127.0.0.1:9/p.jpg", "Sunset at the pier", 0, host, null);
        AlertDialog menu = dialog.show2();
        // Item 0 is taken to be Weibo, so reordering the menu breaks every assertion below.
        shadowOf(menu).clickOnItem(0);

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(WBAuthActivity.class.getName(), next.getComponent().getClassName());
        boolean waiting = false;
        // Passes if any receiver on the application has the callback action in its filter; which
        // receiver holds it is not checked.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            waiting |= w.getIntentFilter().hasAction("weibo_oauth_callback");
        }
        assertTrue(waiting);

        // the Weibo SDK stand-in refuses authorization: the screen closes
        WBAuthActivity auth = Robolectric.buildActivity(WBAuthActivity.class, next).setup().get();
        // isFinishing right after setup means the activity called finish while it was being
        // created or started.
        assertTrue(auth.isFinishing());
    }
}
