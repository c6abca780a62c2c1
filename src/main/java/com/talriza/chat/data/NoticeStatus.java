/*
 * Tracks which spans of notice message ids have been fetched, which are known to exist but still
 * wait to be fetched, and where the user cleared the list, so paging requests can be aimed at the
 * gaps. Ranges sit newest-first in mRanges, each running from a higher startId down to a lower
 * endId. addRangeForSync folds each fetched page into that list, getLoadRange and
 * getFirstRemoteRange pick the next span to request, and restore and clearAll seed or collapse it.
 * The unread count, the unread flag and the push flag are kept alongside as separate state.
 */
package com.talriza.chat.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.galviza.utils.Logger;

import java.util.LinkedList;
import java.util.List;

@Keep
public class NoticeStatus {
    public static final int NOTICE_REFRESH_ID = 0;
    private static final String TAG = "NoticeStatus";

    /**
     * Range types: DELETE marks the cleared boundary, with endId 0. SYNCED is a span already
     * fetched. REMOTE is a span whose ids are known but whose messages are not fetched yet.
     */
    public static final int STAT_DELETE = 0;
    public static final int STAT_SYNCED = 1;
    public static final int STAT_REMOTE = 2;

    private static final boolean DEBUG = false;

    private long unreadCount;
    private boolean unreadIndicator;
    /**
     * Index 0 is the newest range, and the refresh logic compares incoming pages against it.
     */
    private List<Range> mRanges = new LinkedList<>();

    @SerializedName("isServePush")
    private boolean isServePush = true;

    public NoticeStatus() {
        setUnreadIndicator(false);
    }

    /**
     * Puts a synced range [from, to] at the head. When countServer is positive, a remote range
     * [to, toServer] goes right after it for the messages still below. With no remainder and an
     * old synced head, the two synced ranges join: a new [150,130] over an old [130,90] becomes
     * [150,90] with both counts summed, and the old head, now at index 1, is removed.
     */
    private void doAdd(final long from, final long to, final long toServer,
                       final int count, final int countServer) {
        // The old head is only captured when at least two ranges exist, so a lone existing range
        // is never merged.
        Range range0 = null;
        if (mRanges.size() > 1) {
            range0 = mRanges.get(0);
        }

        Range range1 = new Range(from, to, STAT_SYNCED, count);
        mRanges.add(0, range1);

        if (countServer > 0) {
            Range range2 = new Range(to, toServer, STAT_REMOTE, countServer);
            mRanges.add(1, range2);
        } else if (range0 != null && range0.type == STAT_SYNCED) {
            //如果前一个也是拉取后台的，就合并区间
            range1.endId = range0.endId;
            range1.count += range0.count;
            mRanges.remove(1);
        }
    }

