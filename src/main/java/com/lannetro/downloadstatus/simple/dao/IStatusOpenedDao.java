/*
 * Declares the storage operations for StatusOpened records: Rx and plain inserts, deletes and
 * updates, plus lookups, counts and an exclusion delete keyed by source type.
 */
package com.lannetro.downloadstatus.simple.dao;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Collection;
import java.util.List;

public interface IStatusOpenedDao {

    Single<List<StatusOpened>> all();

    Single<Long> insert(StatusOpened opened);

    long insertSyn(StatusOpened opened);

    Completable insertAll(Collection<? extends StatusOpened> histories);

    Completable delete(StatusOpened opened);

    Completable delete(Collection<? extends StatusOpened> openeds);

    Completable updateASyn(StatusOpened opened);

    void update(StatusOpened opened);

    Single<List<StatusOpened>> queryASynIn(int sourceType);

    StatusOpened queryLastOneIn(int sourceType);

    Single<StatusOpened> queryLastOneBy(int sourceType, int id);

    StatusOpened queryOrderByTimeDesc(int sourceType);

    int deleteExclude(int sourceType, int id);

    int queryCountIn(int sourceType);

    /**
     * Overload of queryCountIn that takes a second source-type value.
     */
    int queryCountIn(int sourceType, int sourceType_);

    List<Integer> query(int sourceType);
}
