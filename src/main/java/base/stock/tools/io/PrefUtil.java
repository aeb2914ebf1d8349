/*
 * Reads and writes typed values in one private SharedPreferences file named PrefNames.PREF_NAME,
 * fetched through the context from Contexts on each call. Keys are plain strings, and genKey only
 * joins a group prefix to a name. migrateFromSharePreferencesIfAny copies the old default
 * preference file into this store once, guarded by the PREF_MIGRATED flag, so it needs to run
 * before reads that expect migrated values. Every write here uses apply, so the value is visible
 * in memory at once and reaches disk later.
 */
package base.stock.tools.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;
import java.util.Set;

import base.stock.Contexts;

/**
 * The program's preference store: one SharedPreferences file (PrefNames.PREF_NAME) whose keys are
 * built by genKey from a group prefix and a name.
 */
public class PrefUtil {

    private static SharedPreferences preferences() {
        // Android returns the same SharedPreferences instance for a given name within a process,
        // so all methods share one in-memory map.
        return Contexts.getContext().getSharedPreferences(PrefNames.PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The key of name inside group prefix: prefix followed by name. */
    public static String genKey(String prefix, String name) {
        // No separator is added: genKey("a", "bc") and genKey("ab", "c") both give "abc", so
        // prefixes must be chosen so that such keys cannot collide.
        return prefix + name;
    }

    /** Copies the entries of the old default preference file once into the store. */
    @SuppressWarnings("deprecation")
    public static void migrateFromSharePreferencesIfAny() {
        SharedPreferences store = preferences();
        // Once the flag is set, later calls return at once, so the copy runs at most once until
        // the store is cleared.
        if (store.getBoolean(PrefNames.PREF_MIGRATED, false)) {
            return;
        }
        SharedPreferences.Editor editor = store.edit();
        for (Map.Entry<String, ?> entry : PreferenceManager.getDefaultSharedPreferences(Contexts.getContext()).getAll().entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            // A key already in the store keeps its value, and the old file does not overwrite it.
            if (store.contains(key)) {
                continue;
            }
            // The chain covers the six value types SharedPreferences can hold; any other value is
            // skipped.
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Set) {
                editor.putStringSet(key, (Set<String>) value);
            }
        }
        // The flag goes into the same edit as the copied entries, so they are committed together
        // by one apply.
        editor.putBoolean(PrefNames.PREF_MIGRATED, true).apply();
    }

    public static boolean containsKey(String key) {
        return preferences().contains(key);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public static void putFloat(String key, float value) {
        preferences().edit().putFloat(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return preferences().getFloat(key, defValue);
    }
}