    /**
     * Folds a fetched page from..to into the list. toServer is where the server's remaining span
     * ends, and countServer is how many messages lie in that span. Three cases are checked in
     * turn. An empty list or a cleared head takes the page directly. A page whose toServer meets
     * the head's startId is a refresh above the head. Anything else is a load-more that must land
     * inside an existing remote range.
     */
    public void addRangeForSync(final long from, final long to, final long toServer,
                                final int count, final int countServer) {
        // Rebuilds the list if it has been left null.
        if (mRanges == null) {
            mRanges = new LinkedList<>();
        }

        boolean isFirstPage = mRanges.isEmpty() || mRanges.get(0).type == STAT_DELETE;
        if (isFirstPage) {
            //直接添加
            doAdd(from, to, toServer, count, countServer);
            printRanges("Directly");
            return;
        }

        Range first = mRanges.get(0);
        // Refresh case, with head startId 100 and toServer 100. A page from 120 to 100 just
        // stretches the head to start at 120. A page from 150 to 130 stays separate and goes
        // through doAdd, which adds the gap [130,100] as remote when countServer is positive.
        // Pages that are not newer than the head are ignored.
        if (toServer == first.startId) {
            //正常刷新
            if (from > first.startId) {
                if (to > first.startId) {
                    doAdd(from, to, toServer, count, countServer);
                } else {
                    first.startId = from;
                    first.count += count;
                }

                printRanges("Refresh");
            }
            return;
        }

        //加载更多
        Range rangeFind = null;
        Range rangeBefore = null;
        Range rangeAfter = null;
        // A single pass does three things. It finds the range ending at toServer. It keeps the
        // last earlier range whose endId is above from, as the range this page continues. It takes
        // the range right after the match as rangeAfter.
        for (Range item : mRanges) {
            if (rangeFind != null) {
                rangeAfter = item;
                break;
            }

            if (item.endId == toServer) {
                rangeFind = item;
            } else if (item.endId > from){
                rangeBefore = item;
            }
        }

        // A load-more is only applied when it fills a remote range that follows a synced one.
        // Otherwise the list stays unchanged and an error is logged.
        if (rangeFind == null || rangeFind.type != STAT_REMOTE) {
            Logger.error(TAG, rangeFind == null ? "can not found match range" :
                    ("Expect remote, but exactly " + rangeFind.typeLabel()));
            return;
        }

        if (rangeBefore == null || rangeBefore.type != STAT_SYNCED) {
            Logger.error(TAG, rangeBefore == null ? "no prevRange, invalid load more." :
                    ("Expect synced, but exactly " + rangeBefore.typeLabel()));
            return;
        }

        // No remainder means the remote gap is fully fetched. The gap folds into the synced range
        // before it, and a synced range after it joins as well: synced [200,150], remote [150,100]
        // and synced [100,50] become one synced [200,50].
        if (countServer == 0) {
            long itemNewEndId = rangeFind.endId;
            if (rangeAfter != null && rangeAfter.type == STAT_SYNCED) {
                itemNewEndId = rangeAfter.endId;
                mRanges.remove(rangeAfter);
                rangeBefore.count += rangeAfter.count;
            }
            rangeBefore.count += rangeFind.count;
            rangeBefore.endId = itemNewEndId;
            mRanges.remove(rangeFind);

            printRanges("LoadMoreLittle");
        } else {
            // Partial fill: the boundary moves to the page's end. Remote [150,100] filled down to
            // 120 becomes remote [120,100], the synced range before it now ends at 120, and count
            // shifts from one to the other.
            rangeFind.startId = to;
            rangeFind.count -= count;
            rangeBefore.endId = to;
            rangeBefore.count += count;

            printRanges("LoadMorePage");
        }
    }

    /**
     * Seeds an empty list from stored ids. Equal ids give one cleared range [clear,0]. Otherwise a
     * synced [max,clear] is added when max is positive, and a cleared [clear,0] when clear is
     * positive, so (500,200) yields [500,200] then [200,0]. Counts start at 0. Nothing changes
     * when max is below clear, both ids are zero, or the list is already filled.
     */
    public void restore(long maxMessageId, long clearMessageId) {
        if (maxMessageId < clearMessageId) {
            Logger.info(TAG, "restore status error, maxId " + maxMessageId
                    + " greater than clearId" + clearMessageId);
            return;
        }

        if (maxMessageId == 0 && clearMessageId == 0) {
            Logger.info(TAG, "none data, abandon restore");
            return;
        }

        if (mRanges == null) {
            mRanges = new LinkedList<>();
        }

        if (!mRanges.isEmpty()) {
            Logger.info(TAG, "ranges is not empty, abandon restore");
            return;
        }

        if (maxMessageId == clearMessageId) {
            Range range = new Range(clearMessageId, 0, STAT_DELETE, 0);
            mRanges.add(range);
        } else {
            if (maxMessageId > 0) {
                Range range = new Range(maxMessageId, clearMessageId, STAT_SYNCED, 0);
                mRanges.add(range);
            }

            if (clearMessageId > 0) {
                Range range = new Range(clearMessageId, 0, STAT_DELETE, 0);
                mRanges.add(range);
            }
        }

        printRanges("restore");
    }

    /**
     * Sums every range's count into the head, then empties the list. A full clear leaves it empty.
     * Otherwise the head alone returns as a cleared range that keeps its startId, so a later
     * refresh asks only for ids above it. The unread flag is reset in both cases.
     */
    public void clearAll(boolean fullClear) {
        unreadIndicator = false;
        if (mRanges == null || mRanges.isEmpty()) {
            Logger.warn(TAG, "mRange is null or empty");
            return;
        }

        Range first = mRanges.get(0);
        for (int i = 1; i < mRanges.size(); i++) {
            Range item = mRanges.get(i);
            first.count += item.count;
        }

        mRanges.clear();
        if (fullClear) {
            return;
        }

        mRanges.add(first);
        first.type = STAT_DELETE;

        printRanges("ClearAll");
    }

