/*
 * Captures this process's logcat output into a file under external or internal storage.
 * startRecordLog picks a directory, copies any existing log into a previous-log file, creates a
 * fresh log file and starts a background LogThread. That thread runs the logcat command and
 * appends each line containing the process id, with a timestamp. stopRecordLog clears a volatile
 * flag that the thread checks between lines, then drops the singleton's LogThread reference so a
 * later start can build a new one.
 */
package com.dalvano.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 手机日志获取类
 */
public class LogcatHelper {
    private static LogcatHelper instance = null;
    private LogThread logThread = null;
    // minimum available space required for storing logs
    private static final int MIN_SIZE = 5;
    private final String logFileName = "KodGame.Log";
    private final String previousLogFileName = "KodGamePre.Log";
    private final String logFileFolder = "KODCACHELOG";

    private LogcatHelper() {

    }

    /**
     * The lock is taken only while instance is still null, and the second check stops a second
     * instance from being built when two threads both pass the first check.
     */
    public static LogcatHelper getInstance() {
        if (null == instance) {
            synchronized (LogcatHelper.class) {
                if (null == instance) {
                    instance = new LogcatHelper();
                }
            }
        }
        return instance;
    }

    private boolean isSDCardAvailable() {
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && (DeviceAvailableSizeUtils.getSDCardAvailableSize() >= MIN_SIZE));
    }

    private boolean isInternalStoreAvailable() {
        return DeviceAvailableSizeUtils.getInternalStoreAvailableSize() >= MIN_SIZE;
    }

    /**
     * 获取SDCARD根目录
     */
    private String getSDcardPath() {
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
     * Prefers external storage when mounted with at least MIN_SIZE free, then internal files, else
     * returns "" and nothing is logged. Result: "<root>/KODCACHELOG/<package name>".
     */
    private String getLogFilePath(Context context) {
        String path = "";

        if (isSDCardAvailable()) {
            path = getSDcardPath();
        } else if (isInternalStoreAvailable()) {
            path = getMemoryFilesPath(context);
        }
        if (!TextUtils.isEmpty(path))
            path = path.
                    concat(File.separator + logFileFolder + File.separator + context.getPackageName());
        return path;
    }

    /**
     * 检测路径是否存在并且是否是目录
     */
    public static boolean isExistDir(String path) {
        File file = new File(path);

        if (!file.exists() || !file.isDirectory()) {
            return false;
        } else {
            return true;
        }
    }

    private boolean createLogFileDir(String path) {
        File file = new File(path);
        boolean result = false;
        if (!file.isDirectory()) {
            //创建文件夹,不存在就创建
            result = file.mkdirs();
            if (!result) {
                result = file.mkdirs();
            }
        }

        return result;
    }

    public void startRecordLog(Context context) {
        String logFilePath = getLogFilePath(context);
        boolean canStore = false;
        if (!TextUtils.isEmpty(logFilePath)) {
            // canStore becomes true when the directory already exists or this call creates it; an
            // empty path, or a path taken by a regular file, leaves it false and nothing is
            // recorded.
            if (isExistDir(logFilePath))
                canStore = true;
        }
        if (!canStore) {
            if (!TextUtils.isEmpty(logFilePath))
                if (!isExistDir(logFilePath)) {
                    //当前log目录不存在的时候尝试创建
                    canStore = createLogFileDir(logFilePath);
                }
        }
        if (canStore) {
            File file = new File(logFilePath, logFileName);
            // The previous run's log is copied into KodGamePre.Log, overwriting it, before the
            // current log file is deleted and recreated empty.
            if (file.exists()) {
                savePreviousLogFile(logFilePath);
                file.delete();
            }
            try {
                boolean created = file.createNewFile();
                // A LogThread is built only if the file was newly created and none is held; if
                // none exists after this, new Thread(null) starts and does nothing.
                if (created && null == logThread) {
                    logThread = new LogThread(file.getAbsolutePath(), android.os.Process.myPid());
                }
                new Thread(logThread).start();
            } catch (IOException e) {
                KodLog.getInstance().e(e);
            }
        }
    }

    public void stopRecordLog() {
        if (null != logThread) {
            logThread.stopThread();
            logThread = null;
        }
    }

    private void savePreviousLogFile(String currentLogFilePath) {
        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {

            // Copies line by line, so line endings are rewritten with the platform separator;
            // FileWriter without append truncates any earlier previous-log file.
            reader = new BufferedReader(new FileReader(new File(currentLogFilePath, logFileName)));

            writer = new BufferedWriter(new FileWriter(new File(currentLogFilePath, previousLogFileName)));

            String line = null;
            while ((line = reader.readLine()) != null) {
                writer.write(line);
                writer.newLine();
            }
        } catch (FileNotFoundException e) {
            KodLog.getInstance().e(e);
        } catch (IOException e) {
            KodLog.getInstance().e(e);
        } finally {
            if (null != reader)
                try {
                    reader.close();
                } catch (IOException e) {
                    KodLog.getInstance().e(e);
                }
            if (null != writer)
                try {
                    writer.close();
                } catch (IOException e) {
                    KodLog.getInstance().e(e);
                }
        }
    }

    /**
     * Runnable that reads logcat output until it is stopped or the stream ends, keeping the lines
     * for one process id in one file.
     */
    private class LogThread implements Runnable {
        String fileAbsolutePath;
        int pid;

        private LogThread() {
        }

        public LogThread(String fileAbsolutePath, int pid) {

            this.fileAbsolutePath = fileAbsolutePath;
            this.pid = pid;
        }

        /**
         * Volatile because stopThread is called from a different thread than run; the loop reads
         * it before and after each blocking readLine, so a stop takes effect only once logcat
         * emits another line or its stream ends.
         */
        private volatile boolean isRunning = true;

        public void stopThread() {
            isRunning = false;
        }

        private String getDateFormatStr() {
            // Builds a new formatter on each call, so no formatter instance is shared across
            // threads; the pattern gives year-month-day, then 24-hour time to the second.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            return sdf.format(new Date(System.currentTimeMillis()));
        }

        @Override
        public void run() {
            Process process = null;
            BufferedReader reader = null;
            FileOutputStream out = null;
            try {
                // Runs the logcat command with no arguments; its standard output is read line by
                // line while the log file is opened for appending.
                process = Runtime.getRuntime().exec(new String[] {"logcat"});

                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                out = new FileOutputStream(new File(fileAbsolutePath), true);

                String line = null;
                while (isRunning && ((line = reader.readLine()) != null)) {
                    if (!isRunning)
                        break;
                    if (line.length() == 0)
                        continue;
                    // A line is kept when its text contains the pid digits anywhere, e.g. pid 1234
                    // keeps any line containing "1234"; each kept line is written as the
                    // timestamp, two spaces, the line and a newline, encoded with the platform
                    // default charset.
                    if (out != null && line.contains(String.valueOf(pid))) {
                        //每行日志加上时间戳
                        out.write((getDateFormatStr() + "  " + line + "\n").getBytes());
                    }
                }
            } catch (FileNotFoundException e) {
                KodLog.getInstance().e(e);
            } catch (IOException e) {
                KodLog.getInstance().e(e);
            } finally {
                // The logcat process is destroyed before the streams are closed; each close
                // failure is logged separately so the other close still runs.
                if (process != null)
                    process.destroy();
                if (reader != null)
                    try {
                        reader.close();
                    } catch (IOException e) {
                        KodLog.getInstance().e(e);
                    }
                if (out != null)
                    try {
                        out.close();
                    } catch (IOException e) {
                        KodLog.getInstance().e(e);
                    }
            }
        }
    }

}
