/*
 * Builds a TicketDrawerLayout inside a FrameLayout of a started Activity and draws it once with no
 * content. It then sets three lines of content, draws again and checks that the drawerimage view
 * is visible.
 */
package com.baidu.travel.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A ticket's opening hours or prices, given after the first frame as when they are loaded, get the expand arrow when they run past two lines. */
@RunWith(RobolectricTestRunner.class)
public class TicketDrawerLayoutTest {

    @Test
    public void textGivenAfterTheFirstFrameGetsTheExpandArrow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The title and left drawable come through an AttributeSet, as they would when the widget
        // is inflated from XML.
        TicketDrawerLayout widget = new TicketDrawerLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "Opening hours")
                .addAttribute(R.attr.titleDrawableLeft, "@drawable/image_default_background").build());
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(widget);
        // This first pass with no content stands for the frame drawn before the data arrives.
        draw(parent);
        // Three newline-separated lines are one more than the two-line limit.
        widget.setmContent("Mon-Fri 8:00-17:00\nSat 9:00-16:00\nSun closed");
        draw(parent);

        assertEquals(View.VISIBLE, widget.findViewById(R.id.drawerimage).getVisibility());
    }

    /**
     * Width is exact at 480 and height is unspecified, so the tree measures to the height its
     * content wants. Layout then uses that height, and drawing onto an offscreen 480 by 800 bitmap
     * runs each view's draw code.
     */
    private static void draw(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }
}
