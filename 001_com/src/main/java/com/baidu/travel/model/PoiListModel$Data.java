package com.baidu.travel.model;

public class PoiListModel$Data {
		public int pn;
		public int rn;
		public int total;
		public int nn;
		public PoiListModel$PoiItem[] stores;
		public FilterTags$TagItem[] tags;
		public FilterTags$SortItem[] sorts;
		public AllForeignHotelListVo$TagsVo[] hotelTags;

		/**
		 * The wrapper holds the same arrays, not copies, so a change through either side shows in
		 * both.
		 */
		public FilterTags getFilterTags() {
			FilterTags tags = new FilterTags();
			tags.data = new FilterTags$Data();
			tags.data.sorts = this.sorts;
			tags.data.tags = this.tags;
			tags.data.hotelTags = this.hotelTags;
			return tags;
		}
	}
