package com.lannetro.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringResourcesTest {

    /** Words that name a string's role or are code shorthand; no text shows them for its own name. */
    private static final List<String> CODE_WORDS = Arrays.asList(
            "tip", "tips", "text", "msg", "str", "init", "btn", "et", "pwd", "toast", "null", "mt", "pls");

    // No string shows as its own name ("Mv posting tips", "Retry text", "Get code init"), and the
    // posting progress shows the percentage that MvPostActivity passes.
    @Test
    public void noTextReadsAsItsName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> placeholders = new ArrayList<>();
        File[] files = new File("src/main/res").listFiles((dir, name) -> name.startsWith("values"));
        for (File values : files) {
            for (File xml : values.listFiles()) {
                Matcher string = Pattern.compile("<string name=\"(\\w+)\"").matcher(new String(Files.readAllBytes(xml.toPath())));
                while (string.find()) {
                    String name = string.group(1);
                    int id = app.getResources().getIdentifier(name, "string", app.getPackageName());
                    List<String> text = Arrays.asList(app.getString(id).toLowerCase(Locale.ROOT).split("\\W+"));
                    for (String word : name.split("_")) {
                        if (CODE_WORDS.contains(word) && text.contains(word)) {
                            placeholders.add(name);
                        }
                    }
                }
            }
        }
        assertEquals(new ArrayList<String>(), placeholders);
        assertTrue(app.getString(R.string.camera_mv_posting_tips, 42 + "%").contains("42%"));
    }
}
