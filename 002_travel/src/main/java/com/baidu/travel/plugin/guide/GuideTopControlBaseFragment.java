/*
 * Base class for guide child fragments that switch between a normal mode and a delete mode with
 * item selection. The selection and refresh methods are no-op defaults for subclasses to override.
 * Selection changes reach a single listener through NotifySelectChanged, and the edit button of a
 * parent GuideDownloadedFragment is toggled through enabledEditButton.
 */
package com.baidu.travel.plugin.guide;

import android.support.v4.app.Fragment;
import android.view.View;

public class GuideTopControlBaseFragment extends Fragment {
    public static final int SHOW_MODE_NORMAL = 0;
    public static final int SHOW_MODE_DELETE = 1;

    public static interface OnSelectChangedListener {
        void onSelectChanged(View view);
    }
    
    protected OnSelectChangedListener mSelectChangedListener = null;

    protected int mShowMode = SHOW_MODE_NORMAL;

    protected void onControlButtonClick(View v) {

    }

    public void setShowMode(int mode) {
        mShowMode = mode;
    }

    public int getShowMode() {
        return mShowMode;
    }

    public void deleteSelected() {

    }

    public void selectAll() {

    }

    public void unselectAll() {

    }

    public boolean isSelectAll() {
        return false;
    }

    public int getSelectedCount() {
        return 0;
    }
    
    public int getCount() {
        return 0;
    }

    /**
     * Holds one listener: a later call replaces it, and null stops notifications.
     */
    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        mSelectChangedListener = listener;
    }

    public void NotifySelectChanged(View view) {
        if (mSelectChangedListener != null) {
            mSelectChangedListener.onSelectChanged(view);
        }
    }

    /**
     * Routes through setShowMode so that a subclass override of setShowMode also runs.
     */
    public void turnShowMode(int mode) {
        setShowMode(mode);
    }

    /**
     * Forwards the edit-button state only when the parent is a GuideDownloadedFragment that
     * reports this fragment as current, so a hidden tab cannot change the button.
     */
    protected void enabledEditButton(boolean enabled) {
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof GuideDownloadedFragment) {
            GuideDownloadedFragment downloadedFragment = (GuideDownloadedFragment) fragment;
            if (downloadedFragment.isCurrentFragment(this)) {
                downloadedFragment.enabledEditButton(enabled);
            }
        }
    }

    public void refreshData() {

    }
}
