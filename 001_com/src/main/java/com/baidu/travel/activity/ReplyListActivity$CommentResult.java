/*
 * Four values: a comment or a reply, each either added or deleted.
 */
package com.baidu.travel.activity;

/**
 * Which change the result banner reports.
 */
enum ReplyListActivity$CommentResult
{
  add_comment, delete_comment, add_reply, delete_reply
}
