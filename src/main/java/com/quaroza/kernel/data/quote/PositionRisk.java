/*
 * Carries a position-risk payload mapped from JSON, with per-bucket maps from category keys to
 * float values. isHighRisk and getHighRiskHolding both scan highRisk for an entry whose value is
 * at least 0.5 and whose key occurs inside HIGH_RISK_TYPE. Only isHighRisk also requires the risk
 * level to be 4 or more.
 */
package com.quaroza.kernel.data.quote;

import base.stock.tools.GsonHelper;
import base.stock.tools.data.CollectionUtil;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class PositionRisk {
    private int risk;
    private int position;
    @SerializedName("HIGH_RISK")
    private Map<String, Float> highRisk = new HashMap<>();
    @SerializedName("HK")
    private Map<String, Float> hk = new HashMap<>();
    @SerializedName("UK")
    private Map<String, Float> uk = new HashMap<>();
    @SerializedName("US")
    private Map<String, Float> us = new HashMap<>();

    public static String toRiskString(PositionRisk risk) {
        return GsonHelper.toJson(risk);
    }

    public int getRisk() {
        return risk;
    }

    public void setRisk(int risk) {
        this.risk = risk;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Map<String, Float> getHighRisk() {
        return highRisk;
    }

    public void setHighRisk(Map<String, Float> highRisk) {
        this.highRisk = highRisk;
    }

    public Map<String, Float> getHk() {
        return hk;
    }

    public void setHk(Map<String, Float> hk) {
        this.hk = hk;
    }

    public Map<String, Float> getUk() {
        return uk;
    }

    public void setUk(Map<String, Float> uk) {
        this.uk = uk;
    }

    public Map<String, Float> getUs() {
        return us;
    }

    public void setUs(Map<String, Float> us) {
        this.us = us;
    }


    public boolean isHighRisk() {
        // Keys are tested with String.contains against one combined string, so any substring of it
        // matches, not only a whole category.
        if (risk >= 4 && !CollectionUtil.isEmpty(highRisk)) {
            for (Map.Entry<String, Float> item : highRisk.entrySet()) {
                if (item.getValue() >= 0.5f && HIGH_RISK_TYPE.contains(item.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getHighRiskHolding() {
        if (!CollectionUtil.isEmpty(highRisk)) {
            // Returns the first matching key in the map's iteration order, which is unspecified
            // for HashMap when several keys qualify, or "" when none does.
            for (Map.Entry<String, Float> item : highRisk.entrySet()) {
                if (item.getValue() >= 0.5f && HIGH_RISK_TYPE.contains(item.getKey())) {
                    return item.getKey();
                }
            }
        }
        return "";
    }

    public static final String HIGH_RISK_TYPE = "杠杆ETF/期权/窝轮牛熊证/低价股;槓桿ETF/期權/窩輪牛熊證/低價股;Leveraged ETF/Option/Penny Stock/Warrants";
}
