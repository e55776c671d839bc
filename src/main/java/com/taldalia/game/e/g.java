package com.taldalia.game.e;

/**
 * The SDK's server addresses; not final, so a run can point them elsewhere.
 */
public class g {
    /** crash-report upload */
    public static String S = "https://log.taldalia.com/crash/upload";
    /** answers RSA-signed with LeLanPublicKey's private half */
    public static String u = "https://api.taldalia.com/sdk/init";
    /** API host whose answers are AES-encrypted with randStr */
    public static String a = "https://api.taldalia.com/api/";
}
