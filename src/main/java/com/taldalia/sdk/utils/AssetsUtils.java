/*
 * Loads the channel config file from the app's assets into one shared Properties object, which
 * every caller of getProperties sees and can change.
 */
package com.taldalia.sdk.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Loads and keeps the channel config from assets.
 */
public class AssetsUtils {
    private static final AssetsUtils instance = new AssetsUtils();
    private final Properties properties = new Properties();

    public static AssetsUtils getInstance() {
        return instance;
    }

    /**
     * Loading again merges into the same Properties: keys in the file overwrite old values and
     * other keys stay. A missing asset throws IOException.
     */
    public void getFromAssets(Context context) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("taldalia_channel_config.properties"), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
    }

    public Properties getProperties() {
        return properties;
    }
}
