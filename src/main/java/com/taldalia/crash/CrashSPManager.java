/*
 * Appends crash records to a JSON array string kept under KEY in the PREFS SharedPreferences file.
 * saveCrashInfo reads the array, adds one record and writes the whole array back. It is
 * synchronized on the single instance, so two saves in this process cannot both read the same old
 * array and drop each other's record.
 */
package com.taldalia.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps crash records as a JSON array in SharedPreferences.
 */
public class CrashSPManager {
    public static final String PREFS = "taldalia_crash";
    public static final String KEY = "crash_info";
    private static final CrashSPManager instance = new CrashSPManager();

    public static CrashSPManager getInstance() {
        return instance;
    }

    public synchronized void saveCrashInfo(Throwable throwable, Context context, int type, JSONObject info, String tag) {
        try {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // If no value is stored yet, this starts an empty array. If the stored text is not a
            // JSON array, this throws, and the new record is only printed.
            JSONArray records = new JSONArray(sp.getString(KEY, "[]"));
            JSONObject record = new JSONObject();
            record.put("type", type);
            record.put("tag", tag);
            record.put("time", System.currentTimeMillis());
            record.put("info", info);
            if (throwable != null)
                record.put("throwable", Log.getStackTraceString(throwable));
            records.put(record);
            sp.edit().putString(KEY, records.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
