package com.baidu.travel.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of the scene list; the load-more and footer rows use it bare.
 */
class SceneListPageFragment$DataAdapter$BaseViewHolder extends RecyclerView.ViewHolder
{
  TextView mName;
  ImageView mPicture;
  TextView mDistance;

  public SceneListPageFragment$DataAdapter$BaseViewHolder(View itemView)
  {
    super(itemView);
  }
}
