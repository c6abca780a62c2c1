package com.lannetro.downloadstatus.simple.dao;

import i.a.b_2;
import i.a.o_2;

import java.util.Collection;
import java.util.List;

public interface IStatusUsedDao {

    o_2<List<StatusUsed>> all();

    List<StatusUsed> queryListOrderByTimeDesc();

    o_2<Long> insert(StatusUsed statusUsed);

    void update(StatusUsed statusUsed);

    b_2 updateASyn(StatusUsed statusUsed);

    b_2 delete(StatusUsed statusUsed);

    b_2 insertAll(Collection<? extends StatusUsed> statusUsed);


    long insertSyn(StatusUsed statusUsed);


    b_2 delete(Collection<? extends StatusUsed> statusUsed);

    /**
     * Same parameters as the StatusOpened variant, but returns b_2 instead of an int.
     */
    b_2 deleteExclude(int exclude, int app_type);

    List<Integer> queryAppTypeList();

    int queryCountIn(int current_date);

    o_2<StatusUsed> queryLastOneBy(int current_date);


    o_2<List<StatusUsed>> queryASynIn(int current_date);

    /**
     * Name kept from the StatusOpened DAO; there skip is bound into "limit 1,?".
     */
    StatusUsed queryOrderByTimeDesc(int skip);
}
