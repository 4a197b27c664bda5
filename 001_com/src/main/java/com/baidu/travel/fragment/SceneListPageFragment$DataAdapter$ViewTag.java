package com.baidu.travel.fragment;

/**
 * Tag put on a row's view at bind time: its position and whether it is a scene row or the
 * load-more row.
 */
class SceneListPageFragment$DataAdapter$ViewTag
{
  int pos;
  SceneListPageFragment$DataAdapter$ViewTag$ViewType type;
}
