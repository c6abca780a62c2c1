package com.lannetro.statistics.open;

/**
 * Sees every event added through StatisticsSdk before it is stored, and may replace it.
 */
public interface Interceptor {
    StatisticsEvent intercept(StatisticsEvent event);
}
