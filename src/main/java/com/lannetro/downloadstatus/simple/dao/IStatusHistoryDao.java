/*
 * Declares the storage operations for StatusHistory records: inserts, deletes and updates in Rx
 * (Single, Completable) and plain-return forms, plus counts and lookups by c-time, source type,
 * id, key and page.
 */
package com.lannetro.downloadstatus.simple.dao;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Collection;
import java.util.List;

public interface IStatusHistoryDao {
    Single<Long> insert(StatusHistory history);

    Completable insertAll(Collection<? extends StatusHistory> histories);

    Completable delete(StatusHistory history);

    Completable delete(Collection<? extends StatusHistory> weChatHistories);

    Completable updateASyn(StatusHistory weChatHistory);

    void update(StatusHistory weChatHistory);

    long insertSyn(StatusHistory history);

    Single<List<StatusHistory>> all();

    List<StatusHistory> allSyn();

    int queryCountBy(int cTime);

    /**
     * Returns an int rather than a boolean for the given c-time and source type.
     */
    int isHasHistory(int cTime, int sourceType);

    List<StatusHistory> queryByCTime(int cTime);

    List<StatusHistory> queryBySourceTypeAndCTime(int cTime, int sourceType);

    List<StatusHistory> queryDownloadSuccessByCTime(int cTime);

    List<StatusHistory> queryDownloadSuccessBySourceType(int sourceType);

    /**
     * Takes a page number and a page size together with the source type.
     */
    List<StatusHistory> queryBySourceTypeAndPage(int sourceType, int page, int size);

    int queryCountById(long id);

    Single<List<StatusHistory>> queryASyn(long status);

    Single<Integer> allCountASyn();

    int allCount();

    /**
     * query is overloaded: a String key yields a list, while a long status id yields a single
     * record.
     */
    List<StatusHistory> query(String key);

    StatusHistory query(long statusId);

    int queryPendingCountByType(int weChatType);

    Single<List<Integer>> queryCTime();
}
