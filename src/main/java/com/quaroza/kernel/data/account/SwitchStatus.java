/*
 * Maps the JSON key share_order onto a boolean that reports whether order sharing is turned on.
 */
package com.quaroza.kernel.data.account;

import base.stock.tools.GsonHelper;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class SwitchStatus {
    @SerializedName("share_order")
    boolean shareOrderOpened;

    public boolean isShareOrderOpened() {
        return shareOrderOpened;
    }

    public void setShareOrderOpened(boolean shareOrderOpened) {
        this.shareOrderOpened = shareOrderOpened;
    }

    /**
     * Uses the plain parser, not the underscore one, so only the annotated key is read.
     */
    public static SwitchStatus fromJson(JsonElement json) {
        return GsonHelper.fromJson(json, SwitchStatus.class);
    }
}
