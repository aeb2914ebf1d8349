/*
 * Represents one dated record of a holder's rate, price, position rate, share change and shares
 * held. The records are parsed as a list from the items member of a response object. Static
 * helpers scan such a list for the lowest and highest rate and price, and check whether any rate
 * is above zero.
 */
package com.quaroza.kernel.data.quote.fundamental;

import base.stock.tools.GsonHelper;
import base.stock.tools.TimeUtil;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HKOrganizationDetail {
	double sharesHoldRate;

	double price;

	double positionRate;

	long changeShares;

	double sharesHold;

	String date;

	public double getSharesHold() {
		return sharesHold;
	}

	public double getSharesHoldRate() {
		return sharesHoldRate;
	}

	public double getPositionRate() {
		return positionRate;
	}

	public long getChangeShares() {
		return changeShares;
	}

	public double getPrice() {
		return price;
	}

	/**
	 * Keeps the ArrayList element type for Gson, which a class literal cannot express.
	 */
	private static final Type TYPE_LIST = new TypeToken<ArrayList<HKOrganizationDetail>>() {}.getType();

	public static ArrayList<HKOrganizationDetail> fromJson(JsonObject jsonObject) {
		// Reads only the items member; the rest of the object is ignored.
		return GsonHelper.fromJson(jsonObject.get("items"), TYPE_LIST);
	}

	public String getDate() {
		return TimeUtil.toStandard(date);
	}

	public String getShortDate() {
		// Expects the date in yyyy-MM-dd form and reformats it to MM/dd.
		return TimeUtil.toString(TimeUtil.fromString(date, "yyyy-MM-dd"), "MM/dd");
	}

	public static double getMinHolderRate(List<HKOrganizationDetail> details) {
		// Starts at Double.MAX_VALUE so the first record always replaces it; an empty list returns
		// Double.MAX_VALUE itself.
		double min = Double.MAX_VALUE;
		for (HKOrganizationDetail detail : details) {
			if (detail.sharesHoldRate < min) {
				min = detail.sharesHoldRate;
			}
		}
		return min;
	}

	public static double getMinPrice(List<HKOrganizationDetail> details) {
		// Same scan as getMinHolderRate but over price, with the same result for an empty list.
		double min = Double.MAX_VALUE;
		for (HKOrganizationDetail detail : details) {
			if (detail.price < min) {
				min = detail.price;
			}
		}
		return min;
	}

	public static double getMaxHolderRate(List<HKOrganizationDetail> details) {
		// Starts at 0, so the result is never below 0; an empty list, or one with no positive
		// rate, returns 0.
		double max = 0;
		for (HKOrganizationDetail detail : details) {
			if (detail.sharesHoldRate > max) {
				max = detail.sharesHoldRate;
			}
		}
		return max;
	}

	public static double getMaxPrice(List<HKOrganizationDetail> details) {
		// Same scan as getMaxHolderRate but over price.
		double max = 0;
		for (HKOrganizationDetail detail : details) {
			if (detail.price > max) {
				max = detail.price;
			}
		}
		return max;
	}

	/**
	 * True as soon as one rate exceeds 0.0001, so an all-zero or near-zero series is reported as
	 * invalid, and an empty list returns false.
	 */
	public static boolean isValidHoderRate(List<HKOrganizationDetail> details) {
		for (HKOrganizationDetail detail : details) {
			if (detail.sharesHoldRate > 0.0001) {
				return true;
			}
		}
		return false;
	}

}
