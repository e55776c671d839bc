package com.taldalia.sdk;

/**
 * Implemented by the game: events and extended-function results of the SDK.
 */
public interface ITaldaLiaSDKListener {
    void onEvent(int code, boolean success, String msg, String data);

    void onExtendedFunctionInterfaceResult(int code, boolean success, String data);
}
