/*
 * Reports free space in kilobytes, either on the primary external storage or on the data
 * partition, by multiplying the available block count by the block size from StatFs. Each method
 * logs the total and the available size through KodLog before returning.
 */
package com.dalvano.common;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

@SuppressLint("NewApi")
public class DeviceAvailableSizeUtils {
    @SuppressWarnings("deprecation")
    public static long getSDCardAvailableSize() {
        long ret = 0;
        // Only MEDIA_MOUNTED passes, so read-only or missing external storage returns 0 without
        // calling StatFs.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = 0;
            long blockCount = 0;
            long availCount = 0;
            // From JELLY_BEAN_MR2 the long getters are used; for earlier releases the int results
            // are widened into the long variables, so the products below are computed in long.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = sf.getBlockSizeLong();
                blockCount = sf.getBlockCountLong();
                availCount = sf.getAvailableBlocksLong();
            } else {
                blockSize = sf.getBlockSize();
                blockCount = sf.getBlockCount();
                availCount = sf.getAvailableBlocks();
            }

            KodLog.getInstance().i(String.format("sdcard block size:%s,block count:%s,total size:%s kb", blockSize, blockCount, (blockSize*blockCount / 1024)));

            KodLog.getInstance().i(String.format("sdcard available block count:%s,available size:%s kb", availCount, (availCount*blockSize / 1024)));

            // Integer division truncates, e.g. 4096-byte blocks with 1,000,000 free give
            // 4,096,000,000 bytes and 4,000,000 kb, while under 1024 free bytes gives 0.
            ret = availCount*blockSize / 1024;     // byte => kb
        }

        return ret;
    }

    @SuppressWarnings("deprecation")
    public static long getInternalStoreAvailableSize() {
        File root = Environment.getDataDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize = 0;
        long blockCount = 0;
        long availCount = 0;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = sf.getBlockSizeLong();
            blockCount = sf.getBlockCountLong();
            availCount = sf.getAvailableBlocksLong();
        } else {
            blockSize = sf.getBlockSize();
            blockCount = sf.getBlockCount();
            availCount = sf.getAvailableBlocks();
        }

        KodLog.getInstance().i(String.format("internal store block size:%s,block count:%s,total size:%s kb", blockSize, blockCount, (blockSize*blockCount / 1024)));

        KodLog.getInstance().i(String.format("internal store available block count:%s,available size:%s kb", availCount, (availCount*blockSize / 1024)));
        // Same arithmetic as the external case, but with no mount check before StatFs is built on
        // the data directory.
        return availCount*blockSize / 1024;     // byte => kb
    }
}
