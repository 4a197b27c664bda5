package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanTicketListModel implements Serializable {

	private static final long serialVersionUID = -1206267466196135954L;

	public ArrayList<PlanTicketListModel$CityTickets> plan_tickets;

	/**
	 * jsonObject must not be null. plan_tickets stays null when "tickets" is absent, and an empty
	 * array gives an empty list.
	 */
	public static PlanTicketListModel parse(JSONObject jsonObject) {
		PlanTicketListModel ticketListModel = new PlanTicketListModel();
		JSONArray ticketsArray = jsonObject.optJSONArray("tickets");
		if (ticketsArray != null) {
			ticketListModel.plan_tickets = new ArrayList<PlanTicketListModel$CityTickets>();
			for (int i = 0; i < ticketsArray.length(); i++) {
				PlanTicketListModel$CityTickets cityTickets = PlanTicketListModel$CityTickets.parse(ticketsArray
						.optJSONObject(i));
				if (cityTickets != null) {
					ticketListModel.plan_tickets.add(cityTickets);
				}
			}
		}
		return ticketListModel;
	}
}
