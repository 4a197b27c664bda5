/*
 * Fragment with no arguments and no view of its own: newInstance builds it bare, and since
 * onCreateView is not overridden it shows nothing.
 */
package com.baidu.travel.fragment;

import android.support.v4.app.Fragment;

/**
 * The home page of the older HomeActivity. The tree holds nothing of its content, so it shows an
 * empty page; the current home is MainActivity with its tabs.
 */
public class HomeFragment extends Fragment {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }
}
