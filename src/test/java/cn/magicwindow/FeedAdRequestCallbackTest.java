/*
 * Checks how FeedAdRequestCallback handles a response or an error for the record stored under key
 * "k". It checks which fields of that record change, and whether the weakly held user listener or
 * the fallback listener is told. Clearing the weak reference shows the fallback taking over.
 */
package cn.magicwindow;

import static org.junit.Assert.assertEquals;

import cn.magicwindow.advertisement.domain.FeedAdListener;
import cn.magicwindow.advertisement.feed.a;
import java.lang.ref.WeakReference;
import java.util.*;
import org.cocos2dx.lua.LuaHost;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedAdRequestCallbackTest {
    private final List<String> heard = new ArrayList<>();
    private final FeedAdListener user = listener("user:"), fallback = listener("default:");
    private final a record = new a();

    private FeedAdListener listener(String name) {
        return new FeedAdListener() {
            public void success(List infos) { heard.add(name + infos); }
            public void failed(String message) { heard.add(name + message); }
        };
    }

    /**
     * Registers the record under "k" each time, so every callback built here works on the same
     * record.
     */
    private FeedAdRequestCallback callback(boolean cleared) {
        i.a_3.put("k", record);
        WeakReference<FeedAdListener> ref = new WeakReference<>(user);
        if (cleared) {
            ref.clear();
        }
        return new FeedAdRequestCallback("k", ref, fallback);
    }

    @Test
    public void goodResponseIsCachedAndTold() throws Exception {
        LuaHost.start(null);
        record.d = 2;
        // A data string holding a JSON array is a good response. It is kept as text in record.b
        // and as parsed in record.a, and record.d drops from 2 to 0.
        callback(false).a(new JSONObject().put("data", "[{\"id\":1}]"));
        assertEquals("[{\"id\":1}]", record.b);
        assertEquals("[{\"id\":1}]", record.a.toString());
        assertEquals(0, record.d);
        // The user reference is cleared, so the success goes to the fallback listener instead.
        callback(true).a(new JSONObject().put("data", "[]"));
        assertEquals(List.of("user:[{\"id\":1}]", "default:[]"), heard);
    }

    @Test
    public void badResponseOrExceptionReportsFailure() throws Exception {
        record.a = List.of("old");
        record.b = "old";
        // With no data at all, record.a is emptied and the user hears the fixed failure message.
        callback(false).a(new JSONObject());
        assertEquals(List.of(), record.a);
        // Data that is not JSON fails the same way, and record.b keeps its old text.
        callback(true).a(new JSONObject().put("data", "not json"));
        assertEquals("old", record.b);
        record.a = List.of("kept");
        // Exceptions pass their own message to the listener and leave record.a untouched.
        callback(false).a(new Exception("timeout"));
        callback(true).a(new Exception("offline"));
        assertEquals(List.of("kept"), record.a);
        assertEquals(List.of("user:Can not get Feed content!", "default:Can not get Feed content!", "user:timeout",
                "default:offline"), heard);
    }
}
