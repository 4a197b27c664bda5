package com.baidu.travel.model;

import com.b.a.ab;
import com.b.a.d.a_2;
import com.b.a.j;
import com.b.a.v;

import java.io.StringReader;

public class LocalHotelList {

	public int errno;
	public String msg;
	public LocalHotelList$Data data;

	/**
	 * Always returns a non-null result. data stays null when parsing throws, and the error is only
	 * printed.
	 */
	public static LocalHotelList fromJson(String str) {
		j parser = new j();

		a_2 hotelsJsonReader = new a_2(new StringReader(str));
		hotelsJsonReader.a(true);

		LocalHotelList$Data data = null;
		LocalHotelList result = new LocalHotelList();

		try {
			data = (LocalHotelList$Data) parser.a(hotelsJsonReader, LocalHotelList$Data.class);
		} catch (ab e) {
			e.printStackTrace();
		} catch (v e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		result.data = data;
		return result;
	}

}
