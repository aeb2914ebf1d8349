/*
 * Holds immutable setup options (license, model path, logging and image saving) that only the
 * nested Builder can create. Each build call copies the builder's current values into a new
 * Config, so a builder can be changed and reused without affecting configs built earlier. Only
 * getModelPath is public; the other getters are package-private.
 */
package com.pingan.sdk.ocr.qc;

public class Config {
    private boolean isLogEnable;
    private boolean isSaveImage;
    private String license;
    private String modelPath;

    public static final class Builder {
        /**
         * Defaults when a setter is never called: no license, logging off, image saving off and a
         * null model path.
         */
        private String license = null;
        private boolean isLogEnable = false;
        private boolean isSaveImage = false;
        private String modelPath;

        public Config build() {
            Config config = new Config();
            config.license = this.license;
            config.isLogEnable = this.isLogEnable;
            config.isSaveImage = this.isSaveImage;
            config.modelPath = this.modelPath;
            return config;
        }

        public Builder setLicense(String str) {
            this.license = str;
            return this;
        }

        public Builder setLogEnable(boolean logEnable) {
            this.isLogEnable = logEnable;
            return this;
        }

        public Builder setModelPath(String modelPath) {
            this.modelPath = modelPath;
            return this;
        }

        public Builder setSaveImage(boolean saveImage) {
            this.isSaveImage = saveImage;
            return this;
        }
    }

    public String getModelPath() {
        return this.modelPath;
    }

    String getLicense() {
        return this.license;
    }

    boolean isSaveImage() {
        return this.isSaveImage;
    }

    boolean isLogEnable() {
        return this.isLogEnable;
    }

    private Config() {
    }
}
