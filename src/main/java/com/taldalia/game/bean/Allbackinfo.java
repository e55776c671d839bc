package com.taldalia.game.bean;

/**
 * The code of an answer of the LeLan server.
 */
public class Allbackinfo {
    private int code;

    public int getCode() {
        return code;
    }
}
