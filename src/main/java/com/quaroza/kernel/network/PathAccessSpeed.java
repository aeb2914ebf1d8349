/*
 * Represents a server group annotated with its measured average latency and a readable status.
 * avgTimeMillis is -1 before a result, holds the sentinel written by setFailed after a failed
 * probe, and otherwise holds a millisecond value; getStatus and isGood read these three states.
 */
package com.quaroza.kernel.network;

import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;

import com.quaroza.kernel.data.network.ServerUri;
import com.quaroza.tigerkernel.R;

public class PathAccessSpeed extends ServerUri.ServerGroup {

    /**
     * < 0 未探测 | 探测失败
     */
    long avgTimeMillis = -1;

    boolean isFailed = false;

    public long getAvgTimeMillis() {
        return avgTimeMillis;
    }

    public void setAvgTimeMillis(long avgTimeMillis) {
        this.avgTimeMillis = avgTimeMillis;
    }


    public boolean isFailed() {
        return isFailed;
    }



    /**
     * Copies the group through the ServerGroup constructor; latency starts unmeasured.
     */
    public PathAccessSpeed(ServerUri.ServerGroup serverGroup) {
        super(serverGroup);
    }

    public CharSequence getStatus() {
        if (avgTimeMillis == -1) {
            return ResourceUtil.getString(R.string.common_speed_checking);
        }

        // This is the same sentinel that setFailed writes, so this branch reports a failed probe.
        if (avgTimeMillis == -0x80000000) {
            return ResourceUtil.getString(R.string.common_speed_checking_failed);
        }

        return getLatencyText();
    }

    /**
     * Maps latency to a label and heat colour, with bands below 100, 250, 500 and 3000 ms and
     * abnormal beyond. Example: 320 ms gives common_normal with heat_3.
     */
    private CharSequence getLatencyText() {
        if (avgTimeMillis < 0) {
            return "";
        }

        if (avgTimeMillis < 100) { // 很快
            return StringUtil.getColorTextSpannable(R.string.common_very_fast, R.color.heat_1);
        }

        if (avgTimeMillis < 250) { // 快
            return StringUtil.getColorTextSpannable(R.string.common_fast, R.color.heat_2);
        }

        if (avgTimeMillis < 500) { // 可用
            return StringUtil.getColorTextSpannable(R.string.common_normal, R.color.heat_3);
        }

        if (avgTimeMillis < 3000) { // 可用
            return StringUtil.getColorTextSpannable(R.string.common_slow, R.color.heat_4);
        }

        // 超过3000ms 不可用 建议寻找其他接入点
        return StringUtil.getColorTextSpannable(R.string.common_abnormal, R.color.heat_5);
    }

    public void setFailed() {
        avgTimeMillis = -0x80000000;
        isFailed = true;
    }

    /**
     * True only once a real latency has been stored, meaning the path is neither unmeasured nor
     * failed.
     */
    public boolean isGood() {
        return avgTimeMillis != -0x80000000 && avgTimeMillis != -1;
    }
}
