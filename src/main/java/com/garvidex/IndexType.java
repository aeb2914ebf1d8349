/*
 * Lists the chart indicator types; each carries a display name equal to its constant name, except
 * MACDKDJ, whose name is "MACD&KDJ".
 */
package com.garvidex;

public enum IndexType {
    MA("MA"), EMA("EMA"), SAR("SAR"), VOL("VOL"), MACD("MACD"),
    BOLL("BOLL"), KDJ("KDJ"), RSI("RSI"), OBV("OBV"), DMI("DMI"),
    WR("WR"), EMV("EMV"), DMA("DMA"), ARBR("ARBR"), NONE("NONE"),
    NONE_MAIN("NONE_MAIN"), CODE("CODE"), MACDKDJ("MACD&KDJ"), VR("VR"), TPXH("TPXH"), CCI("CCI"),
    MFI("MFI"), TRIX("TRIX"), ATR("ATR"), BIAS("BIAS"), DKX("DKX"),
    PCNT("PCNT"), ROC("ROC"), SKDJ("SKDJ"), UDL("UDL"), VRSI("VRSI"),
    WAD("WAD"), XS("XS"), BBI("BBI"), HMA("HMA"),LMA("LMA"),
    BBIBOLL("BBIBOLL"), ALLIGAT("ALLIGAT"), PBX("PBX"), ENE("ENE"), MIKE("MIKE"),
    XT("XT"), JAX("JAX"), VMA("VMA"), IV("IV"), MTM("MTM"), ADTM("ADTM"),
    CR("CR"),WVAD("WVAD"),OPEN_INT("OPEN_INT"), VWAP("VWAP");

    private String name;

    IndexType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Looks up by constant name through valueOf, not by display name, so both "MACD&KDJ" and null
     * fall back to NONE instead of throwing.
     */
    public static IndexType fromString(String name) {
        try {
            return valueOf(name);
        } catch (Exception err) {
            return NONE;
        }
    }
}
