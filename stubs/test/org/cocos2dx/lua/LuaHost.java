/*
 * Drives the app under Robolectric in place of the game's Lua code. start prepares the shadowed
 * application (granted permissions, a bound download service, disk stats, an unbindable location
 * service, enabled GPS, two idle seconds of looper time) and then launches AppActivity, using an
 * ACTION_VIEW intent when a link is given. runScript reads the script file and skips blank and
 * "--" lines; it sends "wait" lines to run, "gps" lines to gps and all other lines to call, then
 * prints each result or the cause of any exception. call tries the class name with each prefix in
 * PACKAGES in turn and invokes the first public static method found with that name and argument
 * count, converting each argument with value by its parameter type. Calls that reach Lua are read
 * back from the bridge's log tag by luaCalls, and the printed field keeps printLuaCalls from
 * repeating entries already shown.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.location.APSService;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Stand-in for the game's Lua side (the cocos2d-x engine and the game's Lua are not rebuilt). It
 * does Android's part that Robolectric leaves out, starts AppActivity as Android does (its launch
 * link from -Dlua.uri) and runs the script named by -Dlua.script, one line at a time:
 *   Device.getBatteryLevel()                 a static call (numbers, true/false, "strings")
 *   wait 3000                                runs the main looper and the clock for 3000 ms
 *   gps 26.58 106.71                         the device's GPS gives a fix
 * It prints each call's result and each callback that reaches Lua. The tests use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaHost {
    private static final String[] PACKAGES = {"", "com.dalvano.common.", "com.dalvano.common.amap.",
            "com.dalvano.common.jpush.", "com.dalvano.common.meiqia.", "com.dalvano.common.talkingdata.",
            "com.dalvano.common.magicwindow.", "com.dalvano.common.webview.", "com.dalvano.common.wechat.",
            "com.dalvano.mahjong."};
    private static final Pattern CALL = Pattern.compile("([\\w.]+)\\.(\\w+)\\((.*)\\)");
    private static final Pattern ARG = Pattern.compile("\"(?:[^\"\\\\]|\\\\.)*\"|[^,\\s][^,]*");
    private int printed = 0;

    /**
     * Grants the manifest's permissions, binds FileDownloader's service, gives the disk free space,
     * keeps AMap in-process with the GPS on, moves the clock past boot, then starts AppActivity.
     */
    public static AppActivity start(String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent service = new Intent(app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService downloadService = Robolectric.buildService(
                FileDownloadService.SeparateProcessService.class, service).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), downloadService.onBind(service));
        ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000);
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, APSService.class));
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent launch = new Intent(Intent.ACTION_MAIN);
        if (link != null) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        launch.setClass(app, AppActivity.class);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Runs the main looper for ms of Robolectric's clock, and as long in real time for the SDKs'
     * own threads.
     */
    public static void run(long ms) throws InterruptedException {
        for (long done = 0; done < ms; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Every call that has reached Lua, as "<functionId> <value>".
     */
    public static List<String> luaCalls() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    /**
     * The device's GPS gives one fix, once a location client is listening to it.
     */
    public static void gps(double latitude, double longitude) throws InterruptedException {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(); i++) {
            run(50);
        }
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setAltitude(1100);
        location.setSpeed(1);
        location.setBearing(90);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        location.setExtras(extras);
        shadowOf(locationManager).simulateLocation(location);
    }

    /**
     * Calls the public static method that a line such as Device.setClipboard("text") names.
     */
    public static Object call(String line) throws Exception {
        Matcher call = CALL.matcher(line);
        if (!call.matches()) {
            throw new IllegalArgumentException("not a call: " + line);
        }
        List<String> args = new ArrayList<>();
        Matcher arg = ARG.matcher(call.group(3));
        while (arg.find()) {
            args.add(arg.group().trim());
        }
        for (String pkg : PACKAGES) {
            Class<?> cls;
            try {
                cls = Class.forName(pkg + call.group(1));
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Method method : cls.getMethods()) {
                if (method.getName().equals(call.group(2)) && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == args.size()) {
                    Object[] values = new Object[args.size()];
                    Class<?>[] types = method.getParameterTypes();
                    for (int i = 0; i < values.length; i++) {
                        values[i] = value(types[i], args.get(i));
                    }
                    return method.invoke(null, values);
                }
            }
        }
        throw new NoSuchMethodException(line);
    }

    private static Object value(Class<?> type, String arg) {
        if (arg.startsWith("\"")) {
            return arg.substring(1, arg.length() - 1).replaceAll("\\\\(.)", "$1");
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(arg);
        } else if (type == int.class) {
            return Integer.parseInt(arg);
        } else if (type == long.class) {
            return Long.parseLong(arg);
        } else if (type == float.class) {
            return Float.parseFloat(arg);
        } else if (type == double.class) {
            return Double.parseDouble(arg);
        }
        return arg;
    }

    private void printLuaCalls() {
        List<String> calls = luaCalls();
        for (; printed < calls.size(); printed++) {
            System.out.println("  lua <- " + calls.get(printed));
        }
    }

    @Test
    public void runScript() throws Exception {
        String script = System.getProperty("lua.script");
        if (script == null) {
            throw new IllegalArgumentException("give the script with -Dlua.script=PATH");
        }
        start(System.getProperty("lua.uri"));
        System.out.println("started " + AppActivity.class.getName());
        printLuaCalls();
        for (String line : Files.readAllLines(new File(script).toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("--")) {
                continue;
            }
            System.out.println(line);
            String[] words = line.split("\\s+");
            try {
                if (words[0].equals("wait")) {
                    run(Long.parseLong(words[1]));
                } else if (words[0].equals("gps")) {
                    gps(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                } else {
                    Object result = call(line);
                    System.out.println("  = " + result);
                }
            } catch (Exception e) {
                System.out.println("  !! " + (e.getCause() != null ? e.getCause() : e));
            }
            printLuaCalls();
        }
    }
}
