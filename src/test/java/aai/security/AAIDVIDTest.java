/*
 * Drives AAIDVID's token requests and device-info helpers under Robolectric. The listener logs
 * each callback as a string in calls, so tests can assert callback order and count. A DV token
 * request reports client init at once and delivers the token only when the main looper runs.
 * Failures arrive as codes, and unreadable config throws.
 */
package aai.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import ai.advance.event.DeviceIdentifiers;

import face.security.device.api.FaceSecDevice;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AAIDVIDTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * onDVToken records only the token's length, so the checks don't depend on its content.
     */
    private final DVTokenListener listener = new DVTokenListener() {
        @Override
        public void onInitClientFailed(String code, int costMs) {
            calls.add("failed " + code);
        }

        @Override
        public void onInitClientSucceed(int costMs) {
            calls.add("succeed");
        }

        @Override
        public void onDVToken(String token, int costMs) {
            calls.add("token " + token.length());
        }
    };

    @Test
    public void getDVTokenInitsTheClientAndDeliversItsToken() throws Exception {
        AAIDVID aaidvid = new AAIDVID();
        aaidvid.getDVToken("{\"a\":true,\"b\":\"partner\",\"c\":\"app\",\"d\":\"risk.example\"}", context, listener);
        // Init is reported synchronously, while the token waits in the main looper's queue.
        assertEquals(List.of("succeed"), calls);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("succeed", "token 64"), calls);

        aaidvid.getDVToken("{\"a\":true}", context, listener);
        // The listener is removed before the queued token is delivered, so calls ends with three
        // entries: the first request's two and the second request's succeed.
        aaidvid.removeDVTokenListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a late token reaches nobody", 3, calls.size());
    }

    @Test
    public void getDVTokenReportsEachFailure() throws Exception {
        AAIDVID aaidvid = new AAIDVID();
        aaidvid.getDVToken("{\"a\":false}", context, listener);
        aaidvid.getDVToken("", context, listener);
        aaidvid.getDVToken("{\"a\":true}", null, listener);
        // A false a flag, an empty config string and a null context each reach the listener as a
        // failure code rather than throwing.
        assertEquals(List.of("failed not_open", "failed dfp_info_empty", "failed no_client"), calls);
        // Valid JSON without the a key throws JSONException to the caller instead.
        assertThrows(JSONException.class, () -> aaidvid.getDVToken("{\"b\":1}", context, listener));
    }

    @Test
    public void getAliFGTokenStartsTheDeviceOrReportsItClosed() {
        AAIDVID aaidvid = new AAIDVID();
        aaidvid.getAliFGToken("{\"a\":true,\"k\":\"key-9\"}", context, (code, ms) -> calls.add(code));
        // The k value becomes the device's appKey.
        assertEquals("key-9", FaceSecDevice.getInstance().appKey);
        assertTrue(ShadowLog.getLogsForTag("AAISdk").get(0).msg.contains("result 0"));
        aaidvid.getAliFGToken("{\"a\":false}", context, (code, ms) -> calls.add(code));
        assertEquals(List.of("ali_fg_not_open"), calls);
        // Malformed JSON throws before the null listener is ever used.
        assertThrows(JSONException.class, () -> aaidvid.getAliFGToken("{a:", context, null));
    }

    @Test
    public void buildDeviceInfoHoldsWhatThePlatformGives() throws Exception {
        JSONObject info = new JSONObject(AAIDVID.buildDeviceInfo(context, "dev-1"));
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        assertEquals(metrics.widthPixels, AAIDVID.getScreenSize(context).first);
        assertEquals(metrics.heightPixels, AAIDVID.getScreenSize(context).second);
        List<Object> values = new ArrayList<>();
        // Values are gathered whatever their keys, so the check holds however the keys are
        // written.
        for (String key : iterable(info.keys())) {
            values.add(info.get(key));
        }
        // The keys stay as the code writes them; the values are what the platform gives.
        assertTrue(values.containsAll(List.of("dev-1", context.getPackageName(), metrics.widthPixels, metrics.heightPixels,
                Runtime.getRuntime().availableProcessors(), android.os.Build.MANUFACTURER, android.os.Build.MODEL, "")));
        int addresses = 0;
        for (String address : new String[]{DeviceIdentifiers.getDefaultInterfaceAddress(context),
                DeviceIdentifiers.getWirelessInterfaceAddress(context), DeviceIdentifiers.getCellularInterfaceAddress(context)}) {
            addresses += address == null ? 0 : 1;
        }
        // Every key but the three addresses, the android id and the version is always written.
        assertTrue(info.length() >= 18 + addresses);
        // Space-separated decimal codes become characters: 72 and 105 give Hi.
        assertEquals("Hi", AAIDVID.decodeCharCodes("72 105"));
    }

    private static <T> Iterable<T> iterable(java.util.Iterator<T> iterator) {
        // The returned Iterable hands back the same iterator each time, so it can be walked only
        // once.
        return () -> iterator;
    }
}
