/*
 * Constants for the device-info collector. Each sensor type gets its own power-of-two bit, so any
 * set of sensors fits in one int. The paths name the system files read for CPU count, CPU details,
 * maximum frequency and hostname.
 */
package com.pingan.spartasdk;

public class Constants {
    // Bit flags for sensor types
    public static final int Sensor_TYPE_ACCELEROMETER        = 1;
    /**
     * Each flag doubles the one before, from 1 up to 1048576 (bit 20), giving 21 distinct flags.
     * That is why Sensor_TYPE_TEMPERATURE * 2 - 1 is a mask with every flag set.
     */
    public static final int Sensor_TYPE_AMBIENT_TEMPERATURE  = 2;
    public static final int Sensor_TYPE_GAME_ROTATION_VECTOR = 4;
    public static final int Sensor_TYPE_GEOMAGNETIC_ROTATION_VECTOR = 8;
    public static final int Sensor_TYPE_GRAVITY              = 16;
    public static final int Sensor_TYPE_GYROSCOPE            = 32;
    public static final int Sensor_TYPE_GYROSCOPE_UNCALIBRATED = 64;
    public static final int Sensor_TYPE_HEART_RATE           = 128;
    public static final int Sensor_TYPE_LIGHT                = 256;
    public static final int Sensor_TYPE_LINEAR_ACCELERATION  = 512;
    public static final int Sensor_TYPE_MAGNETIC_FIELD       = 1024;
    public static final int Sensor_TYPE_MAGNETIC_FIELD_UNCALIBRATED = 2048;
    public static final int Sensor_TYPE_ORIENTATION          = 4096;
    public static final int Sensor_TYPE_PRESSURE             = 8192;
    public static final int Sensor_TYPE_PROXIMITY            = 16384;
    public static final int Sensor_TYPE_RELATIVE_HUMIDITY    = 32768;
    public static final int Sensor_TYPE_ROTATION_VECTOR      = 65536;
    public static final int Sensor_TYPE_SIGNIFICANT_MOTION   = 131072;
    public static final int Sensor_TYPE_STEP_COUNTER         = 262144;
    public static final int Sensor_TYPE_STEP_DETECTOR        = 524288;
    public static final int Sensor_TYPE_TEMPERATURE          = 1048576;

    public static final String CPU_KERNELMAX_PATH = "/sys/devices/system/cpu/kernel_max";
    public static final String CPU_INFO_PATH = "/proc/cpuinfo";
    /**
     * Only cpu0's maximum frequency is read, as plain text that the caller trims.
     */
    public static final String CPU_FREQ_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    public static final String ETC_HOSTNAME = "/etc/hostname";
}
