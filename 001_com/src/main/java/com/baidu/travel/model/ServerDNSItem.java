/*
 * Extracts the list of IP addresses and priorities for one server from a JSON object keyed by
 * server address. The factory method returns null instead of an item with an empty list, so a
 * non-null result always carries at least one address.
 */
package com.baidu.travel.model;

import com.baidu.travel.util.SafeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerDNSItem implements Serializable {
    private static final long serialVersionUID = -6595622419569082443L;
    
    public String mServerAddress;    
    public List<DNSItem> mDNSList;
    
    /**
     * Returns null when json is null, when SafeUtils treats the address as empty, when the address
     * has no array, or when no entry has an ip. For example, a two-entry array where only the
     * first entry has an ip yields one DNSItem.
     */
    public static ServerDNSItem loadServerDNSList(String serverAddr, JSONObject json) {
        if (json == null || SafeUtils.safeStringEmpty(serverAddr)) {
            return null;
        }
        
        ServerDNSItem item = new ServerDNSItem();
        item.mServerAddress = serverAddr;
        item.mDNSList = new ArrayList<DNSItem>();
        
        JSONArray array = json.optJSONArray(serverAddr);
        if (array != null) {
            int cnt = array.length();
            for (int i=0; i<cnt; ++i) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    String ip = obj.optString("ip");
                    int prio = obj.optInt("prio");
                    // Entries without a non-empty ip are dropped. A missing prio becomes 0 through
                    // optInt.
                    if (!SafeUtils.safeStringEmpty(ip)) {
                        DNSItem dnsItem = new DNSItem();
                        dnsItem.ip = ip;
                        dnsItem.priority = prio;
                        item.mDNSList.add(dnsItem);
                    }
                }
            }
            // The list keeps the array's order and is not sorted by priority.
            if (item.mDNSList.size() != 0) {
                return item;
            }
        }
        
        return null;
    }

    public static class DNSItem implements Serializable {
        public String ip;
        public int priority;
    }
    
}
