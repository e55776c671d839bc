/*
 * Delegates every certificate check to the platform's default X509 trust manager. The constructor
 * looks that manager up once, from a TrustManagerFactory using the default algorithm, and keeps it
 * for all later checks.
 */
package com.taldalia.game.net;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Hands each check to the platform's default trust manager.
 */
public class PlatformTrustManager implements X509TrustManager {
    private final X509TrustManager platform;

    public PlatformTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's installed CA certificates.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // If several X509 trust managers are returned, the last one is kept. If none is returned,
        // platform stays null and each check throws NullPointerException.
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager)
                found = (X509TrustManager) tm;
        }
        platform = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
