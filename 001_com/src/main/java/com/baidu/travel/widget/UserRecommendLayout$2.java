package com.baidu.travel.widget;

import android.view.View;

class UserRecommendLayout$2
  implements View.OnClickListener
{
  final UserRecommendLayout layout;

  UserRecommendLayout$2(UserRecommendLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void onClick(View view) {
    // Toggles between expanded and collapsed, using the layout's expanded flag.
    if (this.layout.expanded)
      this.layout.collapse();
    else
      this.layout.expand();
  }
}
