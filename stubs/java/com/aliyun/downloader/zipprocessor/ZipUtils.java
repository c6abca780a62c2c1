// Stand-in for the Aliyun short-video SDK downloader's zip helper
// (com.aliyun.downloader.zipprocessor.ZipUtils), which no registry serves: zips one file or a
// folder into a zip file, naming each entry by its path under the given root.
package com.aliyun.downloader.zipprocessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {
    private ZipUtils() {
    }

    public static boolean zipFile(String srcPath, String rootDir, String zipPath) {
        File src = new File(srcPath);
        if (!src.exists()) {
            return false;
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            add(out, src, new File(rootDir).getAbsolutePath());
            return true;
        } catch (IOException e) {
            new File(zipPath).delete();
            return false;
        }
    }

    private static void add(ZipOutputStream out, File file, String root) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(out, child, root);
                }
            }
            return;
        }
        String name = file.getAbsolutePath();
        name = name.startsWith(root) ? name.substring(root.length()).replaceFirst("^/", "") : file.getName();
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }
}
