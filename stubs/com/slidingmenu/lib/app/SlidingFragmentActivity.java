// Stand-in for the sliding-menu library's SlidingFragmentActivity (com.slidingmenu.lib.app): a support
// FragmentActivity whose window holds a SlidingMenu, with the content view above and the behind view as the menu.
// The code names getSlidingMenu by a letter too: a().
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;
    private boolean attached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public SlidingMenu a() {
        return slidingMenu;
    }

    /**
     * Nothing checks that a menu view is ever set, while the sliding-menu library throws
     * IllegalStateException after onCreate when setBehindContentView was not called.
     */
    public void setBehindContentView(int layoutResId) {
        attach();
        View view = LayoutInflater.from(this).inflate(layoutResId, slidingMenu, false);
        slidingMenu.setMenu(view);
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(LayoutInflater.from(this).inflate(layoutResId, slidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        attach();
        slidingMenu.setContent(view);
    }

    private void attach() {
        if (!attached) {
            super.setContentView(slidingMenu);
            attached = true;
        }
    }
}
