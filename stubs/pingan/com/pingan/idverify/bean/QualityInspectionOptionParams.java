// Stand-in for the Ping An HK id-card verify SDK (not served here; its checks run native models).
package com.pingan.idverify.bean;

public class QualityInspectionOptionParams {
    private boolean needCheckLightSpot = true;
    private boolean needControlAngle = true;
    private boolean needCheckGray = true;
    private boolean needCheckWindow = true;
    private boolean flashCheck;

    public boolean isNeedCheckLightSpot() {
        return needCheckLightSpot;
    }

    public void setNeedCheckLightSpot(boolean needCheckLightSpot) {
        this.needCheckLightSpot = needCheckLightSpot;
    }

    public boolean isNeedControlAngle() {
        return needControlAngle;
    }

    public void setNeedControlAngle(boolean needControlAngle) {
        this.needControlAngle = needControlAngle;
    }

    public boolean isNeedCheckGray() {
        return needCheckGray;
    }

    public void setNeedCheckGray(boolean needCheckGray) {
        this.needCheckGray = needCheckGray;
    }

    public boolean isNeedCheckWindow() {
        return needCheckWindow;
    }

    public void setNeedCheckWindow(boolean needCheckWindow) {
        this.needCheckWindow = needCheckWindow;
    }

    public boolean isFlashCheck() {
        return flashCheck;
    }

    public void setFlashCheck(boolean flashCheck) {
        this.flashCheck = flashCheck;
    }
}
