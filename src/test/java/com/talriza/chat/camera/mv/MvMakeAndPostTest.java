package com.talriza.chat.camera.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lannetro.common.me.bean.MvDetailInfo;
import com.lannetro.create.home.bean.MvModel;
import com.lannetro.lite.R;
import com.lannetro.net.BaseResponse;
import com.lannetro.stub.server.CameraEndpoints;
import com.lannetro.stub.server.StubServer;
import com.talriza.chat.ui.activity.image.ImageSelectActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.mv.detail.viewmodel.MvDetailViewModel;

@RunWith(RobolectricTestRunner.class)
public class MvMakeAndPostTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    // The home screen opens /main/make_mv with a template the server offers: it is fetched and
    // unpacked, its slot is filled with a picked and cropped picture, "next" opens /main/post_mv,
    // which runs the MV engine over them to its result (here: no encoder, so the failure toast).
    @Test
    public void templateSlotsFilledThenPostScreenComposes() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File work = new File(app.getCacheDir(), "template-src");
        String id = CameraEndpoints.addTemplate(server.state, "Blue", com.lannetro.create.mv.service.MvServiceTest.templateZip(work));
        MvDetailViewModel detail = new MvDetailViewModel();
        detail.loadMvDetail(id);
        await(() -> detail.getMvDetail().getValue() != null);
        BaseResponse<MvModel> response = detail.getMvDetail().getValue();
        MvDetailInfo template = response.getData().toMvDetail();

        MvMakeActivity make = Robolectric.buildActivity(MvMakeActivity.class,
                new Intent(app, MvMakeActivity.class).putExtra("mvInfo", template)).setup().get();
        androidx.recyclerview.widget.RecyclerView slots = make.findViewById(R.id.mv_make_slots);
        await(() -> slots.getAdapter() != null && slots.getAdapter().getItemCount() == 1);
        slots.measure(0, 0);
        slots.layout(0, 0, 1000, 200);
        slots.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent select = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(270, select.getIntExtra("cropWidth", 0));
        assertEquals(480, select.getIntExtra("cropHeight", 0));
        File picture = new File(work, "img_0.png");
        shadowOf(make).receiveResult(select, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();

        make.findViewById(R.id.mv_make_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent post = shadowOf(app).getNextStartedActivity();
        assertEquals(MvPostActivity.class.getName(), post.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<String> sources = (ArrayList<String>) post.getSerializableExtra("source_list");
        assertEquals(picture.getPath(), sources.get(0));

        // a low-memory device composes without the live (GLSurfaceView) preview
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setIsLowRamDevice(true);
        MvPostActivity compose = Robolectric.buildActivity(MvPostActivity.class, post).setup().get();
        await(compose::isFinishing);
        assertEquals(app.getString(R.string.camera_mv_compose_failed), ShadowToast.getTextOfLatestToast());
    }
}
