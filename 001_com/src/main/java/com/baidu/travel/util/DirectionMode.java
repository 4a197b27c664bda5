/*
 * The route modes: transit, driving and walking.
 */
package com.baidu.travel.util;

/**
 * 路线样例的方式
 */
public enum  DirectionMode {
    transit,
    driving,
    walking
}
