/*
 * Starts two risk-token clients from JSON configs and builds a JSON description of the device.
 * getDVToken and getAliFGToken each parse a config in which the boolean "a" decides whether the
 * client is started. They report failure, and for getDVToken also success, with elapsed
 * milliseconds to a listener kept in a public field. The remove methods null those fields, so
 * later reports are skipped. buildDeviceInfo gathers build, screen, storage, clock, package and
 * network-interface values under keys produced by decodeCharCodes, and getScreenSize supplies the
 * display size.
 */
package aai.security;

import ai.advance.event.DeviceIdentifiers;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.WindowManager;

import callbacks.DVTokenCallback;
import callbacks.FaceSecInitCallback;

import com.datavisor.vangogh.face.DVTokenClient;

import device.HardwareInfo;

import face.security.device.api.FaceSecDevice;

import json.JsonUtils;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class AAIDVID {

    /**
     * Set by getDVToken and cleared by removeDVTokenListener; every report first checks it for
     * null, so a cleared listener simply receives nothing.
     */
    public DVTokenListener dvTokenListener;
    public DVTokenCallback dvTokenCallback;
    public AliFGTokenListener aliFGTokenListener;


    public void getDVToken(String dfpInfoJson, Context context, final DVTokenListener dvTokenListener) throws JSONException {
        final long startTime = System.currentTimeMillis();
        this.dvTokenListener = dvTokenListener;
        // The callback gets this instance and the start time, so later token results can reach
        // whatever listener the field holds at that moment.
        dvTokenCallback = new DVTokenCallback(this, startTime);
        DVTokenClient dvTokenClient = DVTokenClient.getInstance(context);

        // A null client ends with reason "no_client"; elapsed time is cast to int, which holds
        // roughly 24 days of milliseconds.
        if (dvTokenClient == null) {
            if (null != this.dvTokenListener) {
                this.dvTokenListener.onInitClientFailed("no_client", (int) (System.currentTimeMillis() - startTime));
            }
            return;
        }

        // A null or "" config is rejected as "dfp_info_empty" before any parsing.
        if (TextUtils.isEmpty(dfpInfoJson)) {
            if (null != this.dvTokenListener) {
                this.dvTokenListener.onInitClientFailed("dfp_info_empty", (int) (System.currentTimeMillis() - startTime));
            }
            return;
        }

        // Malformed JSON throws JSONException to the caller, and getBoolean("a") also throws if
        // "a" is missing or not a boolean, while optString yields "" for a missing "b", "c" or
        // "d".
        JSONObject jsonObject = new JSONObject(dfpInfoJson);
        if (jsonObject.getBoolean("a")) {
            dvTokenClient.setDVCustomDomain(jsonObject.optString("d"));
            // The domain must be set before initToken. Success is reported as soon as initToken
            // returns, so it only means the start was accepted; the token itself arrives through
            // dvTokenCallback.
            dvTokenClient.initToken(jsonObject.optString("b"), jsonObject.optString("c"), null, dvTokenCallback);
            if (null != this.dvTokenListener) {
                this.dvTokenListener.onInitClientSucceed((int) (System.currentTimeMillis() - startTime));
            }
        } else {
            // A config with "a" false reports "not_open" and leaves the client untouched.
            if (null != this.dvTokenListener) {
                this.dvTokenListener.onInitClientFailed("not_open", (int) (System.currentTimeMillis() - startTime));
            }
        }
    }


    /**
     * Dropping the callback reference here does not stop an initToken already running, which still
     * holds its own reference to the callback object.
     */
    public void removeDVTokenListener() {
        this.dvTokenListener = null;
        this.dvTokenCallback = null;
    }


    // 将以空格分隔的十进制字符码还原为字符串
    public static String decodeCharCodes(String encoded) {
        // Each token between single spaces is parsed as a decimal int and cast to char, so "72
        // 105" becomes "Hi". Two adjacent spaces leave an empty token and parseInt throws
        // NumberFormatException, and a null input throws NullPointerException.
        StringBuilder decoded = new StringBuilder();
        String[] codes = encoded.split(" ");

        for (String code : codes) {
            int charCode = Integer.parseInt(code);
            decoded.append((char) charCode);
        }

        return decoded.toString();
    }

    /**
     * getRealMetrics measures the whole display, system bars included. The raw Pair holds Integer
     * width first and height second.
     */
    public static Pair getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        return new Pair<Integer, Integer>(screenWidth, screenHeight);
    }


    /**
     * Every value is written through JsonUtils.put under a decoded key. The outer catch of
     * Throwable means a failure partway returns the JSON built up to that point instead of
     * throwing.
     */
    public static String buildDeviceInfo(Context context, String deviceId) {
        JSONObject deviceInfo = new JSONObject();

        try {
            JsonUtils.put(deviceInfo, decodeCharCodes("109 97 110 117 102 97 99 116 117 114 101 114"), Build.MANUFACTURER);
            JsonUtils.put(deviceInfo, decodeCharCodes("99 112 117 67 111 114 101 78 117 109 98 101 114"), HardwareInfo.query());
            JsonUtils.put(deviceInfo, decodeCharCodes("104 97 114 100 119 97 114 101"), Build.HARDWARE);
            JsonUtils.put(deviceInfo, decodeCharCodes("98 114 97 110 100"), Build.BRAND);
            JsonUtils.put(deviceInfo, decodeCharCodes("99 112 117 65 66 73"), Build.CPU_ABI);
            JsonUtils.put(deviceInfo, decodeCharCodes("99 112 117 65 66 73 50"), Build.CPU_ABI2);
            JsonUtils.put(deviceInfo, decodeCharCodes("109 111 100 101 108"), Build.MODEL);
            // getScreenSize runs once for the width and again for the height, each time querying
            // the display afresh.
            JsonUtils.put(deviceInfo, decodeCharCodes("115 99 114 101 101 110 87 105 100 116 104"), getScreenSize(context).first);
            JsonUtils.put(deviceInfo, decodeCharCodes("115 99 114 101 101 110 72 101 105 103 104 116"), getScreenSize(context).second);
            JsonUtils.put(deviceInfo, decodeCharCodes("100 105 115 107 84 111 116 97 108 83 105 122 101"), Environment.getDataDirectory().getTotalSpace());
            // Boot time is wall-clock time minus time since boot, with nanoseconds divided down to
            // milliseconds. For example, a clock of 1 000 000 ms and 400 000 000 000 ns since boot
            // gives 1 000 000 − 400 000 = 600 000.
            JsonUtils.put(deviceInfo, decodeCharCodes("98 111 111 116 84 105 109 101"), System.currentTimeMillis() - SystemClock.elapsedRealtimeNanos() / 1000000);
            // uptimeMillis leaves out deep sleep, unlike the elapsed-realtime value used just
            // above.
            JsonUtils.put(deviceInfo, decodeCharCodes("117 112 84 105 109 101"), SystemClock.uptimeMillis());

            String lastUpdateKey = decodeCharCodes("97 112 112 76 97 115 116 85 112 100 97 116 101 84 105 109 101");
            long firstInstallTime = 0L;
            long lastUpdateTime = 0L;
            // If the package lookup throws, the value stays 0L and is still written, so the key is
            // always present.
            try {
                lastUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            } catch (Exception e) {
            }
            JsonUtils.put(deviceInfo, lastUpdateKey, lastUpdateTime);

            String installKey = decodeCharCodes("97 112 112 73 110 115 116 97 108 108 84 105 109 101");
            try {
                firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } catch (Exception e) {
            }
            JsonUtils.put(deviceInfo, installKey, firstInstallTime);

            // This key is always written with an empty string.
            JsonUtils.put(deviceInfo, decodeCharCodes("105 109 101 105 65 110 100 114 111 105 100"), "");
            // The package name is written here and again under a second key further down.
            JsonUtils.put(deviceInfo, decodeCharCodes("116 101 110 97 110 116 73 100"), context.getPackageName());
            JsonUtils.put(deviceInfo, decodeCharCodes("108 111 99 97 108 68 101 118 105 99 101 73 100"), deviceId);
            JsonUtils.put(deviceInfo, decodeCharCodes("119 105 102 105 77 97 99"), DeviceIdentifiers.getDefaultInterfaceAddress(context));
            JsonUtils.put(deviceInfo, decodeCharCodes("105 112 118 54 87 105 102 105 77 97 99"), DeviceIdentifiers.getWirelessInterfaceAddress(context));
            JsonUtils.put(deviceInfo, decodeCharCodes("105 112 118 54 77 111 98 105 108 101 77 97 99"), DeviceIdentifiers.getCellularInterfaceAddress(context));

            String androidIdKey = decodeCharCodes("97 110 100 114 111 105 100 73 100");
            String versionName = null;
            String androidId = null;
            try {
                // If the lookup throws, null is passed to JsonUtils.put for this key.
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
            }
            JsonUtils.put(deviceInfo, androidIdKey, androidId);

            JsonUtils.put(deviceInfo, decodeCharCodes("97 112 112 73 100"), context.getPackageName());

            String versionKey = decodeCharCodes("97 112 112 86 101 114 115 105 111 110");
            try {
                // versionName stays null if the lookup fails.
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
            JsonUtils.put(deviceInfo, versionKey, versionName);
        } catch (Throwable th) {
        }
        return deviceInfo.toString();
    }


    /**
     * 获取阿里的fgToken
     *
     * @param fgJson   阿里配置
     * @param context  上下文
     * @param listener 监听器
     */
    @SneakyThrows
    public void getAliFGToken(String fgJson, Context context, final AliFGTokenListener listener) {
        // @SneakyThrows lets a JSONException from parsing fgJson escape unchecked. There is no
        // empty-config check here, so "" fails in the JSONObject constructor.
        final long startTime = System.currentTimeMillis();
        aliFGTokenListener = listener;
        FaceSecDevice instance = FaceSecDevice.getInstance();
        if (null == instance) {
            if (null != aliFGTokenListener) {
                aliFGTokenListener.onInitClientFailed("ali_fg_no_client", (int) (System.currentTimeMillis() - startTime));
            }
            return;
        }
        JSONObject jsonObject = new JSONObject(fgJson);
        if (jsonObject.getBoolean("a")) {
            // Only "k" is passed on. There is no success report here, and the callback is built
            // with no arguments, so it is not given this instance or the listener.
            instance.initWithOptions(context, jsonObject.optString("k"), null, new FaceSecInitCallback());
        } else {
            if (null != aliFGTokenListener) {
                aliFGTokenListener.onInitClientFailed("ali_fg_not_open", (int) (System.currentTimeMillis() - startTime));
            }
        }
    }

    /**
     * Clears only the listener; a running initWithOptions is not affected.
     */
    public void removeAliFGTokenListener() {
        aliFGTokenListener = null;
    }
}
