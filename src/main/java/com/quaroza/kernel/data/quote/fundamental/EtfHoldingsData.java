/*
 * Wraps one page of ETF holdings, with its page index, page count and holding beans shared with
 * ETFConstituent, alongside the response date, server time and return code.
 */
package com.quaroza.kernel.data.quote.fundamental;

import base.stock.tools.GsonHelper;

import java.util.List;

public class EtfHoldingsData {
	public EtfHoldings item;

	public String date;

	public long serverTime;

	public int ret;

	public static class EtfHoldings {

		public int page = 0;
		public int totalPage = 0;
		public List<ETFConstituent.HoldingsBean> items;

		public static EtfHoldings fromJson(String json) {
			return GsonHelper.fromJson(json, EtfHoldings.class);
		}

	}


}
