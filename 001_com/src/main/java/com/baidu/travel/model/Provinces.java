/*
 * Deserializes a province list from a JSON string with Gson; each item holds an identifier, a name
 * and a count.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;

public class Provinces {

    public ArrayList<ProvinceItem> list;

    public static class ProvinceItem {

        public String sid;
        public String sname;
        public int count;
    }

    /**
     * Uses a lenient JsonReader, so non-strict JSON is still accepted. Any parse failure is
     * printed and yields null. p must not be null, because the StringReader is built outside the
     * try.
     */
    public static Provinces fromJson(String p) {
        Gson gson = new Gson();
        JsonReader reader = new JsonReader(new StringReader(p));
        reader.setLenient(true);
        Provinces info = null;
        try {
            info = gson.fromJson(reader, Provinces.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JsonIOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
