/*
 * Models an accommodation response for a scene: an errno/msg wrapper around AData, which carries a
 * description, paging numbers, expert info and three optional arrays of hotels, articles and
 * areas. AData.fromJson walks the JSON with org.json opt calls and hands each array element to a
 * static loader on the matching nested class. Area in turn loads its recommending user and its
 * stores, and those loaders use the LvyouData passed down to turn picture names into full paths.
 * OfflineHotelList and OfflineArticle parse separate offline payloads, the first by hand through
 * JsonHelper and the second with Gson.
 */
package com.baidu.travel.model;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.SafeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import android.text.TextUtils;

import java.io.Serializable;
import java.io.StringReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Accommodation implements Serializable {
	private static final long serialVersionUID = -4224993837252672622L;

	public int errno;
	public String msg;
	public AData data;

	/**
	 * Returns null for a null tabData; otherwise wraps the AData from AData.fromTabData with errno
	 * 0 and an empty msg, giving the same shape as a parsed response.
	 */
	public static Accommodation fromTabData(SceneTabData tabData, int poid) {
		if (null == tabData) {
			return null;
		}

		Accommodation accommodation = new Accommodation();
		accommodation.errno = 0;
		accommodation.msg = "";
		accommodation.data = AData.fromTabData(tabData, poid);
		return accommodation;
	}

	public static class AData implements Serializable {
		private static final long serialVersionUID = 2336736478931123390L;

		public String desc;
		public ExpertInfo expertInfo;
		/**
		 * pn, rn and total come from the same-named keys and are 0 when a key is missing, since
		 * optInt defaults to 0.
		 */
		public int pn;
		public int rn;
		public int total;
		/**
		 * Read as an int flag; only the value 1 counts in hasRecommendHotels.
		 */
		public int has_stores;

		public AHotelItem[] where;
		public Article[] article;
		public Area[] area;

		/**
		 * True when stores are flagged (has_stores == 1) or at least one hotel was parsed into
		 * where; e.g. has_stores 0 with a two-element where array still gives true, while
		 * has_stores 0 and a null where gives false.
		 */
		public boolean hasRecommendHotels() {
			if (has_stores == 1 || (where != null && where.length > 0)) {
				return true;
			}
			return false;
		}

		/**
		 * Returns null when json is empty or is not a JSON object; otherwise returns an AData
		 * whose missing strings are empty and missing numbers 0, and whose arrays stay null unless
		 * the matching JSON array has at least one element. data must be non-null when area
		 * entries carry a rec_user or stores, because those loaders call data.getFullPath.
		 */
		public static AData fromJson(LvyouData data, String json) {
			Gson gson = new Gson();
			if (!SafeUtils.safeStringEmpty(json)) {
				JSONObject jo;
				try {
					jo = new JSONObject(json);
				} catch (JSONException e1) {
					return null;
				}

				AData adata = new AData();
				adata.desc = jo.optString("desc");
				adata.pn = jo.optInt("pn");
				adata.rn = jo.optInt("rn");
				adata.total = jo.optInt("total");
				adata.expertInfo = ExpertInfo.loadExpertInfo(data, jo);
				JSONArray placeArray = jo.optJSONArray("where");
				// The array is sized to the JSON length and filled by index, so a non-object
				// element leaves a null slot rather than a shorter array; the article and area
				// arrays below behave the same way.
				if (placeArray != null && placeArray.length() > 0) {
					final int count = placeArray.length();
					adata.where = new AHotelItem[count];
					for (int i = 0; i < count; i++) {
						JSONObject po = placeArray.optJSONObject(i);
						adata.where[i] = AHotelItem.loadHotelItem(po);
					}
				}

				JSONArray articleArray = jo.optJSONArray("article");
				if (articleArray != null && articleArray.length() > 0) {
					final int count = articleArray.length();
					adata.article = new Article[count];
					for (int i = 0; i < count; i++) {
						JSONObject po = articleArray.optJSONObject(i);
						adata.article[i] = Article.loadArticle(po);
					}
				}

				JSONArray areaArray = jo.optJSONArray("area");
				if (areaArray != null && areaArray.length() > 0) {
					final int count = areaArray.length();
					adata.area = new Area[count];
					for (int i = 0; i < count; i++) {
						JSONObject po = areaArray.optJSONObject(i);
						adata.area[i] = Area.loadArea(data, po);
					}
				}
				adata.has_stores = jo.optInt("has_stores");

				return adata;
			}

			return null;
		}

		public static AData fromTabData(SceneTabData tabData, int poid) {
			AData aData = new AData();
			return aData;
		}

	}

	public static class AHotelItem implements Serializable {
		private static final long serialVersionUID = -4789830252834033680L;

		public String key;
		public String desc;
		public String pic_url;
		public String puid;
		public String overall_rating;
		public String price;
		public String aoi;
		public String phone;
		public String address;
		public GeoPoint point;

		/**
		 * Copies each field with optString, so missing keys become empty strings; point is set
		 * only when a point object is present, with x and y read through JsonHelper.getDouble.
		 */
		static AHotelItem loadHotelItem(JSONObject po) {
			if (po == null) {
				return null;
			}
			AHotelItem item = new AHotelItem();
			item.key = po.optString("key");
			item.desc = po.optString("desc");
			item.pic_url = po.optString("pic_url");
			item.puid = po.optString("puid");
			item.overall_rating = po.optString("overall_rating");
			item.price = po.optString("price");
			item.aoi = po.optString("aoi");
			item.phone = po.optString("phone");
			item.address = po.optString("address");
			JSONObject pjo = po.optJSONObject("point");
			if (pjo != null) {
				item.point = new GeoPoint();
				item.point.x = JsonHelper.getDouble(pjo, "x");
				item.point.y = JsonHelper.getDouble(pjo, "y");
			}

			return item;
		}
	}

	public static class OfflineHotelList {
		public int errno;
		public String msg;
		public AHotelItem[] data;

		/**
		 * Returns null only for null json; the list object exists before parsing starts, so a
		 * malformed payload returns a list holding whatever was set before the failure, with the
		 * exception printed.
		 */
		public static OfflineHotelList fromJson(String json) {
			OfflineHotelList list = null;
			// Fetched once before the loop and prepended to every non-empty pic_url, turning a
			// picture name into a path under the scene directory; when it is null, pic_url is kept
			// as given.
			final String scenePath = FileUtils.getSceneV2Dir();
			if (json != null) {
				try {
					list = new OfflineHotelList();
					JSONObject json_object = new JSONObject(json);
					list.errno = JsonHelper.getInt(json_object, "errno");
					list.msg = JsonHelper.getString(json_object, "msg");
					JSONArray json_arr = JsonHelper.getJsonArray(json_object,
							"data");
					// data stays null for a missing or empty array, so callers see null rather
					// than a zero-length array.
					if (json_arr != null && json_arr.length() > 0) {
						final int count = json_arr.length();
						AHotelItem[] items = new AHotelItem[count];
						for (int i = 0; i < count; i++) {
							AHotelItem item = new AHotelItem();
							JSONObject joa = JsonHelper.getJsonObjectAt(
									json_arr, i);
							item.key = JsonHelper.getString(joa, "key");
							item.desc = JsonHelper.getString(joa, "desc");
							item.pic_url = JsonHelper
									.getString(joa, "pic_url");
							if (scenePath != null && !TextUtils.isEmpty(item.pic_url) ) {
								item.pic_url = scenePath + item.pic_url;
							}
							item.puid = JsonHelper.getString(joa, "puid");
							item.overall_rating = JsonHelper.getString(joa,
									"overall_rating");
							item.price = JsonHelper.getString(joa, "price");
							item.aoi = JsonHelper.getString(joa, "aoi");
							item.phone = JsonHelper.getString(joa, "phone");
							item.address = JsonHelper.getString(joa, "address");
							JSONObject pjo = JsonHelper.getJsonObject(joa,
									"point");
							if (pjo != null) {
								GeoPoint point = new GeoPoint();
								point.x = JsonHelper.getDouble(pjo, "x");
								point.y = JsonHelper.getDouble(pjo, "y");
								item.point = point;
							}
							items[i] = item;
						}
						list.data = items;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return list;
		}
	}

	public static class Article implements Serializable {
		private static final long serialVersionUID = -289982444876372107L;

		public String article_id;
		public String author;
		public String title;
		public String publish_time;
		public ArticleSrc form;

		/**
		 * Returns null for a null object; form is null when the article has no form object.
		 */
		static Article loadArticle(JSONObject po) {
			if (po == null) {
				return null;
			}
			Article article = new Article();
			article.article_id = po.optString("article_id");
			article.title = po.optString("title");
			article.publish_time = po.optString("publish_time");
			article.author = po.optString("author");
			article.form = ArticleSrc.loadArticleSrc(po.optJSONObject("form"));
			return article;
		}
	}

	public static class OfflineArticle {
		public int errno;
		public String msg;
		public Article[] data;

		/**
		 * Parses with Gson through a lenient reader, so loosely formatted JSON can still be read;
		 * any failure is printed and null is returned.
		 */
		public static OfflineArticle fromJson(String json) {
			OfflineArticle article = null;
			Gson gson = new Gson();
			JsonReader reader = new JsonReader(new StringReader(json));
			reader.setLenient(true);
			try {
				article = gson.fromJson(reader, OfflineArticle.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JsonIOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return article;
		}
	}

	public static class ArticleSrc implements Serializable {
		private static final long serialVersionUID = -3341879603961911841L;

		public String url;
		public String title;

		static ArticleSrc loadArticleSrc(JSONObject po) {
			if (po == null) {
				return null;
			}
			ArticleSrc article = new ArticleSrc();
			article.url = po.optString("url");
			article.title = po.optString("title");
			return article;
		}
	}

	public static class Area implements Serializable {
		private static final long serialVersionUID = -4802510221584121197L;

		public String key;
		public String desc;
		public int rec_count;
		public RecUser rec_user;
		public AccommodationPoi[] stores;

		/**
		 * Loads key, desc and rec_count, the recommending user when rec_user is an object, and
		 * stores sized to the JSON array with null slots for non-object elements; data is passed
		 * to both nested loaders for path resolution.
		 */
		static Area loadArea(LvyouData data, JSONObject po) {
			if (po == null) {
				return null;
			}
			Area area = new Area();
			area.key = po.optString("key");
			area.desc = po.optString("desc");
			area.rec_count = po.optInt("rec_count");
			JSONObject recUserJ = po.optJSONObject("rec_user");
			if (recUserJ != null) {
				area.rec_user = RecUser.loadRecUser(data, recUserJ);
			}

			JSONArray storeArray = po.optJSONArray("stores");
			if (storeArray != null && storeArray.length() > 0) {
				final int count = storeArray.length();
				area.stores = new AccommodationPoi[count];
				for (int i = 0; i < count; i++) {
					JSONObject iso = storeArray.optJSONObject(i);
					area.stores[i] = AccommodationPoi.loadArea(data, iso);
				}
			}

			return area;
		}
	}

	public static class RecUser implements Serializable {
		public String uid;
		public String nickname;
		public String avatar_pic;

		static RecUser loadRecUser(LvyouData data, JSONObject po) {
			if (po == null) {
				return null;
			}
			RecUser recUser = new RecUser();
			recUser.uid = po.optString("uid");
			recUser.nickname = po.optString("nickname");
			recUser.avatar_pic = po.optString("avatar_pic");
			// The raw avatar name is replaced by what data.getFullPath returns for it, so data
			// must not be null here.
			recUser.avatar_pic = data.getFullPath(recUser.avatar_pic);
			return recUser;
		}
	}

	public static class AccommodationPoi implements Serializable {
		private static final long serialVersionUID = -212119813066251696L;

		public String poid;
		public String name;
		public String pic_url;
		public String place_uid;
		public double price;
		public double over_rating;
		public int rec_count;

		/**
		 * Builds one store from a JSON object; price and over_rating use optDouble, which yields
		 * NaN when the key is missing or not numeric, and pic_url is replaced by
		 * data.getFullPath's result.
		 */
		static AccommodationPoi loadArea(LvyouData data, JSONObject po) {
			if (po == null) {
				return null;
			}
			AccommodationPoi store = new AccommodationPoi();
			store.poid = po.optString("poid");
			store.name = po.optString("name");
			store.pic_url = po.optString("pic_url");
			store.place_uid = po.optString("place_uid");
			store.price = po.optDouble("price");
			store.over_rating = po.optDouble("over_rating");
			store.rec_count = po.optInt("rec_count");
			store.pic_url = data.getFullPath(store.pic_url);
			return store;
		}
	}

	public static class GeoPoint implements Serializable {
		private static final long serialVersionUID = 225890557656747822L;
		public double x;
		public double y;
	}
}
