/*
 * Groups three independent ratio readings, each with its own name, under one named record read
 * from JSON. The whole record comes from WarrantRatioPair.fromJson, which fills the nested beans
 * in one pass. Each nested bean also has its own fromJson for parsing that part on its own. Apart
 * from the two formatted strings on IvAvgBean, the classes only carry values through getters and
 * setters.
 */
package com.quaroza.kernel.data.quote;

import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;

public class WarrantRatioPair {
	/**
	 * Nested objects absent from the JSON leave bullBear, goodBadRatio or ivAvg null, so callers
	 * must check them before use.
	 */
	public static WarrantRatioPair fromJson(String json) {
		return GsonHelper.fromJson(json, WarrantRatioPair.class);
	}

	private BullBearBean bullBear;
	private GoodBadRatioBean goodBadRatio;
	private IvAvgBean ivAvg;
	private String name;

	public BullBearBean getBullBear() {
		return bullBear;
	}

	public void setBullBear(BullBearBean bullBear) {
		this.bullBear = bullBear;
	}

	public GoodBadRatioBean getGoodBadRatio() {
		return goodBadRatio;
	}

	public void setGoodBadRatio(GoodBadRatioBean goodBadRatio) {
		this.goodBadRatio = goodBadRatio;
	}

	public IvAvgBean getIvAvg() {
		return ivAvg;
	}

	public void setIvAvg(IvAvgBean ivAvg) {
		this.ivAvg = ivAvg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Holds a bull ratio and a bear ratio. Either ratio reads 0.0 when the JSON omits it.
	 */
	public static class BullBearBean {
		public static BullBearBean fromJson(String json) {
			return GsonHelper.fromJson(json, BullBearBean.class);
		}

		private double bullRatio;
		private double bearRatio;
		private String name;

		public double getBullRatio() {
			return bullRatio;
		}

		public void setBullRatio(double bullRatio) {
			this.bullRatio = bullRatio;
		}

		public double getBearRatio() {
			return bearRatio;
		}

		public void setBearRatio(double bearRatio) {
			this.bearRatio = bearRatio;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Holds a good ratio and a bad ratio. Missing values stay 0.0.
	 */
	public static class GoodBadRatioBean {
		public static GoodBadRatioBean fromJson(String json) {
			return GsonHelper.fromJson(json, GoodBadRatioBean.class);
		}

		private double badRatio;
		private String name;
		private double goodRatio;

		public double getBadRatio() {
			return badRatio;
		}

		public void setBadRatio(double badRatio) {
			this.badRatio = badRatio;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public double getGoodRatio() {
			return goodRatio;
		}

		public void setGoodRatio(double goodRatio) {
			this.goodRatio = goodRatio;
		}
	}

	/**
	 * Holds one iv value for calls and one for puts, each 0.0 when absent.
	 */
	public static class IvAvgBean {
		public static IvAvgBean fromJson(String json) {
			return GsonHelper.fromJson(json, IvAvgBean.class);
		}

		private double ivCall;
		private String name;
		private double ivPut;

		public double getIvCall() {
			return ivCall;
		}

		public void setIvCall(double ivCall) {
			this.ivCall = ivCall;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public double getIvPut() {
			return ivPut;
		}

		public void setIvPut(double ivPut) {
			this.ivPut = ivPut;
		}

		/**
		 * Calls the one-argument NumberUtil.formatPrice, which takes no region, unlike the
		 * region-aware price strings in WIDetail.
		 */
		public String getPutString() {
			return NumberUtil.formatPrice(ivPut);
		}
		public String getCallString() {
			return NumberUtil.formatPrice(ivCall);
		}
	}
}
