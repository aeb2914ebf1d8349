/*
 * Holds an optional nested Baike record that is read from and written back to JSON through
 * GsonHelper, and answers two questions about it: whether it is present and flagged, and what
 * description text to show, with a string resource as the fallback.
 */
package com.quaroza.kernel.data.community;

import android.text.TextUtils;

import base.stock.tools.GsonHelper;
import base.stock.tools.ResourceUtil;

import com.quaroza.tigerkernel.R;

public class CommunityDetail {

    Baike baike;

    public static CommunityDetail fromString(String data) {
        return GsonHelper.fromJson(data, CommunityDetail.class);
    }
    
    /**
     * A static overload that takes the object as its argument, so it does not override
     * Object.toString, and calling toString() on an instance still gives the default form.
     */
    public static String toString(CommunityDetail communityDetail) {
        return GsonHelper.toJson(communityDetail);
    }

    /**
     * Both checks are needed: a null Baike and a Baike whose hasBaike flag is false each give
     * false.
     */
    public boolean hasBaike() {
        return baike != null && baike.isHasBaike();
    }
    
    /**
     * A non-empty desc gets "..." appended, so "abc" becomes "abc..."; a null Baike, a null desc
     * or "" all fall through to the common_22 resource string.
     */
    public String getBaikeDesc() {
        if (baike != null && !TextUtils.isEmpty(baike.getDesc())) {
            return baike.getDesc() + "...";
        }
        return ResourceUtil.getString(R.string.common_22);
    }

    public Baike getBaike() {
        return baike;
    }

    public void setBaike(Baike baike) {
        this.baike = baike;
    }

    public class Baike {
        boolean hasBaike;
        long id;
        int type;
        String desc;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public boolean isHasBaike() {
            return hasBaike;
        }

        public void setHasBaike(boolean hasBaike) {
            this.hasBaike = hasBaike;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}
