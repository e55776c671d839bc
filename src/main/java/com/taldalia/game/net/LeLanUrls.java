package com.taldalia.game.net;

/**
 * The SDK's server addresses; not final, so a run can point them elsewhere.
 */
public class LeLanUrls {
    /** crash-report upload */
    public static String crashUploadUrl = "https://log.taldalia.com/crash/upload";
    /** answers RSA-signed with LeLanPublicKey's private half */
    public static String initUrl = "https://api.taldalia.com/sdk/init";
    /** API host whose answers are AES-encrypted with randStr */
    public static String apiUrl = "https://api.taldalia.com/api/";
}
