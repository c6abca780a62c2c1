package com.lannetro.downloadstatus.simple.dao;

import i.a.b_2;
import i.a.o_2;

import java.util.Collection;
import java.util.List;

/**
 * DAO for StatusHistory rows. query is overloaded by parameter type, and an int argument widens to
 * long and picks query(long).
 */
public interface IStatusHistoryDao {
    o_2<Long> insert(StatusHistory history);

    b_2 insertAll(Collection<? extends StatusHistory> histories);

    b_2 delete(StatusHistory history);

    /**
     * Overload chosen at compile time. A single StatusHistory picks delete(StatusHistory) above.
     */
    b_2 delete(Collection<? extends StatusHistory> weChatHistories);

    b_2 updateASyn(StatusHistory weChatHistory);

    void update(StatusHistory weChatHistory);

    long insertSyn(StatusHistory history);

    o_2<List<StatusHistory>> all();

    List<StatusHistory> allSyn();

    int queryCountBy(int cTime);

    int isHasHistory(int cTime, int sourceType);

    List<StatusHistory> queryByCTime(int cTime);

    List<StatusHistory> queryBySourceTypeAndCTime(int cTime, int sourceType);

    List<StatusHistory> queryDownloadSuccessByCTime(int cTime);

    List<StatusHistory> queryDownloadSuccessBySourceType(int sourceType);

    List<StatusHistory> queryBySourceTypeAndPage(int sourceType, int page, int size);

    int queryCountById(long id);

    o_2<List<StatusHistory>> queryASyn(long status);

    o_2<Integer> allCountASyn();

    int allCount();

    /**
     * Returns a list, while query(long) returns one entry.
     */
    List<StatusHistory> query(String key);

    StatusHistory query(long statusId);

    int queryPendingCountByType(int weChatType);

    o_2<List<Integer>> queryCTime();
}
