/*
 * A plain enum holding only constants, with ordinals 0 to 3 in declaration order.
 */
package com.baidu.travel.activity;

/**
 * What the reply page shows: the list, the loading tip, the empty tip or the failure tip.
 */
enum ReplyListActivity$ShowType
{
  List, Loading, Empty, Failed
}
