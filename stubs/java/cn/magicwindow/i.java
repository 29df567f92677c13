package cn.magicwindow;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the deep-link SDK's feed holder (not served on Maven Central): the cached feed
 * records by key and the parser for a feed response's data.
 */
public class i {
    public static final Map<String, cn.magicwindow.advertisement.feed.a> a_3 = new HashMap<>();

    /** Turns the data (a JSON array text) into a list with one JSONObject per element. */
    static List access$4700(String data) throws JSONException {
        JSONArray array = new JSONArray(data);
        List infos = new ArrayList();
        for (int k = 0; k < array.length(); k++) {
            infos.add(array.getJSONObject(k));
        }
        return infos;
    }
}
