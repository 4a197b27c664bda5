/*
 * Three constants with no fields or methods, declared in order None, More, Loading.
 */
package com.baidu.travel.activity;

/**
 * State of the list footer: hidden, "more", or loading the next page.
 */
enum ReplyListActivity$ShowListFootType
{
  None, More, Loading
}
