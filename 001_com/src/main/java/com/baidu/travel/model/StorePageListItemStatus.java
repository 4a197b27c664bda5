/*
 * Mutable static flags and an index shared by the whole process. All flags start false and INDEX
 * starts at -1, and any code can read or write them with no synchronisation.
 */
package com.baidu.travel.model;

public class StorePageListItemStatus {
	public static boolean TYPE_TRAVEL_UNFAVORITE = false;
	public static boolean TYPE_PICTURE_UNFAVORITE = false;
	public static boolean TYPE_DESTINATION_UNFAVORITE = false;
	public static boolean TYPE_SCENE_UNFAVORITE = false;
	public static boolean TYPE_AVTIVITY_UNFAVORITE = false;

	public static int INDEX = -1;

}
