package json;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    /**
     * JSONObject.put without the checked exception; a value that JSON refuses (a NaN, say) is
     * left out.
     */
    public static void put(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
