/*
 * Shows one raw video resource in a VideoView centred on a black full-screen frame, and starts it
 * once the view exists. A tap on the frame, the end of playback and a playback error all call
 * leave. leave acts only the first time: it stops playback, then either tells the attached
 * activity through the listener interface or, when the activity lacks it, finishes the activity.
 * The listener is picked up in onAttach and dropped in onDetach.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays the welcome video full screen on the first start after an install or update. A tap, the
 * end of the video or a video that can't be played leaves it, once.
 */
public class WelcomeVideoFragment extends Fragment {

    /**
     * The video is the app's raw resource "welcome_video".
     */
    private static final String VIDEO_NAME = "welcome_video";

    /**
     * Set only when the hosting activity implements the interface. Otherwise it stays null and
     * leaving finishes the activity.
     */
    OnVideoFragmentInteractionListener mListener;

    /**
     * Made in onCreateView and used by onViewCreated, which runs after it.
     */
    private VideoView mVideoView;
    /**
     * Set by the first leave so that a tap, a completion and an error can't each end the fragment;
     * it is never reset, so a fragment leaves at most once.
     */
    private boolean mLeft = false;

    public WelcomeVideoFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(0xff000000);
        mVideoView = new VideoView(inflater.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        root.addView(mVideoView, params);
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leave(v);
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listeners are set before the URI and start, so a failure while opening already
        // reaches leave.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                leave(mVideoView);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                leave(mVideoView);
                // Returning true marks the error as handled, so the player does not go on to
                // report completion or show its own error message.
                return true;
            }
        });
        mVideoView.setVideoURI(Uri.parse("android.resource://" + view.getContext().getPackageName()
                + "/raw/" + VIDEO_NAME));
        mVideoView.start();
    }

    private void leave(View v) {
        if (mLeft) {
            return;
        }
        mLeft = true;
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        // The view passed on is the tapped frame or the VideoView, depending on what ended
        // playback.
        if (mListener != null) {
            mListener.onVideoFragmentInteraction(v);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnVideoFragmentInteractionListener) {
            mListener = (OnVideoFragmentInteractionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the video never calls back into a detached activity.
        mListener = null;
    }

    public interface OnVideoFragmentInteractionListener {
        public void onVideoFragmentInteraction(View view);
    }
}
