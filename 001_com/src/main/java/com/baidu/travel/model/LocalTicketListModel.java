/*
 * Gson model of two ticket pages, hot and nearby, each holding paging fields and a list of Ticket
 * entries.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class LocalTicketListModel implements Serializable{
    private static final long serialVersionUID = -1206267466196135954L;
    public TicketList hot_ticket;
	public TicketList near_ticket;
	/**
	 * The whole string goes to Gson, so the keys hot_ticket, near_ticket and scene_list must match
	 * the field names. Absent keys leave the matching fields null.
	 */
	public static LocalTicketListModel parse(String jsonStr) {
	    LocalTicketListModel model = null; 
	    Gson gson = new Gson();
	    model = gson.fromJson(jsonStr, LocalTicketListModel.class);
	    return model;
	}
	public static class TicketList implements Serializable {
	    private static final long serialVersionUID = 93607677851581313L;
	    public int rn;
	    public int pn;
	    public int total;
	    public ArrayList<Ticket> scene_list;
	}
}
