package com.taldalia.game.utils;

import android.content.Context;

public class Util {
    /**
     * The app's string resource of that name.
     */
    public static String getStringDataFromXML(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
