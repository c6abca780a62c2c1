/*
 * Makes a template usable on the device. If its folder already has info.json and data.json, the
 * template is returned at once. Otherwise the material zip is streamed to a temporary file while
 * its MD5 is computed, checked against the expected md5, unpacked into the folder and then
 * deleted. info.json is written only after unpacking returns, and updateMv then moves the folder
 * to the top of MvService's list.
 */
package com.lannetro.create.mv.service;

import android.text.TextUtils;

import com.lannetro.common.create.mv.service.IMvService;
import com.lannetro.common.me.bean.MvDetailInfo;
import com.lannetro.download.protocol.DownloadTaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.DigestInputStream;
import java.security.MessageDigest;

/**
 * Fetches a template's material zip (material_url, checked against its md5), unpacks it into the
 * template's folder of IMvService and records it there; the template then has its resPath.
 */
public class MvTemplateDownloader {

    /** Blocking; the template with its resPath set. */
    public static MvDetailInfo download(IMvService service, MvDetailInfo info) throws IOException {
        String folder = service.getMvPath(info.getMv_id());
        File dir = new File(folder);
        // data.json is not written here, so its presence shows that the material was unpacked
        // earlier.
        if (new File(dir, MvService.INFO_JSON).isFile() && new File(dir, "data.json").isFile()) {
            info.setResPath(folder);
            return info;
        }
        File zip = new File(service.getMvDir(), info.getMv_id() + ".zip");
        String md5;
        HttpURLConnection connection = (HttpURLConnection) new URL(info.getMaterial_url()).openConnection();
        try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(zip)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            DigestInputStream digesting = new DigestInputStream(in, digest);
            byte[] buffer = new byte[8192];
            // DigestInputStream updates the digest with every byte read, so the hash covers
            // exactly the bytes written to the zip.
            for (int n; (n = digesting.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Signum 1 keeps the number positive and %032x pads leading zeros, giving the 32 hex
            // digits of an md5 string.
            md5 = String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
        // An empty expected md5 skips the check; case is ignored so upper- and lower-case hex both
        // match.
        if (!TextUtils.isEmpty(info.getMd5()) && !info.getMd5().equalsIgnoreCase(md5)) {
            zip.delete();
            throw new IOException("template " + info.getMv_id() + ": md5 mismatch");
        }
        try {
            DownloadTaskManager.unzip(zip, dir);
        } finally {
            // The zip is removed whether or not unpacking succeeds.
            zip.delete();
        }
        info.setResPath(folder);
        // Saving the info with its resPath lets MvService.getMvList rebuild it from this file
        // later.
        try (FileOutputStream out = new FileOutputStream(new File(dir, MvService.INFO_JSON))) {
            out.write(info.toJson().getBytes("UTF-8"));
        }
        // This touches the folder and stores the title as its display name.
        service.updateMv(info.getMv_id(), info.getTitle());
        return info;
    }
}
