package com.baidu.travel.model;

import com.b.a.ab;
import com.b.a.d.a_2;
import com.b.a.j;
import com.b.a.v;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;

public class RemarkSceneList implements Serializable {

	private static final long serialVersionUID = 440362424260680566L;

	public ArrayList<RemarkSceneList$RemarkSceneItem> scene_list;

	/**
	 * Returns null when parsing throws; the error is only printed, never rethrown.
	 */
	public static RemarkSceneList fromJson(String str) {
		RemarkSceneList result = null;
		j parser = new j();
		a_2 jsonReader = new a_2(new StringReader(str));
		jsonReader.a(true);
		try {
			result = (RemarkSceneList) parser.a(jsonReader, RemarkSceneList.class);
		} catch (ab e) {
			e.printStackTrace();
		} catch (v e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
