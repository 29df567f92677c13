/*
 * Lazily created singleton that writes messages to the Android log under one tag, prefixing each
 * with the thread id and the source file and line of the calling frame. Each logging method is
 * synchronized on the instance; the Object-taking methods skip null messages, and all of them
 * catch exceptions raised while formatting or logging and print their stack trace instead of
 * passing them to the caller.
 */
package com.dalvano.common;

import android.util.Log;

public class KodLog {
    private static KodLog log = null;
    private static String TAG = "com.KodGames.KodLog";
    private static String INFOTAG = "[KodLog]";

    public static KodLog getInstance() {
        if (null == log) {
            log = new KodLog();
        }
        return log;
    }

    /**
     * Walks the current stack from the top and returns the first frame that is not native, not in
     * Thread and not in KodLog itself, formatted as "[threadId:File.java:line]", e.g.
     * "[1:MainActivity.java:42]"; returns null when no frame qualifies, which then appears as
     * "null" in the message.
     */
    private String getFunName() {
        StackTraceElement[] stes = Thread.currentThread().getStackTrace();
        if (stes == null)
            return null;
        for (StackTraceElement ste : stes) {
            // 堆栈信息中不包含下面的类名
            if (ste.isNativeMethod()
                    || ste.getClassName().equals(Thread.class.getName())
                    || ste.getClassName().equals(getClass().getName())) {
                continue;
            }
            return "[" + Thread.currentThread().getId() + ":"
                    + ste.getFileName() + ":" + ste.getLineNumber() + "]";
        }
        return null;
    }

    public synchronized void d(Object msg) {
        if (msg == null)
            return;
        try {
            String fun = getFunName();
            String s = fun + ":" + msg.toString();
            Log.d(TAG, INFOTAG + s);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs only the fixed prefix as the message and hands the exception to Log.e so its stack
     * trace is included.
     */
    public synchronized void e(Exception ex) {
        try {
            Log.e(TAG, INFOTAG, ex);
        } catch (Exception exx) {
            exx.printStackTrace();
        }
    }

    public synchronized void e(Object msg) {
        if (msg == null)
            return;
        try {
            String fun = getFunName();
            String s = fun + ":" + msg.toString();
            Log.e(TAG, INFOTAG + s);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public synchronized void i(Object msg) {
        if (msg == null) {
            return;
        }
        try {
            String fun = getFunName();
            String s = fun + ":" + msg.toString();
            Log.i(TAG, INFOTAG + s);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public synchronized void v(Object msg) {
        if (msg == null)
            return;
        try {
            String fun = getFunName();
            String s = fun + ":" + msg.toString();
            Log.v(TAG, INFOTAG + s);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public synchronized void w(Object msg) {
        if (msg == null)
            return;
        try {
            String fun = getFunName();
            String s = fun + ":" + msg.toString();
            Log.w(TAG, INFOTAG + s);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
