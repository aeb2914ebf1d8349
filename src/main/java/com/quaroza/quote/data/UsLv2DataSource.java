/*
 * Maps each US level-2 depth source to a display name, a short params key and two connection
 * strings, one plain and one merged, with NONE as the empty fallback. fromParams turns a key back
 * into a constant, and getNewConnectionParams chooses between the two connection strings from a
 * stored preference.
 */
package com.quaroza.quote.data;

import com.quaroza.quote.QuotePrefs;

public enum UsLv2DataSource {

    Arca("NYSE Arca", "arca", "quote-arca", "quote-arca-merge"),
    OpenBook("OpenBook", "open-book", "quote-open-book", "quote-open-book-merge"),
    TotalView("NASDAQ TotalView", "total-view", "quote-total-view", "quote-total-view-merge"),
    OverNight("Blue Ocean", "blue-ocean", "quote-blue-ocean", "quote-blue-ocean-merge"),
    NONE("", "", "", "");

    public String getName() {
        return name;
    }

    private String name;
    private String params;
    private String connectionParams;
    private String mergeConnectionParams;

    UsLv2DataSource(String name, String params, String connectionParams, String mergeConnectionParams) {
        this.name = name;
        this.params = params;
        this.connectionParams = connectionParams;
        this.mergeConnectionParams = mergeConnectionParams;
    }

    /**
     * Compares the key against each constant in declaration order and returns NONE if none match.
     * For example, "total-view" gives TotalView and "level2" gives NONE. params must not be null,
     * because equals is called on it.
     */
    public static UsLv2DataSource fromParams(String params) {
        if (params.equals(Arca.toParams())) {
            return Arca;
        }
        if (params.equals(OpenBook.toParams())) {
            return OpenBook;
        }
        if (params.equals(TotalView.toParams())) {
            return TotalView;
        }
        if (params.equals(OverNight.toParams())) {
            return OverNight;
        }
        return NONE;
    }


    public String toConnectionParams() {
        return connectionParams;
    }

    /**
     * Reads the preference on every call, so a change takes effect on the next call. For TotalView
     * this returns "quote-total-view-merge" when the preference is true and "quote-total-view"
     * otherwise. NONE gives "" either way.
     */
    public String getNewConnectionParams() {
        if (QuotePrefs.getUSDepthDataMerge()) {
            return mergeConnectionParams;
        }
        return connectionParams;
    }

    public String toParams() {
        return params;
    }


}
