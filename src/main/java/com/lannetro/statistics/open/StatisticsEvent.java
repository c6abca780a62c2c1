/*
 * A mutable holder that the app fills through setters and passes to StatisticsSdk.add. params
 * always holds a map, while anchors, impression, page info, result set and referrer stay null
 * until set. The creation time is fixed when the object is built, not when it is added.
 */
package com.lannetro.statistics.open;

import java.util.HashMap;

/**
 * One statistics event as the app hands it to StatisticsSdk.add: a name, a source type and its
 * maps of parameters, anchors, impression (object ids), page info and result set.
 */
public class StatisticsEvent {
    private String eventName;
    private int eventType;
    /**
     * Starts empty, and setParams swaps null for a new empty map, so getParams never returns null
     * and setValue can always put.
     */
    private HashMap<String, String> params = new HashMap<>();
    private HashMap<String, String> anchors;
    private HashMap<String, String> impression;
    private HashMap<String, String> pageInfo;
    private HashMap<String, String> resultSet;
    private String referrer;
    /**
     * Taken once at construction, so an event built early and added later keeps the earlier time.
     */
    private final long timestamp = System.currentTimeMillis();

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /** A single value, kept as the "value" parameter. */
    public void setValue(String value) {
        params.put("value", value);
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * The given map is kept, not copied, so later changes by the caller show in the event. A later
     * setValue writes into that same map.
     */
    public void setParams(HashMap<String, String> params) {
        this.params = params == null ? new HashMap<>() : params;
    }

    public HashMap<String, String> getAnchors() {
        return anchors;
    }

    public void setAnchors(HashMap<String, String> anchors) {
        this.anchors = anchors;
    }

    public HashMap<String, String> getImpression() {
        return impression;
    }

    public void setImpression(HashMap<String, String> impression) {
        this.impression = impression;
    }

    public HashMap<String, String> getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(HashMap<String, String> pageInfo) {
        this.pageInfo = pageInfo;
    }

    public HashMap<String, String> getResultSet() {
        return resultSet;
    }

    public void setResultSet(HashMap<String, String> resultSet) {
        this.resultSet = resultSet;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
