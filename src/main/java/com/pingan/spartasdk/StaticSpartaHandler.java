/*
 * Process-wide singleton that collects device data into a JSONObject keyed by short codes through
 * DeviceInfo, then hands it to native code, which returns a string result. init(Context) must be
 * called first: it stores the context and creates DeviceInfo, and until then both getResponsed
 * overloads log a code and return an empty string. getBasicInformation builds the base set of
 * keys. Both getResponsed overloads extend it; the second gates the extra keys by PrivacyManager
 * flags. Both fall back to commonSignTransfer when the main native call yields nothing. Diagnostic
 * codes go to the optional static Trace.ITrace set through setTraceLog.
 */
package com.pingan.spartasdk;

import android.content.Context;

import org.json.JSONObject;

public class StaticSpartaHandler {

    /**
     * Set only by init with a non-null context; null means not initialized, and every collecting
     * method checks for it.
     */
    private Context mCtx = null;

    /**
     * Static, so the static sdkLog can reach it without an instance.
     */
    private static Trace.ITrace iTrace;

    private DeviceInfo mDeviceInfo = null;

    private static final int COLLECT_MODE_DEFAULT = 0;

    private static final int COLLECT_MODE_PURE = 1;

    private static final int COLLECT_MODE_SPECIFIED = 2;

    /**
     * volatile so that another thread passing the unsynchronized null check in getInstance sees a
     * fully constructed instance.
     */
    private static volatile StaticSpartaHandler S_INSTANCE;

    /**
     * For detail， please see {@link #S_INSTANCE}
     *
     * @return S_INSTANCE
     */
    public static StaticSpartaHandler getInstance() {
        // Double-checked locking: the outer check avoids locking once the instance exists, and the
        // inner check stops two threads that both saw null from creating two instances.
        if (S_INSTANCE == null) {
            synchronized (StaticSpartaHandler.class) {
                if (S_INSTANCE == null) {
                    S_INSTANCE = new StaticSpartaHandler();
                }
            }
        }
        return S_INSTANCE;
    }

    private static final String TAG = "Sparta";

    public String getVersion() {

        return SDK_VERSION;
    }

    /**
     * A null context is ignored and the previous state is kept; a second non-null call replaces
     * both the context and the DeviceInfo.
     */
    public void init(Context context) {

        if (context != null) {

            mCtx = context;

            mDeviceInfo = new DeviceInfo();

        }

    }

    public void setTraceLog(Trace.ITrace trace) {

        iTrace = trace;

    }

    public static void sdkLog(String toWrite) {

        // Copies the field to a local so that a concurrent setTraceLog(null) between the check and
        // the write cannot cause a NullPointerException.
        Trace.ITrace trace = iTrace;
        if (trace != null) {

            trace.write(toWrite);

        }

    }

    private static final String SDK_VERSION = "2.5.8";

    /*********************************************************************************
     * FUNCTION NAME:   getBasicInformation
     * DESCRIPTION:     获取基本设备信息
     **********************************************************************************/

    public JSONObject getBasicInformation() {

        // Returns an empty object when not initialized. Any exception from a DeviceInfo call is
        // swallowed, which stops filling but keeps the keys already put; for example, if
        // getCpuInfo throws, only e7 and g8 are present.
        JSONObject basicInfo = new JSONObject();
        if (mCtx != null) {

            try {

                basicInfo.put("e7", mDeviceInfo.getAppCount(mCtx));

                basicInfo.put("g8", mDeviceInfo.getCpuCount());
                // Indexes 0, 1 and 2 are read (index 2 further down as i4); a shorter array
                // throws, which the catch turns into a partial result.
                String[] cpuInfo = mDeviceInfo.getCpuInfo();
                basicInfo.put("g9", cpuInfo[0]);
                basicInfo.put("h1", cpuInfo[1]);

                basicInfo.put("h2", mDeviceInfo.getScreenRes(mCtx));
                basicInfo.put("h5", mDeviceInfo.getTimeZone());
                basicInfo.put("h6", mDeviceInfo.getLanguage());
                basicInfo.put("i1", mDeviceInfo.getCountryISO());
                basicInfo.put("i2", mDeviceInfo.getBootTime());
                basicInfo.put("i4", cpuInfo[2]);
                basicInfo.put("i5", mDeviceInfo.getCpuSpeed());
                basicInfo.put("i6", mDeviceInfo.getDeviceConfig(mCtx));
                basicInfo.put("i8", mDeviceInfo.getHostname());
                basicInfo.put("j1", mDeviceInfo.getProxyInfo(mCtx));
                basicInfo.put("k1", mDeviceInfo.getInternalUUID(mCtx));
                basicInfo.put("k2", mCtx.getApplicationInfo().dataDir);

            } catch (Exception e) {

            }

        }

        return basicInfo;

    }

