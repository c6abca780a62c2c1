/*
 * Runs each command in a blocking child process on the caller's thread; its merged stdout and
 * stderr are read one character at a time, cut into lines at carriage returns or newlines, and,
 * once the process ends, stored as the last command output.
 */
package com.galviza.mobileffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for mobile-ffmpeg's FFmpeg (the native library can't load here): each command runs the
 * system's ffmpeg binary (Debian's /usr/bin/ffmpeg; the system property "ffmpeg.binary" overrides it)
 * with the same arguments. The progress lines that ffmpeg writes reach Config's statistics
 * callback, cancel() stops the running process (return code 255), and getMediaInformation asks
 * ffprobe beside it.
 */
public class FFmpeg {

    private static final Pattern STATS = Pattern.compile(
            "frame=\\s*(\\d+).*?fps=\\s*([\\d.]+).*?q=\\s*(-?[\\d.]+).*?size=\\s*(\\d+)\\S*.*?time=\\s*(\\d+):(\\d+):([\\d.]+).*?bitrate=\\s*([\\d.]+|N/A).*?speed=\\s*([\\d.]+|N/A)");
    private static final Pattern AUDIO_STATS = Pattern.compile(
            "size=\\s*(\\d+)\\S*.*?time=\\s*(\\d+):(\\d+):([\\d.]+)");

    private static volatile Process running;
    private static volatile boolean cancelled;

    static String binary(String name) {
        String ffmpeg = System.getProperty("ffmpeg.binary", "/usr/bin/ffmpeg");
        return "ffmpeg".equals(name) ? ffmpeg : ffmpeg.substring(0, ffmpeg.lastIndexOf('/') + 1) + name;
    }

    public static int execute(final String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(binary("ffmpeg"));
        command.add("-nostdin");
        command.addAll(Arrays.asList(arguments));
        cancelled = false;
        StringBuilder output = new StringBuilder();
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            running = process;
            readOutput(process.getInputStream(), output);
            int rc = process.waitFor();
            running = null;
            Config.setLastCommandOutput(output.toString());
            return cancelled ? Config.RETURN_CODE_CANCEL : rc;
        } catch (IOException e) {
            Config.setLastCommandOutput(String.valueOf(e.getMessage()));
            return 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return Config.RETURN_CODE_CANCEL;
        } finally {
            running = null;
        }
    }

    /** Splits the command on spaces, as mobile-ffmpeg does. */
    public static int execute(final String command) {
        return execute(command.split(" "));
    }

    public static void cancel() {
        Process process = running;
        if (process != null) {
            cancelled = true;
            process.destroy();
        }
    }

    public static String getLastCommandOutput() {
        return Config.getLastCommandOutput();
    }

    public static MediaInformation getMediaInformation(final String path) {
        return getMediaInformation(path, 10000L);
    }

    public static MediaInformation getMediaInformation(final String path, final Long timeout) {
        try {
            Process process = new ProcessBuilder(binary("ffprobe"), "-v", "quiet", "-print_format", "json",
                    "-show_format", "-show_streams", path).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            if (!process.waitFor(timeout, TimeUnit.MILLISECONDS)) {
                process.destroy();
                return null;
            }
            if (process.exitValue() != 0) {
                return null;
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            List<StreamInformation> streams = new ArrayList<>();
            JSONArray array = json.optJSONArray("streams");
            for (int i = 0; array != null && i < array.length(); i++) {
                streams.add(new StreamInformation(array.getJSONObject(i).optString("codec_type")));
            }
            JSONObject format = json.optJSONObject("format");
            Long duration = format == null || !format.has("duration") ? null
                    : (long) (Double.parseDouble(format.getString("duration")) * 1000);
            return new MediaInformation(duration, streams);
        } catch (Exception e) {
            return null;
        }
    }

    private static void readOutput(InputStream in, StringBuilder output) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\r' || c == '\n') {
                if (line.length() > 0) {
                    onLine(line.toString());
                    output.append(line).append('\n');
                    line.setLength(0);
                }
            } else {
                line.append((char) c);
            }
        }
        if (line.length() > 0) {
            onLine(line.toString());
            output.append(line);
        }
    }

    private static void onLine(String line) {
        Matcher m = STATS.matcher(line);
        // Statistics come from parsing ffmpeg's printed progress rather than native callbacks: a
        // line with size=256kB time=00:01:02.50 gives size 262144 bytes and time 62500 ms, and an
        // N/A bitrate or speed gives 0.
        if (m.find()) {
            Config.statistics(new Statistics(Integer.parseInt(m.group(1)), Float.parseFloat(m.group(2)),
                    Float.parseFloat(m.group(3)), Long.parseLong(m.group(4)) * 1024,
                    millis(m.group(5), m.group(6), m.group(7)), number(m.group(8)), number(m.group(9))));
            return;
        }
        m = AUDIO_STATS.matcher(line);
        if (m.find()) {
            Config.statistics(new Statistics(0, 0, 0, Long.parseLong(m.group(1)) * 1024,
                    millis(m.group(2), m.group(3), m.group(4)), 0, 0));
        }
    }

    private static int millis(String h, String m, String s) {
        return (int) ((Integer.parseInt(h) * 3600 + Integer.parseInt(m) * 60 + Double.parseDouble(s)) * 1000);
    }

    private static double number(String s) {
        return "N/A".equals(s) ? 0 : Double.parseDouble(s);
    }
}
