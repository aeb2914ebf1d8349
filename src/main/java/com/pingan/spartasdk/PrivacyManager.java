/*
 * Holds one fixed set of per-category collection switches, built only through the nested Options
 * builder because the constructor is private. Each category starts at ENABLE (0) in Options, a
 * forbid call sets it to DISABLE (1), and create() copies every switch into a new PrivacyManager.
 * Getters return the flags as ints for callers to compare against DISABLE. The onlyBasic flag is a
 * separate boolean that callers can check before any category flag. The values are copied as
 * primitives, so changing an Options object later does not affect a manager that was already
 * created.
 */
package com.pingan.spartasdk;

public class PrivacyManager {

    /**
     * These zero initializers are always overwritten by the constructor, so the effective defaults
     * come from the Options fields.
     */
    private int PRIVACY_TYPE_READ_PHONE = 0;                    // 1-禁止获取 0-开启获取
    private int PRIVACY_TYPE_LOCATION = 0;                      // 1-禁止获取 0-开启获取
    private int PRIVACY_TYPE_ACCESS_NETWORK = 0;                // 1-禁止获取 0-开启获取
    private int PRIVACY_TYPE_ACCESS_WIFI = 0;                   // 1-禁止获取 0-开启获取
    private int PRIVACY_TYPE_BLUETOOTH = 0;                     // 1-禁止获取 0-开启获取
    private int PRIVACY_TYPE_SENSOR = 0;                        // 1-禁止获取 0-开启获取
    private int PRIVACY_TYPE_READ_EXTERNAL_STORAGE = 0;         // 1-禁止获取 0-开启获取
    private int PRIVACY_TYPE_APP_VISIBILITY = 0;                // 1-禁止获取 0-开启获取
    private int PRIVACY_TYPE_APP_PATH = 0;                      // 1-禁止获取 0-开启获取
    private int PRIVACY_TYPE_DRM_ID = 0;                        // 1-禁止获取 0-开启获取

    private boolean ONLY_BASIC_INFORMATION = false;             // true-只获取基本信息

    /**
     * Copies each int and the boolean from Options one by one, so the manager and its Options
     * share no state after create().
     */
    private PrivacyManager(Options options) {
        PRIVACY_TYPE_READ_PHONE = options.isCollectPhone;
        PRIVACY_TYPE_LOCATION = options.isCollectLocation;
        PRIVACY_TYPE_ACCESS_NETWORK = options.isCollectNetwork;
        PRIVACY_TYPE_ACCESS_WIFI = options.isCollectWifi;
        PRIVACY_TYPE_BLUETOOTH = options.isCollectBluetooth;
        PRIVACY_TYPE_SENSOR = options.isCollectSensor;
        PRIVACY_TYPE_READ_EXTERNAL_STORAGE = options.isCollectExternalStorage;
        PRIVACY_TYPE_APP_VISIBILITY = options.isCollectAppVisibility;
        PRIVACY_TYPE_APP_PATH = options.isCollectAppPath;
        PRIVACY_TYPE_DRM_ID = options.isCollectDrmId;
        ONLY_BASIC_INFORMATION = options.onlyBasic;
    }

    /**
     * Returns ENABLE (0) or DISABLE (1); the Options fields only ever hold these two values, and
     * the same holds for every getter below.
     */
    public int getReadPhoneState() {
        return PRIVACY_TYPE_READ_PHONE;
    }

    public int getLocation() {
        return PRIVACY_TYPE_LOCATION;
    }

    public int getNetwork() {
        return PRIVACY_TYPE_ACCESS_NETWORK;
    }

    public int getWifi() {
        return PRIVACY_TYPE_ACCESS_WIFI;
    }

    public int getBluetooth() {
        return PRIVACY_TYPE_BLUETOOTH;
    }

    public int getSensor() {
        return PRIVACY_TYPE_SENSOR;
    }

    public int getReadExternalStorage() {
        return PRIVACY_TYPE_READ_EXTERNAL_STORAGE;
    }

    public int getAppVisibility() {
        return PRIVACY_TYPE_APP_VISIBILITY;
    }

    public int getAppPath() {
        return PRIVACY_TYPE_APP_PATH;
    }

    public int getDrmId() {
        return PRIVACY_TYPE_DRM_ID;
    }

    /**
     * These values match the field comments: 1 forbids collection and 0 allows it.
     */
    public static final int DISABLE = 0x01;
    public static final int ENABLE = 0x00;

    /**
     * Set only through Options.onlyBasic(), and false by default; the per-category ints keep their
     * own values regardless of this flag.
     */
    public boolean isOnlyBasicInformation() {
        return ONLY_BASIC_INFORMATION;
    }


    /**
     * Each forbid method returns this, so calls can chain; for example, new
     * Options().forbidCollectLocation().forbidCollectWifi().create() gives getLocation() == 1,
     * getWifi() == 1 and 0 from every other getter. Forbid calls are idempotent, and no method
     * sets a flag back to ENABLE, so a forbidden category cannot be re-enabled on the same
     * Options.
     */
    public static class Options {

        private int isCollectPhone = ENABLE;
        private int isCollectLocation = ENABLE;
        private int isCollectNetwork = ENABLE;
        private int isCollectWifi = ENABLE;
        private int isCollectBluetooth = ENABLE;
        private int isCollectSensor = ENABLE;
        private int isCollectExternalStorage = ENABLE;

        private int isCollectAppVisibility = ENABLE;
        private int isCollectAppPath = ENABLE;

        private int isCollectDrmId = ENABLE;

        private boolean onlyBasic = false;

        public Options() {
        }

        public Options forbidCollectPhone() {
            isCollectPhone = DISABLE;
            return this;
        }

        public Options forbidCollectLocation() {
            isCollectLocation = DISABLE;
            return this;
        }

        public Options forbidCollectNetwork() {
            isCollectNetwork = DISABLE;
            return this;
        }

        public Options forbidCollectWifi() {
            isCollectWifi = DISABLE;
            return this;
        }

        /**
         * There is no separate MAC flag, so forbidding the MAC address sets both the network and
         * the wifi switches.
         */
        public Options forbidCollectMacAddress() {
            isCollectNetwork = DISABLE;
            isCollectWifi = DISABLE;
            return this;
        }

        public Options forbidCollectBluetooth() {
            isCollectBluetooth = DISABLE;
            return this;
        }

        public Options forbidCollectSensor() {
            isCollectSensor = DISABLE;
            return this;
        }

        public Options forbidReadExternalStorage() {
            isCollectExternalStorage = DISABLE;
            return this;
        }

        public Options forbidAppVisibility() {
            isCollectAppVisibility = DISABLE;
            return this;
        }

        public Options forbidAppPath() {
            isCollectAppPath = DISABLE;
            return this;
        }

        public Options forbidDrmId() {
            isCollectDrmId = DISABLE;
            return this;
        }

        public Options onlyBasic() {
            onlyBasic = true;
            return this;
        }

        /**
         * Each call builds a fresh manager, so one Options object can produce several managers
         * that carry identical flags.
         */
        public PrivacyManager create() {

            return new PrivacyManager(this);
        }
    }

}
