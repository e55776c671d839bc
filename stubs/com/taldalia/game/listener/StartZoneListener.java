package com.taldalia.game.listener;

/**
 * Stand-in for the LeLan SDK's listener type.
 */
public interface StartZoneListener {
    void startZoneSuccess();

    void startZoneFail(String msg);
}
