/*
 * Collects device attributes such as storage sizes, CPU facts from system files, screen, locale,
 * network, sensors and several identifiers. Each getter catches its own exceptions and returns a
 * sentinel instead of throwing: an empty string, 0, or -1 or -2 where a storage or permission
 * check fails. Permission checks go through isLacksPermission, and file reads go through the
 * Common helpers. When the system ID or the DRM ID comes back empty, a random UUID from
 * getInternalUUID is used instead. That UUID is kept in a file in the app data directory, so later
 * calls return the same value.
 */
package com.pingan.spartasdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaDrm;
import android.net.DhcpInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.pingan.spartasdk.Common.getFromFile;
import static com.pingan.spartasdk.Common.isFileExists;
import static com.pingan.spartasdk.Common.readFile;
import static com.pingan.spartasdk.Common.saveToFile;
import static com.pingan.spartasdk.Constants.*;

public class DeviceInfo {
    int getAppCount(Context context){
        // Returns -1 when the storage permission is missing below API 33. Otherwise it counts
        // entries under the shared Android/data folder with getFileNumbers. When storage is not
        // mounted, data_path stays empty, isFileExists rejects it, and the result is 0.
        if(isLacksPermission(context, "android.permission.READ_EXTERNAL_STORAGE") && Build.VERSION.SDK_INT < 33){
            return -1;
        }
        String data_path = "";
        if (isSdCardExist()) {
            data_path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data";
        }
        if(isFileExists(data_path)) {
            return SpartaNativeHandler.getFileNumbers(data_path, true);
        }
        return 0;
    };
    int getCpuCount(){
        try{
            if(isFileExists(CPU_KERNELMAX_PATH)) {
                // kernel_max holds the highest CPU index. For example, "7\n" trims to 7 and gives
                // 7 + 1 = 8 CPUs. A missing file or unparsable text gives 0.
                return Integer.parseInt(readFile(CPU_KERNELMAX_PATH).trim()) + 1;
            }
        }catch (Exception e){}
        return 0;
    };
    String[] getCpuInfo(){
        String[] cpuInfo = {"", "", ""};
        try {
            if(isFileExists(CPU_INFO_PATH)) {
                String res = readFile(CPU_INFO_PATH);
                // Each pattern captures the rest of the line after its key and colon; .* stops at
                // the line break because DOTALL is off. find keeps only the first match, and a key
                // that is absent leaves its slot as "". The slots are processor, hardware and
                // serial, in that order.
                String[] pattern = {"Processor\\s*:\\s*(.*)$?", "Hardware\\s*:\\s*(.*)$?", "Serial\\s*:\\s*(.*)$?"};
                for (int i = 0; i < 3; i++) {
                    Pattern r = Pattern.compile(pattern[i]);
                    Matcher matcher = r.matcher(res);
                    if (matcher.find()) {
                        cpuInfo[i] = matcher.toMatchResult().group(1).trim();
                    }
                }
            }
        }catch (Exception e){}
        return cpuInfo;
    };
    String getScreenRes(Context context){
        String screenRes = "";
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (dm != null) {
                // Sorting the two sides makes portrait and landscape report alike. A 1080x2340
                // screen at 440 dpi gives "1080*2340*440" in either orientation.
                screenRes = Math.min(dm.widthPixels, dm.heightPixels) + "*" + Math.max(dm.widthPixels, dm.heightPixels) + "*" + dm.densityDpi;
            }
        }catch (Exception e){}
        return screenRes;
    };
    int getTimeZone() {
        try {
            // The raw offset ignores daylight saving, and integer division truncates toward zero.
            // UTC+5:30 (19,800,000 ms) gives 5, and UTC-3:30 gives -3.
            return TimeZone.getDefault().getRawOffset() / (1000*60*60);
        }catch (Exception e){ }
        return 0;
    }
    String getLanguage() {
        try {
            return Locale.getDefault().getLanguage();
        }catch (Exception e){ }
        // The fallback is the word "English", not a two-letter code like the normal result.
        return "English";
    }
    String getCountryISO() {
        try {
            return Locale.getDefault().getCountry();
        }catch (Exception e){ }
        // Falls back to the same word as getLanguage rather than a country code.
        return "English";
    }
    long getBootTime(){
        try{
            // Milliseconds since boot, counting time spent in deep sleep.
            return SystemClock.elapsedRealtime();
        }catch (Exception e){
            return 0l;
        }
    };
    String getCpuSpeed(){
        String cpuSpeed = "";
        try {
            if (isFileExists(CPU_FREQ_PATH)) {
                cpuSpeed = readFile(CPU_FREQ_PATH).trim();
            }
        }catch (Exception e){}
        return cpuSpeed;
    };
    String getDeviceConfig(Context context) {
        String configuration = "";
        try {
            configuration = context.getResources().getConfiguration().toString();
        }catch (Exception e) {}
        return configuration;
    }
    String getHostname() {
        String hostname = "unknown";
        try {
            // SystemProperties is a hidden platform class, so its get method is reached by
            // reflection. A null property value makes toString throw, which leaves "unknown" in
            // place.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method m = SystemProperties.getDeclaredMethod("get", new Class[]{String.class});
            m.setAccessible(true);
            hostname = m.invoke(null, new Object[]{"net.hostname"}).toString();
        }catch (Exception e) {}
        try {
            // == compares references, so the file is read only when the reflection step left the
            // initial literal untouched. The file text keeps the trailing newline that readFile
            // adds.
            if (hostname == "unknown" && isFileExists(ETC_HOSTNAME)) {
                hostname = readFile(ETC_HOSTNAME);
            }
        }catch (Exception e) {}
        return hostname;
    }
    String getProxyInfo(Context context){
        String proxy = "";
        try {
            if (!TextUtils.isEmpty(Proxy.getHost(context))) {
                proxy = Proxy.getHost(context) + ":" + Proxy.getPort(context);
            }
            // With no system proxy, proxy still holds the same "" literal, so the JVM proxy
            // properties are used. If those are unset, the result is the string "null:null".
            if (proxy == "") {
                proxy=System.getProperty("http.proxyHost")+":"+System.getProperty("http.proxyPort");
            }
        }catch (Exception e){}
        return proxy;
    }
    String getInternalUUID(Context context){
        String data = "";
        try {
            // The ID is stored in the app's internal data directory but is only read or created
            // while external storage is mounted; otherwise "" is returned. A missing or empty
            // SpartaDeviceID file gets a new random UUID, which is written and then read back, so
            // a failed write also returns "".
            if (isSdCardExist()) {
                String mUUIDPath = context.getApplicationInfo().dataDir + File.separator;
                data = getFromFile(mUUIDPath, "SpartaDeviceID");
                if (!isFileExists(mUUIDPath) || TextUtils.isEmpty(data)) {
                    String uuid = UUID.randomUUID().toString();
                    saveToFile(uuid, mUUIDPath, "SpartaDeviceID");
                    data = getFromFile(mUUIDPath, "SpartaDeviceID");
                }
            }
        }catch (Exception e){}
        return data;
    }
    String[] getAppInstalledPath(Context context) {
        final String wechatRegex = "com.tencent.mm-";
        final String alipayRegex = "com.eg.android.AlipayGphone-";
        String[] resMaps = {"", ""};
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos= pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            String path = activityInfo.applicationInfo.sourceDir;
            String[] splitTexts = path.split("/");
            // Paths are split on "/". A path such as /data/app/<prefix>abc/base.apk gives 5 parts
            // with "" first, so index 3 is the package folder. Six-part paths nest one folder
            // deeper, which is why index 4 is checked too. The text after a matching prefix goes
            // to slot 0 or 1, and a later match overwrites an earlier one.
            if(splitTexts.length==5 || splitTexts.length==6) {
                if (splitTexts[3].startsWith(wechatRegex))
                    resMaps[0] = splitTexts[3].substring(wechatRegex.length());
                if (splitTexts[4].startsWith(wechatRegex))
                    resMaps[0] = splitTexts[4].substring(wechatRegex.length());
                if (splitTexts[3].startsWith(alipayRegex))
                    resMaps[1] = splitTexts[3].substring(alipayRegex.length());
                if (splitTexts[4].startsWith(alipayRegex))
                    resMaps[1] = splitTexts[4].substring(alipayRegex.length());
            }
        }
        return resMaps;
    }
    long getTotalROMSize(Context context) {
        // Returns -2 without the storage permission below API 33. Otherwise it returns the data
        // partition's size in KiB, or 0 on failure. getAvailableROMSize follows the same rules.
        if(isLacksPermission(context, "android.permission.READ_EXTERNAL_STORAGE") && Build.VERSION.SDK_INT < 33){
            return -2;
        }
        try{
            return getStatFsTotalSize(new StatFs(Environment.getDataDirectory().getPath()));
        }catch (Exception e){}
        return 0;
    }
    long getAvailableROMSize(Context context) {
        if(isLacksPermission(context, "android.permission.READ_EXTERNAL_STORAGE") && Build.VERSION.SDK_INT < 33){
            return -2;
        }
        try{
            return getStatFsAvailableSize(new StatFs(Environment.getDataDirectory().getPath()));
        }catch (Exception e){}
        return 0;
    }
    long getTotalSdCardSize(Context context) {
        // The mount check runs before the permission check, so an unmounted card returns -1 even
        // when the permission is also missing.
        if(!isSdCardExist()){
            return -1;
        }
        if(isLacksPermission(context, "android.permission.READ_EXTERNAL_STORAGE") && Build.VERSION.SDK_INT < 33){
            return -2;
        }
        try{
            return getStatFsTotalSize(new StatFs(Environment.getExternalStorageDirectory().getPath()));
        }catch (Exception e){}
        return 0;
    }
    long getAvailSdCardSize(Context context) {
        if(!isSdCardExist()){
            return -1;
        }
        if(isLacksPermission(context, "android.permission.READ_EXTERNAL_STORAGE") && Build.VERSION.SDK_INT < 33){
            return -2;
        }
        try {
            return getStatFsAvailableSize(new StatFs(Environment.getExternalStorageDirectory().getPath()));
        }catch (Exception e){}
        return 0;
    }
    String getCarrier(Context context) {
        String cariner="";
        // Without the phone-state permission the result is "". getGateway does the same for the
        // Wi-Fi state permission.
        if(isLacksPermission(context, "android.permission.READ_PHONE_STATE")){
            return cariner;
        }
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            cariner = mTelephonyManager.getSimOperatorName();
        }catch (Exception e){}
        return cariner;
    }
    String getGateway(Context context) {
        String gateway="";
        if(isLacksPermission(context, "android.permission.ACCESS_WIFI_STATE")){
            return gateway;
        }
        try {
            WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo info = mWifiManager.getDhcpInfo();
            return intToIp(info.gateway);
        }catch (Exception e){}
        return gateway;
    }
    String getAndroidID(Context context){
        String androidID = "";
        try {
            androidID = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
        }catch (Exception e){ }
        // A missing or failed Android ID becomes "EID_" followed by the internal UUID. When that
        // UUID is also empty, the result is just "EID_".
        if(TextUtils.isEmpty(androidID)){
            androidID = "EID_"+getInternalUUID(context);
        }
        return androidID;
    }
    String getDrmID(Context context){
        String uniqueIdentifier = "";
        MediaDrm wvDrm = null;
        try {
            // The UUID built from these two constants selects the DRM scheme that MediaDrm opens.
            // Its device-unique-ID bytes are then Base64-encoded with no line wraps.
            UUID wideVineUuid = new UUID(0xedef8ba979d64acel,0xa3c827dcd51d21edl);
            wvDrm = new MediaDrm(wideVineUuid);
            byte[] widevineId = wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            uniqueIdentifier = Base64.encodeToString(widevineId, Base64.NO_WRAP);
        }catch (Exception e){
            Log.d("SpartaDebug","getDrmID exception "+ e.toString());
        } finally {
            // Releasing in finally frees the MediaDrm object even when reading the property
            // throws.
            if (wvDrm != null) {
                wvDrm.release();
            }
        }
        if(TextUtils.isEmpty(uniqueIdentifier)){
            // Falls back to "MID_" followed by the internal UUID, in the same way getAndroidID
            // uses "EID_".
            uniqueIdentifier = "MID_"+getInternalUUID(context);
        }
        return uniqueIdentifier;
    }
    int[] getSensorInfo(Context context) {
        // Slot 0 counts how many of the 15 listed types are present. Slot 1 is a 21-bit mask that
        // keeps a bit set for every flag not matched by a present sensor. Flags with no entry in
        // the list, such as the accelerometer, therefore always stay set. If anything throws, slot
        // 1 stays 0.
        int[] optionalSensors = {0, 0};
        try {
            final Integer android_sensors[] = {
                    Sensor.TYPE_AMBIENT_TEMPERATURE,
                    Sensor.TYPE_GAME_ROTATION_VECTOR,
                    Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR,
                    Sensor.TYPE_GYROSCOPE,
                    Sensor.TYPE_GYROSCOPE_UNCALIBRATED,
                    Sensor.TYPE_LIGHT,
                    Sensor.TYPE_MAGNETIC_FIELD,
                    Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED,
                    Sensor.TYPE_ORIENTATION,
                    Sensor.TYPE_PRESSURE,
                    Sensor.TYPE_PROXIMITY,
                    Sensor.TYPE_RELATIVE_HUMIDITY,
                    Sensor.TYPE_ROTATION_VECTOR,
                    Sensor.TYPE_SIGNIFICANT_MOTION,
                    Sensor.TYPE_TEMPERATURE,
            };
            HashMap<Integer, Integer> android_sensorMap = getSensorMap();
            // 所有 21 个传感器标志位均置 1，存在的传感器对应位被清除
            int ALLSensors = Sensor_TYPE_TEMPERATURE * 2 - 1;
            SensorManager mSensorManager = (SensorManager)context.getSystemService(context.SENSOR_SERVICE);
            for(int i=0; i<android_sensors.length; i++){
                Sensor sensor = mSensorManager.getDefaultSensor(android_sensors[i]);
                if(sensor!=null) {
                    optionalSensors[0]++;
                    // XOR clears the present sensor's bit, and each type appears once, so no bit
                    // is flipped back on. With only a gyroscope and a light sensor, the mask is
                    // 2097151 - 32 - 256 = 2096863.
                    ALLSensors^= android_sensorMap.get(android_sensors[i]);
                }
            }
            optionalSensors[1] = ALLSensors;
        }catch (Exception e){}
        return optionalSensors;
    }

    public static boolean isLacksPermission(Context context, String permission) {
        // Returns true when the permission is not granted. The branch depends on the app's
        // targetSdkVersion, not the device's API level.
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            // targetSdkVersion 为 Android M（即6.0）及以上，使用Context中的checkSelfPermission方法检查权限
            return context.checkSelfPermission(permission) !=
                    PackageManager.PERMISSION_GRANTED;
        } else {
            // targetSdkVersion 在 Android M 以下，使用PackageManager中的checkPermission方法检查权限
            String packageName = context.getPackageName();
            return context.getPackageManager()
                    .checkPermission(permission, packageName) !=
                    PackageManager.PERMISSION_GRANTED;
        }
    }
    public static boolean isSdCardExist(){
        boolean state = false;
        try {
            // Only the fully mounted state counts, so a read-only mount reports false.
            state = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        }catch (Exception e){}
        return state;
    }
    private long getStatFsTotalSize(StatFs statFs) {
        try {
            long blockCount = statFs.getBlockCountLong();
            long blockSize = statFs.getBlockSizeLong();
            // Bytes are divided by 1024 to give KiB. For example, 1,000,000 blocks of 4096 bytes
            // give 4,000,000 KiB.
            return blockCount * blockSize / 1024;
        }catch (Exception e){ }
        return 0;
    }
    private long getStatFsAvailableSize(StatFs statFs) {
        try {
            long blockAvailable = statFs.getAvailableBlocksLong();
            long blockSize = statFs.getBlockSizeLong();
            return blockAvailable * blockSize / 1024;
        }catch (Exception e){}
        return 0;
    }
    public static String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }
    /**
     * Every type in getSensorInfo's list needs an entry here. A missing entry makes get return
     * null, and unboxing it throws, which leaves that call's mask at 0.
     */
    private HashMap<Integer, Integer> getSensorMap(){
        HashMap<Integer, Integer> android_sensorMap = new HashMap<Integer, Integer>();
        android_sensorMap.put(Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor_TYPE_AMBIENT_TEMPERATURE);
        android_sensorMap.put(Sensor.TYPE_GAME_ROTATION_VECTOR, Sensor_TYPE_GAME_ROTATION_VECTOR);
        android_sensorMap.put(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR, Sensor_TYPE_GEOMAGNETIC_ROTATION_VECTOR);
        android_sensorMap.put(Sensor.TYPE_GYROSCOPE, Sensor_TYPE_GYROSCOPE);
        android_sensorMap.put(Sensor.TYPE_GYROSCOPE_UNCALIBRATED, Sensor_TYPE_GYROSCOPE_UNCALIBRATED);
        android_sensorMap.put(Sensor.TYPE_LIGHT, Sensor_TYPE_LIGHT);
        android_sensorMap.put(Sensor.TYPE_MAGNETIC_FIELD, Sensor_TYPE_MAGNETIC_FIELD);
        android_sensorMap.put(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED, Sensor_TYPE_MAGNETIC_FIELD_UNCALIBRATED);
        android_sensorMap.put(Sensor.TYPE_ORIENTATION, Sensor_TYPE_ORIENTATION);
        android_sensorMap.put(Sensor.TYPE_PRESSURE, Sensor_TYPE_PRESSURE);
        android_sensorMap.put(Sensor.TYPE_PROXIMITY, Sensor_TYPE_PROXIMITY);
        android_sensorMap.put(Sensor.TYPE_RELATIVE_HUMIDITY, Sensor_TYPE_RELATIVE_HUMIDITY);
        android_sensorMap.put(Sensor.TYPE_ROTATION_VECTOR, Sensor_TYPE_ROTATION_VECTOR);
        android_sensorMap.put(Sensor.TYPE_SIGNIFICANT_MOTION, Sensor_TYPE_SIGNIFICANT_MOTION);
        android_sensorMap.put(Sensor.TYPE_TEMPERATURE, Sensor_TYPE_TEMPERATURE);
        return android_sensorMap;
    }

}
