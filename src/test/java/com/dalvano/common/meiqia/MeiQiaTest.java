/*
 * Checks MeiQia's Lua bridge. registerApp reports to the first callback given to initialize, with
 * success and a per-app client id from the meiqia_standin preferences, or failure for an empty app
 * id. openMeiQia must start the chat activity, and destroyMeChatServer must close the service.
 */
package com.dalvano.common.meiqia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import com.meiqia.meiqiasdk.activity.MQChatActivity;
import java.util.List;
import org.cocos2dx.lua.LuaHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MeiQiaTest {
    @Test
    public void registerAnswersLuaAndOpenStartsChat() throws Exception {
        LuaHost.start(null);
        Application app = RuntimeEnvironment.getApplication();
        MeiQia.initialize(7, 8);
        MeiQia.registerApp("app1");
        // An empty app id fails with error text and an empty clientId.
        MeiQia.registerApp("");
        String id = app.getSharedPreferences("meiqia_standin", 0).getString("client_id_app1", null);
        assertEquals(List.of("7 {\"result\":true,\"clientId\":\"" + id + "\",\"error\":\"\"}",
                "7 {\"result\":false,\"clientId\":\"\",\"error\":\"app id is empty\"}"), LuaHost.luaCalls());
        MeiQia.openMeiQia();
        assertEquals(MQChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        MeiQia.destroyMeChatServer();
        assertEquals("closeMeiqiaService", ShadowLog.getLogsForTag("MQManager").get(0).msg);
    }
}
