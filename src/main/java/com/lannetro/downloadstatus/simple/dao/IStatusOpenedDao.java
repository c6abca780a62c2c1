package com.lannetro.downloadstatus.simple.dao;

import i.a.b_2;
import i.a.o_2;

import java.util.Collection;
import java.util.List;

/**
 * DAO for StatusOpened rows. delete and queryCountIn are overloaded.
 */
public interface IStatusOpenedDao {

    o_2<List<StatusOpened>> all();

    o_2<Long> insert(StatusOpened opened);

    long insertSyn(StatusOpened opened);

    b_2 insertAll(Collection<? extends StatusOpened> histories);

    b_2 delete(StatusOpened opened);

    /**
     * Chosen for any Collection argument. A single StatusOpened picks delete(StatusOpened).
     */
    b_2 delete(Collection<? extends StatusOpened> openeds);

    b_2 updateASyn(StatusOpened opened);

    void update(StatusOpened opened);

    o_2<List<StatusOpened>> queryASynIn(int sourceType);

    StatusOpened queryLastOneIn(int sourceType);

    o_2<StatusOpened> queryLastOneBy(int sourceType, int id);

    StatusOpened queryOrderByTimeDesc(int sourceType);

    int deleteExclude(int sourceType, int id);

    int queryCountIn(int sourceType);

    /**
     * Two-argument form, chosen over queryCountIn(int) by the number of arguments.
     */
    int queryCountIn(int sourceType, int sourceType_);

    List<Integer> query(int sourceType);
}
