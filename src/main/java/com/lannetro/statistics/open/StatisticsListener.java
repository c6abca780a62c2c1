package com.lannetro.statistics.open;

/**
 * Told when the statistics SDK has sent stored events to the server.
 */
public interface StatisticsListener {
    void onEventsReported(int count);
}
