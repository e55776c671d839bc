package com.taldalia.game.utils;

import android.content.Context;

/**
 * Stand-in for the LeLan SDK's native library: hands the key back as it is given and decodes nothing.
 */
public class NativeUtils {
    public static String hfuLfj(Context context, String key) {
        return key;
    }
}
