/*
 * Combines a city's ticket offers and hotel offers from one JSON object into a single model.
 */
package com.baidu.travel.model;

import org.json.JSONObject;

public class PlanTehuiModel {
	public PlanTicketListModel.CityTickets tickets;
	public PlanHotelModel hotels;

	/**
	 * Always returns a model; tickets or hotels stays null when the ticket or hotel section is
	 * missing or the input is null.
	 */
	public static PlanTehuiModel parse(JSONObject jsonObject) {
		PlanTehuiModel tehuiModel = new PlanTehuiModel();
		if (jsonObject != null) {
			JSONObject ticketsObject = jsonObject.optJSONObject("ticket");
			if (ticketsObject != null) {
				tehuiModel.tickets = PlanTicketListModel.CityTickets
						.parse(ticketsObject);
			}
			JSONObject hotelsObject = jsonObject.optJSONObject("hotel");
			if (hotelsObject != null) {
				tehuiModel.hotels = PlanHotelModel.parse(hotelsObject);
			}
		}
		return tehuiModel;
	}
}
