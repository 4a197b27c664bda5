package com.baidu.travel.ui.adapter;

/**
 * Declares no members or behaviour.
 */
class RouteDetailAdapter$1 {
}
