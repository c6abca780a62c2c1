/*
 * Tests the dynamic library service obtained through the router against the stub server. One test
 * adds a library to the server's list, reads the first page of the list, and fetches everything on
 * it. It then checks the file under the app's files folder and the isInstalled flag before and
 * after unloading. The other test fetches one entry whose md5 was set by hand and checks the error
 * code and the name it reports. Each fetch result arrives through a callback, and futures turn
 * that result into a value the test can wait for.
 */
package com.lannetro.dynamicso.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.common.dynamicso.bean.DynamicSoBean;
import com.lannetro.stub.server.CameraEndpoints;
import com.lannetro.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DynamicSoServiceTest {
    /**
     * Shared by both tests; the library added in the first test stays in the server state.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /**
     * Completes the future with the first code the callback gives; later callbacks cannot change
     * it. get throws TimeoutException if no code arrives within 20 s.
     */
    private static int fetch(IDynamicSoService service, List<DynamicSoBean> list) throws Exception {
        CompletableFuture<Integer> code = new CompletableFuture<>();
        service.fetchSoList(list, (c, msg) -> code.complete(c));
        return code.get(20, TimeUnit.SECONDS);
    }

    // The libraries the server lists are fetched into the app's files; then no install is due,
    // and unloading one makes the app fetch them again.
    @Test
    public void listedLibrariesAreFetchedInstalledAndUnloaded() throws Exception {
        CameraEndpoints.addLibrary(server.state, "libeffect.so", new byte[]{1, 2, 3, 4});
        IDynamicSoService service = (IDynamicSoService) ARouter.getInstance().build("/dynamicso/dynamic_so_service").navigation();
        // Before any fetch, isInstalled is expected to be true; after the fetch it should turn
        // false.
        assertTrue(service.isInstalled(ApplicationProvider.getApplicationContext()));

        List<DynamicSoBean> list = service.querySoPage(64, 0).blockingFirst().body().getData();
        // 5 is the code the callback gives when the listed libraries were fetched.
        assertEquals(5, fetch(service, list));
        assertFalse(service.isInstalled(ApplicationProvider.getApplicationContext()));
        // Fetched libraries are stored as dynamicso/<name> under the app's files folder.
        File lib = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "dynamicso/libeffect.so");
        assertEquals(4, lib.length());

        // Unloading by file name deletes the file and makes isInstalled true again.
        service.unload("libeffect.so");
        assertTrue(service.isInstalled(ApplicationProvider.getApplicationContext()));
        assertFalse(lib.exists());
    }

    // A library that arrives damaged (its md5 doesn't match) is reported by name, code 4.
    @Test
    public void damagedLibraryIsReported() throws Exception {
        IDynamicSoService service = (IDynamicSoService) ARouter.getInstance().build("/dynamicso/dynamic_so_service").navigation();
        DynamicSoBean so = new DynamicSoBean();
        // storeFile returns the URL the service downloads from; the body is a single byte.
        so.setUrl(server.state.storeFile("x", "application/octet-stream", new byte[]{9}));
        so.setMd5("00000000000000000000000000000000");
        CompletableFuture<String> name = new CompletableFuture<>();
        CompletableFuture<Integer> code = new CompletableFuture<>();
        // The message is recorded together with the code, because on failure it carries the
        // library's name.
        service.fetchSoList(java.util.Collections.singletonList(so), (c, msg) -> {
            name.complete(msg);
            code.complete(c);
        });
        assertEquals(4, (int) code.get(20, TimeUnit.SECONDS));
        // The reported name is the part of the URL after its last slash.
        assertEquals(so.getUrl().substring(so.getUrl().lastIndexOf('/') + 1), name.get());
    }
}
