/*
 * Downloads native libraries listed by the server into a dynamicso folder under the app's files,
 * checks each against its MD5 and loads them with System.load. fetchSoList works through the list
 * on one shared background thread, stops at the first failure and reports to the callback from
 * that thread. Only a full pass writes the .installed marker, which unload deletes along with a
 * library. init must run first, because the folder is built from the context it stores.
 */
package com.lannetro.dynamicso.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lannetro.common.dynamicso.bean.DynamicSoBean;
import com.lannetro.net.BaseResponse;
import com.lannetro.net.IRetrofitService;
import com.talriza.chat.net.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * "/dynamicso/dynamic_so_service": native libraries (the effect SDK's) fetched from the server
 * when first needed, kept in the app's files and loaded from there. fetchSoList answers 5 when
 * every library is in place, 1 when a download failed, 4 (with the library's name) when one
 * arrived damaged; unload(name) drops it so that it is fetched again. isInstalled answers as its
 * callers read it: true while the libraries are still to be installed, false once they are in place.
 */
@Route(path = "/dynamicso/dynamic_so_service")
public class DynamicSoService implements IDynamicSoService, IRetrofitService {
    private static final String TAG = "DynamicSoService";
    /**
     * Empty marker file whose presence records a full, verified pass of fetchSoList.
     */
    private static final String INSTALLED = ".installed";
    private static final ExecutorService FETCHER = Executors.newSingleThreadExecutor();

    private Context context;
    private Retrofit retrofit;

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public synchronized Retrofit getRetrofit() {
        // Built on first use from the shared HTTP client and host; synchronized, so concurrent
        // first calls build it only once.
        if (retrofit == null) {
            retrofit = createRetrofitBuilder(HttpUtils.getInstance().getOkHttpClient(), HttpUtils.getInstance().getHost()).build();
        }
        return retrofit;
    }

    private File dir() {
        File dir = new File(context.getFilesDir(), "dynamicso");
        // Creates the folder on each call if it is missing.
        dir.mkdirs();
        return dir;
    }

    @Override
    public boolean isInstalled(Context context) {
        return !new File(dir(), INSTALLED).isFile();
    }

    @Override
    public Observable<Response<BaseResponse<List<DynamicSoBean>>>> querySoPage(int page, int pageSize) {
        return create(DynamicSoApi.class).querySoPage(page, pageSize);
    }

    @Override
    public void unload(String name) {
        new File(dir(), name).delete();
        // Deleting the marker as well means the next fetchSoList pass writes it again only after
        // this library has been fetched again.
        new File(dir(), INSTALLED).delete();
    }

    @Override
    public void loadSo(Context context, String name) {
        try {
            System.load(new File(dir(), name).getAbsolutePath());
        } catch (UnsatisfiedLinkError e) {
            // A load failure is only logged; the caller is not told.
            Log.e(TAG, "can't load " + name + ": " + e.getMessage());
        }
    }

    @Override
    public void fetchSoList(List<DynamicSoBean> list, ResultCallback resultCallback) {
        FETCHER.execute(() -> {
            for (DynamicSoBean so : list) {
                // The file name is the URL's last path segment: a URL ending in /so/libfx.so gives
                // libfx.so, and a URL without any / keeps the whole string.
                String name = so.getUrl().substring(so.getUrl().lastIndexOf('/') + 1);
                File file = new File(dir(), name);
                // A file that is already present with a matching MD5, compared ignoring case, is
                // not downloaded again.
                if (file.isFile() && so.getMd5().equalsIgnoreCase(md5(file))) {
                    continue;
                }
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(so.getUrl()).openConnection();
                    // Writes straight over any existing file of the same name.
                    try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    resultCallback.onResult(1, e.getMessage());
                    // Returning here leaves the rest of the list unfetched and writes no marker.
                    return;
                }
                // The finished file is hashed again, so a download that was cut short or altered
                // is reported with code 4 and the library name.
                if (!so.getMd5().equalsIgnoreCase(md5(file))) {
                    resultCallback.onResult(4, name);
                    return;
                }
            }
            try {
                new File(dir(), INSTALLED).createNewFile();
            } catch (Exception ignored) {
            }
            resultCallback.onResult(5, "");
        });
    }

    private static String md5(File file) {
        try (InputStream in = new java.io.FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            // BigInteger(1, …) reads the digest as positive, and %032x pads it to 32 hex digits,
            // so leading zero bytes survive: a digest starting with 0x0a prints as 0a…, not a….
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            // Any read or digest failure yields an empty string.
            return "";
        }
    }
}
