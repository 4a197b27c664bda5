/*
 * Checks that MyMessageActivity, opened through its start helper, hosts a MessageFragment in the
 * content view and shows the message title. It also checks that MessageNoticeAdapter returns a row
 * view for a null notice.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.fragment.MessageFragment;
import com.baidu.travel.model.Notice;
import com.baidu.travel.ui.adapter.MessageNoticeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    @Test
    public void messageScreenShowsItsTitle() {
        // The intent is captured from the application shadow and used to build the activity, so
        // extras set by start() are present.
        MyMessageActivity.start(RuntimeEnvironment.getApplication(), false, true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MyMessageActivity screen = Robolectric.buildActivity(MyMessageActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MessageFragment);
        assertTrue(DiscoverFragmentTest.shows(screen.getWindow().getDecorView(), screen.getString(R.string.mymessage)));
    }

    @Test
    public void aMissingNoticeStillGetsARow() {
        ArrayList<Notice> notices = new ArrayList<Notice>();
        // A null entry stands in for a notice missing from the list. getView must still return a
        // view rather than fail.
        notices.add(null);
        MessageNoticeAdapter adapter = new MessageNoticeAdapter(RuntimeEnvironment.getApplication(), notices);
        assertNotNull(adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication())));
    }
}
