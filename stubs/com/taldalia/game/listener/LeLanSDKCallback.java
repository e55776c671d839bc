package com.taldalia.game.listener;

/**
 * Stand-in for the LeLan SDK's result callback (not the real SDK's type).
 */
public interface LeLanSDKCallback {
    int LOGIN = 0;
    int SWITCH_ACCOUNT = 1;
    int LOGOUT = 2;
    int EXIT = 3;
    int REAL_NAME = 4;
    int AGE = 5;

    void onResult(int type, boolean success, String msg, String data);
}
