/*
 * Holds one animation config per market region, with HK, US and a cn slot that takes every other
 * region, plus the time of the last request. Region lookups route to the matching slot, a holiday
 * check needs a non-null valid config, and the path getters collect the download or store paths of
 * valid configs, with duplicates removed by a set. needToDownLoad throttles fetching by comparing
 * the stored request time with a three-minute window.
 */
package com.quaroza.common;

import base.stock.data.Region;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PtrAnimationConfSet {
    /**
     * Three minutes in milliseconds: 3 * 60 * 1000 = 180000.
     */
    private static final int HOLIDAY_REQUEST_DURATION = 3 * 60 * 1000;

    private PtrAnimationConf hk;
    private PtrAnimationConf us;
    private PtrAnimationConf cn;
    private long preRequestTime = 0L;

    public PtrAnimationConf getHk() {
        return hk;
    }

    public void setHk(PtrAnimationConf hk) {
        this.hk = hk;
    }

    public PtrAnimationConf getUs() {
        return us;
    }

    public void setUs(PtrAnimationConf us) {
        this.us = us;
    }

    public PtrAnimationConf getCn() {
        return cn;
    }

    public void setCn(PtrAnimationConf cn) {
        this.cn = cn;
    }

    public long getPreRequestTime() {
        return preRequestTime;
    }

    public void setPreRequestTime(long preRequestTime) {
        this.preRequestTime = preRequestTime;
    }

    public void setAnimationConf(PtrAnimationConf conf, String region) {
        setAnimationConf(conf, Region.fromString(region));
    }

    /**
     * Any region that is neither HK nor US, CN included, lands in the cn slot.
     */
    public void setAnimationConf(PtrAnimationConf conf, Region region) {
        if (region.isHk()) {
            this.hk = conf;
        } else if (region.isUs()) {
            this.us = conf;
        } else {
            this.cn = conf;
        }
    }

    public PtrAnimationConf getAnimationConf(Region region) {
        if (region.isHk()) {
            return this.hk;
        } else if (region.isUs()) {
            return this.us;
        } else {
            return this.cn;
        }
    }


    public boolean hasHolidayAnimation(Region region) {
        PtrAnimationConf conf = getAnimationConf(region);
        return conf != null && conf.isValid();
    }

    /**
     * With preRequestTime at its initial 0 this is true at once; after setPreRequestTime(now) it
     * stays false until 180000 ms have passed.
     */
    public boolean needToDownLoad() {
        return System.currentTimeMillis() - preRequestTime >= HOLIDAY_REQUEST_DURATION;
    }

    public String[] getGetDownLoadPaths() {
        Set<String> set = new HashSet<>();
        if (this.hk != null && this.hk.isValid()) {
            set.add(this.hk.getDownloadPath());
        }
        if (this.us != null && this.us.isValid()) {
            set.add(this.us.getDownloadPath());
        }
        if (this.cn != null && this.cn.isValid()) {
            set.add(this.cn.getDownloadPath());
        }
        // The array follows the hash set's order, not hk, us, cn; two regions sharing a path yield
        // a single entry.
        List list = new ArrayList<>(set);
        return (String[]) list.toArray(new String[set.size()]);
    }

    public String[] getGetStorePaths() {
        Set<String> set = new HashSet<>();
        if (this.hk != null && this.hk.isValid()) {
            set.add(this.hk.getStorePath());
        }
        if (this.us != null && this.us.isValid()) {
            set.add(this.us.getStorePath());
        }
        if (this.cn != null && this.cn.isValid()) {
            set.add(this.cn.getStorePath());
        }
        List list = new ArrayList<>(set);
        return (String[]) list.toArray(new String[set.size()]);
    }
}
