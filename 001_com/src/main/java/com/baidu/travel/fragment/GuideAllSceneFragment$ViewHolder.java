package com.baidu.travel.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.ui.widget.TwoLineTextView;
import com.baidu.travel.widget.ShowLevelImage;

/**
 * Child views of one row, filled once when the row is inflated and reused on every rebind.
 */
class GuideAllSceneFragment$ViewHolder
{
  TextView mCount;
  ImageView mCover;
  TwoLineTextView mDesc;
  TextView mDescEx;
  TextView mDistance;
  TextView mName;
  View mOrder;
  TextView mOriginPrice;
  TextView mPrice;
  TextView mRank;
  ShowLevelImage mStar;
}
