/*
 * Static entry points, called with Lua callback handles, that download an update file through a
 * shared Downloader into a ".update" directory and hand it to the installer. The directory is
 * fixed at class load: the external files area when storage is mounted, otherwise internal
 * storage. start derives the file name from the URL and clears other files from the directory. It
 * then stores the callback handles and starts the download, reporting progress and errors to Lua
 * as JSON and completion as an empty string. A handle of 0 or less turns its callback off.
 */
package com.dalvano.mahjong;

import android.os.Environment;
import android.util.Log;

import com.dalvano.common.LuaFunctionHelper;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class FileDownload {

    /**
     * Created on first use and reused by every later start and stop.
     */
    private static volatile Downloader downloader;
    private static Cocos2dxActivity mCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
    /**
     * Lua function handles; only positive values are called.
     */
    private static int downloaderProgressCallback = 0;
    private static int downloaderCompletedCallback = 0;
    private static int downloaderErrorCallback = 0;
    /**
     * Static initializers run in order, so mCocos2dxActivity must be declared above this line
     * because getDownloadDir reads it.
     */
    private static String DOWNLOAD_DIR = getDownloadDir();

    private static String getDownloadDir() {

        File dir;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalFilesDir = mCocos2dxActivity.getExternalFilesDir(null);

            Log.d("FileDownload", "externalFilesDir: " + externalFilesDir.toString());

            // Makes sure the base external files directory exists before the ".update"
            // subdirectory is requested.
            if (externalFilesDir.isDirectory() == false) {
                externalFilesDir.mkdirs();

                Log.d("FileDownload", "mkdirs: " + externalFilesDir.toString());
            }

            dir =  mCocos2dxActivity.getExternalFilesDir(".update");
        } else {
            // Fallback path joined by hand under internal storage.
            dir = new File(mCocos2dxActivity.getFilesDir().toString() + File.separator + ".update");
        }

        // Creates the directory in either branch if it is missing.
        if (dir.isDirectory() == false) {
            dir.mkdirs();
        }

        return dir.toString();
    }

    private static Downloader getDownloader() {
        if (downloader == null) {
            downloader = new Downloader(mCocos2dxActivity);
        }

        return downloader;
    }

    /**
     * For example ".../game_1.2.apk" targets DOWNLOAD_DIR/game_1.2.apk; with forceReDownload
     * false, the library may reuse a complete file already there.
     */
    public static void start(String url, boolean onlyWifi, int progressCallback, int errorCallback, int completedCallback) {
        int index = url.lastIndexOf("/") + 1;

        String apkFileName =  url.substring(index);

        Log.d("FileDownload", "start: DOWNLOAD_DIR: " + DOWNLOAD_DIR);
        Log.d("FileDownload", "start: apkFileName: " + apkFileName);

        // Keeps this name and its ".temp" partial file, so an earlier download of the same URL can
        // be picked up.
        clear(apkFileName);

        // The listener reads these statics when it fires, so the handles from the latest start are
        // the ones used.
        downloaderProgressCallback = progressCallback;
        downloaderErrorCallback = errorCallback;
        downloaderCompletedCallback = completedCallback;

        getDownloader()
                .initDownloader(url, DOWNLOAD_DIR + File.separator + apkFileName, onlyWifi, false, new DownloaderListener() {
                    @Override
                    public void start(Downloader task) {
                    }

                    @Override
                    public void progress(Downloader task, int soFarBytes, int totalBytes, int speed) {
                        if (downloaderProgressCallback > 0) {
                            JSONObject param = new JSONObject();

                            try {
                                // Sent as e.g. {"bytes":512000,"totalBytes":1024000}.
                                param.put("bytes", soFarBytes);
                                param.put("totalBytes", totalBytes);

                                LuaFunctionHelper.callLuaFunctionWithString(downloaderProgressCallback, param.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void paused(Downloader task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    public void error(Downloader task, Throwable e) {
                        if (downloaderErrorCallback > 0) {
                            JSONObject param = new JSONObject();

                            try {
                                // The message is the throwable's toString, its class name followed
                                // by any detail text.
                                param.put("message", e.toString());

                                LuaFunctionHelper.callLuaFunctionWithString(downloaderErrorCallback, param.toString());
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void completed(Downloader task, boolean isReusedOldFile) {
                        if (downloaderCompletedCallback > 0) {
                            LuaFunctionHelper.callLuaFunctionWithString(downloaderCompletedCallback, "");
                        }
                    }
                }).start();
    }

    public static void stop() {
        // Makes a Downloader if none exists; with no task yet, Downloader.stop only logs.
        getDownloader().stop();
    }

    /**
     * Deletes every entry except apkFileName and apkFileName.temp; nothing happens if the
     * directory is missing.
     */
    public static void clear(String apkFileName) {
        File dir = new File(FileDownload.DOWNLOAD_DIR);

        if (dir.exists()) {
            File[] files = dir.listFiles();
            String apkTempFileName =  apkFileName + ".temp";

            for (File f: files) {
                if(!f.getName().equals(apkFileName) && !f.getName().equals(apkTempFileName)){
                    f.delete();
                }
            }
        }
    }

    public static void install(String url) {
        // Same name derivation as start, so the path points at the downloaded file.
        int index = url.lastIndexOf("/") + 1;

        String apkFileName =  url.substring(index);

        Log.d("FileDownload", "install: apkFileName: " + apkFileName);

        InstallAPK.install(mCocos2dxActivity, DOWNLOAD_DIR + File.separator + apkFileName);
    }
}
