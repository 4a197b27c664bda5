/*
 * Maps a local expert's JSON profile onto public fields with Gson, matching field names directly
 * to JSON keys. Nested objects such as "contribute", "hotels" and "contact" fill the static inner
 * classes, and their "list" arrays become ArrayLists. The para method is the single entry point,
 * and it returns null rather than throwing.
 */
package com.baidu.travel.model;

import com.baidu.travel.util.SafeUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class Daren implements Serializable {
	private static final long serialVersionUID = -2044225516730764303L;

    public static class ContributeItem 
    {
        public String   dpid;
        public String   sid;
        public String   sname;
        public String   desc;
    }
    
    public static class Contribute
    {
        public int      total;
        public ArrayList<ContributeItem> list;
    }

    public static class DarenHotel 
    {
        public String   export_shop_id;
        public String   place_uid;
        public String   shop_name;
        public String   pic_url;
        public String   introduction;
    }
    
    public static class Hotels
    {
        public int total;
        public String desc;
        public ArrayList<DarenHotel> list;
    }
    
    public static class Contact 
    {
        public String   weibo;
        public String   weixin;
        public String   mail;
        public String   qq;

    }
    
    public String                   user_uid;
    public String                   user_nickname;
    public String                   user_avatar_pic;
    public String                   declaration;
    public String                   story;
    public String                   local_sid;
    public String                   local_sname;
    /**
     * Gson fills this list from a JSON string array named "role".
     */
    public ArrayList<String>        role;
    public Contribute               contribute;
    public Hotels                   hotels;
    public Contact                  contact;
    
    public Daren()
    {
    }
    
    public static Daren para(String source)
    {
        // Empty input returns null at once, without building a Gson instance.
        if(SafeUtils.safeStringEmpty(source))
        {
            return null;
        }
        
        Gson gson = new Gson();
        Daren daren = null;
        
        try
        {
        	// On malformed JSON the exception is printed and daren stays null, so both empty and
        	// bad input give the caller null.
        	daren = gson.fromJson(source, Daren.class);
        } catch (Exception e)
        {
			 e.printStackTrace();
        }
        
        return daren;
    }
    
}
