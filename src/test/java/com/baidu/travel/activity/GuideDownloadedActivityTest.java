package com.baidu.travel.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.fragment.DiscoverFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideDownloadedActivityTest {

    @Test
    public void downloadedGuidesScreenShowsItsTitleAndTabs() {
        GuideDownloadedActivity screen = Robolectric.buildActivity(GuideDownloadedActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        assertTrue(DiscoverFragmentTest.shows(root, screen.getString(R.string.txt_guide_downloaded)));
        assertTrue(DiscoverFragmentTest.shows(root, screen.getString(R.string.atitle_guide_domestic)));
        assertTrue(DiscoverFragmentTest.shows(root, screen.getString(R.string.atitle_guide_abroad)));
    }
}
