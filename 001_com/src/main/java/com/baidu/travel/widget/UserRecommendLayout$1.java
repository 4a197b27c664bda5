package com.baidu.travel.widget;

import android.view.View;

import com.baidu.travel.activity.DarenListActivity;

import java.util.ArrayList;

class UserRecommendLayout$1
  implements View.OnClickListener
{
  final UserRecommendLayout layout;

  UserRecommendLayout$1(UserRecommendLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void onClick(View view) {
    // Passes the whole ExpertUsers list, including users beyond the two shown rows.
    DarenListActivity.start(this.layout.activity, this.layout.sourcePage, this.layout.expertInfo.name, (ArrayList) this.layout.expertInfo.ExpertUsers);
  }
}
