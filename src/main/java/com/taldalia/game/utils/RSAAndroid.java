/*
 * Reverses RSA private-key encryption. The Base64 payload is cut into modulus-sized blocks, each
 * block is decrypted with the public key, and the plain pieces are joined and read as UTF-8 text.
 */
package com.taldalia.game.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAAndroid {
    /**
     * Base64 data signed with the private half, decrypted in key-size blocks with the Base64 X.509 public key.
     */
    public static String decryptByPublicKey(String data, String key) throws Exception {
        RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        // This is the modulus bit length rounded up to whole bytes. For example, 1024 bits gives
        // (1024 + 7) / 8 = 128, so a 256-byte payload is read as two blocks.
        int block = (publicKey.getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i += block) {
            // Each doFinal removes the PKCS#1 padding of one block, so the payload length must be
            // a multiple of the block size.
            out.write(cipher.doFinal(bytes, i, Math.min(block, bytes.length - i)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
