/*
 * Holds optional quality-check tuning values, which are built only through the nested Builder and
 * read back by getters. Every field is a boxed type, so null means "not set" and is distinct from
 * zero or false. A Builder with no setter calls yields a RunConfig with all nine values null. Five
 * getters are package-private and four are public.
 */
package com.pingan.sdk.ocr.qc;

public class RunConfig {
    /**
     * Readers must check for null before unboxing, because auto-unboxing a null Float, Integer or
     * Boolean throws NullPointerException.
     */
    private Float areaThreshold;
    private Integer blur2Threshold;
    private Float blurThreshold;
    private Float iouThreshold;
    private Integer lightSpotHkMacaoThreshold;
    private Integer lightSpotThreshold;
    private Integer multiFrameMaxCount;
    private Boolean needCheckLightSpot;
    private Float outFrameThreshold;

    public static final class Builder {
        private Float areaThreshold;
        private Integer blur2Threshold;
        private Float blurThreshold;
        private Float iouThreshold;
        private Integer lightSpotHkMacaoThreshold;
        private Integer lightSpotThreshold;
        private Integer multiFrameMaxCount;
        private Boolean needCheckLightSpot;
        private Float outFrameThreshold;

        /**
         * Copies all nine current builder values into a new instance, so later setter calls on the
         * same builder leave configs already built unchanged.
         */
        public RunConfig build() {
            RunConfig runConfig = new RunConfig();
            runConfig.areaThreshold = this.areaThreshold;
            runConfig.iouThreshold = this.iouThreshold;
            runConfig.outFrameThreshold = this.outFrameThreshold;
            runConfig.blurThreshold = this.blurThreshold;
            runConfig.blur2Threshold = this.blur2Threshold;
            runConfig.needCheckLightSpot = this.needCheckLightSpot;
            runConfig.lightSpotThreshold = this.lightSpotThreshold;
            runConfig.lightSpotHkMacaoThreshold = this.lightSpotHkMacaoThreshold;
            runConfig.multiFrameMaxCount = this.multiFrameMaxCount;
            return runConfig;
        }

        public Builder setAreaThreshold(Float f) {
            this.areaThreshold = f;
            return this;
        }

        /**
         * This blur value is an Integer, unlike setBlurThreshold, which takes a Float, so the two
         * blur settings are not interchangeable.
         */
        public Builder setBlur2Threshold(Integer num) {
            this.blur2Threshold = num;
            return this;
        }

        public Builder setBlurThreshold(Float f) {
            this.blurThreshold = f;
            return this;
        }

        public Builder setIouThreshold(Float f) {
            this.iouThreshold = f;
            return this;
        }

        public Builder setLightSpotHkMacaoThreshold(Integer num) {
            this.lightSpotHkMacaoThreshold = num;
            return this;
        }

        public Builder setLightSpotThreshold(Integer num) {
            this.lightSpotThreshold = num;
            return this;
        }

        public Builder setMultiFrameMaxCount(Integer num) {
            this.multiFrameMaxCount = num;
            return this;
        }

        /**
         * Passing null, not false, leaves the light-spot choice unset, so readers can tell an
         * explicit "off" apart from no choice.
         */
        public Builder setNeedCheckLightSpot(Boolean bool) {
            this.needCheckLightSpot = bool;
            return this;
        }

        public Builder setOutFrameThreshold(Float f) {
            this.outFrameThreshold = f;
            return this;
        }
    }

    Float getAreaThreshold() {
        return this.areaThreshold;
    }

    Float getBlurThreshold() {
        return this.blurThreshold;
    }

    Float getIouThreshold() {
        return this.iouThreshold;
    }

    Integer getMultiFrameMaxCount() {
        return this.multiFrameMaxCount;
    }

    /**
     * Returns the boxed Boolean, so a caller that uses it directly in an if statement throws
     * NullPointerException when it was never set.
     */
    Boolean isNeedCheckLightSpot() {
        return this.needCheckLightSpot;
    }

    public Float getOutFrameThreshold() {
        return this.outFrameThreshold;
    }

    public Integer getBlur2Threshold() {
        return this.blur2Threshold;
    }

    public Integer getLightSpotThreshold() {
        return this.lightSpotThreshold;
    }

    public Integer getLightSpotHkMacaoThreshold() {
        return this.lightSpotHkMacaoThreshold;
    }

    /**
     * Private, so code outside this class can only obtain instances through Builder.build.
     */
    private RunConfig() {
    }
}
