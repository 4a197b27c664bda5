/*
 * Shows three full-screen help images as pages of a Workspace, with a DocIndicator tracking the
 * position. onViewCreated registers this fragment as the workspace listener, adds the image pages,
 * then sets the indicator's total and current page. As the user pages, onUpdateCurrent moves the
 * indicator and hides it on the last page. Only the last page shows a button. It notifies the host
 * activity when the activity implements OnHelpFragmentInteractionListener, and otherwise finishes
 * the activity. onAttach and onDetach set and clear that listener.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.travel.R;
import com.baidu.travel.ui.widget.CellLayout;
import com.baidu.travel.ui.widget.DocIndicator;
import com.baidu.travel.ui.widget.Workspace;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SelectorUtils;

public class HelpFragment extends Fragment implements Workspace.IWorkspaceListener {
    private Workspace mWorkspace = null;
    private DocIndicator mDocIndicator = null;

    /**
     * Stays null when the host activity does not implement the interface, and after onDetach.
     */
    OnHelpFragmentInteractionListener mListener;

    public HelpFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWorkspace = (Workspace) view.findViewById(R.id.workspace);
        mDocIndicator = (DocIndicator) view.findViewById(R.id.doc_indicator);

        mWorkspace.setWorkspaceListener(this);

        initCells();
        // Must run after initCells, so the indicator's total is the three pages just added.
        updateIndicatorFromWorkspace();
    }

    private void initCells() {
        // Only the third page passes true, so only it shows the start button.
        mWorkspace.addView(createImageCellLayout(R.drawable.img_guide_01, false));
        mWorkspace.addView(createImageCellLayout(R.drawable.img_guide_02, false));
        mWorkspace.addView(createImageCellLayout(R.drawable.img_guide_03, true));
    }

    private void updateIndicatorFromWorkspace() {
        mDocIndicator.setTotal(mWorkspace.getChildCount());
        mDocIndicator.setCurrent(mWorkspace.getCurrentScreen());
    }

    private CellLayout createImageCellLayout(int id, boolean showButton) {
        CellLayout cellLayout = null;
        try {
            // Inflated without a parent, so the layout root's layout_ attributes are not applied
            // until Workspace.addView gives it parameters. An inflation error is logged and yields
            // null.
            cellLayout = (CellLayout) this.getActivity().getLayoutInflater().inflate(R.layout.fragment_help_img,null);
        } catch (Exception e) {
            e.printStackTrace();
            cellLayout = null;
        }
        if (cellLayout == null) {
            return null;
        }

        ImageView imageView = (ImageView) cellLayout.findViewById(R.id.img);
        final Button button = (Button) cellLayout.findViewById(R.id.button);

        if(showButton){
            button.setText("开启 7.0 之旅");
            // Builds a state selector from translucent and semi-opaque white colours; the trailing
            // 1 and 0 are passed as given.
            button.setBackgroundDrawable(SelectorUtils.getColorSelector(
                    "#1AFFFFFF", "#33FFFFFF", "#CCFFFFFF",
                    "#CCFFFFFF", 1,
                    0));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, the button falls back to closing the host activity.
                    if (mListener != null) {
                        mListener.onHelpFragmentInteraction(button);
                    }else {
                        getActivity().finish();
                    }
                }
            });
        }else{
            button.setVisibility(View.GONE);
        }
        imageView.setImageResource(id);
        return cellLayout;
    }

    @Override
    public void onUpdateTotalNum(int totalNum) {

    }

    @Override
    public void onUpdateCurrent(int current) {
        // With three pages, current 0 or 1 shows the indicator and moves it. Current 2 meets the
        // second test (2 >= 3 - 1), so the indicator is hidden on the last page.
        if (mDocIndicator != null) {
            if (current < mWorkspace.getChildCount()) {
                mDocIndicator.setVisibility(View.VISIBLE);
                mDocIndicator.setCurrent(current);
            }
        }
        if (current >= mWorkspace.getChildCount()-1) {
            mDocIndicator.setVisibility(View.GONE);
        }
        LogUtil.d("current","current:"+current);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface throws ClassCastException. It is caught
            // here, and mListener stays null.
            mListener = (OnHelpFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so the detached fragment does not call into it.
        mListener = null;
    }

    public interface OnHelpFragmentInteractionListener {
        public void onHelpFragmentInteraction(View v);
    }

}
