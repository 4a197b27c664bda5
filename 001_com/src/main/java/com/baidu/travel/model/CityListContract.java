/*
 * Maps a city record between three forms: ContentValues for writing, a Cursor row for reading, and
 * conversions from suggestion, top-scene and location objects. CityColumns names the shared
 * columns, so toContentValues and fromCursor must stay in step with it; a column added to one
 * needs adding to the other.
 */
package com.baidu.travel.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;

import java.io.Serializable;

public class CityListContract {
	public CityListContract() {
	}

	/**
	 * Extending BaseColumns adds the standard _ID and _COUNT names alongside these columns.
	 */
	public interface CityColumns extends BaseColumns {
		static final String SID = "sid";
		static final String VIEW_COUNT = "view_count";
		static final String SNAME = "sname";
		static final String SURL = "surl";
		static final String MAPID = "mapid";
		static final String X = "x";
		static final String Y = "y";

		static final String CITY_INDEX = "city_index";
	}

	public static class CityItem implements Serializable {
		private static final long serialVersionUID = 4450896780887468460L;
		public String index;
		public String sid;
		public String view_count;
		public String sname;
		public String surl;
		public long mapid;
		public String x;
		public String y;
		
		public ContentValues toContentValues() {
			ContentValues values = new ContentValues();
			values.put(CityColumns.CITY_INDEX, index);
			values.put(CityColumns.SID, sid);
			values.put(CityColumns.VIEW_COUNT, view_count);
			values.put(CityColumns.SNAME, sname);
			values.put(CityColumns.SURL, surl);
			// mapid is stored as a long, while every other column, including view_count, x and y,
			// is stored as a string.
			values.put(CityColumns.MAPID, mapid);
			values.put(CityColumns.X, x);
			values.put(CityColumns.Y, y);
			return values;
		}
		
		public static CityItem fromCursor(Cursor cursor) {
			// Indices are looked up by name on each call, so the cursor's column order does not
			// matter. A column missing from the projection gives index -1, and the getters below
			// are then called with that index.
			final int ik = cursor.getColumnIndex(CityColumns.CITY_INDEX);
			final int is = cursor.getColumnIndex(CityColumns.SID);
			final int iv = cursor.getColumnIndex(CityColumns.VIEW_COUNT);
			final int is2 = cursor.getColumnIndex(CityColumns.SNAME);
			final int iu = cursor.getColumnIndex(CityColumns.SURL);
			final int im = cursor.getColumnIndex(CityColumns.MAPID);
			final int ix = cursor.getColumnIndex(CityColumns.X);
			final int iy = cursor.getColumnIndex(CityColumns.Y);
			CityItem item = new CityItem();
			item.index = cursor.getString(ik);
			item.sid = cursor.getString(is);
			item.view_count = cursor.getString(iv);
			item.sname = cursor.getString(is2);
			item.surl = cursor.getString(iu);
			item.mapid = cursor.getLong(im);
			item.x = cursor.getString(ix);
			item.y = cursor.getString(iy);
			return item;
		}
		
		public static CityItem fromPoiSugItem(PoiSug.PoiSugItem item) {
			CityItem city = null;
			// A null suggestion yields null rather than an empty item.
			if (item != null) {
				city = new CityItem();
				city.sid = item.sid;
				city.sname = item.sname;
				city.surl = item.surl;
			}
			return city;
		}
		
		public static CityItem fromTopScene(TopScene.SceneItem scene) {
			CityItem city = new CityItem();
			city.sid = scene.sid;
			city.sname = scene.sname;
			city.x = scene.map_x;
			city.y = scene.map_y;
			city.mapid = scene.mapid;
			return city;
		}
		
		public static CityItem fromLocation(LocalSceneInfo info) {
			CityItem item = new CityItem();
			item.sid = info.Id;
			item.sname = info.Name;
			item.x = Double.toString(LocationUtil.getX(info.Latitude, info.Longitude));
			item.y = Double.toString(LocationUtil.getY(info.Latitude, info.Longitude));
			try {
				// If MapId is null or not a parsable number, the exception is ignored and mapid
				// keeps its default 0; for example "abc" leaves mapid at 0.
				item.mapid = Long.parseLong(info.MapId);
			} catch (Exception e) {
			}
			return item;
		}
	}
}
