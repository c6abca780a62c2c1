package com.galviza.mobileffmpeg;

/**
 * Stand-in for mobile-ffmpeg's Config: holds the statistics callback of the running command, the
 * statistics collected so far and the output of the last command.
 */
public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static StatisticsCallback statisticsCallback;
    private static Statistics lastReceivedStatistics = new Statistics();
    private static volatile String lastCommandOutput = "";

    public static void enableStatisticsCallback(final StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    public static void resetStatistics() {
        lastReceivedStatistics = new Statistics();
    }

    public static Statistics getLastReceivedStatistics() {
        return lastReceivedStatistics;
    }

    public static String getLastCommandOutput() {
        return lastCommandOutput;
    }

    static void setLastCommandOutput(String output) {
        lastCommandOutput = output;
    }

    static void statistics(Statistics statistics) {
        lastReceivedStatistics.update(statistics);
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            callback.apply(lastReceivedStatistics);
        }
    }
}
