/*
 * Callbacks through which Downloader reports a task's start, progress, pause, error and
 * completion, passing itself.
 */
package com.dalvano.mahjong;

public interface DownloaderListener {
    void start(Downloader task);
    void progress(Downloader task, int soFarBytes, int totalBytes, int speed);
    void paused(Downloader task, int soFarBytes, int totalBytes);
    void error(Downloader task, Throwable e);
    void completed(Downloader task, boolean isReusedOldFile);
}
