package com.baidu.travel.net.response;

/**
 * 其它一般杂项
 */
public class MiscResponse extends Response {
}
