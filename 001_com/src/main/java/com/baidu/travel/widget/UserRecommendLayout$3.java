package com.baidu.travel.widget;

import android.view.View;

class UserRecommendLayout$3
  implements View.OnClickListener
{
  final UserRecommendLayout layout;

  UserRecommendLayout$3(UserRecommendLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void onClick(View view) {
    // Tapping the description toggles it just like the expand button.
    if (this.layout.expanded)
      this.layout.collapse();
    else
      this.layout.expand();
  }
}