    /**
     * Picks the span to request next. Refresh asks for everything above the head's startId,
     * through a new Range(0, startId), which is typed remote with count 0. Load-more returns the
     * first remote range itself, the live list element, so changes to it change the list. Failing
     * that, load-more falls back to the span above a cleared head. An empty list, or no remote
     * range under an uncleared head, yields (0, 0).
     */
    public Range getLoadRange(boolean refresh) {
        if (mRanges == null || mRanges.size() == 0) {
            return new Range(0, 0);
        }

        if (refresh) {
            Range range0 = mRanges.get(0);
            if (range0.type == STAT_REMOTE) {
                Logger.warn(TAG, "the first range is remote, why? " + range0);
                return range0;
            }

            return new Range(0, range0.startId);
        }

        //首页加载更多(去除Clear区间)
        for (Range item : mRanges) {
            if (item.type == STAT_REMOTE) {
                return item;
            }
        }

        Range range0 = mRanges.get(0);
        if (range0.type == STAT_DELETE) {
            return new Range(0, range0.startId);
        }

        Logger.warn(TAG, "no more data to load, please check loadMore method, now just refresh");
        return new Range(0, 0);
    }

    /**
     * Returns the startId of the first synced or cleared range, the highest id already accounted
     * for. Remote ranges are skipped, and 0 is returned when no synced or cleared range exists.
     */
    public long getMaxMessageId() {
        if (mRanges == null || mRanges.isEmpty()) {
            return 0;
        }

        for (Range item : mRanges) {
            if (item.type == STAT_SYNCED || item.type == STAT_DELETE) {
                return item.startId;
            }
        }
        return 0;
    }

    /**
     * True while any remote range still waits to be fetched.
     */
    public boolean isLoadMore() {
        if (mRanges == null || mRanges.size() == 0) {
            return false;
        }

        for (Range item : mRanges) {
            if (item.type == STAT_REMOTE) {
                return true;
            }
        }
        return false;
    }

    public Range getFirstRemoteRange() {
        if (mRanges == null || mRanges.size() == 0) {
            return null;
        }

        for (Range item : mRanges) {
            if (item.type == STAT_REMOTE) {
                return item;
            }
        }
        return null;
    }

    /**
     * Sums the counts of all remote ranges, and gives 0 for a null or empty list.
     */
    public int getRemoteCount() {
        if (mRanges == null || mRanges.size() == 0) {
            return 0;
        }

        int count = 0;
        for (Range item : mRanges) {
            if (item.type == STAT_REMOTE) {
                count += item.count;
            }
        }
        return count;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadIndicator(boolean enable) {
        unreadIndicator = enable;
    }

    /**
     * Shows when the flag is set or unreadCount is positive, so clearing the flag alone does not
     * hide it while unread messages remain.
     */
    public boolean isUnreadIndicator() {
        return unreadIndicator || unreadCount > 0;
    }

    /**
     * Logs every range after a change. Callers reach this only once mRanges is non-null.
     */
    private void printRanges(final String prefix) {
        Logger.debug(TAG, "========= notice range " + prefix + " ==========");
        for (Range item : mRanges) {
            Logger.debug(TAG, prefix + item.toString());
        }
    }

    public boolean getServePush() {
        return isServePush;
    }

    public void setServePush(boolean isServePush) {
        this.isServePush = isServePush;
    }

    /**
     * One id span, from startId (the newer end) down to endId (the older end). The two-argument
     * constructor makes a remote range with count 0.
     */
    public static class Range {
        public long startId;
        public long endId;
        int type;
        int count;

        Range(long from, long to) {
            this(from, to, STAT_REMOTE, 0);
        }

        Range(long startId, long endId, int type, int count) {
            this.startId = startId;
            this.endId = endId;
            this.type = type;
            this.count = count;
        }

        /**
         * Any type other than synced or remote is labeled delete.
         */
        private String typeLabel() {
            if (type == STAT_SYNCED) {
                return "sync";
            } else if (type == STAT_REMOTE) {
                return "remote";
            } else {
                return "delete";
            }
        }

        @Override
        public String toString() {
            return "Range [" + startId + ", " + endId + ", " + typeLabel() + ", " + count + "]";
        }
    }
}
