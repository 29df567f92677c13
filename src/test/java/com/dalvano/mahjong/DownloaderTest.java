/*
 * Runs downloads against a local HTTP server bound to a free port on 127.0.0.1. In the first test
 * the server answers 404 until a flag flips. The error must reach Lua as callback 2, then a
 * CONNECTIVITY_ACTION broadcast must restart the download, which completes as callback 3. The
 * second test holds a response half sent while the Downloader runs, turns on wifi-only, and checks
 * the setting survives a network-change broadcast.
 */
package com.dalvano.mahjong;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.ConnectivityManager;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuaHost;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    /**
     * Steps LuaHost up to 100 times until a recorded Lua call starts with the prefix, for example
     * "2 " for callback 2. Returns false if none appears.
     */
    private static boolean waitFor(String prefix) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (LuaHost.luaCalls().stream().anyMatch(c -> c.startsWith(prefix))) {
                return true;
            }
            LuaHost.run(100);
        }
        return false;
    }

    @Test
    public void errorReachesLuaAndNetworkChangeRestarts() throws Exception {
        // 200,000 seeded random bytes let the saved file be compared byte for byte.
        byte[] body = new byte[200_000];
        new Random(2).nextBytes(body);
        AtomicBoolean up = new AtomicBoolean(false);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            try (OutputStream out = ex.getResponseBody()) {
                if (!up.get()) {
                    // A length of -1 sends no body, so the client gets a bare 404.
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                ex.sendResponseHeaders(200, body.length);
                out.write(body);
            }
        });
        server.start();
        try {
            AppActivity a = LuaHost.start(null);
            // In this test, errors arrive as callback 2 and completion as callback 3.
            FileDownload.start("http://127.0.0.1:" + server.getAddress().getPort() + "/u/game.apk", false, 1, 2, 3);
            assertTrue(waitFor("2 "));
            // The first recorded call is taken as the error. Cutting the two-character "2 " prefix
            // leaves its JSON.
            String error = LuaHost.luaCalls().get(0).substring(2);
            assertTrue(new JSONObject(error).getString("message").contains("404"));

            up.set(true);
            // The broadcast reports a network change. With the flag now set, the restarted
            // download gets 200 and the full body.
            a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            boolean completed = waitFor("3 ");
            assertTrue(LuaHost.luaCalls().toString(), completed);
            // The file is saved under files/.update with the URL's last path segment as its name.
            assertArrayEquals(body, Files.readAllBytes(new File(a.getFilesDir(), ".update/game.apk").toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void wifiSettingChangedWhileRunningHoldsAfterNetworkChange() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            try (OutputStream out = ex.getResponseBody()) {
                // The header promises 2000 bytes, but only 1000 are flushed until the latch opens.
                // This keeps the transfer running while the test changes settings.
                ex.sendResponseHeaders(200, 2000);
                out.write(new byte[1000]);
                out.flush();
                release.await(20, TimeUnit.SECONDS);
                out.write(new byte[1000]);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        server.start();
        try {
            AppActivity a = LuaHost.start(null);
            // The listener does nothing, because only the Downloader's own state is checked.
            Downloader downloader = new Downloader(a).initDownloader("http://127.0.0.1:" + server.getAddress().getPort()
                    + "/w.apk", new File(a.getFilesDir(), "w.apk").getPath(), false, false, new DownloaderListener() {
                public void start(Downloader task) {}
                public void progress(Downloader task, int soFarBytes, int totalBytes, int speed) {}
                public void paused(Downloader task, int soFarBytes, int totalBytes) {}
                public void error(Downloader task, Throwable e) {}
                public void completed(Downloader task, boolean isReusedOldFile) {}
            });
            downloader.start();
            // Waits up to 100 steps for isRunning before changing the setting, so the change
            // happens mid-download.
            for (int i = 0; i < 100 && !downloader.isRunning(); i++) {
                LuaHost.run(50);
            }
            downloader.setOnlyWifi(true);
            a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            LuaHost.run(100);
            assertTrue(downloader.onlyWifi());
        } finally {
            // Opening the latch first lets the blocked handler finish its body instead of waiting
            // out its 20-second await.
            release.countDown();
            server.stop(0);
        }
    }
}
