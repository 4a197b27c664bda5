package com.baidu.travel.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * The picture starts hidden and is shown once its image has loaded.
 */
class SceneListPageFragment$DataAdapter$2 extends SimpleImageLoadingListener
{
  final SceneListPageFragment$DataAdapter this$0;

  SceneListPageFragment$DataAdapter$2(SceneListPageFragment$DataAdapter adapter)
  {
    this.this$0 = adapter;
  }

  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
  {
    if (view != null)
      view.setVisibility(View.VISIBLE);
  }
}
