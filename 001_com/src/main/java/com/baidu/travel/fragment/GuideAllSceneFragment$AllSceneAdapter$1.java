package com.baidu.travel.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * The cover starts hidden and is shown only once its image has loaded.
 */
class GuideAllSceneFragment$AllSceneAdapter$1 extends SimpleImageLoadingListener {
    final GuideAllSceneFragment$AllSceneAdapter adapter;

    GuideAllSceneFragment$AllSceneAdapter$1(GuideAllSceneFragment$AllSceneAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