    @SuppressWarnings("unused")
    public synchronized String getResponsed() {

        // Collects every category with no privacy gating. It is synchronized together with the
        // other overload, so the two never run at the same time on the singleton.
        if (mCtx != null) {

            JSONObject jsonObj = new JSONObject();
            String responsed = "";

            try {

                jsonObj = getBasicInformation();

                jsonObj.put("h3", mDeviceInfo.getTotalROMSize(mCtx));
                jsonObj.put("h4", mDeviceInfo.getAvailableROMSize(mCtx));

                jsonObj.put("h9", mDeviceInfo.getCarrier(mCtx));
                jsonObj.put("i7", mDeviceInfo.getGateway(mCtx));

                int[] sensorInfo = mDeviceInfo.getSensorInfo(mCtx);

                jsonObj.put("i9", sensorInfo[0]);
                jsonObj.put("j3", mDeviceInfo.getTotalSdCardSize(mCtx));
                jsonObj.put("j4", mDeviceInfo.getAvailSdCardSize(mCtx));
                jsonObj.put("j5", mDeviceInfo.getAndroidID(mCtx));
                jsonObj.put("j7", sensorInfo[1]);

                String[] appPaths = mDeviceInfo.getAppInstalledPath(mCtx);
                jsonObj.put("p2", appPaths[0]);

                jsonObj.put("p3", appPaths[1]);

                jsonObj.put("p4", mDeviceInfo.getDrmID(mCtx));

                // If any collector above throws, start is skipped and responsed stays "", so the
                // fallback below runs on the keys gathered so far.
                responsed = SpartaNativeHandler.start(mCtx, jsonObj);

            } catch (Exception e) {

            }

            // When start gave nothing and not even one key was collected, a1 is logged and
            // responsed is returned as is, which is null if start returned null.
            if (responsed == null || responsed.length() == 0) {

                if (jsonObj.length() == 0) {

                    sdkLog("a1");
                    return responsed;

                }

                // Fallback: the native signer is given whatever keys were collected, even a
                // partial set.
                responsed = SpartaNativeHandler.commonSignTransfer(jsonObj);

                if (responsed == null || responsed.length() == 0) {

                    sdkLog("a2");

                }

            }

            return responsed;

        } else {

            sdkLog("a0");

        }

        return "";

    }


    /*********************************************************************************
     * FUNCTION NAME:   getResponsed
     * ARGUMENTS     :  隐私项配置，值为 DISABLE 的项不采集
     * DESCRIPTION:     传入权限状态对象并获取对应采集数据
     **********************************************************************************/
    @SuppressWarnings("unused")
    public synchronized String getResponsed(PrivacyManager privacyManager) {

        // Created before the context check, so jsonObj is never null when the fallback below tests
        // its length.
        JSONObject jsonObj = new JSONObject();
        String responsed = "";

        if (mCtx != null) {

            try {

                jsonObj = getBasicInformation();

                // A null manager logs b1 and skips the native start. If basic collection produced
                // keys, the fallback then sends only those through commonSignTransfer.
                if (privacyManager != null) {

                    if (privacyManager.isOnlyBasicInformation()) {

                        // Returns straight from inside the try, bypassing the fallback even when
                        // getBasicInfo yields an empty or null string.
                        return SpartaNativeHandler.getBasicInfo(mCtx, jsonObj);

                    } else {

                        //read-phone

                        if (privacyManager.getReadPhoneState() != PrivacyManager.DISABLE) {

                            jsonObj.put("h9", mDeviceInfo.getCarrier(mCtx));
                            jsonObj.put("j5", mDeviceInfo.getAndroidID(mCtx));

                            // Nested under the read-phone check, so the DRM id is collected only
                            // when both the phone and the DRM flags are enabled.
                            if (privacyManager.getDrmId() != PrivacyManager.DISABLE) {
                                jsonObj.put("p4", mDeviceInfo.getDrmID(mCtx));
                            }
                        }

                        //access_wifi

                        if (privacyManager.getWifi() != PrivacyManager.DISABLE) {

                            // The location, network, bluetooth and app-visibility flags are not
                            // consulted in this method; the whole manager is passed to
                            // startWithOptions instead.
                            jsonObj.put("i7", mDeviceInfo.getGateway(mCtx));

                        }

                        if (privacyManager.getSensor() != PrivacyManager.DISABLE) {

                            int[] sensorInfo = mDeviceInfo.getSensorInfo(mCtx);
                            jsonObj.put("i9", sensorInfo[0]);
                            jsonObj.put("j7", sensorInfo[1]);

                        }

                        if (privacyManager.getReadExternalStorage() != PrivacyManager.DISABLE) {

                            // One flag gates both the ROM sizes and the SD card sizes.
                            jsonObj.put("h3", mDeviceInfo.getTotalROMSize(mCtx));
                            jsonObj.put("h4", mDeviceInfo.getAvailableROMSize(mCtx));

                            jsonObj.put("j3", mDeviceInfo.getTotalSdCardSize(mCtx));
                            jsonObj.put("j4", mDeviceInfo.getAvailSdCardSize(mCtx));

                        }

                        if (privacyManager.getAppPath() != PrivacyManager.DISABLE) {

                            String[] appPaths = mDeviceInfo.getAppInstalledPath(mCtx);
                            jsonObj.put("p2", appPaths[0]);
                            jsonObj.put("p3", appPaths[1]);

                        }

                        // The literal 2 equals COLLECT_MODE_SPECIFIED.
                        responsed = SpartaNativeHandler.startWithOptions(mCtx, jsonObj, 2, privacyManager);

                    }

                } else {

                    sdkLog("b1");

                }

            } catch (Exception e) {

                // A collector exception is logged as b2, and control falls through to the fallback
                // with the keys already gathered.
                sdkLog("b2");

            }

            // Same fallback as the other overload, with the b3 and b4 codes in place of a1 and a2.
            if (responsed == null || responsed.length() == 0) {

                if (jsonObj.length() == 0) {

                    sdkLog("b3");
                    return responsed;

                }

                responsed = SpartaNativeHandler.commonSignTransfer(jsonObj);

                if (responsed == null || responsed.length() == 0) {

                    sdkLog("b4");

                }

            }

        } else {

            sdkLog("b0");

        }

        return responsed;

    }

    //关于隐私项的描述请参考 【PrivacyManager.java】

}
