package com.taldalia.game.listener;

/**
 * Stand-in for the LeLan SDK's listener type.
 */
public interface QrCodeInfoListener {
    void getQrCodeInfoSuccess(String data);
}
