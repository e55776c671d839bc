package com.taldalia.crash;

import android.content.Context;

/**
 * Keeps the Context that crash records are saved with.
 */
public class CrashHandler {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static Context getmContext() {
        return mContext;
    }
}
