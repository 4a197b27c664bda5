package com.baidu.travel.data;

/**
 * Each constant selects one field of the remote config in getWealth.
 */
public enum LvyouRemoteConfig$WealthType
{
  WEALTH_REMARK_ADD, WEALTH_REMARK_DEL, WEALTH_PICTRAVEL_ADD, WEALTH_PICTRAVEL_DEL, WEALTH_REPLY_ADD, WEALTH_REPLY_DEL, WEALTH_RECOMMEND_ADD, WEALTH_RECOMMEND_DEL, WEALTH_FAVORITE_ADD, WEALTH_FAVORITE_DEL, WEALTH_PLAN_COPY;
}
