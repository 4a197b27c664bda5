package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanTicketListModel$CityTickets implements Serializable {

		private static final long serialVersionUID = 6831885207537004320L;

		public String sname;
		public int total;
		public ArrayList<Ticket> ticket_list;

		/**
		 * jsonObject must not be null. The city name is read from "city", and ticket_list stays
		 * null when "list" is absent.
		 */
		public static PlanTicketListModel$CityTickets parse(JSONObject jsonObject) {
			PlanTicketListModel$CityTickets cityTickets = new PlanTicketListModel$CityTickets();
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
					// optDouble gives NaN for a missing coordinate, while the int fields below
					// default to 0.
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
