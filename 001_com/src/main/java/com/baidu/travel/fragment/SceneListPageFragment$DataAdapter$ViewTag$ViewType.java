package com.baidu.travel.fragment;

enum SceneListPageFragment$DataAdapter$ViewTag$ViewType
{
  NORMAL, LOAD_MORE
}
