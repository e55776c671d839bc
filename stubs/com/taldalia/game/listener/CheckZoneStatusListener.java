package com.taldalia.game.listener;

/**
 * Stand-in for the LeLan SDK's listener type.
 */
public interface CheckZoneStatusListener {
    void checkZoneStatusSuccess();

    void checkZoneStatusFail(String msg);
}
