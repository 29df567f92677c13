/*
 * Downloads a file with the system DownloadManager into the app's external "apk" folder and can
 * launch its install. A single instance is made on the first getInstance call. downloadByURL
 * returns -1 when the file is already present, deleting every other file in the folder. Otherwise
 * it registers a completion receiver, stores the Lua callback handle and enqueues the request. The
 * receiver calls that Lua function and unregisters itself. Files are always located by the last
 * segment of the URL.
 */
package com.dalvano.mahjong;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.dalvano.common.LuaFunctionHelper;

import java.io.File;

public class Downloading {

    String url;
    Context context;
    private DownloadManager manager;
    private BroadcastReceiver receiver;
    /**
     * The same folder name serves for storageDir and for the request destination, so needDownload
     * checks where downloads land.
     */
    static final String FOLDER = "apk";
    String storageDir;
    static final String TAG = "Downloading";
    /**
     * Static and overwritten by each downloadByURL, so only the latest handle is called on
     * completion.
     */
    static private int downloadingFinishCallback = 0;

    private Downloading(Context context){
        this.context = context;
        storageDir = context.getExternalFilesDir(FOLDER).toString();
        manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        receiver = new DownloadCompleteReceiver();
    }

    // singleton
    private static volatile Downloading downloading = null;

    /**
     * Double-checked locking on the volatile field; only the first caller's context is kept, and
     * later contexts are ignored.
     */
    public static Downloading getInstance(Context context){
        if (downloading == null) {
            synchronized (Downloading.class){
                if (downloading == null){
                    downloading = new Downloading(context);
                }
            }
        }
        return downloading;
    }


    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reacts to any completed download, not one matching an id; unregistering means one
            // Lua call per registration.
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
                LuaFunctionHelper.callLuaFunctionWithString(Downloading.downloadingFinishCallback, "");
                context.unregisterReceiver(this);
            }
        }
    }


    /**
     * allowedNetworkTypes holds DownloadManager.Request network flags, combined with |.
     */
    public int downloadByURL(
            String httpUrl,
            boolean isVisible,
            int allowedNetworkTypes, // WIFI | MOBILE
            int luaFunc,
            String title,
            String description
    ){
        url = httpUrl;
        // check whether the file still needs to be downloaded
        if (!needDownload(storageDir, getFileName(url))){
            return -1;
        }else{
            // register broadcast receiver
            context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            downloadingFinishCallback = luaFunc;

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            if (isVisible){
                request.setVisibleInDownloadsUi(true);
                request.setTitle(title);
                request.setDescription(description);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            }else{
                request.setVisibleInDownloadsUi(true);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }
            request.setAllowedNetworkTypes(allowedNetworkTypes);
            request.allowScanningByMediaScanner();
            request.setDestinationInExternalFilesDir(context, FOLDER, getFileName(url));
            long downloadId = manager.enqueue(request);
            // The long id is narrowed to int; getDownloadProgress takes it back as a long.
            return (int)downloadId;
        }
    }

    // query download progress
    public float getDownloadProgress(long downloadId){
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        // Defaults of 0 and 1 make the result 0 when no row matches, instead of dividing by zero.
        int[] bytesSoFarAndTotal = new int[] { 0, 1 };
        Cursor cursor = null;
        try {
            cursor = manager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                bytesSoFarAndTotal[0] = cursor.getInt(cursor
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesSoFarAndTotal[1] = cursor.getInt(cursor
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // For example 512000 of 1024000 bytes gives 0.5.
        return ((float)bytesSoFarAndTotal[0]/bytesSoFarAndTotal[1]);
    }


    /**
     * Checks only that a file with this name exists, not that it is complete.
     */
    public Boolean isApkExist(String url) {
        String filePath = storageDir + "/" +getFileName(url);
        File apk = new File(filePath);
        return apk.exists();
    }

    public void installAPK(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed when the given context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(storageDir + "/" + getFileName(url));
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Returns true when the folder is missing (after creating it with mkdir, which needs the
     * parent to exist) or empty. Otherwise it deletes every file not named fileName and returns
     * false only if a match was found. For example, folder {a.apk, b.apk} with fileName b.apk
     * deletes a.apk and returns false.
     */
    private boolean needDownload(String path, String fileName){
        File file = new File(path);
        if(!file.exists()){
            file.mkdir();
        }else{
            File[] files = file.listFiles();
            if (files.length == 0){
                return true;
            }else{
                boolean isExist = false;
                for(File f: files){
                    if (f.getName().equals(fileName)){
                        isExist = true;
                    }else{
                        f.delete();
                    }
                }
                return !isExist;
            }
        }
        return true;
    }


    /**
     * Text after the last slash, or the whole string when there is none; a query stays attached,
     * so ".../x/game.apk?v=2" gives "game.apk?v=2".
     */
    private String getFileName(String url){
        int start = url.lastIndexOf("/")+1;
        return url.substring(start);
    }
}
