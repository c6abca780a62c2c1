/*
 * Tests the MV template path end to end. Media made with ffmpeg is zipped into a template,
 * registered on the stub server, fetched through MvDetailViewModel, and downloaded and unpacked by
 * MvTemplateDownloader through the IMvService at "/create/mv/service". Tests then manage the
 * stored template through the service, run the recorder over it until its result callback, and
 * drive the encoder by hand to check the music track. The await helper drains the main looper
 * while background work finishes.
 */
package com.lannetro.create.mv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galviza.lannetro.mv.core.OnRecordListener;
import com.galviza.lannetro.mv.media.MvMediaEncoder;
import com.galviza.lannetro.mv.recorder.MvMediaRecorderExt;
import com.lannetro.common.create.mv.bean.MvPostHistory;
import com.lannetro.common.create.mv.service.IMvService;
import com.lannetro.common.me.bean.MvDetailInfo;
import com.lannetro.create.home.bean.MvModel;
import com.lannetro.net.BaseResponse;
import com.lannetro.stub.server.CameraEndpoints;
import com.lannetro.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import androidx.test.core.app.ApplicationProvider;
import app.mv.detail.viewmodel.MvDetailViewModel;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class MvServiceTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /**
     * Polls done until it returns true. Each round runs all pending main-looper work, so LiveData
     * values and posted callbacks arrive, then sleeps 10 ms for background threads. After 30
     * seconds the assertion fails with "timed out".
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Runs ffmpeg in dir with the given arguments placed after "-loglevel error", passing its
     * output through to the test's console; a non-zero exit fails the test. The ffmpeg executable
     * must be found on the PATH.
     */
    private static void ffmpeg(File dir, String... args) throws Exception {
        String[] command = new String[args.length + 3];
        command[0] = "ffmpeg";
        command[1] = "-loglevel";
        command[2] = "error";
        System.arraycopy(args, 0, command, 3, args.length);
        Process process = new ProcessBuilder(command).directory(dir).inheritIO().start();
        assertEquals(0, process.waitFor());
    }

    /** A one-second template: a video, its music, one picture slot and the Lottie scene. */
    public static byte[] templateZip(File work) throws Exception {
        return templateZip(work, 1);
    }

    /** The template with the given number of picture slots, each of img_0.png's size. */
    public static byte[] templateZip(File work, int slots) throws Exception {
        // Worked case: slots = 2 gives assets image_0 and image_1, both 270x480 and both reading
        // images/img_0.png, and an index of "image_0":0,"image_1":1; only image_0 is used by the
        // scene's single layer.
        String assets = "", index = "";
        for (int i = 0; i < slots; i++) {
            assets += (i == 0 ? "" : ",") + "{\"id\":\"image_" + i + "\",\"w\":270,\"h\":480,\"u\":\"images/\",\"p\":\"img_0.png\",\"e\":0}";
            index += (i == 0 ? "" : ",") + "\"image_" + i + "\":" + i;
        }
        work.mkdirs();
        // A one-second 540x960 blue video in yuv420p, matching the scene's size and its 30 frames
        // at 30 fps.
        ffmpeg(work, "-y", "-f", "lavfi", "-i", "color=c=blue:s=540x960:d=1", "-pix_fmt", "yuv420p", "merge.mp4");
        ffmpeg(work, "-y", "-f", "lavfi", "-i", "sine=d=1", "bg.mp3");
        // A single red frame of 270x480, the size that each asset declares.
        ffmpeg(work, "-y", "-f", "lavfi", "-i", "color=c=red:s=270x480", "-frames:v", "1", "img_0.png");
        String data = "{\"v\":\"5.5.7\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":540,\"h\":960,\"nm\":\"mv\",\"ddd\":0,"
                + "\"assets\":[" + assets + "],"
                + "\"layers\":[{\"ddd\":0,\"ind\":1,\"ty\":2,\"nm\":\"frame_0_0\",\"refId\":\"image_0\",\"sr\":1,\"bm\":0,"
                + "\"ks\":{\"o\":{\"a\":0,\"k\":100},\"r\":{\"a\":0,\"k\":0},\"p\":{\"a\":0,\"k\":[270,480,0]},"
                + "\"a\":{\"a\":0,\"k\":[135,240,0]},\"s\":{\"a\":0,\"k\":[100,100,100]}},\"ao\":0,\"ip\":0,\"op\":30,\"st\":0}]}";
        String source = "{\"sourceIndex\":{" + index + "},\"textureInfos\":[{\"name\":\"bg\",\"x\":0,\"y\":0,\"width\":540,\"height\":960}],"
                + "\"outputExtension\":{\"previewFrame\":0}}";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Try-with-resources closes the zip before toByteArray is called, so the zip's closing
        // records are in the returned bytes.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "merge.mp4", Files.readAllBytes(new File(work, "merge.mp4").toPath()));
            put(zip, "bg.mp3", Files.readAllBytes(new File(work, "bg.mp3").toPath()));
            // The image sits under images/, the folder named by the assets' u field.
            put(zip, "images/img_0.png", Files.readAllBytes(new File(work, "img_0.png").toPath()));
            put(zip, "data.json", data.getBytes("UTF-8"));
            put(zip, "sourceInfo.json", source.getBytes("UTF-8"));
        }
        return bytes.toByteArray();
    }

    /**
     * Writes one complete entry; entry names must be unique within the zip, or putNextEntry
     * throws.
     */
    private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** A template the server offers, found by id, downloaded and unpacked through the MV service. */
    public static MvDetailInfo downloadTemplate(IMvService service) throws Exception {
        // The source files are made in the app's cache folder, under template-src.
        File work = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "template-src");
        // The server stores the zip under the title Blue and returns the template's id.
        String id = CameraEndpoints.addTemplate(StubServer.get().state, "Blue", templateZip(work));
        MvDetailViewModel detail = new MvDetailViewModel();
        detail.loadMvDetail(id);
        // loadMvDetail delivers its result later, so the test waits until the LiveData has a
        // value.
        await(() -> detail.getMvDetail().getValue() != null);
        BaseResponse<MvModel> response = detail.getMvDetail().getValue();
        // Code 0 is required before the response data is converted and downloaded.
        assertEquals(0, response.getCode());
        return MvTemplateDownloader.download(service, response.getData().toMvDetail());
    }

    // A template the server offers is downloaded and unpacked, listed, selected, renamed,
    // recorded as made and deleted, all through "/create/mv/service".
    @Test
    public void templateIsDownloadedListedAndManaged() throws Exception {
        IMvService service = (IMvService) ARouter.getInstance().build("/create/mv/service").navigation();
        MvDetailInfo template = downloadTemplate(service);

        File folder = new File(template.getResPath());
        // Each file of the zip must be unpacked under the template's resource path, keeping the
        // images/ subfolder.
        for (String file : new String[]{"merge.mp4", "bg.mp3", "data.json", "sourceInfo.json", "images/img_0.png"}) {
            assertTrue(file, new File(folder, file).isFile());
        }
        assertEquals(1, service.getMvCount());
        List<MvDetailInfo> list = service.getMvList().blockingFirst();
        // The listed template carries the id and title the server gave.
        assertEquals(template.getMv_id(), list.get(0).getMv_id());
        assertEquals("Blue", list.get(0).getTitle());

        // Renaming changes the title the list reports afterwards.
        service.saveMvName(template.getMv_id(), "My blue");
        assertEquals("My blue", service.getMvList().blockingFirst().get(0).getTitle());

        MvPostHistory history = new MvPostHistory();
        history.setMvId(template.getMv_id());
        history.setLocalPath("/sdcard/mv.mp4");
        history.setCreateTime(1L);
        // The post history's work runs on the io scheduler while the test thread blocks for a
        // positive result.
        assertTrue(service.applyMvTemplate(history).subscribeOn(Schedulers.io()).blockingGet() > 0);

        service.deleteMv(template.getMv_id());
        // Deleting removes the unpacked folder and drops the template from the count.
        assertFalse(folder.exists());
        assertEquals(0, service.getMvCount());
    }

    // A template whose zip doesn't match its md5 is not unpacked.
    @Test(expected = java.io.IOException.class)
    public void corruptTemplateIsRejected() throws Exception {
        IMvService service = (IMvService) ARouter.getInstance().build("/create/mv/service").navigation();
        MvDetailInfo info = new MvDetailInfo();
        info.setMv_id("broken");
        info.setMaterial_url(server.state.storeFile("broken.zip", "application/zip", new byte[]{1, 2, 3}));
        info.setMd5("00000000000000000000000000000000");
        // The annotation makes the test pass only if download throws IOException.
        MvTemplateDownloader.download(service, info);
    }

    // The MV engine reads the downloaded template (Lottie scene, slots, video, music) and runs to
    // its result callback; Robolectric's stand-in codec gives the encoder no input surface, so that
    // result is the EGL error (-5), which comes after the scene and the music (-2, -4) are read.
    @Test
    public void recorderRunsOverTemplateToItsResult() throws Exception {
        IMvService service = (IMvService) ARouter.getInstance().build("/create/mv/service").navigation();
        MvDetailInfo template = downloadTemplate(service);
        AtomicInteger failed = new AtomicInteger();
        MvMediaRecorderExt.Builder builder = new MvMediaRecorderExt.Builder(ApplicationProvider.getApplicationContext());
        // The recorder reads the unpacked template folder and one bitmap path for the scene's
        // single picture slot.
        builder.folder = template.getResPath();
        builder.bitmaps = Collections.singletonList(new File(template.getResPath(), "images/img_0.png").getAbsolutePath());
        builder.onRecordListener = new OnRecordListener() {
            @Override
            public void onSuccess(String videoPath, String thumbnailPath) {
                // Success stores 1, which ends the wait and then fails the -5 check.
                failed.set(1);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailed(int errorCode) {
                // A zero error code would leave the wait running until its timeout, since await
                // stops only on a non-zero value.
                failed.set(errorCode);
            }
        };
        MvMediaRecorderExt recorder = builder.build();
        recorder.onStartRecord();
        await(() -> failed.get() != 0);
        // The recorder is destroyed before the assertion, so it is released even when the code is
        // wrong.
        recorder.onDestroy();
        assertEquals(-5, failed.get());
    }

    // The MV's encoder lays the template's music under the video as the file's second track.
    // Robolectric's codec gives no input surface for the GL frames, so one frame and the end of
    // the stream go into the encoder as its surface would hand them on; its muxer here writes the
    // samples of every track it took into the file.
    @Test
    public void encoderAddsTheMusicTrack() throws Exception {
        IMvService service = (IMvService) ARouter.getInstance().build("/create/mv/service").navigation();
        // The resource path and the file name are joined without a separator, so the path must
        // already end with one.
        String music = downloadTemplate(service).getResPath() + "bg.mp3";
        byte[] samples = new byte[1200];
        // The extractor gets one mono 44.1 kHz MPEG audio track of 1200 zero bytes for the music
        // file.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(music),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 1), samples);
        // The AVC encoder copies each input buffer to its output unchanged using 1024-byte
        // buffers, so the 64 bytes queued below come out as one 64-byte sample.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        File out = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "mv.mp4");
        MvMediaEncoder encoder = new MvMediaEncoder(out.getPath(), music, 540, 960, 30);
        encoder.startRecord();
        // mEncoder is private, so it is read by reflection in order to feed input by hand.
        MediaCodec codec = ReflectionHelpers.getField(encoder, "mEncoder");
        int frame = codec.dequeueInputBuffer(0);
        codec.getInputBuffer(frame).put(new byte[64]);
        codec.queueInputBuffer(frame, 0, 64, 0, 0);
        // An empty end-of-stream buffer at 33000 µs, about one frame later at 30 fps (1/30 s is
        // about 33333 µs).
        codec.queueInputBuffer(codec.dequeueInputBuffer(0), 0, 0, 33000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        encoder.stopRecord();
        encoder.release();
        // 64 video bytes plus 1200 music bytes: the file must be 1264 bytes.
        assertEquals(64 + samples.length, out.length());
    }
}
