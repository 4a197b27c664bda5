package com.baidu.travel.widget;

import android.view.View;

import com.baidu.travel.activity.DarenActivity;
import com.baidu.travel.model.ExpertInfo;

class UserRecommendLayout$4
  implements View.OnClickListener
{
  final UserRecommendLayout layout;

  UserRecommendLayout$4(UserRecommendLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void onClick(View view) {
    // The tag is the user stored by bindExpert; a row that was never bound has no tag and is
    // ignored.
    ExpertInfo.ExpertUserInfo info = (ExpertInfo.ExpertUserInfo)view.getTag();
    if ((this.layout.activity == null) || (info == null))
      return;
    DarenActivity.start(this.layout.activity, info.uid, null);
  }
}
