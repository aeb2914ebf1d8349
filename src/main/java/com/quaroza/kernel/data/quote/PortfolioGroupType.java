/*
 * Enumerates the fixed watchlist group kinds, each with a display-name resource, a short type code
 * and a group id. Static lookups resolve a kind by type code, constant name, localized name or
 * group id, and each falls back to CUSTOM when nothing matches. The isBelong methods decide
 * whether a market or a symbol falls into a kind, using Region and, for symbols, a four-token test
 * for options.
 */
package com.quaroza.kernel.data.quote;

import android.text.TextUtils;

import base.stock.data.Region;
import base.stock.tools.DigiccyUtils;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;

import com.quaroza.tigerkernel.R;

public enum PortfolioGroupType {

    /**
     * ALL uses id "0" and the other system groups use negative ids; CUSTOM alone has a positive
     * id.
     */
    ALL(R.string.mobile_comm_common_all, "ALL", "0"),
    US(R.string.common_us_2, "US", "-1"),
    HK(R.string.common_hk_2, "HK", "-2"),
    CN(R.string.common_cn, "CN", "-3"),
    UK(R.string.common_lon, "UK", "-4"),
    SI(R.string.common_sg, "SI", "-5"),
    CC(DigiccyUtils.getDigiccyNameRes(), "CC", "-6"),
    AU(R.string.common_au, "AU", "-7"),
    NZ(R.string.common_nz_1, "NZ", "-8"),
    US_OPT(R.string.common_optionus, "USOPT", "-9"),
    HK_OPT(R.string.common_optionhk, "HKOPT", "-10"),
    FUT(R.string.common_futures, "FUT", "-11"),
    FUND(R.string.common_fund_2, "MF", "-12"),
    FOREX(R.string.common_forex, "FOREX", "-13"),
    BOND(R.string.common_bond, "BOND", "-14"),
    POSITION(R.string.common_position_6, "POS", "-15"),
    CUSTOM(R.string.common_my_list,"CUSTOM","1");


    /**
     * Cached once because values() returns a new array on every call.
     */
    public static final PortfolioGroupType[] VALUES = values();

    private int nameResId;
    private String type;
    private String groupId;

    /**
     * Case-insensitive match on the type code, so "usopt" gives US_OPT; a null or unknown code
     * gives CUSTOM.
     */
    public static PortfolioGroupType fromType(String name) {
        for (PortfolioGroupType groupType : VALUES) {
            if (groupType.type.equalsIgnoreCase(name)) {
                return groupType;
            }
        }
        return CUSTOM;
    }

    public static PortfolioGroupType fromString(String name) {
        for (PortfolioGroupType groupType : VALUES) {
            if (groupType.name().equalsIgnoreCase(name)) {
                return groupType;
            }
        }
        return CUSTOM;
    }

    /**
     * Compares against each kind's display string, resolved through ResourceUtil at call time.
     */
    public static PortfolioGroupType fromNameCn(String name) {
        for (PortfolioGroupType groupType : VALUES) {
            if (groupType.getName().equalsIgnoreCase(name)) {
                return groupType;
            }
        }
        return CUSTOM;
    }

    public static PortfolioGroupType getGroupTypeFromGroupId(String groupId) {
        for (PortfolioGroupType groupType : VALUES) {
            if (StringUtil.equals(groupType.groupId, groupId)) {
                return groupType;
            }
        }
        return CUSTOM;
    }


    /**
     * ALL accepts any non-null market, and a null market gives false. Options map only to US_OPT
     * or HK_OPT, so any other option market belongs nowhere. Non-option markets are matched by
     * region in the order shown.
     */
    public boolean isBelong(StockMarket stockMarket) {
        if (stockMarket != null) {
            if (this == ALL) {
                return true;
            }
            if(stockMarket.isOption()){
                if(stockMarket.isUsOption()){
                    return this == US_OPT;
                }
                if(stockMarket.isHKOption()){
                    return this == HK_OPT;
                }
            }else {
                Region region = stockMarket.getRegion();
                if(region.isUs()){
                    return this == US;
                }
                if(region.isCn()){
                    return this == CN;
                }
                if (region.isUk()) {
                    return this == UK;
                }
                if (region.isSi()) {
                    return this == SI;
                }
                if(region.isAu()) {
                    return this == AU;
                }
                if(region.isNZ()) {
                    return this == NZ;
                }
                if(region.isHk()) {
                    if(this == HK){
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * A US symbol belongs to US_OPT only when it splits on single spaces into exactly four tokens,
     * yet every US symbol, option-shaped or not, belongs to US. HK works the same way with HK_OPT
     * and HK. Symbols from regions other than US, CN and HK give false.
     */
    public boolean isBelong(String symbol) {
        if (!TextUtils.isEmpty(symbol)) {
            if (this == ALL) {
                return true;
            }
            Region region = Region.getRegionBySymbol(symbol);
            if(region.isUs()){
                if(this == US_OPT) {
                    return symbol.split(" ").length == 4;
                } else {
                    return this == US;
                }
            }

            if(region.isCn()){
                return this == CN;
            }

            if(region.isHk()) {
                if(this == HK_OPT){
                    return symbol.split(" ").length == 4;
                }else if(this == HK) {
                    return true;
                }
            }
        }
        return false;

    }


    public boolean isBelongAndNotHK(String symbol) {
        if (!TextUtils.isEmpty(symbol)) {
            Region currentRegion = Region.getRegionBySymbol(symbol);
            // HK symbols return false before the ALL check, so even ALL rejects them.
            if (currentRegion.isHk()) {
                return false;
            }
            if(this == ALL){
                return true;
            }

            // Checked before the region, so any non-HK symbol of four space-separated tokens
            // matches US_OPT whatever its region.
            if(this == US_OPT) {
                return symbol.split(" ").length == 4;
            }

            if(currentRegion.isUs()) {
                return this == US;
            }

            if(currentRegion.isCn()) {
                if(this == CN) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isGroupAll(){
        return PortfolioGroupType.ALL == this;
    }

    public boolean isSystemGroup(){
        return PortfolioGroupType.CUSTOM != this;
    }

    public boolean isCustomGroup(){
        return PortfolioGroupType.CUSTOM == this;
    }

    public boolean isCcGroup(){
        return PortfolioGroupType.CC == this;
    }

    PortfolioGroupType(int nameResId, String type, String groupId) {
        this.nameResId = nameResId;
        this.type = type;
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        // Constant names are already upper case, so this returns the same text as name().
        return name().toUpperCase();
    }

    public String getName() {
        // For CC the resource id is re-read from DigiccyUtils on every call and stored back,
        // replacing the value set at construction.
        if(isCcGroup()){
            nameResId = DigiccyUtils.getDigiccyNameRes();
        }
        return ResourceUtil.getString(nameResId);
    }

    public String getRegionString() {
        // SI is the only kind whose region string differs from its type code.
        if (this == SI) {
            return "SGP";
        }
        return type;
    }

    public String getType() {
        return type;
    }

    public String getGroupId() {
        return groupId;
    }
}
