/*
 * A null path gives false; isFileExists is also false for directories.
 */
package com.galviza.lannetro.mv.utils;

import java.io.File;

public class FileUtil {

    public static boolean isFileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
