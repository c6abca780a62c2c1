/*
 * Builds a video track transcoder for one editor clip against Robolectric's fake extractor and
 * codecs, then checks how far an export gets without a real surface. The fake track and codecs are
 * registered first; the clip, with a blurred background and a sticker, is wrapped in a filter data
 * source, set up with an output format and transcoded step by step until an exception stops the
 * loop.
 */
package com.galviza.mctranscoder.transcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.media.MediaFormat;

import com.galviza.Clip;
import com.galviza.filter.StickerFilter;
import com.galviza.mctranscoder.TranscoderOptions;
import com.galviza.mctranscoder.sink.DefaultDataSink;
import com.galviza.mctranscoder.source.LannetroFilterDataSource;
import com.galviza.mctranscoder.time.SpeedTimeInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoTrackTranscoderTest {

    /**
     * An editor clip exported through the video track: the codecs and the GL output with the
     * clip's filters are set up, and decoding runs until the first decoded frame, which a
     * surface can't show here, so the wait for it fails.
     */
    @Test
    public void exportRunsUntilTheDecodedFrameIsAwaited() throws Exception {
        String path = "/sdcard/clip.mp4";
        MediaFormat input = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 360);
        input.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // Registers a 640x360 AVC track at the clip's path with 2048 bytes of sample data, so an
        // extractor opened on that path finds it.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), input, new byte[2048]);
        // The decoder and the encoder both just copy input to output, with 1024-byte input and
        // output buffers.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));

        Clip clip = new Clip.Builder().setSource(path).setDuration(1000).setWidth(640).setHeight(360).build();
        // The blurred background at 540x960 and the sticker give the GL output work, at the same
        // 540x960 as the options and output format.
        clip.setBackgroundEnableBlur(true);
        clip.setBackgroundWidth(540);
        clip.setBackgroundHeight(960);
        clip.addVideoFilter(new StickerFilter("/sdcard/sticker.png"));
        File out = File.createTempFile("export", ".mp4");
        VideoTrackTranscoder transcoder = new VideoTrackTranscoder(new LannetroFilterDataSource(clip, null, 0),
                new DefaultDataSink(out.getPath(), 1), new SpeedTimeInterpolator(1f), 0, new TranscoderOptions(540, 960));
        MediaFormat output = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 540, 960);
        output.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        transcoder.setUp(output);

        // transcode(false) is called until the transcoder reports it is finished; here the loop is
        // expected to end with an exception instead.
        RuntimeException e = assertThrows(RuntimeException.class, () -> {
            while (!transcoder.isFinished()) {
                transcoder.transcode(false);
            }
        });
        assertEquals("Surface frame wait timed out", e.getMessage());
        // Released even though the export failed.
        transcoder.release();
    }
}
