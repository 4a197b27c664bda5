package com.baidu.travel.widget;

import android.view.ViewTreeObserver;

import com.baidu.travel.util.CompatibilityUtils;

class UserRecommendLayout$5
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final UserRecommendLayout layout;

  UserRecommendLayout$5(UserRecommendLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void onGlobalLayout() {
    // Removed first so this runs once per setText and later layouts never re-clip text that the
    // user has expanded.
    CompatibilityUtils.removeOnGlobalLayoutListener(this.layout.descText.getViewTreeObserver(), this);
    if (this.layout.descText.getLineCount() > this.layout.collapsedLines) {
      this.layout.expandButton.setVisibility(0);
      this.layout.descText.setMaxLines(this.layout.collapsedLines);
      this.layout.expanded = false;
    } else {
      // The text fits: 8 is GONE, hiding the button, and description taps stop toggling.
      this.layout.expandButton.setVisibility(8);
      this.layout.descText.setOnClickListener(null);
    }
  }
}
