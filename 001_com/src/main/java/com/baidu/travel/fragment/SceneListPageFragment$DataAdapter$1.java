package com.baidu.travel.fragment;

import android.view.View;

/**
 * Row clicks: the load-more row asks the fragment for the next page, a scene row opens the
 * scene's page. Views without a ViewTag are ignored.
 */
class SceneListPageFragment$DataAdapter$1 implements View.OnClickListener
{
  final SceneListPageFragment$DataAdapter this$0;

  SceneListPageFragment$DataAdapter$1(SceneListPageFragment$DataAdapter adapter)
  {
    this.this$0 = adapter;
  }

  public void onClick(View v)
  {
    Object tag = v.getTag();
    if (!(tag instanceof SceneListPageFragment$DataAdapter$ViewTag))
      return;
    SceneListPageFragment$DataAdapter$ViewTag viewTag = (SceneListPageFragment$DataAdapter$ViewTag)tag;
    if (viewTag.type == SceneListPageFragment$DataAdapter$ViewTag$ViewType.LOAD_MORE)
    {
      if (this.this$0.mFragment != null)
        this.this$0.mFragment.loadMore();
    }
    else if ((viewTag.type == SceneListPageFragment$DataAdapter$ViewTag$ViewType.NORMAL) && (this.this$0.checkPosIsValid(viewTag.pos)))
    {
      this.this$0.directToDetailPage(this.this$0.mSceneItems.get(viewTag.pos));
    }
  }
}
