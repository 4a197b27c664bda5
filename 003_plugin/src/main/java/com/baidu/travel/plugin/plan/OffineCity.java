/*
 * A lazily created singleton that loads bundled city lists from JSON assets under "city/", one
 * file per region. It holds them as DestinationGroup lists keyed by the region file name, plus one
 * combined list of every non-China group. loadCitys parses the eight region files on a background
 * thread, sets isLoading for the duration, and posts a refresh event on the EventBus when done.
 * Both getters return null while loading, so callers can wait for that event before reading.
 */
package com.baidu.travel.plugin.plan;

import android.content.Context;

import com.baidu.travel.model.PlanSelectDestination.DestinationGroup;
import com.baidu.travel.model.PlanSelectDestination.DestinationItem;
import com.baidu.travel.util.EventFactory;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class OffineCity implements Serializable {

	public static final String FILE_CITY_CHINA = "china";
	public static final String FILE_CITY_GANGAOTAI = "gangaotai";
	public static final String FILE_CITY_ASIA = "asia";
	public static final String FILE_CITY_EUROPE = "europe";
	public static final String FILE_CITY_AFRIKA = "afrika";
	public static final String FILE_CITY_SOUTHAMERICA = "southamerica";
	public static final String FILE_CITY_OCEANIA = "oceania";
	public static final String FILE_CITY_NORTHAMERICA = "northamerica";
	public static final String FILE_CITY_ALL = "all";

	/**
	 * Created on the first getInstance call and shared from then on.
	 */
	private static OffineCity sOffineCity;
	
	public static class CityGroup implements Serializable {
		public String sname;
		public String sid;
		public ArrayList<DestinationItem> sub;
		public String surl;
		
		/**
		 * The sub list reference is assigned, not copied, so every DestinationGroup made from this
		 * CityGroup shares one item list.
		 */
		public DestinationGroup toDestinationGroup() {
			DestinationGroup destinationGroup = new DestinationGroup();
			destinationGroup.key = sname;
			destinationGroup.sid = sid;
			destinationGroup.list = sub;
			destinationGroup.surl = surl;
			return destinationGroup;
		}
	}
	
	/**
	 * Keys are the FILE_CITY_* names, e.g. "asia" maps to the groups parsed from city/asia.
	 */
	private Map<String, List<DestinationGroup>> cityGroupListMap = new HashMap<String, List<DestinationGroup>>();
	/**
	 * parseCities only appends here, so a second load without clear() adds each group again.
	 */
	private List<DestinationGroup> allcitysGroups = new ArrayList<DestinationGroup>();
	
	public static OffineCity getInstance() {
		if (sOffineCity == null) {
			sOffineCity = new OffineCity();
		}
		return sOffineCity;
	}
	
	public void clear() {
		cityGroupListMap.clear();
		allcitysGroups.clear();
	}
	
	public List<DestinationGroup> getAllDestinationGroup() {
		return isLoading ? null : allcitysGroups;
	}
	
	public List<DestinationGroup> getDestinationGroupList(String area) {
		// "all" selects the combined list; any other name is looked up in the map and yields null
		// if that region was never parsed.
		return isLoading ? null : "all".equals(area) ? allcitysGroups : cityGroupListMap.get(area);
	}
	
	private boolean isLoading = false;
	
	public void loadCitys(final Context context) {
		if (isLoading) {
			return;
		} 
		new Thread(){
			@Override
			public void run() {
				isLoading = true;
				parseCities(context, FILE_CITY_CHINA);
				parseCities(context, FILE_CITY_GANGAOTAI);
				parseCities(context, FILE_CITY_ASIA);
				parseCities(context, FILE_CITY_EUROPE);
				parseCities(context, FILE_CITY_AFRIKA);
				parseCities(context, FILE_CITY_SOUTHAMERICA);
				parseCities(context, FILE_CITY_OCEANIA);
				parseCities(context, FILE_CITY_NORTHAMERICA);
				// The flag is reset before the event is posted, so listeners reacting to it get
				// lists back from the getters.
				isLoading = false;
				EventBus.getDefault().post(EventFactory.getReferesnEvent());
			};
		}.start();
	}


	public void parseCities(Context context, String fileName) {
		String cityString = getFromAssets(context, "city/" + fileName);
		JSONObject jObject;
		try {
			// The china asset is parsed as a bare JSON array. Every other region is an object
			// whose "sub" field holds that array, taken out here as a string.
			if (!FILE_CITY_CHINA.equals(fileName)) {
				jObject = new JSONObject(cityString);
				cityString = jObject.getString("sub");
			}
			
			List<DestinationGroup> groupList = new ArrayList<DestinationGroup>();
			// The list is put in the map before parsing. If parsing fails, the region keeps
			// whatever groups were added so far, and an empty list if it fails at the start.
			cityGroupListMap.put(fileName, groupList);

			JSONArray jArray = new JSONArray(cityString);
			for (int i = 0; i < jArray.length(); i++) {
				CityGroup cityGroup = new Gson().fromJson(jArray.getString(i),
						CityGroup.class);
				groupList.add(cityGroup.toDestinationGroup());
				if (!FILE_CITY_CHINA.equals(fileName)) {
					// A second toDestinationGroup call, so the combined list gets its own group
					// objects, though these share the same sub lists.
					allcitysGroups.add(cityGroup.toDestinationGroup());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getFromAssets(Context context, String fileName) {
		
		InputStream in = null;
		String Result = "";
		try {
			in = context.getResources().getAssets()
					.open( fileName);
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			Result = EncodingUtils.getString(buffer, "utf-8");
		} catch (Exception e) {
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {

				}
			}
		}
		// On any open or read failure this is the empty string, which parseCities then fails to
		// parse and reports.
		return Result;
	}
}
