package com.baidu.travel.fragment;

import android.view.View;
import android.widget.TextView;

import com.baidu.travel.widget.ShowLevelImage;

/**
 * Holder of a scene row, filled once when the row is inflated.
 */
class SceneListPageFragment$DataAdapter$SceneViewHolder extends SceneListPageFragment$DataAdapter$BaseViewHolder
{
  ShowLevelImage mCommentsLevel;
  TextView mRemarkCounts;
  TextView mExtraInfo1;
  TextView mExtraInfo2;
  TextView mPrice;
  TextView mPriceIcon;
  TextView mFreePrice;
  TextView mOriginalPrice;
  TextView mOriginalPriceIcon;

  public SceneListPageFragment$DataAdapter$SceneViewHolder(View itemView)
  {
    super(itemView);
  }
}
