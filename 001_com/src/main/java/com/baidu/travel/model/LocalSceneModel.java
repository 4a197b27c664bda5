/*
 * Empty class with no fields or methods.
 */
package com.baidu.travel.model;

public class LocalSceneModel {
}
