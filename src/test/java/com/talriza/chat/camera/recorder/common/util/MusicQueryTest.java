/*
 * Checks which device songs the music query returns and in what order. Four rows are put in the
 * audio table of an in-process media provider, mixing MP3, FLAC, OGG and a video MIME type. The
 * query is run, and the main looper is pumped until the query's progress listener receives its
 * list. Exactly one list is expected, holding the MP3 and then the OGG.
 */
package com.talriza.chat.camera.recorder.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.test.core.app.ApplicationProvider;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MusicQueryTest {

    /**
     * Writes a 16-byte file and inserts an audio row for it using raw column names. Every row gets
     * a duration of 3000 ms. The title is always the file name, and the display name may be null.
     */
    private static void addAudio(Application app, String name, String displayName, String mimeType) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), new byte[16]);
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", displayName);
        row.put("title", name);
        row.put("mime_type", mimeType);
        row.put("duration", 3000);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
    }

    // The device's songs are listed, FLAC and non-audio files left out; a song without a display
    // name is shown under its file's name.
    @Test
    public void listsTheDevicesSongs() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        addAudio(app, "song.mp3", "My Song", "audio/mpeg");
        addAudio(app, "lossless.flac", "Lossless", "audio/flac");
        // With no display name, the row still carries "voice.ogg" as both its title and its file
        // name, which is the name the test expects to see.
        addAudio(app, "voice.ogg", null, "audio/ogg");
        // A video MIME type placed in the audio table, expected to be left out of the list.
        addAudio(app, "clip.mp4", "Clip", "video/mp4");

        ArrayList<ArrayList<MusicQuery.MediaEntity>> results = new ArrayList<>();
        MusicQuery query = new MusicQuery(app);
        query.setOnResProgressListener(results::add);
        query.execute();
        // The query delivers its list on the main thread after working in the background. Idling
        // the looper up to 500 times, with a 10 ms sleep each, lets that delivery happen.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(1, results.size());
        ArrayList<MusicQuery.MediaEntity> songs = results.get(0);
        // Of the four rows, FLAC and video are dropped, leaving two. The MP3 comes before the OGG,
        // in insertion order.
        assertEquals(2, songs.size());
        assertEquals("My Song", songs.get(0).display_name);
        assertEquals(3000, songs.get(0).duration);
        assertEquals("voice.ogg", songs.get(1).display_name);
    }
}
