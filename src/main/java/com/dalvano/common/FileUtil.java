/*
 * Static file helpers for an Android app: storage path lookup, directory checks and creation,
 * whole-file reads, appending writes, choice of cache directory and recursive deletion. I/O
 * failures are reported through KodLog and come back as an empty string or false rather than being
 * thrown. The nested DIR paths are computed once, when DIR is first used, from the entry activity
 * held by ApplicationContext, so that activity must be set before then.
 */
package com.dalvano.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {

    public static class DIR {

        /**
         * Resolves to "" when the entry activity is null, so the cache paths below then start at
         * the root, e.g. "" + "/" + ".cache" gives "/.cache".
         */
        public static String MEMORY_DIR = getMemoryFilesPath(ApplicationContext.getEntryActivity());
        public static String SDCARD_DIR = getSDcardPath();

        public static String CACHE_PATH_MEMORY_DIR = MEMORY_DIR + File.separator + ".cache";
        public static String CACHE_PATH_SDCARD_DIR = SDCARD_DIR + File.separator + ".DataStorage";

        public static String CACHE_PATH_MEMORY_DIR_DEVICEID = CACHE_PATH_MEMORY_DIR + File.separator + "DEVICEID";
        public static String CACHE_PATH_SDCARD_DIR_DEVICEID = CACHE_PATH_SDCARD_DIR + File.separator + "DEVICEID";
    }

    /**
     * 判断SDCard是否可用
     */
    private static boolean isSDCardAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SDCARD根目录
     */
    private static String getSDcardPath() {
        File sdDir = Environment.getExternalStorageDirectory();//获取根目录
        return sdDir.getAbsolutePath();
    }

    /**
     * 获取App内存文件目录路径
     */
    private static String getMemoryFilesPath(Context context) {
        if (context == null)
            KodLog.getInstance().e("context is null");
        else
            return context.getFilesDir().getAbsolutePath();

        return "";
    }

    /**
     * 函数功能：读取本地文本文件
     * 参数：文件名(包括路径)
     */
    public static String readFile(String fileName) {
        String res = "";
        File file = new File(fileName);

        try (FileInputStream fin = new FileInputStream(file)) {

            // The buffer is sized from available(), and the bytes read are decoded as UTF-8; on an
            // IOException the empty string is returned.
            int length = fin.available();

            byte[] buffer = new byte[length];
            fin.read(buffer);

            res = new String(buffer, "UTF-8");
        } catch (IOException e) {
            KodLog.getInstance().e(e.toString());
        }

        return res;
    }


    /**
     * 检测路径是否存在并且是否是路径
     */
    public static boolean isExistDir(String path) {
        File file = new File(path);

        if (!file.exists() || !file.isDirectory()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 创建App内存目录路径
     */
    public static boolean createMemoryDir(String memoryPath) {

        boolean result = false;
        File file = new File(memoryPath);

        // Returns true only when this call created the directory; an already existing directory
        // gives false, and a failed mkdirs is retried once.
        if (!file.isDirectory()) {
            //创建文件夹,不存在就创建
            result = file.mkdirs();
            if (!result) {
                result = file.mkdirs();
            }
        }

        return result;
    }

    /**
     * 创建SD卡存储目录路径
     */
    public static boolean createSDCardDir(String sdCardPath) {
        boolean result = false;
        // Nothing is created and false is returned unless external storage reports MEDIA_MOUNTED.
        if (isSDCardAvailable()) {
            File file = new File(sdCardPath);
            if (!file.isDirectory()) {
                //创建文件夹,不存在就创建
                result = file.mkdirs();
                if (!result) {
                    result = file.mkdirs();
                }
            }
        }

        return result;
    }

    public static void writeSingleLine(File file, String text) {

        // 需要创建或者更新
        FileWriter writer = null;
        try {
            //false 表示覆盖/创建，true 表示追加
            writer = new FileWriter(file, true);

            writer.write(text);
        } catch (IOException e) {
            KodLog.getInstance().e(e.toString());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    KodLog.getInstance().e(e.toString());
                }
            }
        }

    }

    public static String getDiskCacheDir() {
        return getDiskCacheDir(ApplicationContext.getEntryActivity());
    }

    public static String getDiskCacheDir(Context context) {
        String cachePath = null;
        // Picks the app's external cache directory when external storage is mounted, otherwise the
        // internal cache directory.
        if (isSDCardAvailable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    public static boolean deleteRecursion(File file){
        // Deletes depth-first: a directory's children are removed before the directory itself, and
        // the first child that fails to delete stops the walk with false, leaving the rest in
        // place.
        if (file.isDirectory()) {
            String[] children = file.list();
            //递归删除目录中的子目录下
            for (int i=0; i<children.length; i++) {
                boolean success = deleteRecursion(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        //目录此时为空，可以删除
        return file.delete();
    }

}
