/*
 * Checks the history DAO's paging, pending count, day check, day list and success list against
 * four rows stored in the app's database. All rows are inserted in one batch, and each read runs
 * on the helper's worker thread. Three rows share source type 2 and one has type 1, so each
 * query's expected result can be worked out by hand.
 */
package com.lannetro.downloadstatus.simple;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.lannetro.downloadstatus.simple.dao.IStatusHistoryDao;
import com.lannetro.downloadstatus.simple.dao.StatusHistory;
import com.lannetro.downloadstatus.simple.service.StatusDataServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatusHistoryDaoTest {

    /**
     * Builds a history row whose md5 is "md5-" plus its id, so id 3 gets "md5-3"; createTime is
     * the value the page order follows.
     */
    private static StatusHistory history(long id, int sourceType, int cTime, int downloadStatus, long createTime) {
        StatusHistory history = new StatusHistory();
        history.setId(id);
        history.setMd5("md5-" + id);
        history.setSourceType(sourceType);
        history.setCTime(cTime);
        history.setDownloadStatus(downloadStatus);
        history.setCreateTime(createTime);
        return history;
    }

    // Pages of one source come newest first; pending ones are those not downloaded (status 4);
    // the day list holds each day once.
    @Test
    public void pagesPendingCountsAndDays() {
        IStatusHistoryDao dao = StatusDataServiceImpl.getDatabase(RuntimeEnvironment.getApplication()).getHistoryDao();
        // blockingGet waits for the insert to finish, so the queries below see all four rows.
        StatusTestSupport.offMain(() -> dao.insertAll(Arrays.asList(
                history(1, 2, 20260101, 4, 100), history(2, 2, 20260101, 0, 300),
                history(3, 2, 20260102, 2, 200), history(4, 1, 20260102, 0, 400))).blockingGet());

        // Type 2 sorted by createTime from newest gives ids 2 (300), 3 (200) and 1 (100); with
        // pages of two, page 0 holds 2 and 3.
        List<StatusHistory> first = StatusTestSupport.offMain(() -> dao.queryBySourceTypeAndPage(2, 0, 2));
        // Page index 1 holds only id 1, which shows that page numbers count from zero.
        List<StatusHistory> second = StatusTestSupport.offMain(() -> dao.queryBySourceTypeAndPage(2, 1, 2));
        assertEquals(Arrays.asList(2L, 3L), Arrays.asList(first.get(0).getId(), first.get(1).getId()));
        assertEquals(1, second.size());
        assertEquals(Long.valueOf(1), second.get(0).getId());
        // Of the type 2 rows, ids 2 (status 0) and 3 (status 2) are not yet status 4, which gives
        // 2.
        assertEquals(Integer.valueOf(2), StatusTestSupport.offMain(() -> dao.queryPendingCountByType(2)));
        // Only id 4 has day 20260102 and source type 1, so the expected count is 1.
        assertEquals(Integer.valueOf(1), StatusTestSupport.offMain(() -> dao.isHasHistory(20260102, 1)));
        // Days 20260101 and 20260102 each occur twice but come back once each, newest day first.
        assertEquals(Arrays.asList(20260102, 20260101), StatusTestSupport.offMain(() -> dao.queryCTime().blockingGet()));
        // Only id 1 among the type 2 rows has status 4.
        assertEquals(1, StatusTestSupport.offMain(() -> dao.queryDownloadSuccessBySourceType(2)).size());
    }
}
