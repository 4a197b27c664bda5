/*
 * Parses ticket listings grouped by city. The top-level parse reads the tickets array and passes
 * each element to CityTickets.parse, which fills its Ticket list from the list array.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanTicketListModel implements Serializable {

	private static final long serialVersionUID = -1206267466196135954L;

	public ArrayList<PlanTicketListModel.CityTickets> plan_tickets;

	/**
	 * plan_tickets stays null when tickets is absent; the null check on each result keeps null
	 * entries out of the list.
	 */
	public static PlanTicketListModel parse(JSONObject jsonObject) {
		PlanTicketListModel ticketListModel = new PlanTicketListModel();
		JSONArray ticketsArray = jsonObject.optJSONArray("tickets");
		if (ticketsArray != null) {
			ticketListModel.plan_tickets = new ArrayList<PlanTicketListModel.CityTickets>();
			for (int i = 0; i < ticketsArray.length(); i++) {
				PlanTicketListModel.CityTickets cityTickets = PlanTicketListModel.CityTickets.parse(ticketsArray
						.optJSONObject(i));
				if (cityTickets != null) {
					ticketListModel.plan_tickets.add(cityTickets);
				}
			}
		}
		return ticketListModel;
	}

public static class CityTickets implements Serializable {

		private static final long serialVersionUID = 6831885207537004320L;

		public String sname;
		public int total;
		public ArrayList<Ticket> ticket_list;

		/**
		 * The JSON key city fills sname, and total is copied as sent rather than counted from the
		 * list; ticket_list stays null when there is no list array.
		 */
		public static CityTickets parse(JSONObject jsonObject) {
			CityTickets cityTickets = new CityTickets();
			cityTickets.sname = jsonObject.optString("city");
			cityTickets.total = jsonObject.optInt("total");
			JSONArray ticketsArray = jsonObject.optJSONArray("list");
			if (ticketsArray != null) {
				cityTickets.ticket_list = new ArrayList<Ticket>();
				for (int i = 0; i < ticketsArray.length(); i++) {
					JSONObject ticketObject = ticketsArray.optJSONObject(i);
					Ticket ticket = new Ticket();
					ticket.sid = ticketObject.optString("sid");
					ticket.sname = ticketObject.optString("sname");
					ticket.distance = ticketObject.optInt("distance");
					// A missing coordinate becomes NaN through optDouble, not 0 as with the int
					// fields.
					ticket.map_x = ticketObject.optDouble("map_x");
					ticket.map_y = ticketObject.optDouble("map_y");
					ticket.lower_price = ticketObject.optInt("lower_price");
					ticket.discount = ticketObject.optInt("discount");
					cityTickets.ticket_list.add(ticket);
				}
			}
			return cityTickets;
		}

	}
}
