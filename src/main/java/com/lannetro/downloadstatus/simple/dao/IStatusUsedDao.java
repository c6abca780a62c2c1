/*
 * Declares the data-access operations for StatusUsed rows, matching the StatusOpened DAO. The
 * Single and Completable methods hand back RxJava results, while the others return plain values
 * directly.
 */
package com.lannetro.downloadstatus.simple.dao;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Collection;
import java.util.List;

public interface IStatusUsedDao {

    Single<List<StatusUsed>> all();

    List<StatusUsed> queryListOrderByTimeDesc();

    Single<Long> insert(StatusUsed statusUsed);

    void update(StatusUsed statusUsed);

    Completable updateASyn(StatusUsed statusUsed);

    Completable delete(StatusUsed statusUsed);

    Completable insertAll(Collection<? extends StatusUsed> statusUsed);


    long insertSyn(StatusUsed statusUsed);


    Completable delete(Collection<? extends StatusUsed> statusUsed);

    /**
     * Same parameters as the StatusOpened variant, but returns Completable instead of an int.
     */
    Completable deleteExclude(int exclude, int app_type);

    List<Integer> queryAppTypeList();

    int queryCountIn(int current_date);

    /**
     * Filters only by date; the StatusOpened variant also takes an app_type.
     */
    Single<StatusUsed> queryLastOneBy(int current_date);


    Single<List<StatusUsed>> queryASynIn(int current_date);

    StatusUsed queryOrderByTimeDesc(int skip);
}
