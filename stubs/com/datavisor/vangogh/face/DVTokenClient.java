package com.datavisor.vangogh.face;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

/**
 * Stand-in for an outside device-token service's client, which this project cannot have. It keeps
 * only what AAIDVID calls: the token it answers, later on the main thread, is a SHA-256 of the
 * domain and the two keys that it was given.
 */
public final class DVTokenClient {
    private static DVTokenClient instance;
    private String domain = "";

    public interface TokenCallback {
        void onToken(String token);
    }

    /**
     * Null without a context, as the real client can give none.
     */
    public static synchronized DVTokenClient getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            instance = new DVTokenClient();
        }
        return instance;
    }

    public void setDVCustomDomain(String domain) {
        this.domain = domain;
    }

    public void initToken(String partnerKey, String appKey, Map<String, String> options, TokenCallback callback) {
        final String source = domain + "|" + partnerKey + "|" + appKey;
        new Handler(Looper.getMainLooper()).post(() -> callback.onToken(sha256(source)));
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
