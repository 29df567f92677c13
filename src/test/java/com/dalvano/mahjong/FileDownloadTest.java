/*
 * Runs FileDownload end to end against a local server that sends 300,000 seeded random bytes. The
 * bytes must be saved to files/.update/game.apk, with a progress report first and completion as
 * callback 3. clear must then remove the other files in that dir but keep the named file and its
 * .temp partner. install must open the saved APK with the package-archive MIME type.
 */
package com.dalvano.mahjong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.Set;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuaHost;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {
    @Test
    public void downloadsClearsAndInstallsUpdate() throws Exception {
        byte[] body = new byte[300_000];
        new Random(1).nextBytes(body);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            AppActivity a = LuaHost.start(null);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/u/game.apk";
            FileDownload.start(url, false, 1, 2, 3);
            // Steps LuaHost until the completion callback "3 " is recorded, or until 100 rounds
            // pass.
            for (int i = 0; i < 100 && !LuaHost.luaCalls().contains("3 "); i++) {
                LuaHost.run(100);
            }
            List<String> calls = LuaHost.luaCalls();
            assertTrue(calls.contains("3 "));
            // The first call is a progress report. Its JSON, after the two-character prefix,
            // carries bytes and totalBytes.
            JSONObject progress = new JSONObject(calls.get(0).substring(2));
            assertTrue(progress.getInt("bytes") > 0);
            // FileDownloader rarely reports -1 before it knows the length
            assertTrue(Set.of(300_000, -1).contains(progress.getInt("totalBytes")));
            File dir = new File(a.getFilesDir(), ".update");
            File apk = new File(dir, "game.apk");
            assertArrayEquals(body, Files.readAllBytes(apk.toPath()));

            new File(dir, "old.zip").createNewFile();
            new File(dir, "game.apk.temp").createNewFile();
            // Only old.zip is removed. game.apk and game.apk.temp stay, as the set comparison
            // shows.
            FileDownload.clear("game.apk");
            assertEquals(Set.of("game.apk", "game.apk.temp"), Set.of(dir.list()));
            // install is given the download URL, not a path, and opens the file saved for that
            // URL.
            FileDownload.install(url);
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(Uri.fromFile(apk), i.getData());
            assertEquals("application/vnd.android.package-archive", i.getType());
        } finally {
            server.stop(0);
        }
    }
}
