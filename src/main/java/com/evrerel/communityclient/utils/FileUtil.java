/*
 * Measures disk use by walking a folder tree, summing file lengths in bytes, then reporting
 * megabytes.
 */
package com.evrerel.communityclient.utils;

import java.io.File;

public class FileUtil {

    /**
     * Size of a folder and everything in it, in MB (0 when it does not exist).
     */
    public static double getDirSize(File dir) {
        // E.g. 3 145 728 bytes gives 3.0.
        return sizeOf(dir) / 1024.0 / 1024.0;
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // A folder that can't be listed gives null and counts as 0.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
